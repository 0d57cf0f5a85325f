/*
 * Base ListView adapter that holds the activity and a backing list; subclasses supply getView.
 */
package cdkj.com.mystore.base;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有页面和数据
 */
public abstract class TheBaseAdapter<T> extends BaseAdapter {

    protected Activity mActivity;
    /**
     * The list given to the constructor is held as it is, not copied.
     */
    protected List<T> datas;

    public TheBaseAdapter(Activity mActivity) {
        this(mActivity, new ArrayList<T>());
    }

    public TheBaseAdapter(Activity mActivity, List<T> datas) {
        this.mActivity = mActivity;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items move.
        return position;
    }
}
