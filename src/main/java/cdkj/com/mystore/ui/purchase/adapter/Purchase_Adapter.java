/*
 * Shows a purchasable goods list in a RecyclerView, where each row has a quantity box with plus
 * and minus buttons and a tap-through to a detail screen. The quantity typed or stepped in each
 * row is clamped to the item's stock, and for the buttons also to 99. The result is written
 * straight into the caller's Order list. A TextWatcher per row does the clamping and switches the
 * button icons. The buttons also notify the optional add and minus callbacks after each accepted
 * change.
 */
package cdkj.com.mystore.ui.purchase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.purchase.Purchase_ShopDetial_Act;
import cdkj.com.mystore.ui.purchase.bean.Order;
import cdkj.com.mystore.ui.purchase.utils.JsonUtils;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Purchase_Adapter extends RecyclerView.Adapter<Purchase_Adapter.ViewHolder> {

    private View mview;
    private Activity act;
    /**
     * Rows read from this list by position, and every accepted quantity is stored back into its
     * Order items, so the caller holding the same list sees the edited saleQty values.
     */
    public List<Order> arrayList;

    /**
     * Optional callback run after an accepted increase, given the row position and the product
     * image view; a null value just skips the call.
     */
    private ListClick listClickAdd;

    private ListClick listClickMinu;

    /**
     * Drawable ids for the step buttons: the orange variants mark a button that can still act, the
     * plain ones a button at its limit, and only the quantity watcher switches between them.
     */
    private int haveStockClear;//可以减少数量
    private int haveStockAdd;
    private int noHaveStockAdd;
    private int noHaveStockClear;//不能再减少

    public  interface ListClick{
        void onClick(int  postion, ImageView imageView);
    }

    public Purchase_Adapter(Activity act, List<Order>  arrayList,ListClick listClickAdd,ListClick listClickMinu) {
        this.act=act;

        // A null list is swapped for an empty one, so counting and binding never meet null.
        if(arrayList==null){
            this.arrayList=new ArrayList<>();
        }else{
            this.arrayList=arrayList;
        }
        this.listClickAdd=listClickAdd;
        this.listClickMinu=listClickMinu;
        haveStockClear=R.drawable.ic_minus_round_orange;
        haveStockAdd=R.drawable.ic_add_roun_orange;
        noHaveStockClear=R.drawable.ic_minus_round;
        noHaveStockAdd=R.drawable.ic_add_roun;

    }

    // 获取数据的数量
    @Override
    public int getItemCount() {

        // Same lazy null guard as the constructor, kept because the public list field can be
        // reassigned from outside.
        if(arrayList==null){
            arrayList=new ArrayList<>();
        }

        return arrayList.size();
    }

    /**
     * Returns the same count as getItemCount and applies the same null guard.
     */
    public int getDataNum() {
        if(arrayList==null){
            arrayList=new ArrayList<>();
        }

        return arrayList.size();
    }

    // 创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        return new ViewHolder(inflater.inflate(R.layout.purchase_goods_item, parent, false));
    }


    // 将数据与界面进行绑定的操作

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        final Order order = arrayList.get(position);

        // 移除复用时留下的监听，避免写入旧位置的数据
        if(viewHolder.countWatcher!=null){
            viewHolder.mcount.removeTextChangedListener(viewHolder.countWatcher);
        }

        viewHolder.tvGoodsPrice.setText(Html.fromHtml("<font color='red'><big>￥" + order.getWholesalePrice() + "</big></font>" + "<font color='#323232'>/" + order.getPweightUnit() + "</font>"));
        viewHolder.tvGoodsName.setText(order.getProductName());
        viewHolder.tvGoodsCompany.setText("批发商: " + order.getCompName());
        viewHolder.tvSaledCnt.setText("销量: " + order.getSaledCnt() + order.getPweightUnit());
        viewHolder.tvStock.setText("库存: " + order.getStock() +order.getPweightUnit());
        // The quantity is shown before the new watcher is attached, so filling the row does not
        // run the clamping logic or write back into the list.
        viewHolder.mcount.setText(""+order.getSaleQty());

        /** 监听输入框的输入，然后进行数量增减判断 */
        viewHolder.countWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String shopNum = editable.toString();
                //判断文本框是否有数据
                int sNum=0;
                if(!TextUtils.isEmpty(shopNum)){
                    sNum =Integer.parseInt(shopNum);
                    // Clamp example: stock 8 and typed "12" give sNum 8 and the box is rewritten,
                    // so the stored quantity can never exceed stock.
                    if(sNum>order.getStock()){ //判断输入数量是否超出库存
                        sNum=order.getStock();
                        editable.clear();
                        editable.append(String.valueOf(sNum));
                    }
                    if(sNum<0){
                        sNum=0;
                        editable.clear();
                        editable.append(String.valueOf(sNum));
                    }

                    // With stock 8 and a quantity of 8, the add icon turns plain and the minus
                    // icon stays orange; a quantity of 0 makes minus plain.
                    viewHolder.madd.setImageResource(sNum>=order.getStock()?noHaveStockAdd:haveStockAdd);
                    viewHolder.minus.setImageResource(sNum>0?haveStockClear:noHaveStockClear);
                }else{
                    // An emptied box is refilled with "0", and sNum stays 0 so the item's quantity
                    // is stored as 0.
                    editable.append("0");
                }
                // Uses the position captured when the row was bound, which is why the old watcher
                // must be removed before a recycled row is rebound.
                arrayList.get(position).setSaleQty(sNum);
            }
        };
        viewHolder.mcount.addTextChangedListener(viewHolder.countWatcher);

        ImageHelper.loadUrlImg(act,order.getImageUrl(),viewHolder.mimage);

        viewHolder.minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //判断有没货，没货判断是否可以再继续减
                if(order.getStock()==0){
                    ToastUtil.showToast("库存不足");
                }else{
                    int sNum=Integer.parseInt(viewHolder.mcount.getText().toString());
                    // The lower bound here is 0, so a count of 1 steps down to 0 but 0 is refused.
                    if(sNum<=0){
                        ToastUtil.showToast("不能再少了");
                    }else{
                        sNum--;
                        // changeSaltQty sets the text, which also runs the watcher, so the icons
                        // update as well.
                        changeSaltQty(position,sNum, viewHolder.mcount);
                        if(listClickMinu!=null)
                            listClickMinu.onClick(position,viewHolder.mimage);
                    }
                }
            }

        });

        viewHolder.madd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //判断有没货，没货判断是否可以再继续加
                if(order.getStock()==0){
                    ToastUtil.showToast("库存不足");
                }else{
                    int sNum=Integer.parseInt(viewHolder.mcount.getText().toString());
                    sNum++;
                    if(sNum>order.getStock()){
                        ToastUtil.showToast("库存不足");
                    }else if(sNum>99){
                        ToastUtil.showToast("数量不能大于99");
                    }else{
                        changeSaltQty(position,sNum, viewHolder.mcount);
                        if(listClickAdd!=null)
                            listClickAdd.onClick(position,viewHolder.mimage);
                    }
                }
            }
        });

        //层级跳转
        viewHolder.layPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(act, Purchase_ShopDetial_Act.class);
                Bundle bundle = new Bundle();
                // The Order is wrapped in a map under "data" and sent as one JSON string extra
                // named "jsonData", so the detail screen must parse that key.
                Map<String, Object>map = new HashMap<String, Object>();
                map.put("data", arrayList.get(position));
                bundle.putString("jsonData", JsonUtils.toJson(map));
                intent.putExtras(bundle);
                act.startActivity(intent);
            }
        });
    }

    /**
     * Updates the visible box first and then the Order; the text change has already stored the
     * same value through the watcher.
     */
    private void changeSaltQty(int position,int sNum, EditText mcount) {
        mcount.setText(""+sNum);
        arrayList.get(position).setSaleQty(sNum);
    }

    // 自定义的ViewHolder，持有每个Item的的所有界面元素
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView tvGoodsName;//商品名
        private TextView tvGoodsCompany;//公司名
        private TextView tvGoodsPrice;//价格
        private TextView tvSaledCnt;//销量
        private EditText mcount;
        private ImageView madd;
        private ImageView minus;
        private ImageView mimage;
        private TextView tvStock;
        private LinearLayout layPurchase;
        /**
         * Kept on the holder so the next bind can detach it before installing a watcher for the
         * new position.
         */
        private TextWatcher countWatcher;


        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvGoodsName = (TextView) itemView.findViewById(R.id.tvGoodsName);
            tvGoodsCompany = (TextView) itemView.findViewById(R.id.tvGoodsCompany);
            tvGoodsPrice = (TextView) itemView.findViewById(R.id.tvGoodsPrice);
            tvSaledCnt = (TextView) itemView.findViewById(R.id.tvSaledCnt);
            mcount= (EditText) itemView.findViewById(R.id.Goods_Conut);
            madd= (ImageView) itemView.findViewById(R.id.Goods_Add);
            minus= (ImageView) itemView.findViewById(R.id.Goods_Minus);
            mimage= (ImageView) itemView.findViewById(R.id.ivGoodsItem);
            layPurchase= (LinearLayout) itemView.findViewById(R.id.layPurchase);
            tvStock = (TextView) itemView.findViewById(R.id.tvStock);
        }
    }

}
