/*
 * An abstract adapter that shows each ItemValue's name in a one-line TextView and colours the row
 * at selectPosition apart from the rest. A tap or initSelect moves the selection and passes the
 * item to the subclass's ItemClick. After noSelect, getSelectData returns a placeholder ItemValue
 * built from -1 and an empty string.
 */
package cdkj.com.mystore.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.TheBaseAdapter;
import cdkj.com.mystore.utils.PopupWindowsGridViewUtil;

import java.util.List;

/**
 * 类描述：一个选择器的adapter
 */

abstract public class SelectAdapter extends TheBaseAdapter<PopupWindowsGridViewUtil.ItemValue> {
    /**
     * -1 means no row is highlighted; the starting value 0 highlights the first row.
     */
    private int selectPosition = 0;
    private int selectColor;
    private int noSelectColor;

    public SelectAdapter(Activity act, List<PopupWindowsGridViewUtil.ItemValue> datas) {
        super(act, datas);

        selectColor = act.getResources().getColor(R.color.orange);
        noSelectColor = act.getResources().getColor(R.color.TextColor_primary);
    }

    /**
     * Positions at or past the end are ignored, and nothing is redrawn here.
     */
    public void setSelectPosition(int position) {
        if (position < datas.size()) {
            selectPosition = position;
        }
    }

    public void initSelect() {
        selectPosition = 0;
        // Fires the callback for the first item as if it were tapped, so the list needs at least
        // one item.
        ItemClick(datas.get(0));
        notifyDataSetChanged();
    }

    public void noSelect() {
        selectPosition = -1;
        notifyDataSetChanged();
    }

    public PopupWindowsGridViewUtil.ItemValue getSelectData() {
        return datas != null && datas.size() > 0 & selectPosition >= 0 ? datas.get(selectPosition) : new PopupWindowsGridViewUtil.ItemValue(-1, "");
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new TextView is built for every row; convertView is not reused.
        TextView textView = new TextView(mActivity);
        textView.setTextSize(12);
        textView.setText(datas.get(position).name);
        textView.setTextColor(position == selectPosition ? selectColor : noSelectColor);
        textView.setPadding(4, 8, 4, 8);
        textView.setLines( 1);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The highlight is redrawn before the subclass callback runs.
                selectPosition = position;
                notifyDataSetChanged();
                ItemClick(datas.get(position));
            }
        });


        return textView;
    }

    abstract public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue);
}
