/*
 * Adapts a list of PurPopBean to a list popup, with one TextView row per item showing
 * getContent(). Rows are recycled through a ViewHolder kept in the view's tag, so only a new row
 * inflates pop_item and looks up its TextView.
 */
package cdkj.com.mystore.ui.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.purchase.bean.PurPopBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Use: 品牌弹窗列表（每行一个品牌名称）
 */
public class PopAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference; the click handler reads the same list by position.
     */
    private List<PurPopBean> list;
    private Context context;

    public PopAdapter(Context context, List<PurPopBean> list) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
        this.list = list == null ? new ArrayList<PurPopBean>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a parent and attachToRoot false, pop_item's root layout parameters are applied
            // without the row being added here; the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_item, parent, false);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvPopItem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvContent.setText(list.get(position).getContent());
        return convertView;
    }

    class ViewHolder {
        private TextView tvContent;
    }
}
