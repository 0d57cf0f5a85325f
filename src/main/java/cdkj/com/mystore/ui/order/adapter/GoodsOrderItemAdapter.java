/*
 * Turns each goods line of an order into one list row. getView reuses a recycled row through the
 * ViewHolder kept in its tag, or inflates a new row and attaches a holder. Either way, bindData
 * then fills that row from the GoodsItem at that position. The line total shown is the unit price
 * times the count, formatted to two decimals.
 */
package cdkj.com.mystore.ui.order.adapter;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.TheBaseAdapter;
import cdkj.com.mystore.utils.ImageHelper;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsOrderItemAdapter extends TheBaseAdapter<GoodsOrderResult.DataBean.OrderListItem.GoodsItem> {
    public GoodsOrderItemAdapter(Activity act, List<GoodsOrderResult.DataBean.OrderListItem.GoodsItem> datas) {
        super(act, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating and looking up child views happens only for a fresh row; recycled rows take
        // their holder from the tag and skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_order_goods, null);
            holder = new ViewHolder(mActivity, convertView);
            convertView.setTag(holder);
        } else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs for recycled rows too, so every field is overwritten and no text or image
        // from an earlier item remains.
        holder.bindData(datas.get(position));
        return convertView;
    }
    static class ViewHolder {
        Activity act;
        View rootView;
        AppCompatImageView img_goodsImg;
        TextView tv_goodsName;
        TextView tv_goodUnit;
        TextView tv_goodPrice;
        TextView tv_goodsCode;
        ImageView img_now;

        public ViewHolder(Activity mActivity, View rootView) {
            this.act = mActivity;
            this.rootView = rootView;
            img_goodsImg = (AppCompatImageView) rootView.findViewById(R.id.img_goodsImg);
            tv_goodsName = (TextView) rootView.findViewById(R.id.tv_goodsName);
            tv_goodUnit = (TextView) rootView.findViewById(R.id.tv_goodUnit);
            tv_goodPrice = (TextView) rootView.findViewById(R.id.tv_goodPrice);
            tv_goodsCode = (TextView) rootView.findViewById(R.id.tv_goodsCode);
            img_now = (ImageView) rootView.findViewById(R.id.img_Now);
        }

        public void bindData(GoodsOrderResult.DataBean.OrderListItem.GoodsItem goodsItem) {
            ImageHelper.loadUrlImg(act, goodsItem.pntUrl, img_goodsImg);
            tv_goodsName.setText(goodsItem.pntName);
            // The count and unit are joined with no space between them, so 3 and "kg" show as
            // "3kg".
            tv_goodUnit.setText ("数量："+ goodsItem.pntCnt + goodsItem.pntUnit);

            //保留2位小数
            DecimalFormat df = new DecimalFormat("#0.00");
            // For example, price 12.5 and count 3 give 37.5, shown as "37.50"; the "#0" part keeps
            // a leading zero, so 0.5 shows as "0.50".
            String formatTotal = df.format(goodsItem.pntPrice * goodsItem.pntCnt);
            tv_goodPrice.setText("总计：" + formatTotal + "元");

            tv_goodsCode.setText("商品条码：" + goodsItem.pntCode);
        }
    }
}
