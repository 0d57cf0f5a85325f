/*
 * Registers a new store account through one screen. A location fix fills the region and the detail
 * address, and the user can also pick a region by hand, pick a logo, choose or scan a public
 * platform account and scan a promotion code. The location listener, the city picker and the
 * geocode lookup all write to the shared fields province, city, district, latitude, longitude and
 * addressInfo. On submit, onClick decides whether the typed address must first be geocoded through
 * qryLocation. Then submit checks the fields, encodes them with a random key, uploads them with
 * the cropped logo and opens the login screen on success. Images come from a pick-then-crop chain,
 * and scans come back through onActivityResult, which is told apart by request code.
 */
package cdkj.com.mystore.ui.login;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.login.mode.AddressToLocationResult;
import cdkj.com.mystore.ui.login.mode.GZHObject;
import cdkj.com.mystore.ui.login.mode.GZHResult;
import cdkj.com.mystore.ui.shop.customer.MyCallback;
import cdkj.com.mystore.utils.CheckCodeCountDownTimer;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LocationClientUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.MoreRecyclePopWin;
import cdkj.com.mystore.utils.PermissionUtils;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.utils.encode.Base64Utils;
import cdkj.com.mystore.utils.encode.EnCode;
import cdkj.com.mystore.widget.CustomScanActivity;
import cdkj.com.mystore.widget.wxcrop.clippic.WeCharCropActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.foamtrace.photopicker.SelectModel;
import com.foamtrace.photopicker.intent.PhotoPickerIntent;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lljjcoder.citypickerview.widget.CityPicker;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every tappable view and dispatches on the view id; results from the other
 * screens it starts all arrive in onActivityResult.
 */
public class CompanyRegisterActivity extends BaseActivity implements View.OnClickListener {

