/*
 * Shows each product line of an order as a ListView row with its image, name, wholesale price,
 * weight unit and quantity. Rows are recycled through a ViewHolder kept in the view's tag, so the
 * view lookups happen only once per inflated row. MyOrderAdapter uses this adapter for orders that
 * have at most one product.
 */
package cdkj.com.mystore.ui.purchase.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.purchase.bean.Order;
import cdkj.com.mystore.utils.ImageHelper;

import java.util.ArrayList;

public class LvtaAdapter2 extends BaseAdapter {
    /**
     * Holds the caller's list as given, so later changes to it show up only after the ListView
     * refreshes.
     */
    private ArrayList<Order> list;
    private Activity act;

    public LvtaAdapter2(ArrayList<Order> list, Activity act) {
        this.list = list;
        this.act = act;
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hoder = null;
        // A row is inflated only when there is no recycled view; the holder caches its child views
        // for later binds.
        if (convertView == null) {
            hoder = new ViewHolder();
            convertView = LayoutInflater.from(act).inflate(R.layout.listview_item, null);
            hoder.t1 = (TextView) convertView.findViewById(R.id.tvOrder_shopName);
            hoder.t2 = (TextView) convertView.findViewById(R.id.tvOrderPrice);
            hoder.t3 = (TextView) convertView.findViewById(R.id.tvOrder_Unit);
            hoder.t4 = (TextView) convertView.findViewById(R.id.tvOrderSatlity);
            hoder.image = (ImageView) convertView.findViewById(R.id.image1);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }
        Order order = list.get(position);
        ImageHelper.loadUrlImgCenterCrop(act, order.getImageUrl(), hoder.image);
        hoder.t1.setText(order.getProductName());
        // Concatenating with an empty string turns the price into its text form before it is set.
        hoder.t2.setText("" + order.getWholesalePrice());
        // The unit is prefixed with a slash so it reads after the price, e.g. unit "kg" shows as
        // "/kg".
        hoder.t3.setText("/" + order.getPweightUnit());
        // The quantity gets an "x" prefix, e.g. a sale quantity of 3 shows as "x3".
        hoder.t4.setText("x" + order.getSaleQty());
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView t1;
        TextView t2;
        TextView t3;
        TextView t4;
    }
}
