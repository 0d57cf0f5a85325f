/*
 * Builds the settlement list, with one row per wholesaler group (OrderShopInfo). Each row shows
 * the group name, then each product drawn with PurSetMentAdapter2's row view, then a footer with
 * the item count and subtotal. The product rows are rebuilt on every bind inside a LinearLayout,
 * and the count and subtotal are summed in that same loop.
 */
package cdkj.com.mystore.ui.purchase.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.purchase.bean.OrderShopCart;
import cdkj.com.mystore.ui.purchase.bean.OrderShopInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 结算adapter1：按批发商分组，每组显示批发商名称、组内商品（图片/名称/价格/数量）和小计
 */
public class PurSetMentAdapter1 extends BaseAdapter {
    private Activity act;
    private List<OrderShopInfo> list;

    public PurSetMentAdapter1(Activity act, List<OrderShopInfo> list) {
        this.act = act;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null root, so the ListView gives the row default layout parameters
            // instead of those on the layout's root.
            convertView = LayoutInflater.from(act).inflate(R.layout.pur_setment_item, null);
            holder.tvCompName = (TextView) convertView.findViewById(R.id.tvSetMentCompName);
            holder.llProducts = (LinearLayout) convertView.findViewById(R.id.llSetMentProducts);
            holder.tvSubtotal = (TextView) convertView.findViewById(R.id.tvSetMentSubtotal);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderShopInfo info = list.get(position);
        holder.tvCompName.setText(info.getCompName());

        // The group's rows are laid out one under another with PurSetMentAdapter2's row view
        // (pur_setment_item2), so this row measures its full height inside the outer ListView.
        ArrayList<OrderShopCart> products = info.list == null ? new ArrayList<OrderShopCart>() : info.list;
        // A new PurSetMentAdapter2 is made for each group and serves only to produce that group's
        // product views.
        PurSetMentAdapter2 rowAdapter = new PurSetMentAdapter2(products, act);
        // A recycled row still holds the previous group's product views. Without clearing them,
        // the new group's products would be appended after the old ones.
        holder.llProducts.removeAllViews();
        double subtotal = 0;
        int count = 0;
        for (int i = 0; i < products.size(); i++) {
            holder.llProducts.addView(rowAdapter.getView(i, null, holder.llProducts));
            OrderShopCart order = products.get(i);
            // A null saleQty counts as 0, so it adds nothing to either the count or the subtotal.
            int qty = order.saleQty == null ? 0 : order.saleQty.intValue();
            // Same rule as the settlement total: quantity (as int) times wholesale price.
            subtotal += qty * order.wholesalePrice;
            count += qty;
        }
        // Example: quantity 2 at 9.9 and quantity 1 at 5 give count 3 and subtotal 24.8, shown as
        // "共3件商品  小计:￥24.80". An empty group shows "共0件商品  小计:￥0.00".
        DecimalFormat df = new DecimalFormat("0.00");
        holder.tvSubtotal.setText("共" + count + "件商品  小计:￥" + df.format(subtotal));
        return convertView;
    }

    class ViewHolder {
        /**
         * 批发商名称
         */
        TextView tvCompName;
        /**
         * 商品列表
         */
        LinearLayout llProducts;
        /**
         * 小计
         */
        TextView tvSubtotal;
    }
}