    //定位参数设置
    private AMapLocationClientOption locationOption = null;
    //定位服务客户端
    private AMapLocationClient locationClient = null;
    private ImageView imgLogo;
    private ImageView imgLocation;
    private EditText edMyStoreName;
    private EditText edMyStoreTel;
    private EditText edMyStoreAddr;
    private EditText companyAccountCode;
    private EditText companyAccountUserName;
    private EditText companyAccountTel;
    private EditText companyAccountPassword;
    private Button companyAccountSubmit;
    /**
     * Boxed values that stay null until a good location fix or a successful geocode; submit sends
     * an empty string for a null value.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Region names set either by the location fix or by the city picker; submit needs province to
     * be non-empty before anything else happens.
     */
    private String province;
    private String city;
    private String district;
    private Button companyGetCode;
    private CheckCodeCountDownTimer mTimer;
    private EditText etAddress;
    private CityPicker cityPicker;
    /**
     * Full address text from the location fix; the detail address is derived from it.
     */
    private String street;
    /**
     * The detail address from the last fix. The city picker sets it back to null, and onClick and
     * submit compare the typed detail address against it.
     */
    private String addressInfo;
    private DialogUtils.LoadingDialog loadingDialog;
    /**
     * Set only when the crop screen returns a path; submit refuses to send while it is still
     * empty.
     */
    private String logoUri = "";
    /**
     * Spinner position plus one, sent as accountType; it starts at 1 to match the first entry
     * before any selection callback.
     */
    private int compType = 1;
    private TextView gzhName;
    /**
     * The platform account id sent when the shown platform name does not match the popup's
     * selection; the intent and the platform scan both overwrite it.
     */
    private String wechatId="sampleaccount";
    private EditText edMyStoreCode;
    private EditText edSpreadCode;
    /**
     * Request code for the platform QR scan, kept apart from IntentIntegrator.REQUEST_CODE and
     * from 5 and 6 so onActivityResult can tell the results apart.
     */
    private final int ScanMiniReQuestCode=1023;
    /**
     * Prefix that platform QR contents must start with; the rest of the contents is Base64 text.
     */
    private final String enID="MYSTORE";
    private MoreRecyclePopWin gzhPopupWindows;
    /**
     * Stays null until the first successful fetch, which is how selectGZH decides whether to call
     * the server.
     */
    private ArrayList<MoreRecyclePopWin.MoreItem> gzhDates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_company_register);

        // initView must come first because initIntent uses gzhPopupWindows and gzhName, which are
        // created there.
        initView();
        initLocation();
        // Starts locating at once, so the region and address fields may be filled before the user
        // types anything.
        startLocation();
        loadingDialog = new DialogUtils.LoadingDialog(this);

        // The return value is not used here; the camera and storage actions check the permissions
        // again before they start.
        PermissionUtils.applyFiltratePermission(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA});

        initIntent();
    }

    /**
     * With a non-empty wechatId extra, the account is preselected and its name is shown; otherwise
     * the default wechatId stays and the platform label stays empty until the user picks one.
     */
    private void initIntent() {
        Intent intent = getIntent();
        String newWechatId = intent.getStringExtra("wechatId");
        if(!TextUtils.isEmpty(newWechatId)){
            wechatId=newWechatId;
            String name = intent.getStringExtra("name");
            // Registers the intent's account as the popup's initial selection, and the label is
            // set to the same name, so submit can match the two.
            gzhPopupWindows.setInitSelectItems(new MoreRecyclePopWin.MoreItem(wechatId,name));
            ToastUtil.showToast("欢迎入驻"+name+",请完善相关信息");
            gzhName.setText(name);
        }
    }

    private void initView() {
        final Spinner spinner = findViewById(R.id.sp_company_register_type);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions start at 0, so the first entry gives type 1 and the second gives type
                // 2.
                compType=position+1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        TextView tvTitle = findViewById(R.id.title_text);
        ImageView imgBack = findViewById(R.id.title_back);
        edMyStoreName = findViewById(R.id.edMyStoreName);
        etAddress = findViewById(R.id.et_address);
        edMyStoreAddr = findViewById(R.id.et_detailAddress);
        edMyStoreCode=findViewById(R.id.edCode);
        edSpreadCode=findViewById(R.id.edExpandCode);
        imgLocation = findViewById(R.id.img_location);
        imgLogo = findViewById(R.id.imgLogo);
        edMyStoreTel = findViewById(R.id.edMyStoreTel);
        companyAccountCode = findViewById(R.id.companyAccontCode);
        companyAccountUserName = findViewById(R.id.companyAccontUserName);
        companyAccountTel = findViewById(R.id.companyAccontTel);
        companyAccountPassword = findViewById(R.id.companyAccontPassword);
        companyAccountSubmit = findViewById(R.id.companyAccountSubmit);
        companyGetCode = findViewById(R.id.bt_RegetCode);
        View selLocation = findViewById(R.id.img_selLocation);
        View scan = findViewById(R.id.img_scan);

        companyAccountSubmit.setOnClickListener(this);
        imgLocation.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        companyGetCode.setOnClickListener(this);
        imgLogo.setOnClickListener(this);
        selLocation.setOnClickListener(this);
        scan.setOnClickListener(this);

        gzhName = (TextView) findViewById(R.id.gzhName);
        gzhName.setOnClickListener(this);
        View gzhScan = findViewById(R.id.gzhScan);
        gzhScan.setOnClickListener(this);

        tvTitle.setText("门店注册");

        // Each pick in the popup refreshes the label from the popup's selected names; submit later
        // compares that label with getSelectItemsName.
        gzhPopupWindows = new MoreRecyclePopWin(this) {
            @Override
            public void itemClick(MoreRecyclePopWin.MoreItem itemValue) {
                gzhName.setText(gzhPopupWindows.getSelectItemsName());
            }

            @Override
            public void afterDismiss() {

            }
        };

    }

    /**
     * Must run before startLocation, which uses locationClient; the listener is the
     * locationListener field defined below.
     */
    private void initLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = LocationClientUtil.getDefaultOption();
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);


    }

    /**
     * Shows the animated busy icon and then starts the client. It runs from onCreate and again on
     * each tap of the location icon, and the option is applied again each time.
     */
    private void startLocation() {
        setDwing(true);
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * Setting both fields to null makes a second call do nothing.
     */
    private void destroyLocation() {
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
     * 定位监听
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location is ignored, and only error code 0 counts as a fix; on any other code
            // the region and coordinates keep their earlier values.
            if (null != location) {
                if (location.getErrorCode() == 0) {
                    latitude = location.getLatitude();//获取纬度
                    longitude = location.getLongitude();//获取经度
                    province = location.getProvince(); //获取省
                    city = location.getCity();//获取市
                    district = location.getDistrict();//获取区
                    street = location.getAddress();//获取详细地址

                    // Stopping after the first good fix means no later callback overwrites what
                    // the user edits.
                    stopLocation();

                    String addr = province + city + district;
                    etAddress.setText(province + " " + city + " " + district);
                    // Strips the region prefix from the full address. For example, province Hunan,
                    // city Changsha, district Kaifu and street "HunanChangshaKaifu5 Road" give
                    // addressInfo "5 Road". If the full address does not contain the joined names
                    // exactly, nothing is removed.
                    addressInfo = street.replace(addr, "");
                    edMyStoreAddr.setText(addressInfo);
                    setDwing(false);
                } else {
                    //定位失败
                    ToastUtil.showToast("GPS信号不稳定");
                    LogUtils.e("定位失败,错误码:" + location.getErrorCode() + "错误信息:" + location.getErrorInfo()
                            + "错误描述:" + location.getLocationDetail());
                }
            }
        }

    };

    /**
     * true shows the GIF asset as a busy sign, and false puts back the static position icon.
     */
    private void setDwing(Boolean bo) {
        if (bo) {
            ImageHelper.loadGif(this, "file:///android_asset/dv.gif", imgLocation);
        } else {
            ImageHelper.loadDrawableImg(this, R.drawable.position, imgLocation);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_location://定位
                startLocation();
                break;
            // initiateScan uses IntentIntegrator.REQUEST_CODE, so the scanned text lands in the
            // promotion code field in onActivityResult.
            case R.id.img_scan:
                if (PermissionUtils.applyFiltratePermission(this, new String[]{Manifest.permission.CAMERA})) {
                    new IntentIntegrator(this).setOrientationLocked(false).setCaptureActivity(CustomScanActivity.class).initiateScan();
                }
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.img_selLocation:
                selectAddress();
                break;
            case R.id.gzhName:
                selectGZH();
                break;
            // Builds the scan intent by hand so it can start with ScanMiniReQuestCode; that routes
            // the result to the platform QR handling instead of the promotion code.
            case R.id.gzhScan:
                if (PermissionUtils.applyFiltratePermission(this, new String[]{Manifest.permission.CAMERA})) {
                  Intent intent = new IntentIntegrator(this)
                          .setOrientationLocked(false)
                          .setCaptureActivity(CustomScanActivity.class)
                          .createScanIntent();
                    startActivityForResult(intent,ScanMiniReQuestCode);
                }
                break;
            // Request code 5 starts the pick-then-crop chain that ends by setting logoUri.
            case R.id.imgLogo:
                if (PermissionUtils.applyFiltratePermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA})) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(this);
                    intent.setSelectModel(SelectModel.SINGLE);
                    intent.setShowCarema(true);
                    startActivityForResult(intent, 5);
                }
                break;
            case R.id.bt_RegetCode:
                getCheckCode();
                break;
            case R.id.companyAccountSubmit:
                // An empty province means neither a location fix nor a picker choice has happened
                // yet.
                if (TextUtils.isEmpty(province)) {
                    ToastUtil.showToast("请选择区域");
                    break;
                }
                final String address = edMyStoreAddr.getText().toString().trim();

                // Geocoding is skipped only when the typed detail still equals the located detail
                // address. Any other text is first sent to qryLocation to look up coordinates.
                boolean isLoaction = address.equals(addressInfo);
                // After a manual region pick, addressInfo is null, equals returns false and the
                // address is always geocoded.
                if(isLoaction) {
                    submit();
                }else{
                    qryLocation(address);
                }
                break;
        }
    }

    /**
     * Once gzhDates is loaded, later taps show the popup with no request. A first tap fetches the
     * list, fills the popup and then shows it.
     */
    private void selectGZH() {
        if(gzhDates!=null){
            gzhPopupWindows.showPopupWindow(gzhName, null);
        }else{
            loadingDialog.show();
            Api.getGZH(new MyCallback() {

                @Override
                public void onSuccess(String object) {

                    if (gzhDates == null) {
                        gzhDates = new ArrayList<>();
                    }
                    gzhDates.clear();

                    // Each returned GZHObject becomes one popup item, with sysAccount as the id
                    // and remark as the shown name.
                    GZHResult gzhResult = GsonUtils.toObj(object, GZHResult.class);
                    for (GZHObject gzhObject : gzhResult.data) {
                        gzhDates.add(new MoreRecyclePopWin.MoreItem(gzhObject.sysAccount,gzhObject.remark));
                    }

                    // The view updates are posted with runOnUiThread because this callback's
                    // thread is not assumed to be the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.dismiss(loadingDialog);
                            gzhPopupWindows.setDates(gzhDates);
                            gzhPopupWindows.showPopupWindow(gzhName, null);
                        }
                    });
                }

                @Override
                public void onFailure(final String msg) {
                    // On failure the loading dialog is dismissed, and gzhDates stays
                    // null, so the next tap fetches again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.dismiss(loadingDialog);
                            ToastUtil.showToast(msg);
                        }
                    });
                }

                @Override
                public void complete() {

                }
            });
        }

    }

    /**
     * An existing picker that is not showing is shown again. If there is no picker, or it is
     * showing, a new one is built with fixed default selections.
     */
    private void selectAddress() {
        if (cityPicker != null && !cityPicker.isShow()) {
            cityPicker.show();
        } else {
            cityPicker = new CityPicker.Builder(CompanyRegisterActivity.this)
                    .textSize(14)
                    .title("选择地区")
                    .titleBackgroundColor("#a0C7C7C7")
                    .confirTextColor("#ff4400")
                    .cancelTextColor("#3F51B5")
                    .province("湖南省")
                    .city("长沙市")
                    .district("长沙县")
                    .textColor(Color.parseColor("#000000"))
                    .provinceCyclic(false)
                    .cityCyclic(false)
                    .districtCyclic(false)
                    .visibleItemsCount(7)
                    .itemPadding(10)
                    .onlyShowProvinceAndCity(false)
                    .build();
            cityPicker.show();

            // The picker passes its choice as three strings: index 0 is the province, 1 the city
            // and 2 the district.
            cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                @Override
                public void onSelected(String... citySelected) {
                    province = citySelected[0];
                    city = citySelected[1];
                    district = citySelected[2];
                    // Choosing a region by hand does not touch latitude or longitude. Those come
                    // only from GPS or the geocode lookup. The region is no longer the located one.
                    addressInfo = null;
                    etAddress.setText(province.trim() + " " + city.trim() + " " + district.trim());

                }
            });
        }
    }

    /**
     * Geocodes the typed address and then always calls submit, on a failed request too. Only a
     * successful result replaces latitude and longitude; otherwise the GPS values, or null, stay.
     */
    private void qryLocation(String address) {

      Api.qryLocation(address, new okhttp3.Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
              runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      submit();
                      LogUtils.e("getLocation","获取经纬度请求失败");
                  }
              });
          }

          @Override
          public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the callback thread, and only the finished string is handed
                // to the UI thread.
                final String value = response.body().string();
                LogUtils.w("getLocation","获取经纬度请求成功,value = "+value);
                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      AddressToLocationResult result = GsonUtil.toBean(value, AddressToLocationResult.class);
                      if(result.isSuccess()){
                          latitude=result.result.location.lat;
                          longitude=result.result.location.lng;
                      }
                      submit();
                  }
              });
          }
      });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its toast. Only
     * after every check passes is the button disabled and the request sent.
     */
    private void submit() {
        String storeName = edMyStoreName.getText().toString().trim();
        if (TextUtils.isEmpty(storeName)) {
            Toast.makeText(CompanyRegisterActivity.this, "请输入便利店名称", Toast.LENGTH_SHORT).show();
            return;
        }

        final String storeAddress = edMyStoreAddr.getText().toString().trim();
        if (TextUtils.isEmpty(storeAddress)) {
            Toast.makeText(this, "请输入便利店地址", Toast.LENGTH_SHORT).show();
            return;
        }

        String storePhone = edMyStoreTel.getText().toString().trim();
        if (TextUtils.isEmpty(storePhone)) {
            Toast.makeText(this, "请输入便利店电话", Toast.LENGTH_SHORT).show();
            return;
        }

        final String userPhone = companyAccountTel.getText().toString().trim();
        if (!LazyUtil.isPhoneNumberValid(userPhone)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }

        String code = companyAccountCode.getText().toString().trim();
        // Only the length is checked, with no upper bound: "123" is rejected and "1234" passes.
        if (code.length() < 4) {
            Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
            return;
        }

        String trueName = companyAccountUserName.getText().toString().trim();
        if (TextUtils.isEmpty(trueName)) {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        String pwd = companyAccountPassword.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // logoUri is set only by a completed crop, so a picked but not cropped image still fails
        // this check.
        if (TextUtils.isEmpty(logoUri)) {
            ToastUtil.showToast("请选择店铺头像");
            return;
        }

        // Not trimmed, unlike the other fields; the label text must match the popup's selection
        // text exactly in the comparison below.
        String gzhNames = gzhName.getText().toString();

        if (TextUtils.isEmpty(gzhNames)) {
            Toast.makeText(this, "请选择要入驻的公众平台", Toast.LENGTH_SHORT).show();
            return;
        }

        // The invite code is optional and is added only when non-empty, while the promotion code
        // below is required.
        String invCode = edMyStoreCode.getText().toString().trim();

        String spreadCode=edSpreadCode.getText().toString().trim();

        if (TextUtils.isEmpty(spreadCode)) {
            Toast.makeText(this, "请输入推广码", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabled to block a second submit while the request runs; both network callbacks enable
        // it again.
        companyAccountSubmit.setEnabled(false);

        JSONObject paramObj = new JSONObject();

        try {
            paramObj.put("code", code)
                    .put("userName", trueName)
                    .put("password", pwd)
                    .put("tel", userPhone)
                    .put("accountType", compType)
                    .put("channelId","MYSTORE")
                    .put("accountName", storeName)
                    .put("acctTel", storePhone)
                    .put("deviceId", TextUtils.isEmpty(LazyUtil.getChannelId(this)) ? "" : LazyUtil.getChannelId(this))
                    ;

            // The ids come from the popup's current selection when the screen shows it; an account
            // from the intent or a scan (shown without the popup) is sent as wechatId.
            ArrayList<MoreRecyclePopWin.MoreItem> selectItems = gzhPopupWindows.getSelectItems();
            if (!gzhNames.equals(gzhPopupWindows.getSelectItemsName())) {
                selectItems.clear();
                selectItems.add(new MoreRecyclePopWin.MoreItem(wechatId, gzhNames));
            }
            // The ids are collected into a Gson array and sent as its string form. For example,
            // ids "a" and "b" give the text ["a","b"], one string value rather than a nested JSON
            // array.
            JsonArray jsonArray=new JsonArray();
            for (MoreRecyclePopWin.MoreItem item :
                    selectItems) {
                jsonArray.add(item.strId);
            }
            LogUtils.w("gzhRegister",jsonArray.toString());
            LogUtils.w("gzhRegisterGson",GsonUtils.toJsonStr(selectItems));

            paramObj.put("wechatId", jsonArray.toString());

            if(!TextUtils.isEmpty(invCode))
                paramObj.put("inviteNode",invCode);

            // The promotion code was already required above, so it is always added here.
            if(!TextUtils.isEmpty(spreadCode))
                paramObj.put("spreadCode",spreadCode);

            // Always writes six decimals, and the integer part is optional: 28.1234567 becomes
            // "28.123457" and 0.5 becomes ".500000".
            DecimalFormat format=new DecimalFormat("#.000000");
            // A null coordinate, from no fix and no successful geocode, is sent as an empty
            // string.
            if (LazyUtil.isEmpty("" + latitude) || latitude == null) {
                paramObj.put("latitude", "");
            } else {
                paramObj.put("latitude", format.format(latitude));
            }
            if (LazyUtil.isEmpty("" + longitude) || longitude == null) {
                paramObj.put("longitude", "");
            } else {
                paramObj.put("longitude",format.format(longitude));
            }
            paramObj.put("addr", storeAddress);
            // A region picked by hand (no located address) is sent as picked; a located one only
            // when the address field still holds the located text. Otherwise they are blanked.
            if(addressInfo == null || storeAddress.equals(addressInfo)){
                paramObj.put("province",province)
                        .put("city",city)
                        .put("country",district);
            }else{
                paramObj.put("province", "")
                        .put("city", "")
                        .put("country", "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // A new random 16-character key is made for each submit. The JSON is encoded with it, the
        // key is encoded separately, and both are sent.
        String desKey = LazyUtil.getStringRandom(16);
        //加密后的请求参数与密钥
        String encodeParams = EnCode.enCodeData(paramObj.toString(), desKey);
        String encodeDesKey = EnCode.enDESKey(desKey);

        loadingDialog.show();
        // The cropped logo path is sent in the same request as the encoded fields.
        Api.CompanyRegisterMore(this, encodeDesKey, encodeParams,
                logoUri,
                new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        e.printStackTrace();
                        // Posted through mHandler so the dialog, toast and button are updated on
                        // the main thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismiss(loadingDialog);
                                ToastUtil.showToast("连接超时，请检查网络连接");
                                companyAccountSubmit.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        final String responseStr = response.body().string();
                        LogUtils.w("regCompany", "公司注册请求返回=" + responseStr);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismiss(loadingDialog);
                                companyAccountSubmit.setEnabled(true);
                                // A non-2xx status shows the dataError text followed by the code,
                                // for example a 404 shows that text plus "404". A 2xx reply is
                                // then judged by the result's own success flag.
                                if (response.isSuccessful()) {
                                    HttpResult result = new Gson().fromJson(responseStr, HttpResult.class);
                                    if (result.isSuccess()) {
                                        ToastUtil.showToast("注册成功，请登录");
                                        // Passes the phone number to the login screen; CLEAR_TOP
                                        // together with finish keeps this screen out of the back
                                        // stack.
                                        Intent loginIntent = new Intent(CompanyRegisterActivity.this, LoginActivity.class);
                                        loginIntent.putExtra("userName", userPhone);
                                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(loginIntent);
                                        finish();
                                    } else {
                                        ToastUtil.showToast(result.message);
                                    }
                                } else {
                                    ToastUtil.showToast(getString(R.string.dataError) + response.code());
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Checks the phone number before any request. The "0" argument is passed through to
     * Api.GetCheckCode as it stands.
     */
    private void getCheckCode() {
        final String tel = companyAccountTel.getText().toString().trim();
        if (!LazyUtil.isPhoneNumberValid(tel)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Api.GetCheckCode("0", tel, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String responseStr = response.body().string();
                LogUtils.d("获取验证码=" + responseStr);

                // The reply is handled on mHandler one second after it arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        } else {

                            HttpResult httpResult = GsonUtil.toBean(responseStr, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                try {
                                    JSONObject object = new JSONObject(responseStr);
                                    // The toast shows the response's "data" field, read with
                                    // optString, so a missing field shows as empty text.
                                    ToastUtil.showToast("短信已发送至" + object.optString("data") + "，请注意查收");
                                    // The timer is created once and reused on later requests; it
                                    // runs for 60000 ms with a 1000 ms tick on the get-code
                                    // button.
                                    if (mTimer == null) {
                                        mTimer = new CheckCodeCountDownTimer(companyGetCode, 60000L, 1000L);
                                    }
                                    mTimer.start();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                ToastUtil.showToast(httpResult.message);
                            }
                        }
                    }
                }, 1000L);


            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or failed results from the picker, the crop
        // screen or the scanners do nothing here.
        if (resultCode == -1) {
            if (requestCode == 5) {
                ArrayList<String> returnList = data.getStringArrayListExtra("select_result");
                LogUtils.w("imgSelectReturn", GsonUtils.toJsonStr(returnList));
                // Only a list with exactly one path goes on to the crop screen, under request code
                // 6.
                if (returnList != null && returnList.size() == 1) {
                    Intent cropIntent = new Intent(this, WeCharCropActivity.class);
                    cropIntent.putExtra("path", returnList.get(0));
                    startActivityForResult(cropIntent, 6);
                }
            }
            if (requestCode == 6) {
                // The crop screen's "path" becomes logoUri, and that is what submit uploads.
                logoUri = data.getStringExtra("path");
                LogUtils.w("imgCropReturn", logoUri + "");
                ImageHelper.loadUrlImgNoCacheNoDefaultImg(this, logoUri, imgLogo);
            }
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null) {
                    if (result.getContents() == null) {
                        ToastUtil.showToast("未扫描到信息");
                    } else {
                        edSpreadCode.setText(result.getContents());
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }if (requestCode == ScanMiniReQuestCode) {
                // Uses the two-argument parse because this request code is not
                // IntentIntegrator.REQUEST_CODE.
                IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
                if (result != null) {
                    if (result.getContents() == null) {
                        ToastUtil.showToast("未扫描到信息");
                    } else {
                        String scanValue = result.getContents();
                        //平台二维码内容解码
                        if(scanValue.indexOf(enID)==0&&scanValue.length()>enID.length()){
                            String baseValue = scanValue.substring(enID.length(), scanValue.length());

                            LogUtils.w("jmMD5After", baseValue);
                            baseValue = Base64Utils.decodeBASE64(baseValue);
                            LogUtils.w("jmMD5Before", baseValue);

                            try {
                                JSONObject json=new JSONObject(baseValue);
                                String  name=json.getString("remark");
                                String scanWechatId = json.getString("sysAccount");
                                if(!TextUtils.isEmpty(scanWechatId)){
                                    // The label is set without changing the popup's selection, so
                                    // submit finds the two differ and sends this wechatId.
                                    wechatId=scanWechatId;
                                    gzhName.setText(name);
                                    // Returning here skips the toast below. A missing prefix,
                                    // unreadable JSON or an empty sysAccount all end at that
                                    // toast.
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        ToastUtil.showToast("请扫描要入驻平台的二维码");
                    }
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Releases the location client when the screen ends, through destroyLocation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyLocation();
    }
}
