/*
 * Runs the form for creating or editing a group-buy goods listing, with text fields, pop-up
 * pickers for category, unit and end time, two image grids and a list of group-booking tiers, then
 * packs it all into the add model and posts it. onCreate wires the views, builds the adapters and
 * pickers, prepares the location client, shows a one-time guide, refills the form from the
 * launching intent and starts two background requests that load the category tree and the unit
 * list. The radio group picks one of three listing kinds (ad, normal, group booking). That choice
 * sets which sections are visible and, in submit, the numeric groupType, the validation, the JSON
 * builder and the endpoint. Picked images return through onActivityResult and pass through a crop
 * screen before entering the grids. A successful submit clears the form for another entry or, in
 * purchase mode, opens the management list and closes.
 */
package cdkj.com.mystore.ui.groupon;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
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
import cdkj.com.mystore.ui.type.model.TreeItemModel;
import cdkj.com.mystore.ui.type.model.TypeTreeModel;
import cdkj.com.mystore.utils.Constants;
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
 * Registers itself as the click listener for every button wired in initView, so all button
 * handling funnels through onClick and is dispatched by view id.
 */
public class AddGrouponGoodsActivity extends BaseActivity implements View.OnClickListener {

    //商品名字
    private EditText edName;
    //商品名字长度
    private TextView edNameLen;
    //商品分类
    private EditText edType;
    //分类按钮
    private ImageView imgTypeImg;
    //树形菜单按钮
    private LinearLayout llTypeLinear;
    //商品详情
    private EditText edDetails;
    //商品详情长度
    private TextView edDetailLen;
    //原价 现价
    private ClearEditText edPriceOld, edPriceNew;
    //商品成本价
    private ClearEditText costPrice;
    //库存
    private ClearEditText edStock;
    //商品规格
    private EditText et_spec;
    //商品单位
    private ClearEditText edUnit;
    //单位按钮
    private ImageView imgUnitImg;
    //单位下拉
    private LinearLayout llUnitLinear;
    //团购结束时间
    private EditText edTime;
    //店铺地址
    private ClearEditText edAddress;
    //发送审批按钮
    private Button btnSend;
    //保存草稿按钮
    private Button btnSave;
    //广告位图片
    private GridView gv_ADImg;

    //商品详情图
    private GridView gv_detailImg;

    //团购类型转换按钮
    private RadioGroup rgGroup;
    //价格含组件
    private View llPrice;
    //广告title
    private View llADTitle;
    //拼团含组件
    private View llGroupBooking;
    //添加拼团按钮
    private View tvBtn_addGroupBooking;
    //广告图片选择适配
    private AdapterGoodsImgSelect adapterGoodsImgSelectAD;
    //细节图片选择适配
    private AdapterGoodsImgSelect adapterGoodsImgSelectDetail;
    //日期选择器
    private DataTimeSelect dataTimeSelect;
    //窗口界面
    private View parent;
    //位置按钮
    private ImageView ivPosition;

    //标题
    private TextView title_text;

    //地址工具
    private AMapLocationClient locationClient = null;
    /**
     * Built by LocationClientUtil in initLocation and kept in a field because startLocation
     * applies it again before each start; destroyLocation nulls it together with the client.
     */
    private AMapLocationClientOption locationOption = null;

    //提交的实体类
    private GrouponGoodsAddMoudle addModel;
    //分类弹窗
    private PopupWindowsTreeShowUtil typePopWindows;
    //单位弹窗
    private PopupWindowsGridViewUtil unitPopWindows;
    //列表数据
    private ArrayList<PopupWindowsGridViewUtil.ItemValue> dates;
    //加载dialog
    private Dialog loadingDialog;
    //风格dialog
    private StyleDialog styleDialog;

    //拼团参团列表
    private TheRecycleView expandingList;
    //拼团列表适配器
    private GroupBookingRecycleAdapter groupBookingAdapter;

    /**
     * 页面类型
     */
    private final int TYPE_PUR = 1;
    /**
     * Becomes TYPE_PUR only when the intent extra "type" equals "purchase"; otherwise it stays 0.
     * submit reads it to choose between the form-body purchase endpoints and the ordinary ones.
     */
    private int type = 0;

    //引导图是否仍在第一页
    private boolean b = true;

