/*
 * Lets a user create or edit one goods item: name, code, cost and sale price, unit, category,
 * stock, sale type, a discount promotion, a first-order special price and a list of photos. The
 * form is checked, then posted to the backend either as a draft or for sale. onCreate binds views,
 * builds dialogs, popups and the image adapter, reads the launching Intent (prefilling the form in
 * edit mode), then starts two requests that fill the category tree and unit list. Barcode scans,
 * gallery picks and crops return through onActivityResult into the shared image adapter. Network
 * callbacks run off the main thread and hand view work to runOnUiThread or mHandler; after a
 * successful save the promotion ids are refreshed and a result Intent is set for the caller.
 */
package cdkj.com.mystore.ui.goods.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.goods.adapter.AdapterGoodsImgSelect;
import cdkj.com.mystore.ui.goods.model.GoodsAddModel;
import cdkj.com.mystore.ui.goods.model.GoodsImageObject;
import cdkj.com.mystore.ui.goods.model.GoodsObject;
import cdkj.com.mystore.ui.goods.model.GoodsUnit;
import cdkj.com.mystore.ui.goods.model.MySelectImg;
import cdkj.com.mystore.ui.goods.model.QryOneGoodsResult;
import cdkj.com.mystore.ui.goods.model.StaticValue;
import cdkj.com.mystore.ui.type.model.TreeItemModel;
import cdkj.com.mystore.ui.type.model.TypeTreeModel;
import cdkj.com.mystore.utils.Constants;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.PopupWindowsGridViewUtil;
import cdkj.com.mystore.utils.PopupWindowsTreeShowUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.StyleDialog;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.widget.ClearEditText;
import cdkj.com.mystore.widget.CustomScanActivity;
import cdkj.com.mystore.widget.NoScrolGridView;
import cdkj.com.mystore.widget.wxcrop.clippic.WeCharCropMoreActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 描述：货物操作界面<br>
 */
public class AddGoodsActivity extends BaseActivity implements View.OnClickListener{
    private ClearEditText edGoodsCode,edGoodsName,goodsCostPrice,edGoodsPrice,edGoodsUnit,etStock;
    private EditText edGoodsInstru,edGoodsType,edDiscountPrice,edDiscount,et_firstPrivilege;
    private TextView title_text,title_right;
    private ImageView img_unit,img_type,imgDiscount;
    private Dialog loadingDialog;
    private NoScrolGridView gvPictures;
    private AdapterGoodsImgSelect adapterGoodsImg;
    private View llType,ll_Promotion,ll_firstPrivilege;
    private StyleDialog styleDialog;
    private CheckBox cbPromotion;//是否打折
    /**
     * isDiscountPrice and isDiscount stop the two discount text watchers from feeding each other.
     * Code that sets one field raises the flag the other field's watcher reads, so that watcher
     * skips its recalculation once and then clears the flag. isEdit comes from the launching
     * Intent and switches titles, the overwrite prompt and whether the form is cleared after
     * saving.
     */
    private boolean isEdit=false,isDiscountPrice=false,isDiscount=false;
    private DialogUtils.WarmPromptDialog warmPromptDialog;
    private PopupWindowsTreeShowUtil typePopWindows;//分类
    private PopupWindowsGridViewUtil unitPopWindows,discountPopWindows;//商品单位、折扣
    private final String TAG="addGoods";
    private RadioGroup myRadioGroup,rg_firstPrivilege;
    /**
     * Keeps the last barcode lookup result so the overwrite prompt's okClick can apply it after
     * the user confirms.
     */
    private QryOneGoodsResult qryOneGoodsResult;
    /**
     * Filled asynchronously by getGoodsUnit; it stays null until that response arrives, and the
     * unit popup is shown with whatever value it has at click time.
     */
    private ArrayList<PopupWindowsGridViewUtil.ItemValue> dates;//单位选项框
    /**
     * Snapshot of the adapter's photos taken in GetData; both send methods read it, so GetData
     * must run before either of them.
     */
    private ArrayList<GoodsImageObject> imgs;
    private int colorLight,colorOrange;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView binds the views that initDates uses (gvPictures,
        // rg_firstPrivilege), and initIntent needs the adapter created in initDates. The two
        // queries run last, after every popup they fill exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addgoods);
        initView();
        initDates();
        initIntent();
        qryUserCategorys();//查询商品分类
        getGoodsUnit();//查询商品单位
    }


