/*
 * Backs the shopping cart ListView, where each row shows one cart item with plus and minus buttons
 * and a selection checkbox. A step change is checked against the limits and written into the row's
 * OrderShopCart. It is then saved to the local store through MyDataHelper and the cart total is
 * recomputed. A checkbox change stores the selection on the item and recomputes the total the same
 * way. The total and submit views are owned by the calling activity and are only refreshed through
 * OrderInfoUtils.initCartFee.
 */
package cdkj.com.mystore.ui.purchase.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.purchase.PurchaseShopCart_Act;
import cdkj.com.mystore.ui.purchase.bean.OrderShopCart;
import cdkj.com.mystore.ui.purchase.utils.MyDataHelper;
import cdkj.com.mystore.ui.purchase.utils.OrderInfoUtils;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopCartAdapter extends BaseAdapter {

    private ArrayList<OrderShopCart> list;
    private Activity act;
    /**
     * Views for the cart total and the submit button, passed to OrderInfoUtils.initCartFee after
     * every quantity or selection change.
     */
    private TextView mtotalFee;
    private TextView mtvSubmit;
    /**
     * Scratch list, replaced with a fresh read of all stored cart rows on every setShopCart call.
     */
    private List<OrderShopCart> mShopCart = new ArrayList<OrderShopCart>();
    private MyDataHelper helper;

    public ShopCartAdapter(ArrayList<OrderShopCart> list, Activity act, TextView mtotalFee, TextView mbtSubmit) {
        this.list = list;
        this.act = act;
        this.mtotalFee = mtotalFee;
        this.mtvSubmit = mbtSubmit;
        helper = MyDataHelper.getMyDataHelper(act);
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
        final ViewHolder hoder;
        // Holder pattern: the child views are looked up once per inflated row and reused through
        // the view tag when ListView recycles the row.
        if (convertView == null) {
            hoder = new ViewHolder();
            convertView = LayoutInflater.from(act).inflate(R.layout.shopcart_item, null);
            hoder.tvGoodsName = (TextView) convertView.findViewById(R.id.tvGoodsName);
            hoder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.tvGoodsPrice);
            hoder.tvGoodsUnit = (TextView) convertView.findViewById(R.id.tvGoodsUnit);
            hoder.Goods_Conut = (EditText) convertView.findViewById(R.id.Goods_Conut);
            hoder.image = (ImageView) convertView.findViewById(R.id.ivGoodsItem);
            hoder.Goods_Minus = (ImageView) convertView.findViewById(R.id.Goods_Minus);
            hoder.Goods_Add = (ImageView) convertView.findViewById(R.id.Goods_Add);
            hoder.cb = (CheckBox) convertView.findViewById(R.id.cbShopCart);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }
        final OrderShopCart order = list.get(position);

        ImageHelper.loadUrlImg(act,order.imageUrl,hoder.image);
        hoder.tvGoodsName.setText(order.productName);
        hoder.tvGoodsPrice.setText(""+order.wholesalePrice);
        hoder.tvGoodsUnit.setText("/"+order.pweightUnit);
        hoder.Goods_Conut.setText(""+order.saleQty);

        // Cart quantities stay at 1 or more, so a count of 1 is refused here, unlike the purchase
        // list, which allows 0.
        hoder.Goods_Minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int sNum=Integer.parseInt(hoder.Goods_Conut.getText().toString());
                if(sNum<=1){
                    ToastUtil.showToast("数量不能小于1");
                }else{
                    sNum--;
                    hoder.Goods_Conut.setText(""+sNum);
                    order.saleQty = sNum;
                    setShopCart(order);
                    // The total is computed over PurchaseShopCart_Act.orderAllList, a static list
                    // on the activity, not over this adapter's own list.
                    OrderInfoUtils.initCartFee(mtotalFee,mtvSubmit,PurchaseShopCart_Act.orderAllList);
                }
            }
        });

        hoder.Goods_Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    int sNum=Integer.parseInt(hoder.Goods_Conut.getText().toString());
                     // The cap is 99: a count of 98 steps to 99, and at 99 the change is refused
                     // with a toast.
                     if(sNum>=99){
                        ToastUtil.showToast("数量不能大于99");
                    }else {
                         sNum++;
                         hoder.Goods_Conut.setText(""+sNum);
                         order.saleQty = sNum;
                         setShopCart(order);
                         OrderInfoUtils.initCartFee(mtotalFee,mtvSubmit,PurchaseShopCart_Act.orderAllList);
                     }
                }
        });

        // The listener is set before setChecked below, so restoring a recycled row's state fires
        // this row's new listener, which writes the item's own value back and refreshes the total.
        hoder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                order.isCheck = b;
                OrderInfoUtils.initCartFee(mtotalFee,mtvSubmit,PurchaseShopCart_Act.orderAllList);
            }
        });
        hoder.cb.setChecked(order.isCheck);
        return convertView;
    }

    /**
     * Saves the new quantity by scanning every stored cart row; each row whose productId matches
     * gets updated with its _id, and an empty store updates nothing.
     */
    private void setShopCart(OrderShopCart order) {
        OrderShopCart shop = new OrderShopCart();

        mShopCart = helper.getAllShopCart();
        if (mShopCart.size() > 0) {
            for (int i = 0; i < mShopCart.size(); i++) {
                OrderShopCart sp = mShopCart.get(i);
                if (sp.productId.equals(order.productId)) {
                    // The update object is built fresh and carries only saleQty, with the row
                    // chosen by the stored _id.
                    int salty = order.saleQty;
                    shop.saleQty = salty;
                    helper.update(shop, sp._id);
                }
            }
        }
    }


    class ViewHolder {
        TextView tvGoodsName;
        TextView tvGoodsPrice;
        TextView tvGoodsUnit;
        EditText Goods_Conut;
        ImageView Goods_Minus;
        ImageView Goods_Add;
        ImageView image;
        CheckBox cb;
    }
}
