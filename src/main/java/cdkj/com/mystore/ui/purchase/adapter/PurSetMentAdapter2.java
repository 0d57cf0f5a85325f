/*
 * Lists the items of a settlement order in a ListView, one row per OrderShopCart with image, name,
 * price, unit and quantity. Rows are recycled: getView inflates the layout only when no convert
 * view is given, and it keeps the found views in a ViewHolder stored as the view's tag. The list
 * is used as passed, so it must not be null.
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
import cdkj.com.mystore.ui.purchase.bean.OrderShopCart;
import cdkj.com.mystore.utils.ImageHelper;

import java.util.ArrayList;

/**
 * 结算adapter2(派送 自提)
 *
 */
public class PurSetMentAdapter2 extends BaseAdapter {
    private ArrayList<OrderShopCart> list;
    private Activity act;

    public PurSetMentAdapter2(ArrayList<OrderShopCart> list, Activity act) {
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
        // The row position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hoder;
        // A new row is inflated and its views are looked up once; a reused row gets its holder
        // back from the tag.
        if (convertView == null) {
            hoder = new ViewHolder();
            convertView = LayoutInflater.from(act).inflate(
                    R.layout.pur_setment_item2, null);
            hoder.view1 = (TextView) convertView.findViewById(R.id.tvSetMentName);
            hoder.view2 = (TextView) convertView.findViewById(R.id.tvSetMentPrice);
            hoder.view3 = (TextView) convertView.findViewById(R.id.tvSetMentUnit);
            hoder.view4 = (TextView) convertView.findViewById(R.id.tvSetMentsatQty);
            hoder.image = (ImageView) convertView.findViewById(R.id.ivSetMentItem);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }
        OrderShopCart order = list.get(position);
        ImageHelper.loadUrlImg(act, order.imageUrl, hoder.image);
        hoder.view1.setText(order.productName);
        hoder.view2.setText("" + order.wholesalePrice);
        // Unit and quantity get fixed prefixes, e.g. a unit of "kg" and a saleQty of 3 show as
        // "/kg" and "X3".
        hoder.view3.setText("/" + order.pweightUnit);
        hoder.view4.setText("X" + order.saleQty);
        return convertView;
    }

    class ViewHolder {
        /**
         * 名字
         */
        TextView view1;
        /**
         * 价格
         */
        TextView view2;
        /**
         * 单位
         */
        TextView view3;
        /**
         * 数量
         */
        TextView view4;
        /**
         * 图片
         */
        ImageView image;

    }
}