    /**
     * 描述：初始各种东西<br>
     */
    private void initDates() {
        loadingDialog= DialogUtils.initLoadingDialog(this);//初始化数据加载弹框
        styleDialog=new StyleDialog(this);
        // Confirming the prompt replaces the form with the system product found by barcode;
        // cancelling keeps the current values.
        warmPromptDialog=new DialogUtils.WarmPromptDialog(this) {
            @Override
            public void okClick() {
                setSevDate(qryOneGoodsResult.data);
            }

            @Override
            public void cancelClick() {

            }
        };
        // The request code handed to the adapter is the one onActivityResult treats as a local
        // album selection, which is then sent on to cropping.
        adapterGoodsImg=new AdapterGoodsImgSelect(this,StaticValue.REQUEST_CODE_CD_DETAIL_SELECT);
        // After the adapter removes a photo, the result Intent is reset with null goods data and
        // the remaining photos, so the caller receives "all" as false.
        adapterGoodsImg.iImgDel=new AdapterGoodsImgSelect.IImgDel() {
            @Override
            public void imgDel() {//商品相片展示更新触发的回调
                resultReturn(null,adapterGoodsImg.getImgs());
            }
        };
        gvPictures.setAdapter(adapterGoodsImg);
        rg_firstPrivilege.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The first-order price row is shown only while the "open" button is checked;
                // GetData reads the same check to set isPromotion2.
                ll_firstPrivilege.setVisibility(checkedId==R.id.rb_firstPrivilegeOpen?View.VISIBLE:View.GONE);
            }
        });
        //分类
        typePopWindows=new PopupWindowsTreeShowUtil(this) {
            @Override
            public void ItemClick(TreeItemModel treeItemModel) {//选分类项
                edGoodsType.setText(treeItemModel.getContentText());
                // categoryId is the value GetData sends as the category; the text box only feeds
                // cateName and the "category chosen" check.
                categoryId = treeItemModel.getCategory();
                typePopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {//分类框消失回调

            }
        };
        //单位
        unitPopWindows=new PopupWindowsGridViewUtil(this) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {//选单位项
                edGoodsUnit.setText(itemValue.name);
                unitPopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };
        //折扣
        discountPopWindows=new PopupWindowsGridViewUtil(this) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {//选折扣项
                // Writing the number, for example 9.5 becomes "9.5", fires the discount watcher,
                // which then computes the promotion price.
                edDiscount.setText(String.valueOf(itemValue.number));
                discountPopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };

    }

    /**
     * 描述：窗体初始化<br>
     */
    private void initView() {
        // colorLight restores hint colours in clearData; colorOrange marks the first missing field
        // in GetData.
        colorLight =getResources().getColor(R.color.TextColor_light);//初始化一些辅助变量
        colorOrange=getResources().getColor(R.color.orange);
        cbPromotion=(CheckBox)findViewById(R.id.cbPromotion);
        edDiscount=(EditText)findViewById(R.id.edDiscount);
        edDiscountPrice=(EditText)findViewById(R.id.edDiscountPrice);
        goodsCostPrice=(ClearEditText)findViewById(R.id.goodsCostPrice);
        edGoodsPrice=(ClearEditText)findViewById(R.id.edGoodsPrice);
        edGoodsCode=(ClearEditText)findViewById(R.id.edGoodsCode);
        edGoodsName=(ClearEditText)findViewById(R.id.goodsName);
        edGoodsInstru =(EditText)findViewById(R.id.edGoodsInstru);
        edGoodsType=(EditText)findViewById(R.id.edGoodsType);
        edGoodsUnit=(ClearEditText)findViewById(R.id.tvGoodsUnit);
        et_firstPrivilege=(EditText)findViewById(R.id.et_firstPrivilege);

        title_text=(TextView)findViewById(R.id.title_text);
        title_right=(TextView) findViewById(R.id.title_right);

        img_unit=(ImageView)findViewById(R.id.img_unit);
        img_type=(ImageView)findViewById(R.id.img_type);
        imgDiscount=(ImageView)findViewById(R.id.imgDiscount);
        myRadioGroup=(RadioGroup)findViewById(R.id.myRadioGroup);
        etStock=(ClearEditText)findViewById(R.id.etStock);
        rg_firstPrivilege=(RadioGroup)findViewById(R.id.rg_firstPrivilege);

        TextView tvSelectDefaultImg=(TextView)findViewById(R.id.tvSelectDefaultImg);
        Button btSave=(Button)findViewById(R.id.btSave);
        Button btSend=(Button)findViewById(R.id.btSend);
        ImageView title_back=(ImageView)findViewById(R.id.title_back);
        ImageView img_scan=(ImageView)findViewById(R.id.img_scan);
        gvPictures=(NoScrolGridView)findViewById(R.id.gridview_pictures);
        llType=findViewById(R.id.llType);
        ll_Promotion=findViewById(R.id.ll_Promotion);
        ll_firstPrivilege=findViewById(R.id.ll_firstPrivilege);

        cbPromotion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only hides or shows the promotion row; GetData still reads both discount fields
                // and sends the check state as isPromotion.
                ll_Promotion.setVisibility(isChecked?View.VISIBLE:View.GONE);
            }
        });

        edDiscount.addTextChangedListener(new TextWatcher() {
            private boolean canChange=false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // If this change was written by the price watcher, isDiscountPrice is true and no
                // recalculation happens; clearing the flag lets the next user edit compute again.
                canChange=!isDiscountPrice;
                isDiscountPrice=false;
                String newDiscount=editable.toString();//新的折扣
                String price=edGoodsPrice.getText().toString();
                // A discount needs a base price. Any typed discount is cleared, which fires this
                // watcher again with empty text, so the clear does not repeat.
                if(TextUtils.isEmpty(price)){
                    ToastUtil.showToast("您还未填写商品价格");
                    if(!TextUtils.isEmpty(newDiscount)){
                        editable.clear();
                    }
                }else {
                    if(canChange){
                        //计算折扣价
                        double dPrice=Double.parseDouble(price);
                        double discount=0;//折扣
                        if(!TextUtils.isEmpty(newDiscount)){
                            discount=Double.parseDouble(newDiscount);
                        }
                        // The discount is in tenths. Price 200 with discount 8.5 gives 8.5 × 200 /
                        // 10 = 170, computed by LazyUtil.division with scale argument 2.
                        double discountPrice=LazyUtil.division((discount*dPrice) ,10.0,2);//计算折扣价
                        // Raised before setText so the promotion price watcher leaves the discount
                        // alone for this one change.
                        isDiscount=true;
                        // A result of 0, for example after the discount is erased, is shown as an
                        // empty field.
                        edDiscountPrice.setText(discountPrice==0?"":String.valueOf(discountPrice));
                    }
                }

            }
        });
        edDiscountPrice.addTextChangedListener(new TextWatcher() {
            private boolean canChange=false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // Mirror of the discount watcher: when the discount watcher wrote this value,
                // isDiscount is true and the discount is not recomputed.
                canChange=!isDiscount;
                isDiscount=false;
                String newDiscountPrice=editable.toString();//新的折扣价
                String price=edGoodsPrice.getText().toString();
                if(TextUtils.isEmpty(price)){
                    ToastUtil.showToast("您还未填写商品价格");
                    if(!TextUtils.isEmpty(newDiscountPrice)){
                        editable.clear();
                    }
                }else {
                    if(!TextUtils.isEmpty(newDiscountPrice)){
                        double doubleDiscountPrice= Double.parseDouble(newDiscountPrice);
                        double doublePrice= Double.parseDouble(price);
                        // The promotion price must be strictly below the price. Price 100 with a
                        // typed 100 is rejected and cleared; the clear re-enters with empty text
                        // and passes this check.
                        if(doubleDiscountPrice>=doublePrice){
                            ToastUtil.showToast("促销价应小于原价");
                            editable.clear();
                            return;
                        }
                    }

                    if(canChange){//计算折扣
                        // Ratio of promotion price to price at scale 2, times 10, turns it back
                        // into tenths: 170 / 200 = 0.85, shown as 8.5.
                        double division=LazyUtil.division(newDiscountPrice,price,2);//计算折扣
                        // Set before writing edDiscount so that watcher does not recompute the
                        // promotion price from the rounded discount.
                        isDiscountPrice=true;
                        edDiscount.setText(String.valueOf(division*10));
                    }

                }
            }
        });

        edGoodsType.setSelected(false);
        // Allows decimal prices; other numeric boxes keep their layout-defined input types.
        edGoodsPrice.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);//小数输入框
        title_right.setVisibility(View.VISIBLE);

        // The right title action opens bulk import; initIntent hides it in edit mode.
        title_right.setText("商品导入");
        title_right.setTextSize(16);
        title_text.setText("添加商品");

        btSave.setOnClickListener(this);
        btSend.setOnClickListener(this);
        llType.setOnClickListener(this);
        img_unit.setOnClickListener(this);
        imgDiscount.setOnClickListener(this);
        title_back.setOnClickListener(this);
        tvSelectDefaultImg.setOnClickListener(this);
        img_scan.setOnClickListener(this);
        title_right.setOnClickListener(this);

    }
    /**
     * Set by the category popup, the launching goods object or a barcode lookup, and sent as the
     * goods category.
     */
    private String categoryId;//分类id
    /**
     * Comes only from the launching goods object, so it is null for new goods; it is sent as the
     * goods id and echoed in the result Intent.
     */
    private String goodsId;//商品的id

    /**
     * 描述：界面信息解析<br>
     */
    private void initIntent() {
        Intent intent=getIntent();
        isEdit =intent.getBooleanExtra("isEdit",false);
        if(isEdit){
            title_text.setText("商品修改");
            title_right.setVisibility(View.GONE);
        }
        // Only the value "purchase" selects TYPE_PUR, which sends saves through
        // SendDataPostForPur; anything else leaves type at 0.
        String inType=intent.getStringExtra("type");//传入的类型
        if(!TextUtils.isEmpty(inType)){
            if(inType.equals("purchase")){
                type=TYPE_PUR;
            }
        }

        // The form is prefilled only when a goods object was passed.
        GoodsObject goodsObject=intent.getParcelableExtra("goodsObject");//商品数据
        if(goodsObject!=null){
            ArrayList<GoodsImageObject> photos=intent.getParcelableArrayListExtra("photos");//图片数据
            Boolean haveImg=intent.getBooleanExtra("haveImg",false);//是否有图片数据
            boolean isPro=intent.getBooleanExtra("isPromotion", false);//是否有促销
            LogUtils.w("addGoodsEdit","需修改的商品 = "+GsonUtils.toJsonStr(goodsObject));
            LogUtils.w("addGoodsPhotos","需修改的商品photos = "+GsonUtils.toJsonStr(photos));
            categoryId=goodsObject.category;//分类id
            goodsId=goodsObject.id;
            // saleType 1 checks the forward-goods button; any other value checks the in-stock
            // button.
            myRadioGroup.check(goodsObject.saleType==1?R.id.myRadioBtnAfter:R.id.myRadioBtnNow);//现货或远期货
            edGoodsName.setText(goodsObject.pntName);//商品名
            edGoodsInstru.setText(goodsObject.pntDesc);//简介
            goodsCostPrice.setText(String.valueOf(goodsObject.sourcePrice));//成本价
            // The price is filled before the promotions below, so the discount watchers find a
            // base price and neither shows the "no price" toast nor clears the stored values.
            edGoodsPrice.setText(String.valueOf(goodsObject.pntPrice));//商品价格
            edGoodsCode.setText(goodsObject.pntCode);//商品编码
            edGoodsUnit.setText(goodsObject.pntUnit);//商品单位
            edGoodsType.setText(goodsObject.categoryName);//分类名
            etStock.setText(String.valueOf(goodsObject.stock));//库存
            // promotionType 1 is the discount promotion and 2 is the first-order price; ids of
            // both are kept so later saves send them back.
            for(GoodsObject.Promotion promotion:goodsObject.promotionS){
                if(promotion.promotionType==1){
                    promotionId=promotion.id;
                    boolean isPromotion=!TextUtils.isEmpty(promotionId);
                    // The caller's isPromotion extra keeps the box checked even when this
                    // promotion has no id.
                    if(isPromotion||isPro){//数据中有该数据，或者未满足该数据但是之前已打过勾
                        cbPromotion.setChecked(true);
                        // Both flags are raised so that writing the stored rule and price does not
                        // make either watcher recompute the other. Each watcher still clears its
                        // own flag when it runs.
                        isDiscount=true;
                        isDiscountPrice=true;
                        edDiscount.setText(promotion.promotionRule);
                        edDiscountPrice.setText(promotion.promotionPrice);
                    }else {
                        cbPromotion.setChecked(false);
                    }

                }
                if(promotion.promotionType==2){
                    promotionId2=promotion.id;
                    boolean isPromotion= !TextUtils.isEmpty(promotionId2);
                    if(isPromotion){//数据中有该数据
                        rg_firstPrivilege.check(R.id.rb_firstPrivilegeOpen);
                        //首单特惠价
                        et_firstPrivilege.setText(promotion.promotionPrice);
                    }else {
                        rg_firstPrivilege.check(R.id.rb_firstPrivilegeClose);
                    }

                }
            }

            // Existing photos are marked as server images so GetData uploads their ids and
            // SelectSvImg passes empty ids for them.
            if(haveImg&&photos!=null){//如果有图片则更新图片
                for(int i=0;i<photos.size();i++){
                    photos.get(i).localeCode=StaticValue.IMG_SELECT_SEV;//标记为服务器图片
                }
                adapterGoodsImg.addImg(photos);//添加当前已有的图片
            }
            adapterGoodsImg.notifyDataSetChanged();
        }
    }


    /**
     * 描述：文中刷新服务器相同的数据<br>
     */
    private void setSevDate(GoodsObject goodsObject) {
        // Fills the form from a barcode lookup. It unchecks the promotion and leaves goodsId and
        // promotion ids unchanged; photos are taken only when the adapter is empty and are marked
        // as default images, so their ids are uploaded.
        myRadioGroup.check(goodsObject.saleType==1?R.id.myRadioBtnAfter:R.id.myRadioBtnNow);
        edGoodsName.setText(goodsObject.pntName);//商品名
        categoryId=goodsObject.category;
        cbPromotion.setChecked(false);
        edGoodsInstru.setText(goodsObject.pntDesc);//简介
        edGoodsPrice.setText(String.valueOf(goodsObject.pntPrice));//商品价格
        edGoodsCode.setText(goodsObject.pntCode);//商品编码
        edGoodsUnit.setText(goodsObject.pntUnit);//商品单位
        edGoodsType.setText(goodsObject.categoryName);//分类名
        etStock.setText(String.valueOf(goodsObject.stock));//库存

        if(adapterGoodsImg.getImgs().size()==0&&goodsObject.photos!=null){
            //更新图片
            for(int i=0;i<goodsObject.photos.size();i++){
                goodsObject.photos.get(i).localeCode=StaticValue.IMG_SELECT_CD_DEFAULT;//标记为默认图
            }
            adapterGoodsImg.setImg(goodsObject.photos);
        }
        adapterGoodsImg.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llType:
                typePopWindows.showTreeTypePopupWindow(llType,img_type);
                break;
            case R.id.img_scan:
                // Starts a ZXing scan in the custom capture screen; the result arrives in
                // onActivityResult under IntentIntegrator.REQUEST_CODE.
                new IntentIntegrator(this)                              // `this` is the current Activity
                        .setOrientationLocked(false)
                        .setCaptureActivity(CustomScanActivity.class)
                        .initiateScan();
                break;
            case R.id.imgDiscount:
                // Rebuilt on each click. Numbers are in tenths, so 8.5 means 85% of the price.
                ArrayList<PopupWindowsGridViewUtil.ItemValue> datesDiscount=new ArrayList<>();//折扣列表
                datesDiscount.add(new PopupWindowsGridViewUtil.ItemValue(9.5,"9.5折"));
                datesDiscount.add(new PopupWindowsGridViewUtil.ItemValue(9,"9折"));
                datesDiscount.add(new PopupWindowsGridViewUtil.ItemValue(8.5,"8.5折"));
                datesDiscount.add(new PopupWindowsGridViewUtil.ItemValue(8,"8折"));
                datesDiscount.add(new PopupWindowsGridViewUtil.ItemValue(6,"6折"));
                datesDiscount.add(new PopupWindowsGridViewUtil.ItemValue(5,"5折"));
                discountPopWindows.showPopupWindow(edDiscount,imgDiscount,datesDiscount);
                break;

            case R.id.img_unit:
                // dates may still be null if the unit request has not answered yet.
                unitPopWindows.showPopupWindow(edGoodsUnit,img_unit,dates);
                break;
            case R.id.tvSelectDefaultImg:
                SelectSvImg();
                break;
            case R.id.btSave:
                // GetData returns null when a check fails, so nothing is sent; type decides which
                // endpoint receives the model.
                GoodsAddModel goodsAddModelSave=GetData(false);
                if(goodsAddModelSave!=null) {
                    if(type==TYPE_PUR){
                        SendDataPostForPur(goodsAddModelSave,false);//发送数据到后台保存为草稿
                    }else {
                        SendDataPost(goodsAddModelSave,false);//发送数据到后台保存为草稿
                    }

                }
                break;
            case R.id.btSend:
                GoodsAddModel goodsAddModelSend=GetData(true);
                if(goodsAddModelSend!=null) {
                    if(type==TYPE_PUR){
                        SendDataPostForPur(goodsAddModelSend,true);//发送数据到后台并上架
                    }else {
                        SendDataPost(goodsAddModelSend,true);//发送数据到后台并上架
                    }

                }
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                startActivity(new Intent(this,BulkImportActivity.class));
                break;
        }
    }

    /**
     * 描述：获取输入的数据<br>
     */
    private GoodsAddModel GetData(Boolean isUP){
        // Reads every field into a model, then runs ordered checks. The first failure turns that
        // field's hint orange, shows a toast and returns null. For example, with both name and
        // price empty, only the name is flagged.
        GoodsAddModel goodsModel=new GoodsAddModel();
        goodsModel.sysAccount= SharedPrefUtil.getSysAccount(this);
        goodsModel.sourcePrice=goodsCostPrice.getText().toString();//成本价
        goodsModel.pntPrice=edGoodsPrice.getText().toString();//商品价格
        goodsModel.pntName=edGoodsName.getText().toString();
        goodsModel.pntDesc=edGoodsInstru.getText().toString();
        goodsModel.pntUnit=edGoodsUnit.getText().toString();
        goodsModel.pntCode=edGoodsCode.getText().toString();
        goodsModel.category =categoryId;
        goodsModel.cateName=edGoodsType.getText().toString();
        goodsModel.id= goodsId;
        goodsModel.channelId="MYSTORE";
        goodsModel.stock=etStock.getText().toString().trim();
        // Publishing sends status 1 and saving sends 2; 0 is never sent from here.
        goodsModel.status=isUP?1:2;//状态  0待发布，1在售，2已下架
        goodsModel.saleType=myRadioGroup.getCheckedRadioButtonId()==R.id.myRadioBtnAfter? 1:0;//是否远期货
        goodsModel.isPromotion=cbPromotion.isChecked();
        goodsModel.promotionRule=edDiscount.getText().toString().trim();//折扣
        goodsModel.promotionPrice=edDiscountPrice.getText().toString().trim();//折扣价
        goodsModel.promotionId=promotionId;//优惠id
        goodsModel.promotionId2=promotionId2;//优惠id2
        //首单特惠价
        goodsModel.isPromotion2=rg_firstPrivilege.getCheckedRadioButtonId()==R.id.rb_firstPrivilegeOpen?true:false;
        goodsModel.promotionPrice2=et_firstPrivilege.getText().toString().trim();//首单特惠价

        // Only default and server images add ids to photoId. Cropped local images (IMG_SELECT_CD)
        // stay in imgs, which SendDataPost passes to Api.SendGoodsValues separately.
        imgs=adapterGoodsImg.getImgs();
        for(int i=0;i<imgs.size();i++){//将是默认图的和是服务器图片的id上传，其他的图片则由服务器自动生成
            if(imgs.get(i).localeCode==StaticValue.IMG_SELECT_CD_DEFAULT||imgs.get(i).localeCode==StaticValue.IMG_SELECT_SEV){
                goodsModel.photoId.add(imgs.get(i).id);//选择商品描述的图片
            }
        }

        if(TextUtils.isEmpty(goodsModel.pntName)){
            edGoodsName.setHintTextColor(colorOrange);
            ToastUtil.showToast("请输入商品名");
            goodsModel=null;
        }else if(edGoodsType.getText().toString().isEmpty()){
            edGoodsType.setHintTextColor(colorOrange);//设置分类框的提示字为橙色
            ToastUtil.showToast("请选择商品分类");
            goodsModel=null;
        }else if(TextUtils.isEmpty(goodsModel.pntPrice)){
            edGoodsPrice.setHintTextColor(colorOrange);//设置价格框的提示字为橙色
            ToastUtil.showToast("请输入商品价格");
            goodsModel=null;
        }else if((cbPromotion.isChecked()&&(TextUtils.isEmpty(goodsModel.promotionPrice)|| Double.parseDouble(goodsModel.promotionPrice)==0))){
            edDiscountPrice.setHintTextColor(colorOrange);
            ToastUtil.showToast("促销价不能为0");
            goodsModel=null;
        }else if(goodsModel.pntUnit.isEmpty()){
            edGoodsUnit.setHintTextColor(colorOrange);//设置单位框的提示字为橙色
            ToastUtil.showToast("请输入或选择商品单位");
            goodsModel=null;
        }else if(goodsModel.stock.isEmpty()){//库存
            etStock.setHintTextColor(colorOrange);//设置库存框的提示字为橙色
            ToastUtil.showToast("请输入商品库存");
            goodsModel=null;
        }else if(goodsModel.stock.isEmpty()){//库存
            etStock.setHintTextColor(colorOrange);//设置库存框的提示字为橙色
            ToastUtil.showToast("请输入商品库存");
            goodsModel=null;
        }
        return goodsModel;
    }

    /**
     * 描述：清空数据<br>
     */
    private void clearData() {
        //逐项清空
        edGoodsPrice.setText("");
        // Resets the core text fields and their hint colours, the photos and both promotion ids.
        // The cost price, discount fields, promotion checkbox, first-order price, categoryId and
        // goodsId keep their values.
        edGoodsName.setText("");
        edGoodsInstru.setText("");
        edGoodsCode.setText("");
        edGoodsType.setText("");
        edGoodsUnit.setText("");
        etStock.setText("");

        etStock.setHintTextColor(colorLight);
        edGoodsPrice.setHintTextColor(colorLight);
        edGoodsName.setHintTextColor(colorLight);
        edGoodsInstru.setHintTextColor(colorLight);
        edGoodsCode.setHintTextColor(colorLight);
        edGoodsType.setHintTextColor(colorLight);
        edGoodsUnit.setHintTextColor(colorLight);

        adapterGoodsImg.clear();
        // After clearing, the next save sends null promotion ids.
        promotionId=null;
        promotionId2=null;
    }

    /**
     * 描述：跳转到系统图库图片选择界面<br>
     */
    private void SelectSvImg() {
        // Opens the server image picker and passes the current photos' ids. Server images are sent
        // as empty strings, others by their id, together with the category text.
        Intent intent=new Intent(this,ImgSelectTool.class);
        ArrayList<GoodsImageObject> photos= adapterGoodsImg.getImgs();
        ArrayList<String >  imgIds=new ArrayList<>();
        for(GoodsImageObject photo:photos){
            if(photo.localeCode==StaticValue.IMG_SELECT_SEV){//服务器图片
                imgIds.add("");
            }else {
                imgIds.add(photo.id);
            }
        }
        intent.putExtra("id",imgIds);
        intent.putExtra("type",edGoodsType.getText().toString());//将分类传入过去
        // The choice returns in onActivityResult under REQUEST_CODE_SEV_DETAIL_SELECT and is added
        // as default images.
        startActivityForResult(intent,StaticValue.REQUEST_CODE_SEV_DETAIL_SELECT);
    }

    /**
     * 描述：获取商品单位列表的数据<br>
     */
    private void getGoodsUnit() {
        // Loads unit options for the unit popup. A network failure only shows a toast and leaves
        // dates unchanged.
        Api.GoodsUnit(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the OkHttp thread because reading it does blocking I/O; only
                // the parsed string is posted on.
                final String value=response.body().string();
                LogUtils.w("addGoodsUnit","获取商品单位-数据返回="+value);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!response.isSuccessful()){
                            ToastUtil.showToast("错误 "+response.code());
                        }else {
                            GoodsUnit goodsUnit= GsonUtil.toBean(value,GoodsUnit.class);
                            // dates is replaced before the success flag is checked, so a failed
                            // reply still overwrites the list.
                            dates=goodsUnit.getItemValues();//单位列表
                            if(!goodsUnit.isSuccess()){
                                ToastUtil.showToast(goodsUnit.message);
                            }
                        }
                    }
                });
            }
        });
    }
    /**
     * 描述：查询系统商品数据<br>
     */
    private void qrySysProductByCode(String code) {
        // Looks up a system product by scanned code. Network failure is ignored and a failed reply
        // changes nothing.
        Api.qrySysProductByCode(code, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String  value=response.body().string();
                LogUtils.w(TAG,value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(response.isSuccessful()){
                            HttpResult httpResult=GsonUtils.toObj(value,HttpResult.class);
                            if(httpResult.isSuccess()){
                                qryOneGoodsResult=GsonUtils.toObj(value,QryOneGoodsResult.class);
                                // In edit mode the user is asked before the form is overwritten;
                                // for new goods a found product is applied at once.
                                if(isEdit&&qryOneGoodsResult.data!=null){//修改状态并且系统中有该商品
                                    warmPromptDialog.setOkText("覆盖").setCanaelEnable(true)
                                            .setCancelText("放弃")
                                            .make("检测到系统中存在该条码商品,是否覆盖当前数据?").show();
                                }else if(qryOneGoodsResult.data!=null){
                                    setSevDate(qryOneGoodsResult.data);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 描述：查询用户分类数据<br>
     */
    private void qryUserCategorys() {
        // The loading dialog stays up until this request answers or fails; both paths dismiss it.
        loadingDialog.show();
        Api.qryUserCategorys(SharedPrefUtil.getSysAccount(this), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value=response.body().string();
                LogUtils.w("typeTree","查询分类数据 = "+value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        if(response.isSuccessful()){
                            HttpResult httpResult=GsonUtil.toBean(value,HttpResult.class);
                            if(httpResult.isSuccess()){
                                typePopWindows.setDates(TypeTreeModel.parseModel(value));//商品类型列表数据
                            }else {
                                ToastUtil.showToast(httpResult.message);
                            }

                        }else {
                            ToastUtil.showToast("错误 "+response.code());
                        }
                    }
                });
            }
        });
    }
    /**
     * 描述：保存或发布货物<br>
     */
    private void SendDataPost(GoodsAddModel goodsAddModelSend,Boolean isUp) {


        // At least one photo is required; imgs is the snapshot GetData just took.
        if (imgs.size()==0){
            ToastUtil.showToast("请选择商品图片");
        }else {
            String value= GsonUtils.toJsonStr(goodsAddModelSend);
            LogUtils.w("addGoodsSaveOrUpDate","保存草稿或发布商品="+value);
            // A new loading dialog replaces the field's old one, so both callbacks dismiss this
            // one.
            loadingDialog=DialogUtils.showLoadingDialog(this);
            Api.SendGoodsValues(this,value, imgs, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.w("addGoodsSaveOrUpDate","无数据返回-网络异常");
                            ToastUtil.showToast("连接超时，请检查网络连接");
                            loadingDialog.dismiss();
                        }
                    });

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    final String value=response.body().string();
                    LogUtils.w("addGoodsSaveOrUpDate","保存草稿或发布商品数据返回="+value);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            if(!response.isSuccessful()){
                                ToastUtil.showToast("错误 "+response.code());
                            }else {
                                HttpResult httpResult= GsonUtil.toBean(value, HttpResult.class);
                                if(httpResult.isSuccess()){
                                    ToastUtil.showToast(isUp?"成功发布":"已保存为草稿");
                                    QryOneGoodsResult goodsResult=GsonUtils.toObj(value,QryOneGoodsResult.class);
                                    // Promotion ids from the reply are stored so the next save
                                    // from this screen sends them back.
                                    ArrayList<GoodsObject.Promotion> promotionS=goodsResult.data.promotionS;
                                    if(promotionS!=null){
                                        for(GoodsObject.Promotion promotion:promotionS){
                                            if(promotion.promotionType==1){
                                                promotionId=promotion.id;
                                            }
                                            if(promotion.promotionType==2){
                                                promotionId2=promotion.id;
                                            }
                                        }
                                    }
                                    // The caller receives the saved goods and photos, and the
                                    // adapter takes the server's photo list. For new goods
                                    // clearData then empties the form, including the ids just
                                    // stored; edit mode keeps everything.
                                    resultReturn(goodsResult.data,goodsResult.data.photos);//回调至前方界面
                                    adapterGoodsImg.setImg(goodsResult.data.photos);
                                    if(!isEdit){
                                        clearData();//清空信息
                                    }
                                }else {
                                    // Only this exact server message opens the failure style
                                    // dialog; any other message is shown as a toast.
                                    if(httpResult.message.equals("该商品已存在,请检查")){
                                        styleDialog.make(StyleDialog.UP_FAILE);
                                        styleDialog.show();
                                    }else {
                                        ToastUtil.showToast(httpResult.message);
                                    }

                                }
                            }
                        }
                    });

                }
            });
        }
    }

    //采购商类型标记
    private final int TYPE_PUR=1;
    /**
     * 0 by default; initIntent sets TYPE_PUR when the Intent's type is "purchase".
     */
    private int type=0;//默认没有类型
    //促销id
    private String promotionId,promotionId2;

    /**
     * 描述：保存或发布货物（仅采购商）<br>
     */
    private void SendDataPostForPur(GoodsAddModel goodsAddModelSend,Boolean isUp) {
        // The photo check matches SendDataPost, but this path sends no image files.
        if (imgs.size()==0){
            ToastUtil.showToast("请选择商品图片");
        }else {
            String value= GsonUtils.toJsonStr(goodsAddModelSend);
            LogUtils.w("addGoodsSaveOrUpDate","保存草稿或发布商品="+value);
            loadingDialog=DialogUtils.showLoadingDialog(this);

            //创建表单
            FormBody.Builder builder=new FormBody.Builder();
            // The form carries the model JSON as params, plus the stored user number and the fixed
            // purchaser productId from Constants.
            builder.add("params",value);
            builder.add("userNo",SharedPrefUtil.getUserNo(this));
            builder.add("productId", Constants.pruId);//采购商的productId

            Api.SendGoodsPur(builder,new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.w("addGoodsSaveOrUpDate","无数据返回-网络异常");
                            ToastUtil.showToast("连接超时，请检查网络连接");
                            loadingDialog.dismiss();
                        }
                    });

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    final String value=response.body().string();
                    LogUtils.w("addGoodsSaveOrUpDate","保存草稿或发布商品数据返回="+value);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            if(!response.isSuccessful()){
                                ToastUtil.showToast("错误 "+response.code());
                            }else {
                                HttpResult httpResult= GsonUtil.toBean(value, HttpResult.class);
                                if(httpResult.isSuccess()){
                                    ToastUtil.showToast(isUp?"成功发布":"已保存为草稿");
                                    // The form is cleared here whatever isEdit is, before the
                                    // reply is parsed. clearData nulls the promotion ids, which
                                    // the loop below sets again from the reply.
                                    clearData();//清空信息
                                    QryOneGoodsResult goodsResult=GsonUtils.toObj(value,QryOneGoodsResult.class);
                                    ArrayList<GoodsObject.Promotion> promotionS=goodsResult.data.promotionS;
                                    if(promotionS!=null){
                                        for(GoodsObject.Promotion promotion:promotionS){
                                            if(promotion.promotionType==1){
                                                promotionId=promotion.id;
                                            }
                                            if(promotion.promotionType==2){
                                                promotionId2=promotion.id;
                                            }
                                        }
                                    }
                                    resultReturn(goodsResult.data,goodsResult.data.photos);//回调至前方界面
                                    adapterGoodsImg.setImg(goodsResult.data.photos);
                                    if(!isEdit){
                                        clearData();//清空信息
                                    }
                                }else {
                                    if(httpResult.message.equals("该商品已存在,请检查")){
                                        styleDialog.make(StyleDialog.UP_FAILE);
                                        styleDialog.show();
                                    }else {
                                        ToastUtil.showToast(httpResult.message);
                                    }

                                }
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Sets result code 130 without finishing. "all" is true only when a full goods object is
     * given, as after a save, and false after a photo deletion.
     */
    private void resultReturn(GoodsObject goodsObject, ArrayList<GoodsImageObject> photos) {
        Intent intent=new Intent();
        intent.putExtra("data", goodsObject);
        intent.putExtra("goodsId",goodsId);
        intent.putExtra("photos", photos);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("all", goodsObject!=null);
        intent.putExtra("isPromotion", cbPromotion.isChecked());
        setResult(130,intent);
    }


    //处理扫码、图片选择与裁剪的返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.w("addGoodsResult", "requestCode:" + requestCode + ";resultCode:" + resultCode);
        // Only RESULT_OK results are handled; all others go straight to the super call at the end.
        if (resultCode == RESULT_OK){//正常才进行操作
            if(requestCode==IntentIntegrator.REQUEST_CODE){
                // A null parse result means the request code was not ZXing's and is passed to the
                // base class; empty contents means nothing was read.
                IntentResult result=IntentIntegrator.parseActivityResult(requestCode,resultCode,data);
                if (result != null) {
                    if (result.getContents() == null) {
                        ToastUtil.showToast("未扫描到信息");
                    } else {
                        edGoodsCode.setText(result.getContents());
                        // The scanned code is written into the code field, then looked up to
                        // prefill the form.
                        qrySysProductByCode(result.getContents());//查询系统商品信息
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
            if(requestCode==StaticValue.REQUEST_CODE_SEV_DETAIL_SELECT){//从系统图库添加货物的描述图片
                // Server gallery picks become default images with their server id, so GetData
                // uploads those ids.
                ArrayList<MySelectImg> mySelectImgs=data.getParcelableArrayListExtra("photo");
                ArrayList<GoodsImageObject> photos=new ArrayList<>();
                for(MySelectImg mySelectImg:mySelectImgs) {
                    GoodsImageObject photo = new GoodsImageObject();
                    photo.id = mySelectImg.id;
                    photo.url = mySelectImg.url;
                    photo.productId = "";
                    photo.localeCode = StaticValue.IMG_SELECT_CD_DEFAULT;
                    photos.add(photo);
                }
                adapterGoodsImg.addImg(photos);
            }
            if(requestCode==StaticValue.REQUEST_CODE_CD_DETAIL_SELECT){//从相册添加货物的描述图片（开始）
                // Local paths are sent on to the crop screen; an empty list starts nothing.
                ArrayList<String > paths=data.getStringArrayListExtra("select_result");
                LogUtils.w("addGoodsImgReturn", "选择本地图库的图片地址:" + paths.toString());
                if(paths.size()!=0){
                    LogUtils.w("imgSelectDetail", "uri = " + paths.toString());
                    //开始准备裁剪
                    Intent intent=new Intent(this, WeCharCropMoreActivity.class);
                    intent.putStringArrayListExtra("paths",paths);
                    intent.putExtra("type", StaticValue.REQUEST_CODE_CROP_DETAIL);
                    startActivityForResult(intent,StaticValue.REQUEST_CODE_CROP_DETAIL);
                }
            }
            if(requestCode==StaticValue.REQUEST_CODE_CROP_DETAIL){//这里是图片裁剪的回调

                LogUtils.w("imgCrop","imgCrop回调");
                // Each cropped file becomes a local image with a placeholder id and IMG_SELECT_CD,
                // so GetData leaves it out of photoId.
                ArrayList<String > resultUris=data.getStringArrayListExtra("paths");
                if(resultUris.size()==0){
                    ToastUtil.showToast("没有裁剪图片");
                    return;
                }
                LogUtils.w("imgCrop","imgCrop回调成功  = "+ resultUris.toString());

                //设置图片的地址
                ArrayList<GoodsImageObject> photos=new ArrayList<>();
                for(String resultUri:resultUris){
                    GoodsImageObject photo=new GoodsImageObject();
                    photo.id= StaticValue.ID_IMG_DEFULT;
                    photo.url=resultUri;
                    photo.productId="";
                    photo.localeCode=StaticValue.IMG_SELECT_CD;
                    photos.add(photo);
                }
                adapterGoodsImg.addImg(photos);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
