/*
 * Shows the supplier list with one row highlighted at a time. cur_pos holds the highlighted
 * position. A click on a name reports the supplier to the ListClick callback, moves cur_pos to
 * that row and redraws all rows so the old highlight is cleared.
 */
package cdkj.com.mystore.ui.purchase.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.purchase.bean.SupplierBean;

import java.util.List;

/**
 * 供应商
 *
 */
public class PurSupplierAdapter extends BaseAdapter {
    private List<SupplierBean> list;
    private Activity act;
    /**
     * Starts at 0, so the first supplier is highlighted before any click.
     */
    private int cur_pos=0;

    public PurSupplierAdapter(Activity act, List<SupplierBean> list,ListClick listClick) {
        this.act = act;
        this.list = list;
        this.listClick=listClick;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hoder;
        if (convertView == null) {
            hoder = new ViewHolder();
            convertView = LayoutInflater.from(act).inflate(
                    R.layout.purchase_supplier_item, null);
            hoder.tvSuplier = (TextView) convertView
                    .findViewById(R.id.tvSupplier);
            hoder.ll = (LinearLayout) convertView.findViewById(R.id.laySupItem);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }
        final SupplierBean bean = list.get(position);
        hoder.tvSuplier.setText(bean.getSupplierName());
        // Both branches set the background and the text color, because a recycled row may still
        // carry the colors of the row it showed before.
        if(cur_pos!=position){
            hoder.ll.setBackgroundColor(act.getResources().getColor(R.color.graysmalF8));
            hoder.tvSuplier.setTextColor(Color.parseColor("#323232"));
        }else{
            hoder.ll.setBackgroundColor(act.getResources().getColor(R.color.white));
            hoder.tvSuplier.setTextColor(Color.parseColor("#ff4400"));
        }
        hoder.tvSuplier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; with a null listener a click only moves the highlight.
                if(listClick!=null){
                    listClick.onClick(bean);
                }
                cur_pos=position;
                // Rebinding every visible row lets both the previous and the new row pick up their
                // colors from cur_pos.
                notifyDataSetChanged();

            }
        });
        return convertView;

    }

    class ViewHolder {
        private TextView tvSuplier;
        private LinearLayout ll;

    }

    public interface ListClick{
        void onClick(SupplierBean bean);
    }
    /**
     * Set only through the constructor and may be null.
     */
    private ListClick listClick;
}
