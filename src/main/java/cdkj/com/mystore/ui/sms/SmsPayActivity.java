/*
 * Shows the shop's SMS balance and lets the user top up SMS credit by paying from the wallet
 * balance, Alipay or WeChat. onCreate builds the views, creates the loading and pay-type dialogs,
 * then queries the account. An amount button opens the shared pay-type dialog, whose item callback
 * sends the user to one of the three payment methods. Wallet and Alipay payments post forms
 * through Api and move their UI work onto the main thread with runOnUiThread. Alipay goes on
 * through payInfo, a worker thread running PayTask, and mHandler. A confirmed payment calls
 * queryAccount again to refresh moneyBalance and the SMS count.
 */
package cdkj.com.mystore.ui.sms;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.payutils.PayResult;
import cdkj.com.mystore.payutils.Zfb_utils;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.utils.encode.EnCode;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sum of smsCount and smsBal from the last successful account query; it is also what
     * tv_smsTotal shows.
     */
    private int smsBalance = 0;//剩余短信数量

    /**
     * Both dialogs are created in initDates, so initDates must run before smsPay or any payment
     * method is called.
     */
    private DialogUtils.LoadingDialog loadingDialog;
    private DialogUtils.PayTypeDialog payDialog;

    /**
     * Wallet balance from the last successful query, passed to the pay dialog; it stays 0 until a
     * query succeeds.
     */
    private double moneyBalance = 0;//剩余余额
    // Failed balance queries so far; a failure is sent again only until three have failed.
    private int queryFailures = 0;

    private TextView tv_smsTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sms_pay);

        // initView must run before queryAccount, because the query response writes into
        // tv_smsTotal.
        initView();
        initDates();
        queryAccount();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title_text);
        View back = findViewById(R.id.title_back);

        title.setText("短信充值");
        back.setOnClickListener(this);

        tv_smsTotal = (TextView) findViewById(R.id.tv_smsTotal);
    }

    private void initDates() {
        loadingDialog = new DialogUtils.LoadingDialog(this, R.style.loadingDialog);

        // type 1 is wallet balance, 2 is Alipay and 3 is WeChat; any other type does nothing.
        payDialog = new DialogUtils.PayTypeDialog(this) {
            @Override
            public void ItemClick(int type, double pay) {
                // Each branch passes on the amount the dialog reports.
                if (type == 1) payBalance(pay);
                if (type == 2) payZFB(pay);
                if (type == 3) payWX(pay);
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.pay10:
                smsPay(10);
                break;
            case R.id.pay20:
                smsPay(20);
                break;
            case R.id.pay50:
                smsPay(50);
                break;
            case R.id.pay100:
                smsPay(100);
                break;
            case R.id.pay200:
                smsPay(200);
                break;
            case R.id.pay500:
                smsPay(500);
                break;
            case R.id.qryHistory:
                ToastUtil.showToast("敬请期待");
                break;
        }
    }

    /**
     * Loads the chosen amount (50 for pay50) and the last known wallet balance into the one shared
     * dialog instance, calling both setters before init() and show().
     */
    private void smsPay(double m) {
        payDialog.setPay(m);
        payDialog.setYE(moneyBalance);
        payDialog.init();
        payDialog.show();
    }

    /**
     * 查询短信余额,钱包余额
     */
    private void queryAccount() {
        // Builds a GET query string from the stored userNo with type fixed at 1.
        String data = "?userNo=" + SharedPrefUtil.getUserNo(this)
                + "&type=1";

        Api.queryAccount(data, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Retries straight away, until three queries have failed.
                if (++queryFailures < 3)
                    queryAccount();
                LogUtils.e("shopCenter queryAccount error");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the callback thread, before the hop to the UI thread,
                // and kept in a final local so the Runnable can capture it.
                final String value = response.body().string();
                LogUtils.w("queryAccount", "返回 = " + value);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An HTTP error, a code other than 0, or a missing code (read as -1)
                        // leaves both balances and the label as they were.
                        if (response.isSuccessful()) {
                            try {
                                JSONObject json = new JSONObject(value);
                                int code = json.optInt("code", -1);
                                if (code == 0) {
                                    JSONObject data = json.getJSONObject("data");
                                    // getDouble throws JSONException when balance is missing; the
                                    // catch below then skips the SMS update as well.
                                    moneyBalance = data.getDouble("balance");

                                    int smsCount = data.optInt("smsCount", 0);
                                    int smsBal = data.optInt("smsBal", 0);
                                    // Missing counts are read as 0. For example, smsCount 120 and
                                    // smsBal 30 give 150 on screen.
                                    smsBalance = smsCount + smsBal;

                                    tv_smsTotal.setText(String.valueOf(smsBalance));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * 调用支付宝支付
     */
    private void payZFB(double payMoney) {
        Map<String, String> params = new HashMap<>();
        params.put("userNo", SharedPrefUtil.getUserNo(this));
        params.put("body", "短信充值");
        params.put("total_fee", String.valueOf(payMoney));


        // Each request gets a new 16-character random key. The JSON params are encrypted with that
        // key, and the key itself is sent encrypted by EnCode.enDESKey, so the server receives
        // both.
        String desKey = LazyUtil.getStringRandom(16);
        String encodeParams = EnCode.enCodeData(GsonUtils.toJsonStr(params), desKey);
        String encodeDesKey = EnCode.enDESKey(desKey);

        // The loading dialog is shown before the request, and every failure and response path
        // below dismisses it on the UI thread.
        loadingDialog.show();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("key", encodeDesKey);
        builder.add("params", encodeParams);
        builder.add("channelId", "MYSTORE");

        Api.payZFB(builder, new Callback() {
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
                LogUtils.w("payBalance", "返回 = " + value);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);

                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("支付未成功");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(value);
                                if (jsonObject.optInt("code", -1) == 0) {
                                    JSONObject data = jsonObject.getJSONObject("data");

                                    String orderInfo = data.getString("orderInfo");
                                    String sign = data.getString("sign");

                                    try {
                                        // The sign is URL-encoded as UTF-8 before
                                        // Zfb_utils.getPayInfo combines it with orderInfo; if
                                        // encoding throws, the raw sign is used.
                                        sign = URLEncoder.encode(sign, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    // payInfo is shared with payRunnable, so it must be assigned
                                    // before the worker thread starts.
                                    payInfo = Zfb_utils.getPayInfo(orderInfo, sign);

                                    //新建Thread调起支付宝
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else {
                                    // getString throws when message is absent; the catch then
                                    // prints the stack trace and no toast appears.
                                    String message = jsonObject.getString("message");
                                    ToastUtil.showToast(message);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });

    }


    /**
     * 调用余额支付
     */
    private void payBalance(double payMoney) {
        // Unlike payZFB, the user number and amount go out as plain form fields with no encryption
        // step.
        loadingDialog.show();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userNo", SharedPrefUtil.getUserNo(this));
        builder.add("amount", String.valueOf(payMoney));

        Api.payBalance(builder, new Callback() {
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
                LogUtils.w("payBalance", "返回 = " + value);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("支付未成功");
                        } else {
                            // The body is mapped onto HttpResult, and isSuccess decides the
                            // outcome. On success, queryAccount refreshes both balances, because
                            // the charge changes the wallet and the SMS count.
                            HttpResult httpResult = GsonUtils.toObj(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                ToastUtil.showToast("充值成功");
                                queryAccount();
                            } else {
                                ToastUtil.showToast(httpResult.message);
                            }
                        }

                    }
                });
            }
        });
    }


    /**
     * 调用微信支付
     */
    private void payWX(double payMoney) {
        // Every field except timeStamp is a constant in the code, and timeStamp is the current
        // time in milliseconds. No server call is made and no result is handled in this class.
        PayReq req = new PayReq();
        req.appId = "WX_APP_ID_PLACEHOLDER";//appId
        req.partnerId = "WX_PARTNER_ID_PLACEHOLDER";//商户号
        req.prepayId = "1101000000140415649af9fc314aa427";//预付款ID
        req.packageValue = "Sign=WXPay";//扩展字段
        req.nonceStr = "1101000000140429eb40476f8896f4c9";//nonceStr
        req.timeStamp = String.valueOf(System.currentTimeMillis());//时间戳
        req.sign = "1CF6A229F657F5B124F8FE5ECBC2AB1D";//sign签名


        // The API object is created without an app id, so registerApp must run before sendReq.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");// 微信的appId
        msgApi.sendReq(req);
    }



    //**************************************************支付宝支付特殊处理***************************************************************************************************

    private String payInfo = "";

    // 调起支付宝需要新建一个线程去请求支付宝接口
    private Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            // pay(payInfo, true) blocks this worker thread until Alipay returns its result string.
            PayTask alipay = new PayTask(SmsPayActivity.this);
            LogUtils.w("payInfo", payInfo);
            String result = alipay.pay(payInfo, true);//true打开支付对话框
            // The result is wrapped in a Message and sent to mHandler, because toasts and
            // queryAccount must run on the main thread; handleMessage does not check what.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * 支付宝回调方法
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            LogUtils.w("zfbReturn", result);
            // PayResult parses the result string. Status 9000 counts as paid and refreshes the
            // account, 8000 means the result is still being confirmed and does no refresh, and any
            // other status, null included, is shown as a failure.
            PayResult payResult = new PayResult(result);
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtil.showToast("支付成功");
                queryAccount();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtil.showToast("支付结果确认中");
            } else {
                ToastUtil.showToast("支付失败");
            }
        }

    };

}
