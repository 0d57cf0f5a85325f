/*
 * Collects a coupon's spend threshold, discount amount and validity window from a form and posts
 * them to the server. Tapping either date row first records which row was tapped in selectPosition
 * and then opens one shared DataTimeSelect picker, so its single okClick callback knows which
 * TextView to fill. On submit, the first empty field stops the request with a toast. Otherwise the
 * fields and a generated title are packed into one JSON string and sent with the user number as
 * form fields. The network callback moves back to the UI thread to dismiss the loading dialog,
 * show the server message and clear the form when the result code is 0.
 */
package cdkj.com.mystore.ui.marketing.coupons;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.widget.datatimeselect.DataTimeSelect;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增优惠券
 */

public class AddCouponsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tags stored in selectPosition to mark which date row opened the picker.
     */
    private static final int POSITION_START_TIME = 1;
    private static final int POSITION_END_TIME = 2;
    private EditText edExpendMoney,edDismissMoney;
    private TextView tvStartTime,tvEndTime;
    /**
     * Written in onClick just before the picker is shown and read in okClick, so a picked date
     * goes to the row tapped most recently.
     */
    private int selectPosition;
    private DataTimeSelect dataTimeSelect;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_addcoupons);
        initView();
    }

    private void initView(){
        edExpendMoney = (EditText) findViewById(R.id.edExpendMoney);
        edDismissMoney = (EditText) findViewById(R.id.edDismissMoney);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        findViewById(R.id.llStartTime).setOnClickListener(this);
        findViewById(R.id.llEndTime).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_text)).setText("新增优惠券");

        //时间选择器
        dataTimeSelect=new DataTimeSelect(this, false, new DataTimeSelect.DClick() {
            @Override
            public void okClick(String data) {
                // These are two separate checks, and only the row matching the current tag gets
                // the date.
                if (selectPosition == POSITION_START_TIME){
                    tvStartTime.setText(data);
                }
                if (selectPosition == POSITION_END_TIME){
                    tvEndTime.setText(data);
                }
            }
        });
        // Built once and reused by every submit: shown before each request and dismissed in both
        // network callbacks.
        loadingDialog = new DialogUtils.LoadingDialog(this, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.llStartTime:
                //选择生效开始时间
                selectPosition = POSITION_START_TIME;
                dataTimeSelect.setTitle("选择起始时间");
                dataTimeSelect.show(edExpendMoney);
                break;
            case R.id.llEndTime:
                //选择生效截止时间
                selectPosition = POSITION_END_TIME;
                dataTimeSelect.setTitle("选择截止时间");
                dataTimeSelect.show(edDismissMoney);
                break;
            case R.id.submit:
                //提交
                try{
                    // submit throws JSONException only while building the JSON payload, which
                    // happens before the request is sent, so on this path no request goes out and
                    // a toast reports it.
                    submit();
                }catch (JSONException e){
                    e.printStackTrace();
                    ToastUtil.showToast("数据无法打包");
                }

                break;

            case R.id.title_back://返回
                finish();
                break;
        }
    }

    /**
     * 新增优惠券
     * @throws JSONException
     */
    private void submit() throws JSONException {
        String amount = edExpendMoney.getText().toString().trim();
        String creditAmount = edDismissMoney.getText().toString().trim();
        String valBeginDate = tvStartTime.getText().toString().trim();
        String valEndDate = tvEndTime.getText().toString().trim();

        // The checks run in form order and each returns early, so only the first empty field is
        // reported. Because the values are trimmed, input made only of spaces also counts as
        // empty.
        if (TextUtils.isEmpty(amount)){
            ToastUtil.showToast("请填写消费金额");
            return;
        }
        if (TextUtils.isEmpty(creditAmount)){
            ToastUtil.showToast("请填写减免额度");
            return;
        }
        if (TextUtils.isEmpty(valBeginDate)){
            ToastUtil.showToast("请选择优惠券生效开始时间");
            return;
        }
        if (TextUtils.isEmpty(valEndDate)){
            ToastUtil.showToast("请选择优惠券生效截止时间");
            return;
        }

        // The title is built from the raw text, e.g. amount "100" and creditAmount "20" give
        // "满100元减20元优惠券".
        String couponTitle = "满" + amount + "元减" + creditAmount +"元优惠券";

        FormBody.Builder build = new FormBody.Builder();

        JSONObject json = new JSONObject();
        json.put("amount",amount);
        json.put("creditAmount",creditAmount);
        json.put("couponTitle",couponTitle);
        json.put("valBeginDate",valBeginDate);
        json.put("valEndDate",valEndDate);
        json.put("channelId","MYSTORE");

        // The coupon travels as a single JSON string in the "coupon" form field, next to userNo.
        build.add("userNo", SharedPrefUtil.getUserNo(this));
        build.add("coupon",json.toString());

        // Shown before the call so that the dialog covers the whole round trip until one of the
        // callbacks dismisses it.
        loadingDialog.show();

        Api.addCoupon(build, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body is blocking I/O, so it happens on the OkHttp callback thread,
                // and only the resulting string is handed to the UI thread.
                final String value = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (response.isSuccessful()){
                            HttpResult httpResult = GsonUtil.toBean(value,HttpResult.class);
                            // A code of 0 counts as success and empties the form. The server's
                            // message is shown whether or not the code is 0.
                            if (httpResult.code == 0){
                                edExpendMoney.setText("");
                                edDismissMoney.setText("");
                                tvStartTime.setText("");
                                tvEndTime.setText("");
                            }
                            ToastUtil.showToast(httpResult.message);
                        }else {
                            // A non-2xx HTTP status shows only the status code, e.g. "异常 500".
                            ToastUtil.showToast("异常 " + response.code());
                        }
                    }
                });
            }
        });
    }

}
