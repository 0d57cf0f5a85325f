/*
 * Collects a customer's name, phone, region and street address in a form and posts them to the
 * server, either as a new record or as an edit of one passed in. onCreate binds the views, creates
 * the loading dialog and then reads the intent, so initIntent can fill the fields that initView
 * has already looked up. The region is held in the province, city and district fields, which are
 * filled from the passed customer when editing and replaced whenever the picker confirms. submit
 * copies them with the form text into customerObject, serialises it as JSON and sends it with the
 * user number. On a successful reply it sets RESULT_OK, and for an edit it returns the updated
 * customer under "params".
 */
package cdkj.com.mystore.ui.customer;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.customer.mode.CustomerObject;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import com.lljjcoder.citypickerview.widget.CityPicker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class AddCustomerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "addcustomer";
    /**
     * Entry mode read from the "inType" extra: 1 creates a customer and 2 edits one. Any other
     * value still loads the passed customer, but it sets no title and no result on success.
     */
    private int intExtra;
    private Dialog loadingDialog;
    private EditText ed_name, ed_tel, ed_address, ed_detailAddress;
    private TextView submit;
    private TextView titlt;
    /**
     * The record being built or edited. submit writes the form values into it before serialising,
     * so for an edit any fields not on this form keep the values that came in the intent.
     */
    private CustomerObject customerObject;

    //省市区选择器
    private CityPicker cityPicker;
    /**
     * Region parts sent on submit. They start empty, so a new customer submitted without using the
     * picker sends empty strings rather than null.
     */
    private String province = "";
    private String city = "";
    private String district = "";
    private ImageView img_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addcustomer);
        initView();
        // The loading dialog is created once here and reused by every submit.
        initDates();
        // Runs after initView because it writes into the EditTexts and title looked up there.
        initIntent();
    }

    private void initView() {
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_tel = (EditText) findViewById(R.id.ed_tel);
        ed_address = (EditText) findViewById(R.id.ed_address);
        ed_detailAddress = (EditText) findViewById(R.id.ed_detailAddress);
        img_location = (ImageView) findViewById(R.id.img_location);
        submit = (TextView) findViewById(R.id.submit);
        titlt = (TextView) findViewById(R.id.title_text);
        View back = findViewById(R.id.title_back);
        img_location.setOnClickListener(this);
        submit.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void initDates() {
        loadingDialog = DialogUtils.initLoadingDialog(this);
    }

    private void initIntent() {
        Intent intent = getIntent();
        intExtra = intent.getIntExtra("inType", 0);
        if (intExtra == 1) {
            titlt.setText("添加客户");
            customerObject = new CustomerObject();
        } else {
            if (intExtra == 2) {
                titlt.setText("客户修改");
            }
            // Any inType other than 1 expects a CustomerObject parcel under "params". The region
            // field shows the three parts separated by single spaces.
            customerObject = intent.getParcelableExtra("params");
            ed_name.setText(customerObject.getCustName());
            ed_tel.setText(customerObject.getCustTel());
            ed_address.setText(new StringBuilder()
                    .append(customerObject.getCustProvince()).append(" ")
                    .append(customerObject.getCustCity()).append(" ")
                    .append(customerObject.getCustCountry()).toString());
            ed_detailAddress.setText(customerObject.getCustAddr());
            //修改时保留原有地区，未重新选择则不清空
            province = customerObject.getCustProvince();
            city = customerObject.getCustCity();
            district = customerObject.getCustCountry();
        }
    }

    /**
     * 选择地区
     */
    private void selectAddress() {
        // An existing picker that is not showing is reused and keeps its listener. Otherwise, on
        // the first call or while it is showing, a new one is built with 长沙县 preselected and given
        // a fresh listener.
        if (cityPicker != null && !cityPicker.isShow()) {
            cityPicker.show();
        } else {
            cityPicker = new CityPicker.Builder(this).textSize(14).title("选择地区")
                    .titleBackgroundColor("#a0C7C7C7").confirTextColor("#ff4400")
                    .cancelTextColor("#3F51B5").province("湖南省").city("长沙市")
                    .district("长沙县").textColor(Color.parseColor("#000000"))
                    .provinceCyclic(false).cityCyclic(false).districtCyclic(false)
                    .visibleItemsCount(7).itemPadding(10).onlyShowProvinceAndCity(false)
                    .build();
            cityPicker.show();

            cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
                @Override
                public void onSelected(String... citySelected) {
                    // The picker hands back province, city and district in that order. The raw
                    // strings are kept for submit, while the field shows trimmed copies joined by
                    // spaces.
                    province = citySelected[0];
                    city = citySelected[1];
                    district = citySelected[2];

                    ed_address.setText(province.trim() + " " + city.trim() + " " + district.trim());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //提交
            case R.id.submit:
                submit();
                break;
            case R.id.img_location:
                selectAddress();
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    private void submit() {
        String name = ed_name.getText().toString();
        // Name and phone are only checked for emptiness, so whitespace-only input passes; the
        // detail address may be empty.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请输入客户姓名");
            return;
        }
        String tel = ed_tel.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            ToastUtil.showToast("请输入客户电话");
            return;
        }
        String detailAddress = ed_detailAddress.getText().toString();
        customerObject.setCustName(name);
        customerObject.setCustTel(tel);
        customerObject.setCustAddr(detailAddress);
        customerObject.setCustProvince(province);
        customerObject.setCustCity(city);
        customerObject.setCustCountry(district);

        // The whole customer object, including fields not edited here, is sent as one JSON string
        // in the "params" form field next to "userNo".
        String params = GsonUtils.toJsonStr(customerObject);
        LogUtils.w(TAG, "提交数据请求 = " + params);
        loadingDialog.show();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userNo", SharedPrefUtil.getUserNo(this));
        builder.add("params", params);
        // OkHttp calls back on a background thread, so each branch switches to the UI thread
        // before touching the dialog or showing a toast.
        Api.submitCustomer(builder, new Callback() {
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
                // The body is read off the UI thread and can be consumed only once, so the
                // runnable works with the captured string.
                final String value = response.body().string();
                LogUtils.w(TAG, "提交数据返回 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        // Success is checked at two levels: first the HTTP status, then the
                        // isSuccess flag parsed from the JSON. A failure at the second level shows
                        // the server's message.
                        if (response.isSuccessful()) {
                            HttpResult httpResult = GsonUtil.toBean(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                // A new customer returns an empty result Intent, while an edit
                                // returns the updated object so CustomerDetailActivity can redraw
                                // it without reloading.
                                if (intExtra == 1) {
                                    ToastUtil.showToast("添加成功");
                                    setResult(RESULT_OK, new Intent());
                                } else if (intExtra == 2) {
                                    ToastUtil.showToast("修改成功");
                                    Intent intent = new Intent();
                                    intent.putExtra("params", customerObject);
                                    setResult(RESULT_OK, intent);
                                }
                            } else {
                                ToastUtil.showToast(httpResult.message);
                            }
                        } else {
                            ToastUtil.showToast("提交未完成 " + response.code());
                        }
                    }
                });
            }
        });
    }

}
