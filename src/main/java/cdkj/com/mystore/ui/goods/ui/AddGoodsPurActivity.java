/*
 * Drives a form for adding or editing a stocked product, including its promotion discount,
 * first-order price, category, unit and images, and submits it as a draft or as published.
 * onCreate binds the views and builds the dialogs and popups. It then reads the launching intent
 * to decide between add and edit mode, and starts two requests: one for the category tree and one
 * for the unit list. Images come from a server default gallery, a local gallery followed by
 * cropping, or the product being edited; a scanned barcode can look up and fill a product. Save
 * and send both run GetData, which validates the form and sets imgs, before SendDataPost posts the
 * form and reports back through setResult with code 130.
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
 * 添加商品-进货
 * <p>
 * 图片有2种id要分清
 */

public class AddGoodsPurActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "isEdit" extra. When true, a scanned product asks before overwriting the form.
     * The flag is also returned to the caller in every result intent.
     */
    private boolean isEdit = false;

    private View ll_firstPrivilege;

    private EditText et_firstPrivilege;

    private RadioGroup rg_firstPrivilege;

    private final String TAG = "addGoods";

    /*
    商品数据
     */
    private String goodsId;
    /**
     * Id of the type 1 promotion, the discount. It comes from the edit intent or from a successful
     * submit response, is sent back in GetData and is reset to null by clearData.
     */
    private String promotionId;
    /**
     * Id of the type 2 promotion, the first-order offer. It is filled, sent and cleared the same
     * way as promotionId.
     */
    private String promotionId2;

    private String productId;
    private EditText edGoodsType;
    private EditText edGoodsUnit;
    private ImageView img_unit;
    private ImageView img_type;
    private RadioGroup myRadioGroup;
    /**
     * Category sent with the product. The tree popup, the edit intent or a scanned lookup sets it.
     * Validation checks only the visible category text, not this value.
     */
    private String categoryId;
    private EditText edGoodsName;
    private EditText edGoodsCode;
    /**
     * The last successful barcode lookup. It is kept so the overwrite dialog's okClick can apply
     * it after the user confirms.
     */
    private QryOneGoodsResult qryOneGoodsResult;
    private EditText edGoodsInstru;
    private EditText edGoodsPrice;
    private View ll_Promotion;
    /**
     * Category tree popup. Its data arrives asynchronously from qryUserCategorys through setDates.
     */
    private PopupWindowsTreeShowUtil typePopWindows;
    private CheckBox cbPromotion;
    /**
     * Confirmation dialog shown in edit mode when a scanned code matches a stored product.
     */
    private DialogUtils.WarmPromptDialog warmPromptDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addgoods);
        initView();
        initDates();
        initIntent();
        qryUserCategorys();
        getGoodsUnit();

    }

    private void initDates() {
        // This dialog is shown by qryUserCategorys. SendDataPost later replaces it with a new one
        // from showLoadingDialog.
        loadingDialog= DialogUtils.initLoadingDialog(this);

        styleDialog = new StyleDialog(this);
        // Confirming applies the stored lookup result through setSevDate. Cancelling leaves the
        // form unchanged.
        warmPromptDialog = new DialogUtils.WarmPromptDialog(this) {
            @Override
            public void okClick() {
                setSevDate(qryOneGoodsResult.data);
            }

            @Override
            public void cancelClick() {

            }
        };

        // The adapter receives the same request code that onActivityResult handles for local
        // gallery picks.
        adapterGoodsImg = new AdapterGoodsImgSelect(this, StaticValue.REQUEST_CODE_CD_DETAIL_SELECT);
        // After an image is removed, the result intent is refreshed with a null product, so "all"
        // is false and the caller gets only the current photo list.
        adapterGoodsImg.iImgDel = new AdapterGoodsImgSelect.IImgDel() {
            @Override
            public void imgDel() {
                resultReturn(null, adapterGoodsImg.getImgs());
            }
        };

        gvPictures.setAdapter(adapterGoodsImg);

        // The first-order price row is visible only while the open button is checked.
        rg_firstPrivilege.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                ll_firstPrivilege.setVisibility(checkedId == R.id.rb_firstPrivilegeOpen ? View.VISIBLE : View.GONE);
            }
        });

        // Picking a tree node sets both the visible category name and the categoryId that is
        // submitted.
        typePopWindows = new PopupWindowsTreeShowUtil(this) {
            @Override
            public void ItemClick(TreeItemModel treeItemModel) {
                edGoodsType.setText(treeItemModel.getContentText());
                categoryId = treeItemModel.getCategory();
                typePopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };

        // Only the unit's display name is written. The unit's number is not used.
        unitPopWindows = new PopupWindowsGridViewUtil(this) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                edGoodsUnit.setText(itemValue.name);
                unitPopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };

        // The chosen number, for example 9.5, is written as text. This fires the discount watcher,
        // which recomputes the promotion price.
        discountPopWindows = new PopupWindowsGridViewUtil(this) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                edDiscount.setText(String.valueOf(itemValue.number));
                discountPopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };
    }

    private void initView() {
        // The orange color marks the hint of a missing required field in GetData. clearData
        // restores the light color.
        colorLight = getResources().getColor(R.color.TextColor_light);
        colorOrange = getResources().getColor(R.color.orange);
        cbPromotion = (CheckBox) findViewById(R.id.cbPromotion);

        edDiscount = (EditText) findViewById(R.id.edDiscount);
        edDiscountPrice = (EditText) findViewById(R.id.edDiscountPrice);

        edGoodsPrice = (EditText) findViewById(R.id.edGoodsPrice);
        edGoodsCode = (EditText) findViewById(R.id.edGoodsCode);
        edGoodsName = (EditText) findViewById(R.id.goodsName);
        edGoodsInstru = (EditText) findViewById(R.id.edGoodsInstru);
        edGoodsType = (EditText) findViewById(R.id.edGoodsType);
        edGoodsUnit = (EditText) findViewById(R.id.tvGoodsUnit);
        et_firstPrivilege = (EditText) findViewById(R.id.et_firstPrivilege);
        title_text = (TextView) findViewById(R.id.title_text);
        title_right = (TextView) findViewById(R.id.title_right);
        img_unit = (ImageView) findViewById(R.id.img_unit);
        img_type = (ImageView) findViewById(R.id.img_type);
        imgDiscount = (ImageView) findViewById(R.id.imgDiscount);

        myRadioGroup = (RadioGroup) findViewById(R.id.myRadioGroup);
        rg_firstPrivilege = (RadioGroup) findViewById(R.id.rg_firstPrivilege);
        TextView tvSelectDefaultImg = (TextView) findViewById(R.id.tvSelectDefaultImg);
        Button btSave = (Button) findViewById(R.id.btSave);
        Button btSend = (Button) findViewById(R.id.btSend);
        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        ImageView img_scan = (ImageView) findViewById(R.id.img_scan);
        gvPictures = (NoScrolGridView) findViewById(R.id.gridview_pictures);
        llType = findViewById(R.id.llType);
        ll_Promotion = findViewById(R.id.ll_Promotion);
        ll_firstPrivilege = findViewById(R.id.ll_firstPrivilege);

        // The promotion price row is shown only while the promotion box is checked.
        cbPromotion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ll_Promotion.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // The discount and promotion price fields update each other. Each watcher sets the other's
        // guard flag just before it writes, so the write it triggers does not bounce back and loop
        // forever.
        edDiscount.addTextChangedListener(new TextWatcher() {
            private boolean canChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The flag is read and then reset. Only the one write that the price watcher
                // caused is skipped; later typing recomputes normally.
                canChange = !isDiscountPrice;
                isDiscountPrice = false;
                String newDiscount = s.toString();
                String price = edGoodsPrice.getText().toString();
                // A discount means nothing without a price. The field is cleared, which re-enters
                // this watcher with empty text, so it does not clear again.
                if (TextUtils.isEmpty(price)) {
                    ToastUtil.showToast("您还未填写商品价格");
                    if (!TextUtils.isEmpty(newDiscount)) {
                        s.clear();
                    }
                } else {
                    if (canChange) {
                        double dPrice = Double.parseDouble(price);
                        double discount;
                        // An empty discount counts as 0, so the computed price is 0 and the price
                        // field is emptied instead of showing 0.0.
                        if (TextUtils.isEmpty(newDiscount)) {
                            discount = 0;
                        } else {
                            discount = Double.parseDouble(newDiscount);
                        }
                        //计算促销价
                        double discountPrice = LazyUtil.division(dPrice * discount, 10.0, 2);
                        // Set before writing so that the price watcher does not turn this computed
                        // price back into a discount.
                        isDiscount = true;
                        edDiscountPrice.setText(discountPrice == 0 ? "" : String.valueOf(discountPrice));
                    }
                }
            }
        });

        edDiscountPrice.addTextChangedListener(new TextWatcher() {
            private boolean canChange = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This mirrors the discount watcher: a write caused by that watcher has already
                // set isDiscount, so this pass skips recomputing.
                canChange = !isDiscount;
                isDiscount = false;
                String newDiscountPrice = s.toString();
                String price = edGoodsPrice.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    ToastUtil.showToast("您还未填写商品价格");
                    if (!TextUtils.isEmpty(newDiscountPrice)) {
                        s.clear();
                    }
                } else {
                    //判断促销价是否不低于原价
                    if (!TextUtils.isEmpty(newDiscountPrice)) {
                        double doubleDiscountPrice = Double.parseDouble(newDiscountPrice);
                        double doublePrice = Double.parseDouble(price);
                        // A promotion price equal to or above the original is rejected. For
                        // example, 100 against a price of 100 is cleared. Returning stops the
                        // discount from being recomputed from the rejected value.
                        if (doubleDiscountPrice >= doublePrice) {
                            ToastUtil.showToast("促销价应小于原价");
                            s.clear();
                            return;
                        }
                    }

                    if (canChange) {

                        //计算折扣
                        double division = LazyUtil.division(newDiscountPrice, price, 2);
                        // Set before writing so that the discount watcher does not recompute this
                        // price.
                        isDiscountPrice = true;
                        edDiscount.setText(String.valueOf(division * 10));
                    }
                }
            }
        });

        edGoodsType.setSelected(false);
        // Limits the price to numeric input with a decimal point.
        edGoodsPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // The right title action opens bulk import in onClick. initIntent hides it again in edit
        // mode.
        title_right.setVisibility(View.VISIBLE);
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
     * 初始化页面以及数据
     * 判断是新增还是修改
     */
    private void initIntent() {
        // In edit mode, the goodsObject extra is dereferenced without a check, so the caller must
        // supply it along with optional photos, "haveImg" and "isPromotion".
        Intent intent = getIntent();
        isEdit = intent.getBooleanExtra("isEdit", false);
        if (isEdit) {
            title_text.setText("商品修改");
            title_right.setVisibility(View.GONE);
            Boolean haveImg = intent.getBooleanExtra("haveImg", false);
            boolean isPro = intent.getBooleanExtra("isPromotion", false);
            GoodsObject goodsObject = intent.getParcelableExtra("goodsObject");
            ArrayList<GoodsImageObject> photos = intent.getParcelableArrayListExtra("photos");

            LogUtils.w("addGoodsEdit", "需修改的商品 = " + GsonUtils.toJsonStr(goodsObject));
            LogUtils.w("addGoodsPhotos", "需修改的商品photos = " + GsonUtils.toJsonStr(photos));

            categoryId = goodsObject.category;
            // In edit mode this empty string is submitted as the id. In add mode goodsId stays
            // null.
            goodsId = "";
            // The caller puts the product id as a String extra.
            productId = intent.getStringExtra("productId");
            // saleType 1 maps to the "after" button and any other value maps to "now". GetData
            // converts it back the same way.
            myRadioGroup.check(goodsObject.saleType == 1 ? R.id.myRadioBtnAfter : R.id.myRadioBtnNow);
            edGoodsName.setText(goodsObject.pntName);
            edGoodsInstru.setText(goodsObject.pntDesc);
            edGoodsPrice.setText(String.valueOf(goodsObject.pntPrice));
            edGoodsCode.setText(goodsObject.pntCode);
            edGoodsUnit.setText(goodsObject.pntUnit);
            edGoodsType.setText(goodsObject.categoryName);
            // Promotions are matched by type. Type 1 fills the discount fields and type 2 fills
            // the first-order offer. If a type appears more than once, the last match wins.
            for (GoodsObject.Promotion promotion : goodsObject.promotionS) {
                if (promotion.promotionType == 1) {
                    promotionId = promotion.id;
                    boolean isPromotion = !TextUtils.isEmpty(promotionId);
                    // The "isPromotion" extra alone can check the box even when the promotion has
                    // no id.
                    if (isPromotion || isPro) {
                        cbPromotion.setChecked(true);
                        // Both guard flags are set so the two writes below show the stored rule
                        // and price as they are, without the watchers recomputing either one from
                        // the other.
                        isDiscount = true;
                        isDiscountPrice = true;
                        edDiscount.setText(promotion.promotionRule);
                        edDiscountPrice.setText(promotion.promotionPrice);
                    } else {
                        cbPromotion.setChecked(false);
                    }
                }

                if (promotion.promotionType == 2) {
                    promotionId2 = promotion.id;
                    boolean isPromotion2 = !TextUtils.isEmpty(promotionId2);
                    if (isPromotion2) {
                        rg_firstPrivilege.check(R.id.rb_firstPrivilegeOpen);
                        et_firstPrivilege.setText(promotion.promotionPrice);
                    } else {
                        rg_firstPrivilege.check(R.id.rb_firstPrivilegeClose);
                    }
                }
            }
            // Images of the edited product are marked IMG_SELECT_SEV. This makes GetData submit
            // their ids and makes SelectSvImg pass an empty id for them.
            if (haveImg) {
                if (photos != null) {
                    for (int i = 0; i < photos.size(); i++) {
                        photos.get(i).localeCode = StaticValue.IMG_SELECT_SEV;
                    }
                    adapterGoodsImg.addImg(photos);
                }
            }
            adapterGoodsImg.notifyDataSetChanged();
        }

    }

    /**
     * 从本地还是服务器获取数据带入界面
     * 没有图片 则去默认图
     *
     * @param goodsObject
     */
    private void setSevDate(GoodsObject goodsObject) {
        // Applies a looked-up product to the form and unchecks the promotion box. Its images are
        // used only if the grid is empty, and they are marked as default-gallery images.
        myRadioGroup.check(goodsObject.saleType == 1 ? R.id.myRadioBtnAfter : R.id.myRadioBtnNow);
        edGoodsName.setText(goodsObject.pntName);
        categoryId = goodsObject.category;
        cbPromotion.setChecked(false);
        edGoodsInstru.setText(goodsObject.pntDesc);
        edGoodsPrice.setText(String.valueOf(goodsObject.pntPrice));
        edGoodsCode.setText(goodsObject.pntCode);
        edGoodsUnit.setText(goodsObject.pntUnit);
        edGoodsType.setText(goodsObject.categoryName);
        // Images the user has already chosen are kept, and the product's photos are ignored.
        if (adapterGoodsImg.getImgs().size() == 0) {
            if (goodsObject.photos != null) {
                for (int i = 0; i < goodsObject.photos.size(); i++) {
                    goodsObject.photos.get(i).localeCode = StaticValue.IMG_SELECT_CD_DEFAULT;
                }
                adapterGoodsImg.setImg(goodsObject.photos);
            }
        }
        adapterGoodsImg.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llType:

                typePopWindows.showTreeTypePopupWindow(llType, img_type);
                break;
            case R.id.img_scan:
                // Starts a ZXing scan with a custom capture screen. The result comes back to
                // onActivityResult under IntentIntegrator.REQUEST_CODE.
                new IntentIntegrator(this).setOrientationLocked(false).setCaptureActivity(CustomScanActivity.class).initiateScan();
                break;
            case R.id.imgDiscount:
                // These are fixed discount choices on the ten-point scale. For example, 8.5 means
                // the price × 8.5 / 10.
                ArrayList<PopupWindowsGridViewUtil.ItemValue> datesDiscount = new ArrayList<>();
                datesDiscount.add(new PopupWindowsGridViewUtil.ItemValue(9.5, "9.5折"));
                datesDiscount.add(new PopupWindowsGridViewUtil.ItemValue(9.0, "9折"));
                datesDiscount.add(new PopupWindowsGridViewUtil.ItemValue(8.5, "8.5折"));
                datesDiscount.add(new PopupWindowsGridViewUtil.ItemValue(8.0, "8折"));
                datesDiscount.add(new PopupWindowsGridViewUtil.ItemValue(6.0, "6折"));
                datesDiscount.add(new PopupWindowsGridViewUtil.ItemValue(5.0, "5折"));
                discountPopWindows.showPopupWindow(edDiscount, imgDiscount, datesDiscount);

                break;
            case R.id.img_unit:
                // The unit list is null until getGoodsUnit's response has been handled.
                unitPopWindows.showPopupWindow(edGoodsUnit, img_unit, dates);
                break;
            case R.id.tvSelectDefaultImg:
                SelectSvImg();
                break;
            // Save passes false, which gives status 2 (draft). Send passes true, which gives
            // status 1 (published). A null result from GetData means validation failed and has
            // already told the user.
            case R.id.btSave:
                GoodsAddModel goodsAddModelSave = GetData(false);
                if (goodsAddModelSave != null) {
                    SendDataPost(goodsAddModelSave, false);
                }
                break;
            case R.id.btSend:
                GoodsAddModel goodsAddModelSend = GetData(true);
                if (goodsAddModelSend != null) {
                    SendDataPost(goodsAddModelSend, true);
                }
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                startActivity(new Intent(this, BulkImportActivity.class));
                break;

        }
    }

    /**
     * 获取上传的商品数据
     *
     * @return
     */
    private GoodsAddModel GetData(Boolean isUP) {
        // Builds the upload model from the form, then validates the name, category text, price,
        // promotion price (only when checked) and unit, in that order. Each check runs only if the
        // earlier ones passed, so only the first missing field gets an orange hint.
        GoodsAddModel goodsModel = new GoodsAddModel();
        goodsModel.sysAccount = SharedPrefUtil.getSysAccount(this);
        goodsModel.pntPrice = edGoodsPrice.getText().toString();
        goodsModel.pntName = edGoodsName.getText().toString();
        goodsModel.pntDesc = edGoodsInstru.getText().toString();
        goodsModel.pntUnit = edGoodsUnit.getText().toString();
        goodsModel.pntCode = edGoodsCode.getText().toString();
        goodsModel.category = categoryId;
        goodsModel.cateName = edGoodsType.getText().toString();
        goodsModel.id = goodsId;
        goodsModel.channelId = "MYSTORE";
        // Maps the flag to the server status code: 1 when publishing, 2 when saving a draft.
        goodsModel.status = isUP ? 1 : 2;

        goodsModel.saleType = myRadioGroup.getCheckedRadioButtonId() == R.id.myRadioBtnAfter ? 1 : 0;
        //促销
        goodsModel.isPromotion = cbPromotion.isChecked();
        goodsModel.promotionRule = edDiscount.getText().toString().trim();
        goodsModel.promotionPrice = edDiscountPrice.getText().toString().trim();
        goodsModel.promotionId = promotionId;

        //首单优惠
        goodsModel.promotionId2 = promotionId2;
        goodsModel.isPromotion2 = rg_firstPrivilege.getCheckedRadioButtonId() == R.id.rb_firstPrivilegeOpen;
        goodsModel.promotionPrice2 = et_firstPrivilege.getText().toString().trim();

        // This stores the image list on the field that SendDataPost reads, so GetData must run
        // before it.
        imgs = adapterGoodsImg.getImgs();

        // Only server-side images, whether picked from the default gallery or loaded for editing,
        // add their ids here. Locally cropped images with IMG_SELECT_CD are not added.
        for (int i = 0; i < imgs.size(); i++) {
            if (imgs.get(i).localeCode == StaticValue.IMG_SELECT_CD_DEFAULT || imgs.get(i).localeCode == StaticValue.IMG_SELECT_SEV) {
                goodsModel.photoId.add(imgs.get(i).id);
            }
        }
        boolean isOk = true;
        if (TextUtils.isEmpty(goodsModel.pntName)) {
            edGoodsName.setHintTextColor(colorOrange);
            isOk = false;
        }
        //商品分类不为空
        if (isOk) {
            if (edGoodsType.getText().toString().isEmpty()) {
                isOk = false;
                edGoodsType.setHintTextColor(colorOrange);
            }

        }
        //商品价格
        if (isOk) {

            if (TextUtils.isEmpty(goodsModel.pntPrice)) {
                edGoodsPrice.setHintTextColor(colorOrange);
                isOk = false;
            }
        }
        //促销价
        if (isOk) {
            if (cbPromotion.isChecked()) {
                // Empty text or any zero value such as "0.00" fails. This branch returns at once
                // with its own message, so the general message below is not shown.
                if (TextUtils.isEmpty(goodsModel.promotionPrice) || Double.parseDouble(goodsModel.promotionPrice) == 0) {
                    edDiscountPrice.setHintTextColor(colorOrange);
                    isOk = false;
                    ToastUtil.showToast("促销价不能为0");
                    return null;
                }
            }
        }
        //商品单位
        if (isOk) {
            if (goodsModel.pntUnit.isEmpty()) {
                isOk = false;
                edGoodsUnit.setHintTextColor(colorOrange);
            }

        }
        //判断
        if (!isOk) {
            // Shown for every failed check except the promotion price, which returned earlier.
            ToastUtil.showToast("请完善商品信息");
            return null;
        }

        return goodsModel;
    }

    /**
     * 清除所有提交后的数据
     */
    private void clearData() {
        // Empties the text fields, restores the hint colors, clears the images and forgets both
        // promotion ids. It leaves untouched the discount fields, the promotion box, the
        // first-order controls and categoryId.
        edGoodsPrice.setText("");
        edGoodsName.setText("");
        edGoodsInstru.setText("");
        edGoodsCode.setText("");
        edGoodsType.setText("");
        edGoodsUnit.setText("");
        edGoodsPrice.setHintTextColor(colorLight);
        edGoodsName.setHintTextColor(colorLight);
        edGoodsInstru.setHintTextColor(colorLight);
        edGoodsCode.setHintTextColor(colorLight);
        edGoodsType.setHintTextColor(colorLight);
        edGoodsUnit.setHintTextColor(colorLight);
        adapterGoodsImg.clear();
        promotionId=null;
        promotionId2=null;
    }

    /**
     * 选择默认图片
     */
    private void SelectSvImg() {
        // Sends the selector the ids of the current images, with an empty string for each image
        // marked IMG_SELECT_SEV, together with the category text. The picks come back under
        // REQUEST_CODE_SEV_DETAIL_SELECT.
        Intent intent = new Intent(this, ImgSelectTool.class);
        ArrayList<GoodsImageObject> photos = adapterGoodsImg.getImgs();
        ArrayList<String> imgIds = new ArrayList<>();
        for (GoodsImageObject photo : photos) {
            if (photo.localeCode == StaticValue.IMG_SELECT_SEV)
                imgIds.add("");
            else
                imgIds.add(photo.id);
        }
        intent.putExtra("id", imgIds);
        intent.putExtra("type", edGoodsType.getText().toString());
        startActivityForResult(intent, StaticValue.REQUEST_CODE_SEV_DETAIL_SELECT);
    }

    /**
     * 获取单位
     */
    private void getGoodsUnit() {
        // The response body is read on the OkHttp callback thread, and the parsing and UI work are
        // posted to mHandler. The unit list is stored even when the server reports failure; the
        // message is only shown afterwards.
        Api.GoodsUnit(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                final String value = response.body().string();
                LogUtils.w("addGoodsUnit", "获取商品单位-数据返回=" + value);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            GoodsUnit goodsUnit = GsonUtil.toBean(value, GoodsUnit.class);
                            dates = goodsUnit.getItemValues();
                            if (!goodsUnit.isSuccess()) {
                                ToastUtil.showToast(goodsUnit.message);
                            }
                        } else {
                            ToastUtil.showToast("错误 " + response.code());
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据编号查询产品信息
     *
     * @param code
     */
    private void qrySysProductByCode(String code) {
        // Network failures are ignored here. A successful reply is parsed twice: first as
        // HttpResult to check status, then as QryOneGoodsResult to get the product.
        Api.qrySysProductByCode(code, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("addGoods", value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            HttpResult httpResult = GsonUtils.toObj(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                qryOneGoodsResult = GsonUtils.toObj(value, QryOneGoodsResult.class);
                                // When adding, the result is applied directly. A lookup that
                                // returns no data is not applied. When editing an existing product, the user is
                                // asked first. The dialog's okClick applies the stored
                                // qryOneGoodsResult.
                                if (!isEdit && qryOneGoodsResult.data != null) {
                                    setSevDate(qryOneGoodsResult.data);
                                } else if (qryOneGoodsResult.data != null) {
                                    //询问是否替代
                                    warmPromptDialog.setOkText("覆盖").setCanaelEnable(true).setCancelText("放弃").make("检测到系统中存在该条码商品,是否覆盖当前数据?").show();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询分类
     */
    private void qryUserCategorys() {
        // The loading dialog is dismissed on both the failure and the response path.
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
                final String value = response.body().string();
                LogUtils.w("typeTree", "查询分类数据 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtil.toBean(value, HttpResult.class);
                            if (result.isSuccess()) {
                                // The whole raw body is handed to TypeTreeModel.parseModel to
                                // build the tree shown by the category popup.
                                typePopWindows.setDates(TypeTreeModel.parseModel(value));
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            ToastUtil.showToast("错误 " + response.code());
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送进货请求
     *
     * @param goodsAddModelSend
     */
    private void SendDataPost(GoodsAddModel goodsAddModelSend, final Boolean isUp) {
        // imgs is the list that GetData stored, so a form with no images is stopped here rather
        // than in validation.
        if (imgs.size() == 0) {

            ToastUtil.showToast("请选择商品图片");
            return;
        }
        String value = GsonUtils.toJsonStr(goodsAddModelSend);
        LogUtils.w("addGoodsSaveOrUpDate", "保存草稿或发布商品=" + value);
        // Replaces the dialog created in initDates. The callbacks dismiss this new instance.
        loadingDialog = DialogUtils.showLoadingDialog(this);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("params", value);
        builder.add("userNo", SharedPrefUtil.getUserNo(this));
        // The product id sent comes from Constants.pruId.
        builder.add("productId", Constants.pruId);
        Api.SendGoodsPur(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.w("addGoodsSaveOrUpDate", "无数据返回-网络异常");
                        ToastUtil.showToast("连接超时，请检查网络连接");
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("addGoodsSaveOrUpDate", "保存草稿或发布商品数据返回=" + value);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (response.isSuccessful()) {
                            HttpResult httpResult = GsonUtil.toBean(value, HttpResult.class);

                            if (httpResult.isSuccess()) {
                                ToastUtil.showToast(isUp ? "成功发布" : "已保存为草稿");
                                // On success the form is cleared first. The promotion ids from the
                                // response are then written back, so the next submit on this
                                // screen carries them.
                                clearData();
                                QryOneGoodsResult goodsResult = GsonUtils.toObj(value, QryOneGoodsResult.class);

                                //回写促销id
                                ArrayList<GoodsObject.Promotion> promotionS = goodsResult.data.promotionS;
                                if (promotionS != null) {
                                    for (GoodsObject.Promotion promotion : promotionS) {
                                        if (promotion.promotionType == 1) {
                                            promotionId = promotion.id;
                                        }
                                        if (promotion.promotionType == 2) {
                                            promotionId2 = promotion.id;
                                        }

                                    }
                                }

                                // Returns the saved product and its photos under result code 130.
                                // The grid then shows the server's photos for the saved product.
                                resultReturn(goodsResult.data, goodsResult.data.photos);
                                adapterGoodsImg.setImg(goodsResult.data.photos);
                                //初始化界面
                                if (!isEdit) {
                                    clearData();

                                }
                            } else if (httpResult.message.equals("该商品已存在,请检查")) {
                                styleDialog.make(StyleDialog.UP_FAILE);
                                styleDialog.show();
                            } else {
                                ToastUtil.showToast(httpResult.message);
                            }
                        } else {
                            ToastUtil.showToast("错误 " + response.code());
                        }
                    }
                });
            }
        });
    }

    /**
     * 页面返回
     *
     * @param goodsObject
     * @param photos
     */
    private void resultReturn(GoodsObject goodsObject, ArrayList<GoodsImageObject> photos) {
        // Only records the result under code 130; the activity keeps running. "all" tells the
        // caller whether a full product is included or only the photo list.
        Intent intent = new Intent();
        intent.putExtra("data", goodsObject);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("photos", photos);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("all", goodsObject != null);
        intent.putExtra("isPromotion", cbPromotion.isChecked());
        setResult(130, intent);

    }

    /**
     * 扫码及选图的回调处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies are handled, dispatched by request code to scanning, default
        // gallery, local gallery or cropping.
        LogUtils.w("addGoodsResult", "requestCode:" + requestCode + ";resultCode:" + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                //处理扫描结果（在界面上显示）
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    // A scan with no content only shows a message. Otherwise the code is written
                    // into the field and looked up on the server.
                    if (result.getContents() == null) {
                        ToastUtil.showToast("未扫描到信息");
                    } else {
                        edGoodsCode.setText(result.getContents());
                        qrySysProductByCode(result.getContents());
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }

            //默认图库
            if (requestCode == StaticValue.REQUEST_CODE_SEV_DETAIL_SELECT) {
                // Default-gallery picks keep their server ids and are marked
                // IMG_SELECT_CD_DEFAULT, so GetData submits those ids.
                ArrayList<MySelectImg> mySelectImgs = data.getParcelableArrayListExtra("photo");

                ArrayList<GoodsImageObject> photos = new ArrayList<>();
                for (MySelectImg mySelectImg : mySelectImgs) {
                    GoodsImageObject photo = new GoodsImageObject();
                    photo.id = mySelectImg.id;
                    photo.url = mySelectImg.url;
                    photo.productId = "";
                    photo.localeCode = StaticValue.IMG_SELECT_CD_DEFAULT;
                    photos.add(photo);
                }
                adapterGoodsImg.addImg(photos);


            }
            //本地图库选图
            if (requestCode == StaticValue.REQUEST_CODE_CD_DETAIL_SELECT) {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                LogUtils.w("addGoodsImgReturn", "选择本地图库的图片地址:" + paths.toString());
                // Non-empty local selections are sent to the cropper, and their result returns
                // under REQUEST_CODE_CROP_DETAIL.
                if (paths.size() != 0) {
                    LogUtils.w("imgSelectDetail", "uri = " + paths.toString());
                    //进入详情页的裁剪〉
                    Intent intent = new Intent(this, WeCharCropMoreActivity.class);
                    intent.putStringArrayListExtra("paths", paths);
                    intent.putExtra("type", StaticValue.REQUEST_CODE_CROP_DETAIL);
                    startActivityForResult(intent, StaticValue.REQUEST_CODE_CROP_DETAIL);
                }
            }

            if (requestCode == StaticValue.REQUEST_CODE_CROP_DETAIL) {
                LogUtils.w("imgCrop", "imgCrop回调");

                // Cropped files get the placeholder id ID_IMG_DEFULT and their local path as the
                // url. An empty result returns early, which also skips the super call at the end.
                ArrayList<String> resultUris = data.getStringArrayListExtra("paths");
                if (resultUris.size() == 0) {
                    ToastUtil.showToast("没有裁剪图片");
                    return;
                }
                LogUtils.w("imgCrop", "imgCrop回调成功  = " + resultUris.toString());
                ArrayList<GoodsImageObject> photos = new ArrayList<>();
                for (String resultUri : resultUris) {
                    GoodsImageObject photo = new GoodsImageObject();
                    photo.id = StaticValue.ID_IMG_DEFULT;
                    photo.url = resultUri;
                    photo.productId = "";
                    photo.localeCode = StaticValue.IMG_SELECT_CD;
                    photos.add(photo);
                }
                adapterGoodsImg.addImg(photos);

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private Dialog loadingDialog;
    private EditText edDiscountPrice;
    private TextView title_text;
    private TextView title_right;
    private View llType;//类型选择
    /**
     * 单位
     */
    private ArrayList<PopupWindowsGridViewUtil.ItemValue> dates;
    /**
     * 商品相关
     */
    private AdapterGoodsImgSelect adapterGoodsImg;
    private NoScrolGridView gvPictures;
    /**
     * Set by GetData and read by SendDataPost.
     */
    private ArrayList<GoodsImageObject> imgs;
    /**
     * 提示
     */
    private int colorOrange;
    private int colorLight;
    private StyleDialog styleDialog;
    private EditText edDiscount;
    /**
     * Set true by the promotion price watcher, and by edit loading, just before it writes the
     * discount field, so the discount watcher skips one recompute. The discount watcher resets it
     * on every change.
     */
    private boolean isDiscountPrice = false;
    /**
     * Set true by the discount watcher, and by edit loading, just before it writes the promotion
     * price, so the price watcher skips one recompute. The price watcher resets it on every
     * change.
     */
    private boolean isDiscount = false;
    private PopupWindowsGridViewUtil unitPopWindows;
    private PopupWindowsGridViewUtil discountPopWindows;
    private ImageView imgDiscount;


}
