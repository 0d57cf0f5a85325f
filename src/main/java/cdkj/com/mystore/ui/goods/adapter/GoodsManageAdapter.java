/*
 * Shows a store's goods as a RecyclerView list, one card per GoodsObject. Taps on each card become
 * a callback, a server request or a screen launch. Data enters through addImgs and is patched in
 * place by changeGoods, changeGoodsPhotos and changeType, each followed by a full redraw. The
 * ViewHolder's bindDates fills a card and sets listeners that read datas by the bound position, so
 * the list and those positions must stay in step. Shelving taps build JSON in one shared DelValue
 * and hand it to GoodsItemClick, while pinning posts directly through Api and reorders the list on
 * success.
 */
package cdkj.com.mystore.ui.goods.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.goods.model.DelValue;
import cdkj.com.mystore.ui.goods.model.GoodsImageObject;
import cdkj.com.mystore.ui.goods.model.GoodsObject;
import cdkj.com.mystore.ui.goods.model.StaticValue;
import cdkj.com.mystore.ui.goods.ui.AddGoodsActivity;
import cdkj.com.mystore.ui.groupon.AddGrouponGoodsActivity;
import cdkj.com.mystore.ui.groupon.model.GroupOnGoodsResult;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class GoodsManageAdapter extends  RecyclerView.Adapter<GoodsManageAdapter.ViewHolder> {
    /**
     * This list is the adapter's only source for counting and binding; code outside that changes
     * it must trigger a notify before the view reflects it.
     */
    public ArrayList<GoodsObject> datas;
    private Activity mActivity;
    private GoodsItemClick goodsItemClick;
    /**
     * This loading dialog is used only by the pin request; it is shown on tap and dismissed on
     * either the failure or the response path.
     */
    private Dialog dialog;
    /**
     * One DelValue is shared by every card: sysAccount is set once in the constructor, while the
     * id list and type are overwritten on each shelf tap.
     */
    private DelValue delValue;

    public GoodsManageAdapter(Activity activity, GoodsItemClick goodsItemClick) {
        this.mActivity = activity;
        this.goodsItemClick=goodsItemClick;
        datas = new ArrayList<GoodsObject>();
        delValue=new DelValue();
        delValue.sysAccount=SharedPrefUtil.getSysAccount(activity);

        dialog=new DialogUtils.LoadingDialog(activity,R.style.loadingDialog);
    }

    /**
     * Appends after the existing items, so earlier pages stay in place, then redraws every card.
     */
    public void addImgs(List<GoodsObject> goodsObjects) {

        datas.addAll(goodsObjects);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying, so the view keeps its old cards until the next notify,
     * such as the one in addImgs.
     */
    public void clearAllGoods() {
        datas.clear();
    }

    public ArrayList<GoodsObject> getData() {
        return datas;
    }

    /**
     * Returns the same count as getItemCount, but first replaces a null list with an empty one so
     * later adds have a list to go into.
     */
    public int getGoodsNum() {
        if (datas == null) {
            datas = new ArrayList<>();
            return datas.size();
        }
        return datas.size();
    }

    /**
     * Replaces the first item whose id matches and keeps its index. For [A,B,C] and a new B,
     * remove(1) then add(1) gives [A,B',C]. With no match the list and view are left unchanged.
     */
    public void changeGoods(GoodsObject goodsObject) {
        LogUtils.w("goodsManageChange" ,"修改回调,更新数据 = " + GsonUtil.getGson().toJson(goodsObject));
        String id = goodsObject.id;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).id.equals(id)) {
                datas.remove(i);
                datas.add(i, goodsObject);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Swaps the photos of the matching item in place. The GoodsObject stays the same instance, so
     * any other reference to it sees the new photos.
     */
    public  void changeGoodsPhotos(String id, ArrayList<GoodsImageObject> photos){
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).id.equals(id)) {
                datas.get(i).photos.clear();
                datas.get(i).photos.addAll(photos);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public GoodsManageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_goods_manege_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsManageAdapter.ViewHolder holder, int position) {
        holder.bindDates(position);
    }

    /**
     * 根据类型修改该位置商品的状态
     */
    public void changeType(int type, int item) {
        // item is a list index, as passed to GoodsItemClick.doClick; the new status decides which
        // shelf buttons bindDates shows on the redraw.
        datas.get(item).status = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Looks up every child view once per inflated card, so a rebind only sets text, visibility and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_icon;
        private ImageView img_now;
        private TextView tv_now;
        private TextView tv_noup;
        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_time;
        private TextView tv_price;
        private Button btn_up;
        private Button btn_showUp;
        private Button btn_showDown;
        private Button btnGroupOn;
        private LinearLayout item_content;
        private Button btnStick;
        private TextView tv_mouthSales;
        private ImageView ivNewLine;
        private TextView tvSource;
        private Button btnPromotion;
        private View llPromotion;
        private View llPrice;
        private View llPromotionPrice;
        private TextView tvPromotionPrice;
        private TextView tvPromotionOldPrice;
        private TextView tvPromotionIcon;

        private TextView tvFirst;

        public ViewHolder(View itemView) {
            super(itemView);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            img_now = (ImageView) itemView.findViewById(R.id.img_Now);
            tv_now = (TextView) itemView.findViewById(R.id.tv_now);
            tv_noup = (TextView) itemView.findViewById(R.id.tv_noup);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_mouthSales = (TextView) itemView.findViewById(R.id.tv_mouth_sales);
            tvFirst = (TextView) itemView.findViewById(R.id.tvFirst);
            tvPromotionIcon = (TextView) itemView.findViewById(R.id.tvPromotionIcon);

            llPromotion =  itemView.findViewById(R.id.llPromotion);
            llPrice =  itemView.findViewById(R.id.llPrice);
            llPromotionPrice =  itemView.findViewById(R.id.llPromotionPrice);
            tvPromotionPrice = (TextView) itemView.findViewById(R.id.tvPromotionPrice);
            tvPromotionOldPrice = (TextView) itemView.findViewById(R.id.tvPromotionOldPrice);
            btn_up = (Button) itemView.findViewById(R.id.btn_up);
            btn_showUp = (Button) itemView.findViewById(R.id.btn_showUp);
            btn_showDown = (Button) itemView.findViewById(R.id.btn_showDown);
            btnGroupOn = (Button) itemView.findViewById(R.id.btnGroupOn);
            btnStick = (Button) itemView.findViewById(R.id.btnStick);
            btnPromotion  = (Button) itemView.findViewById(R.id.btnPromotion);
            item_content = (LinearLayout) itemView.findViewById(R.id.item_content);
            ivNewLine =(ImageView) itemView.findViewById(R.id.ivNewLine);
            tvSource =(TextView) itemView.findViewById(R.id.tvSource);
        }

        /**
         * This runs on every bind, including for recycled cards, so each view it touches is set
         * explicitly for this item. The listeners capture position; it stays current because every
         * change to datas here redraws all cards and rebinds them.
         */
        private void bindDates(final int position) {
            final GoodsObject goodsObject = datas.get(position);
            tv_title.setText(goodsObject.pntName);
            tv_content.setText(goodsObject.pntDesc);
            tv_time.setText(goodsObject.updateDt);
            tv_price.setText(goodsObject.pntPrice + "/" + goodsObject.pntUnit);
            tv_mouthSales.setText("月销量：" + goodsObject.sales);
            // isNewPutWay equal to 1 shows the new badge, and source equal to 3 shows the source
            // label.
            ivNewLine.setVisibility(goodsObject.isNewPutWay==1?View.VISIBLE:View.GONE);
            LogUtils.w("source",""+goodsObject.source);
            tvSource.setVisibility(goodsObject.source==3?View.VISIBLE:View.GONE);


            // Promotion views are reset first so a recycled card keeps no badges from a previous
            // item; the loop below only turns them on.
            llPromotion.setVisibility(View.GONE);
            llPromotionPrice.setVisibility(View.GONE);
            tvPromotionIcon.setVisibility(View.GONE);
            tvFirst.setVisibility(View.GONE);
            llPrice.setVisibility(View.VISIBLE);

            List<GoodsObject.Promotion> promotions = goodsObject.promotionS;//促销集合
            // A type 1 entry is a discount and replaces the normal price, while a type 2 entry is
            // a first-order price shown next to it. Later entries can override earlier ones: a
            // discount followed by a first-order entry ends with llPrice visible again.
            for (GoodsObject.Promotion promotion:promotions){
                if(promotion.promotionType==1 ){


                    // A type 1 entry takes effect only when its id is non-empty.
                    boolean isPromotion = TextUtils.isEmpty(promotion.id);
                    if(!isPromotion){

                        llPromotion.setVisibility(View.VISIBLE);
                        tvPromotionIcon.setVisibility(View.VISIBLE);
                        llPromotionPrice.setVisibility(View.VISIBLE);
                        llPrice.setVisibility(View.GONE);

                        String promotionRule = promotion.promotionRule;//折扣
                        LogUtils.w("goodsManagePromotionRule","promotionRule = " + promotionRule);
                        // A two-character rule without a dot gets one after its first character:
                        // "85" becomes "8.5", so the badge reads "8.5折优惠". Rules of any other
                        // length pass through unchanged.
                        if(promotionRule!=null && promotionRule.length() == 2){
                            if(!promotionRule.contains(".")){
                                StringBuffer buffer =  new StringBuffer(promotionRule);
                                buffer.insert(1,".");
                                promotionRule = buffer.toString();
                            }
                        }

                        tvPromotionIcon.setText(promotionRule+"折优惠");

                        tvPromotionPrice.setText("￥" + promotion.promotionPrice);//折扣后价格
                        tvPromotionOldPrice.setText("￥"+goodsObject.pntPrice);//原价
                        LazyUtil.setCenterFlags(tvPromotionOldPrice);



                    }
                }
                if( promotion.promotionType==2){//存在,该商品有首单专享
                    boolean isFirst = !TextUtils.isEmpty(promotion.id);
                    if(isFirst){
                        llPromotion.setVisibility(View.VISIBLE);
                        tvFirst.setVisibility(View.VISIBLE);
                        llPrice.setVisibility(View.VISIBLE);

                        tvFirst.setText("首单专享:￥" + promotion.promotionPrice);
                    }
                }
            }

            // The icon is shown only for sale type GOODS_TYPE_AFTER.
            if (goodsObject.saleType==StaticValue.GOODS_TYPE_AFTER){
                img_now.setVisibility(View.VISIBLE);
            }else{
                img_now.setVisibility(View.GONE);
            }
            //item监听
            item_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor on this item with its photos. haveImg is true when pntUrl
                    // has at least 10 characters. The result returns to the host activity under
                    // request code 130.
                    Intent intent = new Intent();
                    intent.setClass(mActivity,AddGoodsActivity.class);
                    intent.putExtra("goodsObject",datas.get(position));
                    intent.putExtra("photos",datas.get(position).photos);
                    intent.putExtra("isEdit",true);
                    if (datas.get(position).pntUrl != null && datas.get(position).pntUrl.length()>=10) {
                        intent.putExtra("haveImg",true);
                    } else {
                        intent.putExtra("haveImg",false);
                    }


                    mActivity.startActivityForResult(intent, 130);
                }
            });
            //普通商品上下架
            btn_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing before adding keeps exactly one id in the shared DelValue, the one
                    // for the card tapped last. The adapter sends nothing itself: the callback
                    // receives the JSON, the target state and the index that changeType expects.
                    delValue.id.clear();
                    delValue.id.add(datas.get(position).id);
                    delValue.type=StaticValue.TYPE_UP;
                    String s=delValue.getJsonString();
                    goodsItemClick.doClick(s, StaticValue.STATE_UP,position);
                }
            });

            btn_showUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This builds the same request as btn_up; this button is the one shown for
                    // items whose status is down.
                    delValue.id.clear();
                    delValue.id.add(datas.get(position).id);
                    delValue.type=StaticValue.TYPE_UP;
                    String s=delValue.getJsonString();
                    goodsItemClick.doClick(s, StaticValue.STATE_UP,position);
                }
            });
            btn_showDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delValue.id.clear();
                    delValue.id.add(datas.get(position).id);
                    // This pairs TYPE_DOWN with STATE_DOWN; the button is shown only for items
                    // whose status is up.
                    delValue.type=StaticValue.TYPE_DOWN;
                    String s = delValue.getJsonString();
                    goodsItemClick.doClick(s, StaticValue.STATE_DOWN,position);
                }
            });

            //置顶
            btnStick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("sysAccount", SharedPrefUtil.getSysAccount(mActivity));
                    builder.add("id", datas.get(position).id);
                    // OkHttp calls these callbacks off the main thread, so each one posts its
                    // dialog and view work back through runOnUiThread.
                    Api.setGoodsStick(builder, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                           mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                   LazyUtil.dissLoading(dialog);
                                    ToastUtil.showToast("连接超时，请检查网络连接");
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            // The body is read here on the network thread because reading it is
                            // blocking I/O; only the resulting string crosses to the UI thread.
                            final String value = response.body().string();
                           mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LazyUtil.dissLoading(dialog);
                                    // A non-2xx reply shows its status code. A 2xx reply is parsed
                                    // as HttpResult, and its message is shown whether or not it
                                    // reports success.
                                    if (response.isSuccessful()) {
                                        HttpResult result = GsonUtil.toBean(value, HttpResult.class);
                                        if (result.isSuccess()) {
                                            // Moves the pinned item to the top: pinning C in
                                            // [A,B,C] gives [C,A,B]. The full redraw rebinds every
                                            // card so the captured positions match the new order.
                                            GoodsObject object = datas.get(position);
                                            datas.remove(position);
                                            datas.add(0, object);
                                            notifyDataSetChanged();
                                        }
                                        ToastUtil.showToast(result.message);
                                    } else {
                                        ToastUtil.showToast("错误 " + response.code());
                                    }
                                }
                            });
                        }
                    });
                }
            });

            btnPromotion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is put both into a static StaticValue field and into the intent.
                    // isPromotion marks this editor launch apart from a plain card tap, which uses
                    // the same haveImg rule and request code.
                    StaticValue.mGoodsObject = datas.get(position);
                    Intent intent = new Intent();
                    intent.setClass(mActivity, AddGoodsActivity.class);
                    intent.putExtra("goodsObject", datas.get(position));
                    intent.putExtra("photos",datas.get(position).photos);
                    intent.putExtra("isEdit", true);
                    intent.putExtra("isPromotion", true);

                    if (datas.get(position).pntUrl != null && datas.get(position).pntUrl.length()>=10) {
                        intent.putExtra("haveImg",true);
                    } else {
                        intent.putExtra("haveImg",false);
                    }


                    mActivity.startActivityForResult(intent, 130);
                }
            });
            //发起拼团
            btnGroupOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsObject goodsObject = datas.get(position);
                    //信息同步
                    GroupOnGoodsResult.GrouponGoodsValue goodsValue = new GroupOnGoodsResult.GrouponGoodsValue();
                    goodsValue.groupTitle = goodsObject.pntName;
                    goodsValue.goodsTypeCode = goodsObject.category;
                    goodsValue.groupRemark = goodsObject.pntDesc;
                    goodsValue.groupPrice = goodsObject.pntPrice;
                    goodsValue.groupInfoUnit = goodsObject.pntUnit;
                    goodsValue.categoryName = goodsObject.categoryName;
                    goodsValue.groupType = 2;
                    LogUtils.w("group", "商品发布团购，带入详情图片张数 = " + goodsObject.photos.size());
                    // Each detail photo is copied with its id and url, an empty productId and the
                    // default locale code, in the same order as the item's photos.
                    for (int i = 0; i < goodsObject.photos.size(); i++) {
                        GroupOnGoodsResult.GroupGoodsImg detailFilesBean = new GroupOnGoodsResult.GroupGoodsImg();
                        GoodsImageObject imageObject = goodsObject.photos.get(i);
                        detailFilesBean.id = imageObject.id;
                        detailFilesBean.url = imageObject.url;
                        detailFilesBean.productId = "";
                        detailFilesBean.localeCode = StaticValue.IMG_SELECT_CD_DEFAULT;
                        goodsValue.detailFiles.add(detailFilesBean);
                    }

                    // The screen is started without a request code, so this adapter receives no
                    // result when it closes.
                    Intent intent = new Intent(mActivity, AddGrouponGoodsActivity.class);
                    intent.putExtra("edit", false);
                    intent.putExtra("haveDate", true);//是否带入信息
                    intent.putExtra("data", goodsValue);

                    mActivity.startActivity(intent);
                }
            });

            //根据状态展现按钮

            LogUtils.i("商品状态=" + goodsObject.status);
            // Each of the three known statuses sets all six shelf views. Down shows the re-shelve
            // button, up shows take-down and group-buy, and not-yet-up shows the first shelve
            // button with its label.
            if (goodsObject.status== StaticValue.STATE_DOWN) {
                tv_now.setVisibility(View.GONE);
                btn_up.setVisibility(View.GONE);
                tv_noup.setVisibility(View.VISIBLE);
                btn_showUp.setVisibility(View.VISIBLE);
                btn_showDown.setVisibility(View.GONE);
                btnGroupOn.setVisibility(View.GONE);
            }
            if (goodsObject.status== StaticValue.STATE_UP) {
                tv_now.setVisibility(View.GONE);
                btn_up.setVisibility(View.GONE);
                tv_noup.setVisibility(View.GONE);
                btn_showUp.setVisibility(View.GONE);
                btn_showDown.setVisibility(View.VISIBLE);
                btnGroupOn.setVisibility(View.VISIBLE);
            }
            if (goodsObject.status== StaticValue.STATE_NOUP) {
                tv_now.setVisibility(View.VISIBLE);
                btn_up.setVisibility(View.VISIBLE);
                tv_noup.setVisibility(View.GONE);
                btn_showUp.setVisibility(View.GONE);
                btn_showDown.setVisibility(View.GONE);
                btnGroupOn.setVisibility(View.GONE);
            }


            LogUtils.w("goodsManage", "返回的商品图片地址" + goodsObject.pntUrl);
            // An image URL longer than 10 characters is loaded. Otherwise the default drawable is
            // set, which also replaces any image left from a recycled card.
            if (goodsObject.pntUrl != null && goodsObject.pntUrl.length() > 10 ) {
                ImageHelper.loadUrlImg(mActivity,goodsObject.pntUrl,img_icon);
            } else {
                img_icon.setImageResource(R.drawable.default_image);
            }
        }
    }

    /**
     * 使用该Adapter时需实现的回调接口
     */
    public interface GoodsItemClick {
        /**
         * @param postJson 需要请求的对象
         * @param goodsState 需要调整的商品对象的状态
         * @param item  商品对象所在集合的位置，修改完通知展现的时候需要用到
         */
        public void doClick(String postJson, int goodsState, int item);
    }

}
