package cdkj.com.mystore.ui.house_keeping.moudle.listener;

import android.view.View;

/**
 * RecyclerView点击和长按监听
 */

public interface OnRecyclerViewClickListener {

    /**
     * RecycleView的item的点击事件
     */
    void onItemClickListener(int pos, View view);

    /**
     * RecycleView的Item的长按事件
     */
    void onItemLongClickListener(int pos, View view);

}