    /**
     * Order matters here. initView must run before anything touches the views. initDates must
     * create the adapters and pop-ups before initIntent refills them and before the category reply
     * hands its tree to typePopWindows. addModel only exists once initIntent has run, and the
     * picker and location callbacks write into it when the user acts.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addgroupongoods);
        initView();
        initDates();
        initLocation();
        // Depends only on a stored flag, so it can run before the intent is parsed.
        showDialog();
        initIntent();
        // Shows the loading dialog, which stays up until this request succeeds or fails.
        qryUserCategorys();
        // Runs without the loading dialog; dates is only assigned when this reply is parsed.
        getGoodsUnit();


    }


    /**
     * 初始化控件
     */
    private void initView() {
        //标题
        title_text = (TextView) findViewById(R.id.title_text);
        //商品名字
        edName = (EditText) findViewById(R.id.addGroupon_goodsName);
        //商品名字长度
        edNameLen = (TextView) findViewById(R.id.addGroupon_goodsNameLen);
        //商品分类
        edType = (EditText) findViewById(R.id.addGroupon_goodsType);
        //分类按钮
        imgTypeImg = (ImageView) findViewById(R.id.addGroupon_goodsTypeImg);
        //树形菜单按钮
        llTypeLinear = (LinearLayout) findViewById(R.id.addGroupon_goodsTypeLinear);
        //商品详情
        edDetails = (EditText) findViewById(R.id.addGroupon_goodsDetails);
        //商品详情长度
        edDetailLen = (TextView) findViewById(R.id.addGroupon_goodsDetailsLen);
        //成本价
        costPrice = (ClearEditText) findViewById(R.id.addGroupOnCostPrice);
        //原价 现价
        edPriceOld = (ClearEditText) findViewById(R.id.addGroupon_goodsPriceOld);
        edPriceNew = (ClearEditText) findViewById(R.id.addGroupon_goodsPriceNew);
        //商品单位
        edUnit = (ClearEditText) findViewById(R.id.addGroupon_goodsUnit);
        //单位按钮
        imgUnitImg = (ImageView) findViewById(R.id.addGroupon_goodsUnitImg);
        //单位布局
        llUnitLinear = (LinearLayout) findViewById(R.id.addGroupon_goodsUnitLinear);
        //团购结束时间
        edTime = (EditText) findViewById(R.id.addGroupon_goodsTime);
        //库存
        edStock = (ClearEditText) findViewById(R.id.addGroupon_goodsStock);
        //商品规格
        et_spec = (EditText) findViewById(R.id.et_spec);
        //店铺地址
        edAddress = (ClearEditText) findViewById(R.id.addGroupon_goodsAddr);
        //发送审批按钮
        btnSend = (Button) findViewById(R.id.addGroupon_goodsSend);
        //草稿
        btnSave = (Button) findViewById(R.id.addGroupOn_goodsSave);
        //父类界面 布局
        parent = findViewById(R.id.parent);
        //广告位标题
        llADTitle = findViewById(R.id.llADTitle);
        //价格控件组
        llPrice = findViewById(R.id.llPrice);
        //拼团控件组
        llGroupBooking = findViewById(R.id.llGroupBooking);
        // The add-tier button is hidden in onClick once the tier list reaches two rows, and
        // clearData shows it again.
        tvBtn_addGroupBooking = findViewById(R.id.tvBtn_addGroupBooking);
        tvBtn_addGroupBooking.setOnClickListener(this);
        //类型切换按钮
        rgGroup = (RadioGroup) findViewById(R.id.rgGroup);
        //广告位图片选择器
        gv_ADImg = (GridView) findViewById(R.id.addGroupon_goodsADImg);
        //商品详情图片选择器
        gv_detailImg = (GridView) findViewById(R.id.addGroupon_goodsDetailsImg);
        //位置按钮
        ivPosition = (ImageView) findViewById(R.id.addGroupon_goodsAddrImg);
        //展开列表
        expandingList = (TheRecycleView) findViewById(R.id.expandingList);

        //界面按钮初始化
        title_text.setText("发布团购");
        // Each of these views routes its clicks to onClick below.
        imgTypeImg.setOnClickListener(this);
        imgUnitImg.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        ivPosition.setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.addGroupon_goodsTimeLinear).setOnClickListener(this);
        findViewById(R.id.detailsDefultImgSelect).setOnClickListener(this);
        //日期初始化3天后
        edTime.setText(TimeUtil.getFetureDate(3) + ":00");
        //默认 入驻地址为店铺地址
        edAddress.setText(Constants.ShopAaddress);
    }

    /**
     * 地址监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        // Receives the fixes from the client started in startLocation. On success it copies the
        // address, province, city, district and street into addModel and stops the client, so a
        // tap normally produces a single stored fix. On an error code it only reports the code,
        // info and detail in a toast, and the model keeps its earlier address.
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                if (location.getErrorCode() == 0) {
                    addModel.shopAddress = location.getAddress();
                    addModel.province = location.getProvince();
                    addModel.city = location.getCity();
                    // The model's country field takes the district value from the fix.
                    addModel.country = location.getDistrict();
                    addModel.street = location.getStreet();
                    // Only a successful fix stops the client here.
                    stopLocation();
                } else {
                    ToastUtil.showToast("定位失败," + "错误码:" + location.getErrorCode() + "错误信息:"
                            + location.getErrorInfo() + "错误描述:" + location.getLocationDetail());
                }
                // Runs after both branches. The field is rewritten from addModel, so after a
                // failure it shows the last stored address again, and the icon switches from the
                // animated GIF back to the static image.
                edAddress.setText(addModel.shopAddress);
                setDwing(false);
            }
        }
    };

    /**
     * 初始化数据
     */
    private void initDates() {
        //提示框
        styleDialog = new StyleDialog(this);
        //加载dialog
        loadingDialog = DialogUtils.initLoadingDialog(this);
        //拼团参团列表
        groupBookingAdapter = new GroupBookingRecycleAdapter(this);
        // The tiers appear in a vertical list backed by groupBookingAdapter; submit later reads
        // the rows back through getDatas().
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        expandingList.setLayoutManager(manager);
        expandingList.setAdapter(groupBookingAdapter);
        //广告位图片选择器
        adapterGoodsImgSelectAD = new AdapterGoodsImgSelect(this, StaticValue.REQUEST_CODE_CD_AD_SELECT);
        //图片数量为1
        adapterGoodsImgSelectAD.setImgNumber(1);
        //商品详情图片选择器
        adapterGoodsImgSelectDetail = new AdapterGoodsImgSelect(this, StaticValue.REQUEST_CODE_CD_DETAIL_SELECT);
        //时间选择
        dataTimeSelect = new DataTimeSelect(this, true, new DataTimeSelect.DClick() {
            // The picker returns a value without seconds, so ":00" is appended to match the format
            // initView puts in edTime (for example "hh:mm" becomes "hh:mm:00"). submit reads
            // edTime again, so the text set here is what gets sent.
            @Override
            public void okClick(String data) {
                addModel.endTime = data + ":00";
                edTime.setText(addModel.endTime);
            }
        });
        //广告位图片选择器
        gv_ADImg.setAdapter(adapterGoodsImgSelectAD);
        //商品详情图片选择器
        gv_detailImg.setAdapter(adapterGoodsImgSelectDetail);

        // Switching the radio only changes which sections are visible; groupType is worked out
        // from the checked id in submit.
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                setShowForSelectType(checkedId);

            }
        });
        //商品名称监听
        edName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length against the 30-character limit.
                int len = s.length();
                edNameLen.setText(len + "/30");

                // The check uses >= rather than >, so a name of exactly 30 characters is already
                // drawn in the theme color as a warning.
                if (len >= 30) {
                    edNameLen.setTextColor(getResources().getColor(R.color.theme));
                } else {
                    edNameLen.setTextColor(getResources().getColor(R.color.TextColor_primary));
                }


                // Trims any overflow. Example: pasting 35 characters shows 35/30 and a toast, then
                // s.delete(30, 35) leaves 30. The setText call fires this watcher again with len
                // 30, which repaints the counter as 30/30 and stops, because 30 is not above the
                // limit.
                if (len > 30) {
                    ToastUtil.showToast("最多输入30个字");
                    edName.setText(s.delete(30, len));
                }
            }
        });
        //商品详情
        edDetails.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same scheme as the name field, with a 200-character limit.
                int len = s.length();
                edDetailLen.setText(len + "/200");
                if (len >= 200) {
                    edDetailLen.setTextColor(getResources().getColor(R.color.theme));
                } else {
                    edDetailLen.setTextColor(getResources().getColor(R.color.TextColor_primary));

                }
                // Example: 205 characters trigger the toast, delete(200, 205) keeps the first 200,
                // and the re-fired watcher finds len 200 and ends without trimming again.
                if (len > 200) {
                    ToastUtil.showToast("最多输入200个字");
                    edDetails.setText(s.delete(200, len));
                }
            }
        });
        //类型树形菜单
        typePopWindows = new PopupWindowsTreeShowUtil(this) {
            // Picking a node writes its display text into the field and its category into
            // addModel. Editing edType by hand does not change categoryId; in this class only this
            // callback sets it.
            @Override
            public void ItemClick(TreeItemModel model) {
                edType.setText(model.getContentText());
                addModel.categoryId = model.getCategory();
                typePopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };
        //单位
        unitPopWindows = new PopupWindowsGridViewUtil(this) {
            // Only the name is used. submit copies it from edUnit into unitName, so a unit typed
            // by hand is sent just the same.
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                edUnit.setText(itemValue.name);
                unitPopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };
    }

    /**
     * 判断是否为推广需要的页面
     */
    private void initIntent() {
        // A missing extra, or any value other than "purchase", leaves type at 0.
        Intent intent = getIntent();
        String inType = intent.getStringExtra("type");
        if (!TextUtils.isEmpty(inType)) {
            if (inType.equals("purchase")) {
                type = TYPE_PUR;
            }
        }
        // addModel is created here. The form is refilled only when parseIntent reports true;
        // otherwise the defaults from initView remain.
        addModel = new GrouponGoodsAddMoudle(AddGrouponGoodsActivity.this);
        //解析传入的商品数据并回填界面
        if (addModel.parseIntent(intent)) {
            edName.setText(addModel.goodsName);
            edNameLen.setText(addModel.goodsName.length() + "/30");
            edType.setText(addModel.categoryName);
            edDetails.setText(addModel.goodsDetail);
            edDetailLen.setText(addModel.goodsDetail.length() + "/200");
            edUnit.setText(addModel.unitName);
            // An empty stored end time falls back to the same three-days-ahead default that
            // initView sets.
            if (!LazyUtil.isEmpty(addModel.endTime)) {
                edTime.setText(addModel.endTime);
            } else {
                edTime.setText(TimeUtil.getFetureDate(3) + ":00");
            }
            edAddress.setText(addModel.shopAddress);

            //普通类型
            if (addModel.groupType == 2) {
                rgGroup.check(R.id.rBtnNormal);
                setShowForSelectType(R.id.rBtnNormal);
                edPriceOld.setText(addModel.goodsPriceOld);
                double newP = Double.parseDouble(addModel.goodsPriceNew);
                // A new price that parses to zero is shown as an empty field. For example, "0.00"
                // parses to 0 and leaves the field blank instead of showing the zero.
                edPriceNew.setText(newP == 0 ? "" : addModel.goodsPriceNew);
                // An empty stock string counts as 0, so both empty and zero stock leave the stock
                // field blank.
                double stock = LazyUtil.isEmpty(addModel.goodsStock) ? 0 : Double.parseDouble(addModel.goodsStock);
                edStock.setText(stock == 0 ? "" : addModel.goodsStock);
                costPrice.setText(addModel.sourcePrice);
            }
            //广告类型
            if (addModel.groupType == 1) {
                // groupType 1 is the ad kind. The price, stock and cost fields are refilled under
                // the same zero and empty rules as the normal kind.
                rgGroup.check(R.id.rBtnAD);
                setShowForSelectType(R.id.rBtnAD);
                edPriceOld.setText(addModel.goodsPriceOld);
                double newP = Double.parseDouble(addModel.goodsPriceNew);
                edPriceNew.setText(newP == 0 ? "" : addModel.goodsPriceNew);
                double stock = LazyUtil.isEmpty(addModel.goodsStock) ? 0 : Double.parseDouble(addModel.goodsStock);
                edStock.setText(stock == 0 ? "" : addModel.goodsStock);
                costPrice.setText(addModel.sourcePrice);
            }
            //拼团类型
            if (addModel.groupType == 3) {
                // groupType 3 refills one tier row, passing the tier count, cost price, original
                // price, tier price and stock in that order. The price block fields stay untouched
                // for this kind.
                rgGroup.check(R.id.rBtnGroupBooking);
                setShowForSelectType(R.id.rBtnGroupBooking);
                GroupBookingRecycleAdapter.GroupBookingObject groupBookingObject = new GroupBookingRecycleAdapter.GroupBookingObject(String.valueOf(addModel.tuanCount), addModel.sourcePrice,
                        addModel.goodsPriceOld, String.valueOf(addModel.tuanPrice), addModel.goodsStock);
                groupBookingAdapter.setDate(groupBookingObject);
            }
            // In edit mode the draft button is hidden and the send button relabelled, so the only
            // way out is submit(1) or back.
            if (addModel.edit) {
                //编辑类型 不可保存 按钮变更为保存修改
                btnSave.setVisibility(View.GONE);
                btnSend.setText("保存修改");
                title_text.setText("信息修改");
            }

            // The server image records are copied field by field into GoodsImageObject, the type
            // the grid adapters accept. groupInfoCode is set on each adapter before the images are
            // added to it.
            ArrayList<GoodsImageObject> photoADs = new ArrayList<>();
            for (int i = 0; i < addModel.imgADs.size(); i++) {
                GroupOnGoodsResult.GroupGoodsImg img = addModel.imgADs.get(i);
                GoodsImageObject photoAD = new GoodsImageObject();
                photoAD.id = img.id;
                photoAD.productId = img.productId;
                photoAD.localeCode = img.localeCode;
                photoAD.url = img.url;
                photoADs.add(photoAD);
            }
            adapterGoodsImgSelectAD.groupInfoCode = addModel.groupInfoCode;
            adapterGoodsImgSelectAD.addImg(photoADs);


            ArrayList<GoodsImageObject> photoDetails = new ArrayList<>();
            for (int i = 0; i < addModel.imgDetails.size(); i++) {
                GroupOnGoodsResult.GroupGoodsImg img = addModel.imgDetails.get(i);
                GoodsImageObject photoDetail = new GoodsImageObject();
                photoDetail.id = img.id;
                photoDetail.productId = img.productId;
                photoDetail.localeCode = img.localeCode;
                photoDetail.url = img.url;
                photoDetails.add(photoDetail);
            }
            adapterGoodsImgSelectDetail.groupInfoCode = addModel.groupInfoCode;
            adapterGoodsImgSelectDetail.addImg(photoDetails);
        }
    }


    /**
     * 根据商品类型显示对应控件
     */
    private void setShowForSelectType(int checkid) {
        // Each known id shows one arrangement: normal shows only the price block, group booking
        // shows only the tier list, and ad shows the ad title and ad grid while hiding both the
        // price block and the tier list. Any other id changes nothing.
        if (checkid == R.id.rBtnNormal) {
            llADTitle.setVisibility(View.GONE);
            gv_ADImg.setVisibility(View.GONE);
            llPrice.setVisibility(View.VISIBLE);
            llGroupBooking.setVisibility(View.GONE);
        }
        if (checkid == R.id.rBtnGroupBooking) {
            llADTitle.setVisibility(View.GONE);
            gv_ADImg.setVisibility(View.GONE);
            llPrice.setVisibility(View.GONE);
            llGroupBooking.setVisibility(View.VISIBLE);
        }
        if (checkid == R.id.rBtnAD) {
            llADTitle.setVisibility(View.VISIBLE);
            gv_ADImg.setVisibility(View.VISIBLE);
            llPrice.setVisibility(View.GONE);
            llGroupBooking.setVisibility(View.GONE);
        }
    }


    /**
     * 地址初始化
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        // Kept in a field because startLocation applies it again before every start.
        locationOption = LocationClientUtil.getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Switches the position icon to the animated GIF while locating; the location listener
        // switches it back once a fix arrives.
        setDwing(true);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }


    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // The null check together with the nulling below makes a second call a no-op.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 设置动gif
     *
     * @param dwing
     */
    private void setDwing(Boolean dwing) {
        // true loads the animated asset GIF and false loads the static position drawable into the
        // same icon.
        if (dwing) {
            ImageHelper.loadDrawableImg(this, "file:///android_asset/dv.gif", ivPosition);
        } else {
            ImageHelper.loadDrawableImg(this, R.drawable.position, ivPosition);
        }
    }

    /**
     * Dispatches by view id. Save passes state 0 and send passes state 1 to submit, which forwards
     * the value to the model's JSON builders.
     */
    public void onClick(View v) {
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
            case R.id.tvBtn_addGroupBooking:
                groupBookingAdapter.addNewItem();
                // Adding a row hides the add button once there are two or more rows. For example,
                // starting from one row, a click makes two and hides the button, so this button
                // cannot add a third.
                if (groupBookingAdapter.getItemCount()>=2){
                    tvBtn_addGroupBooking.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 清空数据
     */
    private void clearData() {
        // Replacing the model drops categoryId, the location parts, productId and any edit data
        // along with the field text. type is kept, so purchase mode survives a clear. edTime is
        // left empty rather than reset to the three-day default.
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

        // Resets the tier list to one fresh row and shows the add button again, matching the
        // two-row cap in onClick.
        groupBookingAdapter.getDatas().clear();
        groupBookingAdapter.addNewItem();
        groupBookingAdapter.notifyDataSetChanged();
        tvBtn_addGroupBooking.setVisibility(View.VISIBLE);
    }

    /**
     * 从服务器图库选择商品详情图片
     */
    private void SelectSvImg() {

        // Opens the server gallery picker with one entry per current detail image. Each entry is
        // the image id, or an empty string when the image's localeCode is IMG_SELECT_SEV. The
        // category text goes along as "type". The reply comes back in onActivityResult under
        // REQUEST_CODE_SEV_DETAIL_SELECT.
        Intent intent = new Intent(this, ImgSelectTool.class);
        ArrayList<GoodsImageObject> photos = adapterGoodsImgSelectDetail.getImgs();
        ArrayList<String> imgIds = new ArrayList<>();
        for (GoodsImageObject photo : photos) {

            if (photo.localeCode == StaticValue.IMG_SELECT_SEV) {
                imgIds.add("");
            } else {
                imgIds.add(photo.id);
            }
        }
        intent.putExtra("id", imgIds);
        intent.putExtra("type", edType.getText().toString());

        startActivityForResult(intent, StaticValue.REQUEST_CODE_SEV_DETAIL_SELECT);
    }

    /**
     * 首次进入时显示操作引导dialog
     */
    private void showDialog() {
        // Shows the guide only while the stored flag is false. The flag is saved as true right
        // after show(), so the guide appears once even if the user backs out of it.
        if (!SharedPrefUtil.getUserAddGroup(this)) {
            final Dialog builder = new Dialog(this, R.style.dialog);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            LinearLayout lin = new LinearLayout(this);

            ImageView img = new ImageView(this);

            // Each tap on the image is handled by the listener below.
            img.setBackgroundResource(R.drawable.operation_guide2);

            // The image and the dialog content are both sized to the full display in pixels, so
            // the guide covers the screen.
            img.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels));

            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The first tap, with b still true, clears b and swaps in the second guide
                    // image. Any later tap dismisses the dialog if it is showing.
                    if (b) {
                        b = false;
                        v.setBackgroundResource(R.drawable.operation_guide3);
                    } else {
                        if (builder.isShowing()) {
                            builder.dismiss();
                        }
                    }
                }
            });

            lin.addView(img);
            builder.addContentView(lin, new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels));
            // Being cancelable lets back close the guide at any step; the stored flag is already
            // set either way.
            builder.setCancelable(true);
            builder.show();

            SharedPrefUtil.saveUserAddGroup(this, true);
        }
    }

    /**
     * 获取商品单位 集合
     */
    private void getGoodsUnit() {
        // Loads the unit list for the unit pop-up without a loading dialog.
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
                // The body is read to a string on the callback thread, and only that string is
                // posted to the main thread for parsing.
                final String value = response.body().string();
                LogUtils.e("获取商品单位-数据返回="+value);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            GoodsUnit goodsUnit = GsonUtil.toBean(value, GoodsUnit.class);
                            // dates is replaced before the success flag is checked, so a reply
                            // that fails the business check still sets the list to whatever
                            // getItemValues returns.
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
     * 拉取用户的分类字典表
     */
    private void qryUserCategorys() {

        // The loading dialog from onCreate is dismissed in both callbacks on the UI thread.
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

                            // HttpResult is parsed only for its success flag and message. The same
                            // raw JSON is parsed again by TypeTreeModel to build the category
                            // tree.
                            HttpResult result = GsonUtil.toBean(value, HttpResult.class);
                            if (result.isSuccess()) {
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
     * 用于保存或提交审批 提交数据
     */
    private void submit(int state) {
        // Making the root focusable and focusing it pulls focus out of whichever field is being
        // edited before the values are read.
        parent.setFocusable(true);
        parent.setFocusableInTouchMode(true);
        parent.requestFocus();

        // Maps the checked radio to groupType: ad is 1, normal is 2, group booking is 3. If none
        // is checked, the model keeps its existing value.
        if (rgGroup.getCheckedRadioButtonId() == R.id.rBtnAD) {
            addModel.groupType = 1;
        }
        if (rgGroup.getCheckedRadioButtonId() == R.id.rBtnNormal) {
            addModel.groupType = 2;
        }
        if (rgGroup.getCheckedRadioButtonId() == R.id.rBtnGroupBooking) {
            addModel.groupType = 3;
        }

        // All text is trimmed before it goes into the model, so a field holding only spaces
        // reaches validation as empty.
        addModel.goodsName = edName.getText().toString().trim();
        addModel.goodsDetail = edDetails.getText().toString().trim();
        addModel.unitName = edUnit.getText().toString().trim();
        addModel.endTime = edTime.getText().toString().trim();


        addModel.sourcePrice = costPrice.getText().toString().trim();
        addModel.goodsPriceOld = edPriceOld.getText().toString().trim();
        addModel.goodsPriceNew = edPriceNew.getText().toString().trim();
        addModel.goodsStock = edStock.getText().toString().trim();
        // The typed address goes through the model's setter rather than a plain field assignment.
        addModel.setTextAddress(edAddress.getText().toString().trim());

        // Group booking validates the tier rows from the adapter, and the other two kinds validate
        // the model's own fields. If the check fails, nothing is sent.
        if (addModel.groupType == 3 ? addModel.inspectGroupBooking(groupBookingAdapter.getDatas()) : addModel.inspectSuccess()) {
            //检查图片数据
            if (adapterGoodsImgSelectDetail.getImgs().size() == 0) {
                ToastUtil.showToast("请添加商品详情图片");
            } else {
                // Ad images are included only when the ad kind is checked. For the other kinds the
                // ad grid keeps its images but they are left out of both the JSON and the upload.
                ArrayList<GoodsImageObject> imgADs = new ArrayList<>();
                //广告位类型才带广告图片
                if (rgGroup.getCheckedRadioButtonId() == R.id.rBtnAD) {
                    imgADs.addAll(adapterGoodsImgSelectAD.getImgs());
                }
                //商品详情类型
                ArrayList<GoodsImageObject> imgDetails = adapterGoodsImgSelectDetail.getImgs();

                // Combines the ad and detail lists through the model; this combined list is what
                // the send methods receive.
                ArrayList<GoodsImageObject> photos = addModel.baleImgs(imgADs, imgDetails);
                //json 数据
                String jsonValue;
                //广告位类型
                if (rgGroup.getCheckedRadioButtonId() == R.id.rBtnAD) {
                    addModel.groupType = 1;
                    //检查图片数据
                    if (adapterGoodsImgSelectAD.getImgs().size() == 0) {
                        ToastUtil.showToast("请添加广告位图片");
                        return;
                    }
                    jsonValue = addModel.baleData(state, imgADs, imgDetails).toString();
                    LogUtils.w("addGroupOnSend请求", "jsonValue = " + jsonValue);
                    // Purchase mode posts the JSON to the purchase endpoint, and the default mode
                    // posts it to the ordinary one.
                    if (type == TYPE_PUR) {
                        submitDefaultForPur(jsonValue, photos);
                    } else {
                        submitDefault(jsonValue, photos);
                    }

                }
                //普通类型
                if (rgGroup.getCheckedRadioButtonId() == R.id.rBtnNormal) {
                    addModel.groupType = 2;

                    jsonValue = addModel.baleData(state, imgADs, imgDetails).toString();
                    LogUtils.w("addGroupOnSend请求", "jsonValue = " + jsonValue);
                    if (type == TYPE_PUR) {
                        submitDefaultForPur(jsonValue, photos);
                    } else {
                        submitDefault(jsonValue, photos);
                    }

                }
                if (rgGroup.getCheckedRadioButtonId() == R.id.rBtnGroupBooking) {
                    addModel.groupType = 3;
                    // The JSON for this kind comes from the tier rows and detail images.
                    // baleDataForGroupBooking yields a String directly, while baleData's result
                    // needs toString().
                    jsonValue = addModel.baleDataForGroupBooking(state, groupBookingAdapter.getDatas(), imgDetails);
                    LogUtils.w("addGroupOnSend请求", "jsonValue = " + jsonValue);
                    if (type == TYPE_PUR) {
                        submitGroupBookingForPur(jsonValue, photos);
                    } else {
                        submitGroupBooking(jsonValue, photos);
                    }
                }


            }
        }
    }

    /**
     * 提交普通数据
     */
    private void submitDefault(String jsonValue, ArrayList<GoodsImageObject> photos) {
        // Shows the loading dialog, which both callbacks dismiss on the UI thread. On success the
        // form is cleared for the next entry and the server message is toasted. A business failure
        // shows the message in the style dialog and keeps the form. A non-2xx reply toasts the
        // HTTP status code.
        loadingDialog.show();
        Api.SendGroupGoods(this, jsonValue, photos, new Callback() {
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

                // The body is read on the callback thread, before switching to the UI thread.
                final String value = response.body().string();
                LogUtils.w("groupOnSend请求", value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        if (response.isSuccessful()) {
                            HttpResult httpResult = GsonUtil.toBean(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                clearData();
                                ToastUtil.showToast(httpResult.message);
                            } else {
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

    /**
     * 提交参团数据
     */
    private void submitGroupBooking(String jsonValue, ArrayList<GoodsImageObject> photos) {
        // Follows the same flow and outcomes as submitDefault but posts to the group-booking
        // endpoint, and it does not log failures or bodies.
        loadingDialog.show();
        Api.addGrouponInfo(this, jsonValue, photos, new Callback() {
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

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DialogUtils.dismiss(loadingDialog);
                        if (response.isSuccessful()) {
                            HttpResult httpResult = GsonUtil.toBean(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                clearData();
                                ToastUtil.showToast(httpResult.message);
                            } else {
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

    /**
     * 供货平台，商品上传 提交普通数据
     */
    private void submitDefaultForPur(String jsonValue, ArrayList<GoodsImageObject> photos) {
        // Posts the JSON as the form field "params", together with the stored user number and the
        // model's product id as "prtId". Outcomes match submitDefault, except that on success the
        // management list is opened and this screen finishes.
        loadingDialog.show();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("params", jsonValue);
        builder.add("userNo", SharedPrefUtil.getUserNo(this));
        builder.add("prtId", addModel.productId);
        Api.SendGroupPur(builder
                , new Callback() {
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
                        LogUtils.w("groupOnSend请求", value);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismiss(loadingDialog);
                                if (response.isSuccessful()) {
                                    HttpResult httpResult = GsonUtil.toBean(value, HttpResult.class);
                                    if (httpResult.isSuccess()) {
                                        clearData();
                                        ToastUtil.showToast(httpResult.message);
                                        // Opening the management list and finishing replaces this
                                        // screen, unlike the non-purchase path, which stays open
                                        // for another entry.
                                        startActivity(new Intent(AddGrouponGoodsActivity.this, GrouponGoodsManageActivity.class));
                                        finish();
                                    } else {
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

    /**
     * 供货平台，商品上传 提交拼团数据
     */
    private void submitGroupBookingForPur(String jsonValue, ArrayList<GoodsImageObject> photos) {
        // Purchase-mode counterpart of submitGroupBooking. It builds the same three form fields as
        // submitDefaultForPur, posts them through MakGroupPur and opens the management list after
        // a success.
        loadingDialog.show();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("params", jsonValue);
        builder.add("userNo", SharedPrefUtil.getUserNo(this));
        builder.add("prtId", addModel.productId);
        Api.MakGroupPur(builder, new Callback() {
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

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DialogUtils.dismiss(loadingDialog);
                        if (response.isSuccessful()) {
                            HttpResult httpResult = GsonUtil.toBean(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                clearData();
                                ToastUtil.showToast(httpResult.message);
                                startActivity(new Intent(AddGrouponGoodsActivity.this, GrouponGoodsManageActivity.class));
                                finish();
                            } else {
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


    /**
     * Only RESULT_OK results are handled. Local gallery picks for the detail and ad grids go to
     * the crop screen first. Crop results become new images in the matching grid. Server gallery
     * picks go straight into the detail grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.i("onActivityResult", "requestCode = " + requestCode + ";resultCode = " + resultCode);
        if (resultCode == RESULT_OK) {
            if (requestCode == StaticValue.REQUEST_CODE_CD_DETAIL_SELECT) {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                //选择系统的图片地址
                LogUtils.w("addGoodsImgReturn", "选择本地图库的图片地址:" + paths.toString());
                ArrayList<String> comPaths = new ArrayList<>();
                for (String path : paths) {
                    // Drops empty paths and any path containing "http:", so only local files are
                    // cropped. For example, a local path, an http URL and "" leave only the local
                    // path. If nothing remains, no crop screen opens.
                    if (!TextUtils.isEmpty(path) && !path.contains("http:")) {
                        comPaths.add(path);
                    }
                }
                if (comPaths.size() != 0) {
                    LogUtils.w("imgSelectDetail", "uri = " + comPaths.toString());
                    Intent intent = new Intent(this, WeCharCropMoreActivity.class);
                    intent.putStringArrayListExtra("paths", comPaths);
                    // The crop screen receives its own request code as "type", and that same code
                    // later decides which grid the cropped images join.
                    intent.putExtra("type", StaticValue.REQUEST_CODE_CROP_DETAIL);
                    startActivityForResult(intent, StaticValue.REQUEST_CODE_CROP_DETAIL);
                }
            }
            if (requestCode == StaticValue.REQUEST_CODE_CD_AD_SELECT) {
                ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                // Ad picks are passed to the crop screen without the http or empty-path filtering
                // used for detail picks.
                if (paths.size() != 0) {
                    LogUtils.w("imgSelectAD", "uri = " + paths.toString());
                    Intent intent = new Intent(this, WeCharCropMoreActivity.class);
                    intent.putStringArrayListExtra("paths", paths);
                    intent.putExtra("type", StaticValue.REQUEST_CODE_CROP_AD);
                    startActivityForResult(intent, StaticValue.REQUEST_CODE_CROP_AD);
                }
            }
            //裁剪回调
            if (requestCode == StaticValue.REQUEST_CODE_CROP_AD || requestCode == StaticValue.REQUEST_CODE_CROP_DETAIL) {
                LogUtils.w("imgCrop", "imgCrop回调");
                ArrayList<String> resultUris = data.getStringArrayListExtra("paths");
                // A crop result with a missing or empty path list toasts a notice and adds
                // nothing.
                if (resultUris == null || resultUris.size() == 0) {
                    ToastUtil.showToast("没有裁剪图片");
                    return;
                }
                LogUtils.w("imgCrop", "imgCrop回调成功  = " + resultUris.toString());
                ArrayList<GoodsImageObject> photos = new ArrayList<>();
                for (String resultUri : resultUris) {
                    GoodsImageObject photo = new GoodsImageObject();
                    // Cropped images get the default id, an empty productId and IMG_SELECT_CD as
                    // localeCode. That localeCode sets them apart from server picks, which are
                    // tagged IMG_SELECT_CD_DEFAULT below.
                    photo.id = StaticValue.ID_IMG_DEFULT;
                    photo.url = resultUri;
                    photo.productId = "";
                    photo.localeCode = StaticValue.IMG_SELECT_CD;
                    photos.add(photo);
                }
                // The request code decides which grid receives the cropped images.
                if (requestCode == StaticValue.REQUEST_CODE_CROP_AD) {
                    adapterGoodsImgSelectAD.addImg(photos);
                } else {
                    adapterGoodsImgSelectDetail.addImg(photos);
                }
            }
            if (requestCode == StaticValue.REQUEST_CODE_SEV_DETAIL_SELECT) {
                //服务器选择的商品详情图片地址
                ArrayList<MySelectImg> mySelectImgs = data.getParcelableArrayListExtra("photo");
                ArrayList<GoodsImageObject> photos = new ArrayList<>();
                // Server picks keep their server id and url, have an empty productId and are
                // tagged IMG_SELECT_CD_DEFAULT before joining the detail grid.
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

    /**
     * Releases the location client created in initLocation once the activity is torn down.
     */
    protected void onDestroy() {
        super.onDestroy();
        destroyLocation();
    }
}
