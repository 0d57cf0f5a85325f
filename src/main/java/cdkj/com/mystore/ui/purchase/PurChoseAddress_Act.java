/*
 * Lets the user pick a province, city and district and returns them to the calling activity as a
 * result. Values start from those saved through SharPrefreUtils and can be replaced from a
 * CityPicker dialog or from an AMap location fix; each source writes the same three fields and
 * mirrors them into the address EditText. Intent() packs these fields into the result, saves them
 * when a province is set, and finishes; it runs on the back key, the title back button and a
 * validated submit. The location client is built in onCreate and released in onDestroy.
 */
package cdkj.com.mystore.ui.purchase;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.purchase.utils.SharPrefreUtils;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LocationClientUtil;
import cdkj.com.mystore.utils.ToastUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lljjcoder.citypickerview.widget.CityPicker;

/**
 *  选择地址
 */
public class PurChoseAddress_Act extends BaseActivity implements View.OnClickListener {

    private TextView title_text,tvSubmit;
    private ImageView title_back,ivPosition,ivChooseAddr;
    private EditText mEdAddr;

    /**
     * These three fields, starting as empty strings, are what Intent() returns; the EditText text
     * itself is never sent back.
     */
    private String province = "";

    private CityPicker cityPicker;
    private String city = "";
    private String district = "";

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pur_chose_address_act);
        initView();
        event();
        initLocation();
    }

    private void initView() {
         title_text = (TextView) findViewById(R.id.title_text);
         title_back = (ImageView) findViewById(R.id.title_back);
        title_text.setText("选择地址");
         tvSubmit = (TextView) findViewById(R.id.pur_submit);
         ivPosition = (ImageView) findViewById(R.id.purPosition);
         ivChooseAddr = (ImageView) findViewById(R.id.pur_img_location);
         mEdAddr = (EditText) findViewById(R.id.pured_address);
        // City and district are restored only when a province was saved, so the three fields come
        // from one earlier save.
        if (!LazyUtil.isEmpty(SharPrefreUtils.getProvince(this))) {
            province = SharPrefreUtils.getProvince(this);
            city = SharPrefreUtils.getCity(this);
            district = SharPrefreUtils.getDistCounty(this);
            mEdAddr.setText(province+" " + city +" "+ district);
        }
    }

    private void event() {
        title_back.setOnClickListener(this);
        ivPosition.setOnClickListener(this);
        ivChooseAddr.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Title back returns the current fields with RESULT_OK, skipping the empty check
                // that submit applies.
                Intent();
                break;
            case R.id.purPosition:
                startLocation();
                break;
            case R.id.pur_img_location:
                selectAddress();
                break;
            case R.id.pur_submit:
                // The returned values come from the province, city and district fields, so a
                // province must have been chosen or located before submitting.
                if(LazyUtil.isEmpty(mEdAddr.getText().toString()) || LazyUtil.isEmpty(province)){
                    ToastUtil.showToast("地址不能为空");
                }else{
                    Intent();
                }
                break;
        }
    }


    /**
     * 弹出列表选择
     */
    private void selectAddress() {
        // A hidden existing picker is reused; a new one is built when none exists and also when
        // the current one is already showing, replacing it.
        if (cityPicker != null && !cityPicker.isShow()) {
            cityPicker.show();
        } else {
            // The picker opens on a preset province, city and district until the user moves it.
            cityPicker = new CityPicker.Builder(this)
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
            //监听方法，获取选择结果
            cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                @Override
                public void onSelected(String... citySelected) {
                    //省份
                    province = citySelected[0];
                    //城市
                    city = citySelected[1];
                    //区县
                    district = citySelected[2];
                    mEdAddr.setText(province.trim() + " " + city.trim() + " " + district.trim());
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set and the activity finished before default handling runs, so the caller
        // gets the current fields even when nothing was chosen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回数据
     */
    private void Intent() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("province", province);
        bundle.putString("city", city);
        bundle.putString("district", district);
          data.putExtras(bundle);
        // setResult comes before finish so the caller receives it; every exit through this method
        // reports RESULT_OK.
        setResult(RESULT_OK, data);
        // Only a non-empty province is saved, so an unfinished selection does not overwrite the
        // stored location.
        if(!LazyUtil.isEmpty(province)){
            SharPrefreUtils.setSaveLocation(this, province, city, district);
        }
        finish();
    }

    //初始化定位
    private void initLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        // The option is kept in a field so startLocation can reapply it before each request.
        locationOption = LocationClientUtil.getDefaultOption();
        locationClient.setLocationOption(locationOption);
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        // Switches the locate icon to an animated GIF; the listener restores the static icon once
        // any location arrives.
        setDwing(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // The null check makes a repeated call do nothing, and both references are dropped after
        // the client is released.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }


    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                // Error code 0 marks a usable fix, whose values replace the fields before updates
                // stop; on any other code the old fields stay and the error details are toasted,
                // yet the text is still refreshed and the icon reset.
                if(location.getErrorCode() == 0){
                    province = location.getProvince();
                    city = location.getCity();
                    district = location.getDistrict();
                    stopLocation();
                } else {
                    ToastUtil.showToast("定位失败,"+"错误码:" + location.getErrorCode()
                            + "错误信息:" + location.getErrorInfo()
                            + "错误描述:" + location.getLocationDetail());
                }
                mEdAddr.setText(province + " " + city + " " + district);
                setDwing(false);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyLocation();
    }

    /**
     * The Boolean is unboxed, so callers must pass a non-null value; true shows the asset GIF and
     * false restores the position drawable.
     */
    private void setDwing(Boolean dwing) {
        if (dwing) {
            ImageHelper.loadGif(this, "file:///android_asset/dv.gif", ivPosition);
        } else {
            ImageHelper.loadDrawableImg(this, R.drawable.position, ivPosition);
        }
    }
}
