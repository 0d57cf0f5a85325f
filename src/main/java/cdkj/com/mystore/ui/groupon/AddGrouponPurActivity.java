/*
 * Lets a merchant create or edit a group-purchase item in one of three modes chosen with a radio
 * group: advertised (groupType 1), normal (groupType 2) or group booking (groupType 3). onCreate
 * binds the views, builds adapters, popups and watchers, prepares the location client, may show a
 * one-time guide, fills the form from the launching intent, then loads categories and units from
 * the server. addModel is the shared mutable form state: listeners write into it, and submit
 * copies the field text into it, validates it, turns it into JSON and posts it as the "params"
 * form field. Images arrive through a chain of activity results (pick, crop, add to grid), and a
 * successful submit clears the form and opens the manage screen.
 */
package cdkj.com.mystore.ui.groupon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.goods.adapter.AdapterGoodsImgSelect;
import cdkj.com.mystore.ui.goods.adapter.GroupBookingRecycleAdapter;
import cdkj.com.mystore.ui.goods.model.GoodsImageObject;
import cdkj.com.mystore.ui.goods.model.GoodsUnit;
import cdkj.com.mystore.ui.goods.model.MySelectImg;
import cdkj.com.mystore.ui.goods.model.StaticValue;
import cdkj.com.mystore.ui.goods.ui.ImgSelectTool;
import cdkj.com.mystore.ui.groupon.model.GroupOnGoodsResult;
import cdkj.com.mystore.ui.groupon.model.GrouponGoodsAddMoudle;
import cdkj.com.mystore.ui.purchase.utils.JsonUtils;
import cdkj.com.mystore.ui.type.model.TreeItemModel;
import cdkj.com.mystore.ui.type.model.TypeTreeModel;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LocationClientUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.PopupWindowsGridViewUtil;
import cdkj.com.mystore.utils.PopupWindowsTreeShowUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.StyleDialog;
import cdkj.com.mystore.utils.TimeUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.widget.ClearEditText;
import cdkj.com.mystore.widget.TheRecycleView;
import cdkj.com.mystore.widget.datatimeselect.DataTimeSelect;
import cdkj.com.mystore.widget.wxcrop.clippic.WeCharCropMoreActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 添加，修改团购商品
 */
