/*
 * Shows a category tree as a flat ListView that expands and collapses in place. dates is the
 * visible list and values is a copy of every node taken at construction. Expanding inserts a
 * node's children from values right under it, and collapsing removes the deeper rows that follow.
 * A "全部" item is added to the front of the caller's list itself. A click reports the node to
 * ListClick, highlights the row and toggles it.
 */
package cdkj.com.mystore.ui.purchase.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.type.model.TreeItemModel;
import cdkj.com.mystore.utils.LogUtils;

import java.util.ArrayList;

/**
 * Use: 采购三级列表适配器
 */
public class PurchaseThreeAdapter extends BaseAdapter {
    /**
     * Visible rows in display order; this is the caller's list, edited in place by openList and
     * closeList.
     */
    private ArrayList<TreeItemModel> dates;
    private Activity act;
    /**
     * Pool that children are taken from; its order sets the order in which children appear.
     */
    private ArrayList<TreeItemModel> values;
    private int cur_pos = 0;

    public PurchaseThreeAdapter(Activity act, ArrayList<TreeItemModel> dates, ListClick listClick) {
        this.act = act;
        this.dates = dates;
        this.listClick = listClick;
        values = new ArrayList<>();
        // The "全部" item is a level-1 root with parent id 0, at index 0 of both lists.
        TreeItemModel value = new TreeItemModel();
        value.setContentText("全部");
        value.setLevel(1);
        value.setKeyId("123");
        value.setParendId(0);
        dates.add(0, value);
        values.addAll(dates);
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hoder;
        if (convertView == null) {
            hoder = new ViewHolder();
            convertView = LayoutInflater.from(act).inflate(R.layout.item_typt_treeshow, null);
            hoder.viewLine = convertView.findViewById(R.id.viewLine);
            hoder.text = (TextView) convertView
                    .findViewById(R.id.textView);
            hoder.ll = (LinearLayout) convertView.findViewById(R.id.llItem);
            hoder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }
        final TreeItemModel data = dates.get(position);
        int level = data.getLevel();
        if (data.isHasChildren()) {
            hoder.ivRight.setVisibility(View.VISIBLE);

        } else {
            hoder.ivRight.setVisibility(View.GONE);

        }
        // Each level indents 30 px and shrinks the text by 2 sp: level 1 gets no indent and 16 sp,
        // level 2 gets 30 px and 14 sp.
        hoder.ll.setPadding((level - 1) * 30, 0, 0, 0);
        hoder.ll.setBackgroundResource(level == 1 ? R.color.white : R.color.pink);
        hoder.text.setTextSize(18f - level * 2);
        hoder.viewLine.setBackgroundResource(level == 1 ? R.color.backgroud : R.drawable.dotted_line);
        hoder.text.setText(data.getContentText());
        final ViewHolder holder = hoder;
        hoder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listClick != null) {
                    listClick.onClick(data);
                }
                cur_pos = position;
                // The flag is flipped before opening or closing, so a second click on the same row
                // undoes the first.
                boolean is = dates.get(position).isExpanded();
                dates.get(position).setExpanded(!is);
                if (!is) {
                    openList(position);
                    holder.ivRight.setImageResource(R.drawable.down_arrow_grey);
                } else {
                    closeList(position);
                    holder.ivRight.setImageResource(R.drawable.right_arrow_grey_procurement);
                }
            }
        });
        if (position == cur_pos) {
            hoder.text.setTextColor(Color.parseColor("#ff4400"));
        } else {
            hoder.text.setTextColor(Color.parseColor("#323232"));
        }
        return convertView;
    }

    /**
     * Matches children by parent id against the clicked node's id. The loop walks values from the
     * end and inserts each match at pos + 1, so children A, B are inserted B then A and end as A,
     * B. It stops before index 0, so "全部" is never inserted.
     */
    private void openList(int pos) {
        LogUtils.w("tree", "openList" + values.size());
        long id = dates.get(pos).getId();
        for (int i = values.size() - 1; i > 0; i--) {
            if (values.get(i).getParendId() == id) {
                dates.add(pos + 1, values.get(i));
            }
        }
        notifyDataSetChanged();
    }

    private void closeList(int pos) {
        LogUtils.w("tree", "closeList");
        // Rows after pos are its descendants while their level is greater than its own; the first
        // row at the same or a higher level ends the subtree.
        int lv = dates.get(pos).getLevel();
        ArrayList<TreeItemModel> delDates = new ArrayList<TreeItemModel>();
        for (int i = pos + 1; i < dates.size(); i++) {
            TreeItemModel value = dates.get(i);
            if (lv >= dates.get(i).getLevel()) {
                break;
            } else {
                delDates.add(value);
                // Removed descendants are marked collapsed in values, so a later click on them
                // opens rather than closes.
                for (int j = 0; j < values.size(); j++) {
                    if (values.get(j).getId() == value.getId()) {
                        values.get(j).setExpanded(false);
                        break;
                    }
                }
            }
        }
        // Rows are collected first and removed after the loop, since removing inside it would
        // shift the indices being walked.
        dates.removeAll(delDates);
        notifyDataSetChanged();
    }


    class ViewHolder {
        LinearLayout ll;
        View viewLine;
        ImageView ivRight;
        TextView text;
    }

    public interface ListClick{
        void onClick(TreeItemModel listDate);
    }
    private ListClick listClick;
}