public class AddGrouponPurActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each image adapter is built with its own request code, so onActivityResult can route results
     * from the pick and crop screens back to the matching grid.
     */
    private AdapterGoodsImgSelect adapterGoodsImgSelectAD;//广告位
    private AdapterGoodsImgSelect adapterGoodsImgSelectDetail;//详情页
    private DataTimeSelect dataTimeSelect;
    private StyleDialog styleDialog;
    private Dialog loadingDialog;
    /**
     * The location client and its option are created in initLocation, reused by every
     * startLocation, and released and set to null by destroyLocation in onDestroy.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * The confirmation dialog is built on the first setDialog call and reused for every later
     * call.
     */
    private AlertDialog mPromptDialog;

    /**
     * addModel is created in initIntent and replaced by clearData. The location listener, the
     * end-time picker and the category popup write into it directly, and submit overwrites its
     * text fields from the views.
     */
    private GrouponGoodsAddMoudle addModel;
    /**
     * Holds the group-booking tier rows. submit reads them through getDatas() for groupType 3, and
     * the add-tier button and the prompt dialog append rows to it.
     */
    private GroupBookingRecycleAdapter groupBookingAdapter;

    private TextView title_text;
    private View parent;

    private EditText edName;
    private TextView edNameLen;

    private EditText edType;
    private ImageView imgTypeImg;
    private LinearLayout llTypeLinear;

    private EditText edDetails;
    private TextView edDetailLen;

    private EditText edPriceOld;
    private EditText edPriceNew;

    private EditText edUnit;
    private ImageView imgUnitImg;
    private LinearLayout llUnitLinear;

    private View llADTitle;
    private View llPrice;
    private View llGroupBooking;
    private View tvBtn_addGroupBooking;

    private EditText edTime;
    private EditText edStock;
    private EditText et_spec;

    private ClearEditText edAddress;

    private RadioGroup rgGroup;

    private Button btnSend;

    private Button btnSave;

    private GridView gv_ADImg;
    private GridView gv_detailImg;

    /**
     * Tapping this icon starts a location request; setDwing swaps the icon between an animation
     * and a static image while the request runs.
     */
    private ImageView ivPosition;//定位按钮

    /**
     * On a fix with error code 0, this copies the address, province, city, district (stored as
     * country) and street into addModel, then stops the client. On any other code it only shows a
     * toast and leaves the client running. In both cases the address field is then rewritten from
     * addModel.shopAddress, so after a failure it shows the previously stored address. A null
     * location changes nothing, including the icon.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {

            if (null != location) {
                if (location.getErrorCode() == 0) {
                    addModel.shopAddress = location.getAddress();
                    addModel.province = location.getProvince();
                    addModel.city = location.getCity();
                    addModel.country = location.getDistrict();
                    addModel.street = location.getStreet();

                    // Stopping after the first good fix means one tap on the position icon fills
                    // the address once, instead of updating it continuously.
                    stopLocation();
                } else {
                    ToastUtil.showToast("定位失败" + ",错误码:" + location.getErrorCode()
                            + "错误信息:" + location.getErrorInfo() +
                            "错误描述:" + location.getLocationDetail());
                }

                // setDwing(false) restores the static icon that startLocation replaced with the
                // animated one.
                edAddress.setText(addModel.shopAddress);
                setDwing(false);
            }
        }
    };

    /**
     * Unit choices filled by getGoodsUnit. The field stays null until that response arrives, and
     * the unit popup receives whatever it holds when the user taps.
     */
    private ArrayList<PopupWindowsGridViewUtil.ItemValue> dates;
    /**
     * Recycler that shows the group-booking tiers; initDates attaches a vertical linear layout and
     * groupBookingAdapter to it.
     */
    private TheRecycleView expandingList;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initView must find the views before initDates attaches adapters and
        // listeners to them. initDates must build the adapters and popups before initIntent fills
        // them and before the category callback writes into typePopWindows. addModel only exists
        // once initIntent has run, so any callback that writes to it must not fire earlier; those
        // callbacks only fire on user action.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addgroupongoods);

        initView();
        initDates();

        initLocation();//初始化定位
        showDialog();
        initIntent();
        qryUserCategorys();
        getGoodsUnit();
    }

    /**
     * Finds every view by id and registers this activity as the click handler for the tappable
     * ones. onClick then dispatches on the view id.
     */
    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);

        edName = (EditText) findViewById(R.id.addGroupon_goodsName);
        edNameLen = (TextView) findViewById(R.id.addGroupon_goodsNameLen);

        edType = (EditText) findViewById(R.id.addGroupon_goodsType);
        imgTypeImg = (ImageView) findViewById(R.id.addGroupon_goodsTypeImg);
        llTypeLinear = (LinearLayout) findViewById(R.id.addGroupon_goodsTypeLinear);

        edDetails = (EditText) findViewById(R.id.addGroupon_goodsDetails);
        edDetailLen = (TextView) findViewById(R.id.addGroupon_goodsDetailsLen);

        edPriceOld = (EditText) findViewById(R.id.addGroupon_goodsPriceOld);
        edPriceNew = (EditText) findViewById(R.id.addGroupon_goodsPriceNew);

        edUnit = (EditText) findViewById(R.id.addGroupon_goodsUnit);
        imgUnitImg = (ImageView) findViewById(R.id.addGroupon_goodsUnitImg);
        llUnitLinear = (LinearLayout) findViewById(R.id.addGroupon_goodsUnitLinear);

        edTime = (EditText) findViewById(R.id.addGroupon_goodsTime);
        edStock = (EditText) findViewById(R.id.addGroupon_goodsStock);

        et_spec = (EditText) findViewById(R.id.et_spec);
        edAddress = (ClearEditText) findViewById(R.id.addGroupon_goodsAddr);

        btnSend = (Button) findViewById(R.id.addGroupon_goodsSend);
        btnSave = (Button) findViewById(R.id.addGroupOn_goodsSave);

        parent = findViewById(R.id.parent);
        llADTitle = findViewById(R.id.llADTitle);
        llPrice = findViewById(R.id.llPrice);
        llGroupBooking = findViewById(R.id.llGroupBooking);
        tvBtn_addGroupBooking = findViewById(R.id.tvBtn_addGroupBooking);
        tvBtn_addGroupBooking.setOnClickListener(this);
        rgGroup = (RadioGroup) findViewById(R.id.rgGroup);

        gv_ADImg = (GridView) findViewById(R.id.addGroupon_goodsADImg);
        gv_detailImg = (GridView) findViewById(R.id.addGroupon_goodsDetailsImg);

        ivPosition = (ImageView) findViewById(R.id.addGroupon_goodsAddrImg);

        expandingList = (TheRecycleView) findViewById(R.id.expandingList);
        // Default title for creating an item; initIntent replaces it when the intent puts the
        // screen in edit mode.
        title_text.setText("发布团购");
        imgTypeImg.setOnClickListener(this);
        imgUnitImg.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        ivPosition.setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.addGroupon_goodsTimeLinear).setOnClickListener(this);
        findViewById(R.id.detailsDefultImgSelect).setOnClickListener(this);


    }

    /**
     * 初始化数据
     */
    private void initDates() {
        // Builds the dialogs, adapters, pickers, watchers and popups. It touches views only, apart
        // from callbacks that write addModel later, when the user interacts.
        styleDialog = new StyleDialog(this);
        loadingDialog = DialogUtils.initLoadingDialog(this);
        //温馨提示
        warmPromptDialog = new DialogUtils.WarmPromptDialog(this) {
            // Confirming the warm-prompt dialog appends one more tier row, the same as the
            // add-tier button in onClick, but without that button's two-row hide check.
            @Override
            public void okClick() {
                groupBookingAdapter.addNewItem();
            }

            @Override
            public void cancelClick() {

            }
        };
        // Vertical list of tier rows; the adapter keeps its own data list, which clearData empties
        // and reseeds.
        groupBookingAdapter = new GroupBookingRecycleAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        expandingList.setLayoutManager(manager);
        expandingList.setAdapter(groupBookingAdapter);


        // The ad grid is capped at one image through setImgNumber(1). The detail grid has no cap
        // set here and uses the three-argument constructor.
        adapterGoodsImgSelectAD = new AdapterGoodsImgSelect(this, StaticValue.REQUEST_CODE_CD_AD_SELECT);
        adapterGoodsImgSelectAD.setImgNumber(1);//设置图片数量
        adapterGoodsImgSelectDetail = new AdapterGoodsImgSelect(this, StaticValue.REQUEST_CODE_CD_DETAIL_SELECT, false);


        // The picker callback appends ":00" seconds to the chosen value, stores it as
        // addModel.endTime and shows the same string. submit later re-reads edTime, so the field
        // text is what is actually sent.
        dataTimeSelect = new DataTimeSelect(this, true, new DataTimeSelect.DClick() {
            @Override
            public void okClick(String data) {
                addModel.endTime = data + ":00";
                edTime.setText(addModel.endTime);
            }
        });

        gv_ADImg.setAdapter(adapterGoodsImgSelectAD);
        gv_detailImg.setAdapter(adapterGoodsImgSelectDetail);
        // Switching the radio button only changes which sections are visible. groupType itself is
        // set from the checked id in submit.
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                setShowForSelectType(id);
            }
        });
        edName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Live counter for the name, shown as "n/30" and highlighted from 30 characters
                // up. For example, pasting text that makes 34 characters deletes 30..34 and sets
                // the text again. That re-runs this watcher with length 30, which only updates the
                // counter, so the trimming does not loop.
                int len = editable.length();
                edNameLen.setText(len + "/30");
                if (len >= 30) {
                    edNameLen.setTextColor(getResources().getColor(R.color.theme));
                } else {
                    edNameLen.setTextColor(getResources().getColor(R.color.TextColor_primary));
                }

                // The delete edits the Editable in place, and setText then pushes the shortened
                // text back into the field.
                if (len > 30) {
                    ToastUtil.showToast("最多输入30个字");
                    edName.setText(editable.delete(30, len));
                }
            }
        });
        edDetails.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same scheme as the name counter, but with a 200-character limit. A 205-character
                // paste is cut to 200, and the re-entry sees exactly 200, so no second trim
                // happens.
                int len = editable.length();
                edDetailLen.setText(len + "/200");
                if (len >= 200) {
                    edDetailLen.setTextColor(getResources().getColor(R.color.theme));
                } else {
                    edDetailLen.setTextColor(getResources().getColor(R.color.TextColor_primary));
                }

                if (len > 200) {
                    ToastUtil.showToast("最多输入200个字");
                    edDetails.setText(editable.delete(200, len));
                }
            }
        });
        //分类主体弹窗
        typePopWindows = new PopupWindowsTreeShowUtil(this) {
            @Override
            public void ItemClick(TreeItemModel treeMolde) {

                // A category pick stores only the tree item's category id in addModel.categoryId
                // and the visible text in edType. submit does not re-read edType, so this callback
                // or the intent data is the source of categoryId.
                edType.setText(treeMolde.getContentText());
                addModel.categoryId = treeMolde.getCategory();
                typePopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };
        unitPopWindows = new PopupWindowsGridViewUtil(this) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {

                // Unlike the category popup, this only sets the text field; submit reads edUnit
                // into addModel.unitName.
                edUnit.setText(itemValue.name);
                unitPopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };
    }


    /**
     * 获取意图实体和数据
     */

    private void initIntent() {

        // A fresh model is built from this context and logged as JSON. The form is filled only
        // when parseIntent returns true; otherwise the screen stays blank for a new item.
        addModel = new GrouponGoodsAddMoudle(this);
        LogUtils.w("addModel", JsonUtils.toJson(addModel));
        if (addModel.parseIntent(getIntent())) {
            edName.setText(addModel.goodsName);
            // Setting the text already fires the watchers. These lines set the counters directly
            // from the model strings, so goodsName and goodsDetail must be non-null here.
            edNameLen.setText(addModel.goodsName.length() + "/30");
            edType.setText(addModel.categoryName);
            edDetails.setText(addModel.goodsDetail);
            edDetailLen.setText(addModel.goodsDetail.length() + "/200");
            edUnit.setText(addModel.unitName);
            edAddress.setText(addModel.shopAddress);
            // With no stored end time, the field gets TimeUtil.getFetureDate(3) with ":00"
            // appended, the same seconds suffix the picker adds.
            if (!LazyUtil.isEmpty(addModel.endTime)) {
                edTime.setText(addModel.endTime);
            } else {
                edTime.setText(TimeUtil.getFetureDate(3) + ":00");
            }

            // groupType 2 is the normal mode; checking the radio also triggers the change
            // listener, and the explicit call applies the same visibility.
            if (addModel.groupType == 2) {
                rgGroup.check(R.id.rBtnNormal);
                setShowForSelectType(R.id.rBtnNormal);
                edPriceOld.setText(addModel.goodsPriceOld);
                // goodsPriceNew must parse as a number here. A new price of zero, such as "0.00",
                // shows as an empty field rather than a zero value.
                double newP = Double.parseDouble(addModel.goodsPriceNew);
                edPriceNew.setText(newP == 0 ? "" : addModel.goodsPriceNew);
                // Stock is guarded: an empty value is treated as 0 and leaves the field blank.
                double stock = LazyUtil.isEmpty(addModel.goodsStock) ? 0 : Double.parseDouble(addModel.goodsStock);
                edStock.setText(stock == 0 ? "" : addModel.goodsStock);
            }
            // groupType 1 is the advertised mode. Its prices and stock are filled exactly as in
            // mode 2; only the radio and the visible sections differ.
            if (addModel.groupType == 1) {
                rgGroup.check(R.id.rBtnAD);
                setShowForSelectType(R.id.rBtnAD);
                edPriceOld.setText(addModel.goodsPriceOld);
                double newP = Double.parseDouble(addModel.goodsPriceNew);
                edPriceNew.setText(newP == 0 ? "" : addModel.goodsPriceNew);
                double stock = LazyUtil.isEmpty(addModel.goodsStock) ? 0 : Double.parseDouble(addModel.goodsStock);
                edStock.setText(stock == 0 ? "" : addModel.goodsStock);
            }
            // groupType 3 is group booking. The add-tier button is hidden, and the single stored
            // tier is rebuilt from tuanCount, sourcePrice, goodsPriceOld, tuanPrice and
            // goodsStock, then handed to the adapter with setDate.
            if (addModel.groupType == 3) {
                rgGroup.check(R.id.rBtnGroupBooking);
                setShowForSelectType(R.id.rBtnGroupBooking);
                //构建拼团对象
                tvBtn_addGroupBooking.setVisibility(View.GONE);
                // tuanCount and tuanPrice are turned into strings with String.valueOf, while the
                // other values are passed as stored in the model.
                GroupBookingRecycleAdapter.GroupBookingObject groupBookingObject = new GroupBookingRecycleAdapter.GroupBookingObject(String.valueOf(addModel.tuanCount), addModel.sourcePrice, addModel.goodsPriceOld, String.valueOf(addModel.tuanPrice), addModel.goodsStock);
                groupBookingAdapter.setDate(groupBookingObject);

            }
            // In edit mode the save button (submit(0)) is hidden, so only the send button remains,
            // relabelled, and it submits with state 1.
            if (addModel.edit) {
                btnSave.setVisibility(View.GONE);
                btnSend.setText("保存修改");
                title_text.setText("信息修改");
            }
            //图片
            ArrayList<GoodsImageObject> photoADs = new ArrayList<>();
            // Stored images are copied field by field (id, productId, localeCode, url) into
            // GoodsImageObject. groupInfoCode is set on each adapter before addImg runs.
            for (int i = 0; i < addModel.imgADs.size(); i++) {
                GroupOnGoodsResult.GroupGoodsImg img = addModel.imgADs.get(i);
                GoodsImageObject photo = new GoodsImageObject();
                photo.id = img.id;
                photo.productId = img.productId;
                photo.localeCode = img.localeCode;
                photo.url = img.url;
                photoADs.add(photo);
            }
            adapterGoodsImgSelectAD.groupInfoCode = addModel.groupInfoCode;
            adapterGoodsImgSelectAD.addImg(photoADs);

            ArrayList<GoodsImageObject> photoDetails = new ArrayList<>();
            for (int i = 0; i < addModel.imgDetails.size(); i++) {
                GroupOnGoodsResult.GroupGoodsImg img = addModel.imgDetails.get(i);
                GoodsImageObject photo = new GoodsImageObject();
                photo.id = img.id;
                photo.productId = img.productId;
                photo.localeCode = img.localeCode;
                photo.url = img.url;
                photoDetails.add(photo);
            }
            adapterGoodsImgSelectDetail.groupInfoCode = addModel.groupInfoCode;
            adapterGoodsImgSelectDetail.addImg(photoDetails);
        }
    }

    //根据选择改变界面
    private void setShowForSelectType(@IdRes int id) {
        // Exactly one of the three sections is shown per known id: the ad title and grid for
        // rBtnAD, the price block for rBtnNormal, the tier list for rBtnGroupBooking. An id
        // matching none of them changes nothing.
        if (id == R.id.rBtnNormal) {
            llADTitle.setVisibility(View.GONE);
            gv_ADImg.setVisibility(View.GONE);
            llPrice.setVisibility(View.VISIBLE);
            llGroupBooking.setVisibility(View.GONE);
        }
        if (id==R.id.rBtnGroupBooking){
            llADTitle.setVisibility(View.GONE);
            gv_ADImg.setVisibility(View.GONE);
            llPrice.setVisibility(View.GONE);
            llGroupBooking.setVisibility(View.VISIBLE);
        }
        if (id == R.id.rBtnAD) {
            llADTitle.setVisibility(View.VISIBLE);
            gv_ADImg.setVisibility(View.VISIBLE);
            llPrice.setVisibility(View.GONE);
            llGroupBooking.setVisibility(View.GONE);
        }
    }

    private void initLocation() {
        // The client uses the application context with the default option from LocationClientUtil.
        // The listener is registered once here and serves every later startLocation.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = LocationClientUtil.getDefaultOption();
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    //开始定位
    private void startLocation() {
        // The animated icon is shown before the request starts, and the option is applied again on
        // each start.
        setDwing(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    //停止定位
    private void stopLocation() {
        // Called from the listener after a good fix; a failed attempt leaves the client running
        // until it reports a success or the activity is destroyed.
        locationClient.stopLocation();
    }

    private void destroyLocation() {
        // The null check and the reset to null make a second call do nothing.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    private void setDwing(Boolean dwing) {

        // true loads the animated asset image as the "locating" state; false restores the static
        // position drawable.
        if (dwing) {
            ImageHelper.loadDrawableImg(this, "file:///android_asset/dv.gif", ivPosition);
        } else {
            ImageHelper.loadDrawableImg(this, R.drawable.position, ivPosition);
        }
    }


    @Override
    public void onClick(View v) {
        // Save and send both go through submit and differ only in the state argument (0 or 1) that
        // reaches baleData. Before getGoodsUnit returns, the unit popup receives a null dates
        // list.
        switch (v.getId()) {
            case R.id.addGroupon_goodsTypeImg:
                typePopWindows.showTreeTypePopupWindow(llTypeLinear, imgTypeImg);
                break;
            case R.id.detailsDefultImgSelect:
                SelectSvImg();
                break;
            case R.id.addGroupon_goodsUnitImg:
                unitPopWindows.showPopupWindow(llUnitLinear, imgUnitImg, dates);
                break;
            case R.id.addGroupon_goodsTimeLinear:
                dataTimeSelect.show(parent);
                break;
            case R.id.addGroupon_goodsAddrImg:
                startLocation();
                break;
            case R.id.addGroupOn_goodsSave:
                submit(0);
                break;
            case R.id.addGroupon_goodsSend:
                submit(1);
                break;
            case R.id.title_back:
                finish();
                break;
            // Each tap appends a tier. Starting from one row, the first tap makes two,
            // getItemCount() reaches 2, and the button is hidden, so this path creates at most two
            // rows.
            case R.id.tvBtn_addGroupBooking:
                groupBookingAdapter.addNewItem();
                if (groupBookingAdapter.getItemCount()>=2){
                    tvBtn_addGroupBooking.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 数据置空
     */
    private void clearData() {
        // Resets the form after a successful submit. The model is replaced, both image grids and
        // all text fields are emptied, and the tier list is cleared and reseeded with one blank
        // row.
        addModel = new GrouponGoodsAddMoudle(this);
        adapterGoodsImgSelectAD.clear();
        adapterGoodsImgSelectDetail.clear();
        edName.setText("");
        edType.setText("");
        edDetails.setText("");
        edPriceOld.setText("");
        edPriceNew.setText("");
        edStock.setText("");
        edUnit.setText("");
        edTime.setText("");
        edAddress.setText("");
        et_spec.setText("");
        // clear() works on the adapter's own list, and notifyDataSetChanged redraws the recycler
        // after the reseed.
        groupBookingAdapter.getDatas().clear();
        groupBookingAdapter.addNewItem();
        groupBookingAdapter.notifyDataSetChanged();


    }


    /**
     * Both popups are created in initDates. The category tree is filled later by qryUserCategorys,
     * and the unit grid gets dates each time it is shown.
     */
    private PopupWindowsTreeShowUtil typePopWindows;
    private PopupWindowsGridViewUtil unitPopWindows;


    /**
     * 获取已有图片
     */
    private void SelectSvImg() {
        // Opens the picker for stored pictures with one entry per current detail image. Images
        // with localeCode IMG_SELECT_SEV contribute an empty string; all others contribute their
        // id. The category text goes in as "type", and the choice returns under
        // REQUEST_CODE_SEV_DETAIL_SELECT.
        Intent intent = new Intent(this, ImgSelectTool.class);
        ArrayList<GoodsImageObject> photos = this.adapterGoodsImgSelectDetail.getImgs();
        ArrayList<String> ids = new ArrayList<>();
        for (GoodsImageObject photo : photos) {
            if (photo.localeCode == StaticValue.IMG_SELECT_SEV) {
                ids.add("");
            } else {
                ids.add(photo.id);
            }
        }
        intent.putExtra("id", ids);
        intent.putExtra("type", edType.getText().toString());
        startActivityForResult(intent, StaticValue.REQUEST_CODE_SEV_DETAIL_SELECT);
    }

    /**
     * Tracks the two-page guide: the first tap shows the second picture, and the next tap closes
     * the dialog.
     */
    private boolean firstGuideStep = true;

    private void showDialog() {
        // The guide appears only while the stored flag is false. The flag is saved right after
        // show, so leaving the guide early with back still marks it as seen.
        if (!SharedPrefUtil.getUserAddGroup(this)) {
            final Dialog builder = new Dialog(this, R.style.dialog);
            DisplayMetrics d = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(d);// 获取屏幕尺寸
            LinearLayout lin = new LinearLayout(this);
            ImageView img = new ImageView(this);
            // The guide image is sized to the full screen width and height read from the display
            // metrics.
            img.setBackgroundResource(R.drawable.operation_guide2);
            img.setLayoutParams(new ViewGroup.LayoutParams(d.widthPixels,
                    d.heightPixels));
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (firstGuideStep) {
                        firstGuideStep = false;
                        view.setBackgroundResource(R.drawable.operation_guide3);
                    } else if (builder.isShowing()) {
                        builder.dismiss();
                    }
                }
            });
            lin.addView(img);
            builder.addContentView(lin, new ViewGroup.LayoutParams(
                    d.widthPixels, d.heightPixels));
            builder.setCancelable(true);
            builder.show();
            SharedPrefUtil.saveUserAddGroup(this, true);
        }
    }

    /**
     * 获取商品单位规格
     */
    private void getGoodsUnit() {
        // Loads unit choices. The body is read on the network callback thread, and parsing plus
        // assignment run through mHandler. dates is assigned before isSuccess is checked, so a
        // failed result still replaces it with what getItemValues returns.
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
                // An OkHttp body can be read only once, so it is read here into a string, and the
                // posted runnable works on that string.
                final String value = response.body().string();
                LogUtils.e("获取商品单位-数据返回=" + value);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("错误 " + response.code());
                        } else {
                            GoodsUnit goodsUnit = GsonUtil.toBean(value, GoodsUnit.class);
                            dates = goodsUnit.getItemValues();
                            if (!goodsUnit.isSuccess()) {
                                ToastUtil.showToast(goodsUnit.message);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取商品所有分类
     */
    private void qryUserCategorys() {
        // The loading dialog shown here is dismissed on every path: network failure, HTTP error,
        // or a parsed result with either outcome.
        loadingDialog.show();
        Api.qryUserCategorys(SharedPrefUtil.getSysAccount(this), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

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
                                // The raw response string is parsed twice: once as HttpResult for
                                // the success flag, then as a whole by TypeTreeModel.parseModel
                                // for the category tree.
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
     * Built in initDates; its confirm button appends a tier row.
     */
    private DialogUtils.WarmPromptDialog warmPromptDialog;

    /**
     * 提交发布
     */
    private void submit(final int state) {

        // Moving focus from any edit field onto the parent view happens before the field texts are
        // read below.
        parent.setFocusable(true);
        parent.setFocusableInTouchMode(true);
        parent.requestFocus();
        // Maps the checked radio id to groupType: 1 ad, 2 normal, 3 group booking. Only one id can
        // be checked, so at most one assignment runs.
        if (rgGroup.getCheckedRadioButtonId() == R.id.rBtnAD) {
            addModel.groupType = 1;
        }
        if (rgGroup.getCheckedRadioButtonId() == R.id.rBtnNormal) {
            addModel.groupType = 2;
        }
        if (rgGroup.getCheckedRadioButtonId() == R.id.rBtnGroupBooking) {
            addModel.groupType = 3;
        }

        // Every value is trimmed, so a field holding only spaces reaches validation as an empty
        // string. The address goes through setTextAddress rather than being assigned directly.
        addModel.goodsName = edName.getText().toString().trim();
        addModel.goodsDetail = edDetails.getText().toString().trim();
        addModel.unitName = edUnit.getText().toString().trim();
        addModel.endTime = edTime.getText().toString().trim();
        addModel.goodsPriceOld = edPriceOld.getText().toString().trim();
        addModel.goodsPriceNew = edPriceNew.getText().toString().trim();
        addModel.goodsStock = edStock.getText().toString().trim();
        addModel.setTextAddress(edAddress.getText().toString().trim());
        // Group booking is validated against the tier rows, and the other modes against the model;
        // a false result returns before any image is collected or any request is sent.
        if (addModel.groupType == 3) {
            //拼团格式检测
            if (!addModel.inspectGroupBooking(groupBookingAdapter.getDatas())) {
                return;
            }
        } else {
            if (!addModel.inspectSuccess()) {
                return;
            }
        }

        ArrayList<GoodsImageObject> imgADs = new ArrayList<GoodsImageObject>();
        if (rgGroup.getCheckedRadioButtonId() == R.id.rBtnAD) {
            imgADs.addAll(adapterGoodsImgSelectAD.getImgs());
        }
        // Ad images are collected only in ad mode, so a normal submit sends an empty ad list even
        // if the hidden ad grid still holds pictures. baleImgs then combines the ad and detail
        // lists.
        ArrayList<GoodsImageObject> imgDetails = adapterGoodsImgSelectDetail.getImgs();//获取所有详情页图片
        //上传图片内容
        final ArrayList<GoodsImageObject> photos = addModel.baleImgs(imgADs, imgDetails);


        // The ad-image check runs only after field validation passes. With zero ad images, the
        // user sees a toast and nothing is sent.
        if (rgGroup.getCheckedRadioButtonId() == R.id.rBtnAD) {
            addModel.groupType = 1;
            if (adapterGoodsImgSelectAD.getImgs().size() == 0) {
                ToastUtil.showToast("请添加广告位图片");
                return;
            }
            // The JSON for the ad type is built, logged and sent after the image check passed.
            final String jsonValue = addModel.baleData(state, imgADs, imgDetails).toString();
            LogUtils.w("addGroupOnSend请求", "jsonValue = " + jsonValue);

            submitDefault(jsonValue, photos);

        }
        // Normal mode builds the same JSON as ad mode, with the ad list empty.
        if (rgGroup.getCheckedRadioButtonId() == R.id.rBtnNormal) {
            addModel.groupType = 2;
            final String jsonValue = addModel.baleData(state, imgADs, imgDetails).toString();
            LogUtils.w("addGroupOnSend请求", "jsonValue = " + jsonValue);

            submitDefault(jsonValue, photos);

        }
        // Group booking builds its JSON from the tier rows through baleDataForGroupBooking and
        // posts it to the group-booking endpoint instead.
        if (rgGroup.getCheckedRadioButtonId() == R.id.rBtnGroupBooking) {
            addModel.groupType = 3;
            final String jsonValue = addModel.baleDataForGroupBooking(state, groupBookingAdapter.getDatas(), imgDetails);
            LogUtils.w("addGroupOnSend请求", "jsonValue = " + jsonValue);

            submitGroupBooking(jsonValue,photos);

        }
    }

    /**
     * 普通商品配送发布
     */
    private void submitDefault(final String jsonValue, final ArrayList<GoodsImageObject> photos) {
        // Posts params (the JSON), userNo and prtId (addModel.productId) as a form. The loading
        // dialog is dismissed on the UI thread on every outcome.
        loadingDialog.show();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("params", jsonValue);
        builder.add("userNo", SharedPrefUtil.getUserNo(this));
        builder.add("prtId", addModel.productId);
        Api.SendGroupPur(builder, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                        LogUtils.e("groupOnSend请求失败", e.toString());
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.i("groupOnSend请求", value);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("提交未成功 " + response.code());
                        } else {
                            HttpResult httpResult = GsonUtil.toBean(value, HttpResult.class);
                            // On a server success, the form is cleared, the message is shown, the
                            // manage screen opens and this screen finishes. On a server refusal,
                            // the message appears in the styled dialog and the form stays filled
                            // so the user can correct it.
                            if (httpResult.isSuccess()) {
                                //提交成功
                                clearData();//数据置空
                                ToastUtil.showToast(httpResult.message);
                                startActivity(new Intent(AddGrouponPurActivity.this, GrouponGoodsManageActivity.class));
                                finish();

                            } else {
                                //提交失败
                                styleDialog.make(httpResult.message);
                                styleDialog.show();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 拼团商品配送发布
     */
    private void submitGroupBooking(final String jsonValue, final ArrayList<GoodsImageObject> photos) {
        // Same form fields and result handling as submitDefault, but sent through MakGroupPur for
        // group-booking items.
        loadingDialog.show();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("params", jsonValue);
        builder.add("userNo", SharedPrefUtil.getUserNo(this));
        builder.add("prtId", addModel.productId);
        Api.MakGroupPur(builder, new Callback() {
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
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        if (response.isSuccessful()) {
                            HttpResult httpResult = GsonUtil.toBean(value, HttpResult.class);
                            // On success, the add-tier button is shown again after clearData,
                            // because editing a mode-3 item hides it.
                            if (httpResult.isSuccess()) {//服务器通过
                                clearData();
                                //展示拼团添加按钮
                                tvBtn_addGroupBooking.setVisibility(View.VISIBLE);
                                ToastUtil.showToast(httpResult.message);
                                startActivity(new Intent(AddGrouponPurActivity.this, GrouponGoodsManageActivity.class));
                                finish();
                            } else {
                                //提交失败
                                styleDialog.make(httpResult.message);
                                styleDialog.show();
                            }
                        } else {
                            ToastUtil.showToast("提交未成功 " + response.code());
                        }

                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results only when resultCode is RESULT_OK. Every request code is tested in its
        // own if, so the pick, crop and stored-picture steps share this one method.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("onActivityResult", "requestCode = " + requestCode + ";resultCode = " + resultCode);
        if (resultCode == RESULT_OK) {
            // Detail picks keep only non-empty paths that do not contain "http:". For example,
            // from one local file path and one path containing "http:", only the local file is
            // sent to cropping. If nothing is left, no crop screen opens.
            if (requestCode == StaticValue.REQUEST_CODE_CD_DETAIL_SELECT) {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                LogUtils.w("addGoodsImgReturn", "选择本地图库的图片地址:" + paths.toString());

                ArrayList<String> comPaths = new ArrayList<>();
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path) && !path.contains("http:")) {
                        comPaths.add(path);
                    }
                }
                if (comPaths.size() != 0) {
                    LogUtils.w("imgSelectDetail", "uri = " + comPaths.toString());
                    Intent intent = new Intent(AddGrouponPurActivity.this, WeCharCropMoreActivity.class);
                    intent.putStringArrayListExtra("paths", comPaths);
                    intent.putExtra("type", StaticValue.REQUEST_CODE_CROP_DETAIL);//设置裁剪页面加载模式
                    startActivityForResult(intent, StaticValue.REQUEST_CODE_CROP_DETAIL);
                }
            }
            // Ad picks go to cropping without filtering, provided the list is not empty.
            if (requestCode == StaticValue.REQUEST_CODE_CD_AD_SELECT) {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                if (paths.size() != 0) {
                    LogUtils.w("imgSelectAD", "uri = " + paths.toString());
                    Intent intent = new Intent(AddGrouponPurActivity.this, WeCharCropMoreActivity.class);
                    intent.putStringArrayListExtra("paths", paths);
                    intent.putExtra("type", StaticValue.REQUEST_CODE_CROP_AD);
                    startActivityForResult(intent, StaticValue.REQUEST_CODE_CROP_AD);
                }
            }
            // Each cropped path becomes a new image with the default id, an empty productId and
            // localeCode IMG_SELECT_CD. The request code then decides which grid receives it. An
            // empty result only shows a toast.
            if (requestCode == StaticValue.REQUEST_CODE_CROP_AD || requestCode == StaticValue.REQUEST_CODE_CROP_DETAIL) {
                LogUtils.w("imgCrop", "imgCrop回调");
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
                if (requestCode == StaticValue.REQUEST_CODE_CROP_AD) {
                    adapterGoodsImgSelectAD.addImg(photos);
                } else {
                    adapterGoodsImgSelectDetail.addImg(photos);
                }

            }
            // Stored pictures picked through SelectSvImg keep their server id and url, get
            // localeCode IMG_SELECT_CD_DEFAULT, and are added to the detail grid only.
            if (requestCode == StaticValue.REQUEST_CODE_SEV_DETAIL_SELECT) {
                ArrayList<MySelectImg> mySelectImgs = data.getParcelableArrayListExtra("photo");//获取选择的图片
                ArrayList<GoodsImageObject> photos = new ArrayList<>();
                for (MySelectImg mySelectImg : mySelectImgs) {
                    GoodsImageObject photo = new GoodsImageObject();
                    photo.id = mySelectImg.id;
                    photo.url = mySelectImg.url;
                    photo.productId = "";
                    photo.localeCode = StaticValue.IMG_SELECT_CD_DEFAULT;
                    photos.add(photo);
                }
                adapterGoodsImgSelectDetail.addImg(photos);
            }

        }

    }

    @Override
    protected void onDestroy() {
        // Releases the location client when the screen is destroyed.
        super.onDestroy();
        destroyLocation();
    }

    private void setDialog(final String jsonValue, final ArrayList<GoodsImageObject> photos, final int type) {
        // The dialog is built only once, so its confirm button keeps the jsonValue, photos and
        // type from that first call. Type 1 goes to submitDefault, and any other value goes to
        // submitGroupBooking.
        if (mPromptDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AddGrouponPurActivity.this);
            builder.setTitle("提示").setMessage(
                    "请确保提交信息是否有误?").setPositiveButton(
                    "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            if (1 == type) {
                                submitDefault(jsonValue, photos);
                            } else {
                                submitGroupBooking(jsonValue, photos);
                            }
                        }
                    }).setNegativeButton("取消", null);
            mPromptDialog = builder.create();
        }
        mPromptDialog.show();
    }

}
