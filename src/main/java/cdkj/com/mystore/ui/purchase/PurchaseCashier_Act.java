/*
 * Runs the cashier screen for paying purchase orders with the account balance, Alipay or WeChat
 * Pay. initView reads the amount, order ids and balance details from the launching intent's extras
 * and picks the starting method, the radio group listener keeps `state` in step with the user's
 * choice, and the pay button dispatches on `state` to payLQ, payZFB or payWX. Each payment method
 * posts a form through ApiClient and switches back to the UI thread with runOnUiThread before
 * touching views. Alipay results come back through mHandler from a worker thread, and WeChat
 * results arrive as a new intent in onNewIntent. Every success path opens PurPaySuuess_Act with
 * the same four extras and finishes this screen.
 */
package cdkj.com.mystore.ui.purchase;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.ApiClient;
import cdkj.com.mystore.api.URLs;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.payutils.PayResult;
import cdkj.com.mystore.payutils.Zfb_utils;
import cdkj.com.mystore.ui.purchase.utils.JsonUtils;
import cdkj.com.mystore.utils.DialogUtils;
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
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台（小麦部采购支付页面）
 */
public class PurchaseCashier_Act extends BaseActivity implements View.OnClickListener {
    private Button mBtPay;
    private RadioGroup mRadioGroup;
    private RadioButton mRb1, mRb2, mRb3;
    private String needPayMoney;//需要支付金额
    private String groupTotal;
    private String supplier;//供应商
    /**
     * Comma-joined or single id string taken as is from the extras; it is forwarded to every
     * payment request and to the success screen.
     */
    private String salOrderIds;//采购订单号
    // "1" 为余额支付，其他为第三方支付
    private String payType;
    /**
     * tvCashierFee text is reused as the amount passed to the success screen on the balance and
     * WeChat paths, so its formatting matters there.
     */
    private TextView tvBlance, tvCashierFee;
    /**
     * Created anew for each WeChat order, using the appid returned by the server, rather than once
     * at startup.
     */
    private IWXAPI api;
    /**
     * Shown while a payment request is in flight and dismissed at the start of every callback,
     * whatever the outcome.
     */
    private Dialog loadingDialog;

    private TextView title_text;
    private ImageView title_back;

    /**
     * With -1 the pay button's click handler matches no branch, so pressing it does nothing.
     */
    private int state = -1;//0代表零钱；1代表支付宝，2代表微信

    /**
     * Message code the Alipay worker thread uses to hand its raw result string to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Only used to build the label of the balance radio button.
     */
    private String userBalance = "";
    /**
     * Built during construction on the main thread, so the no-arg Handler is bound to the main
     * looper and handleMessage may update views and start activities.
     */
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string from PayTask.pay into its result and status
                    // parts.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtil.showToast( "支付成功");
                        // Passes the raw needPayMoney string, whereas the balance and WeChat
                        // success paths pass the displayed fee text with its ￥ prefix.
                        Intent intent = new Intent(PurchaseCashier_Act.this, PurPaySuuess_Act.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("needPayMoney", needPayMoney);
                        bundle.putString("supplier", supplier);//供应商集合
                        bundle.putString("groupTotal", groupTotal);
                        bundle.putString("salOrderIds", salOrderIds);//采购单ID字符串集合
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {

                            // No setBtClick here, so the pay button stays disabled while the
                            // result is pending, which blocks a second payment for the same
                            // orders.
                            ToastUtil.showToast( "支付结果确认中");

                        } else {
                            // 其他值就可以判断为支付失败

                            ToastUtil.showToast( "支付失败");
                            // Re-enables the button that payZFB disabled, so the user can retry or
                            // switch to another method.
                            setBtClick();
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_cashier_act);
        // initView runs before event, so the initial setChecked calls happen before the
        // checked-change listener is attached and do not fire it.
        initView();
        event();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This int extra is separate from the String field payType: 1 means WeChat reported
        // success and any other value means failure.
        int payType = intent.getIntExtra("payType", -1);
        LogUtils.w("wxRe", "payType = " + payType);
        // -1 is the default returned when the extra is missing, so intents that did not come back
        // from WeChat are ignored.
        if (payType != -1) {//来源于微信
            if (payType == 1) {
                // 微信支付成功
                Intent intentSuccess = new Intent(PurchaseCashier_Act.this, PurPaySuuess_Act.class);
                Bundle bundle = new Bundle();
                // Sends the displayed text, for example "￥12.50", or "￥ 0" when the amount was
                // zero or less.
                bundle.putString("needPayMoney", tvCashierFee.getText().toString().trim());
                bundle.putString("supplier", supplier);
                bundle.putString("salOrderIds", salOrderIds);//采购单ID
                bundle.putString("groupTotal", groupTotal);
                intentSuccess.putExtras(bundle);
                startActivity(intentSuccess);
                finish();
            } else
            { // 微信支付失败
                String message = intent.getStringExtra("message");
                ToastUtil.showToast(message);
            }
        }
    }


    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_text.setText("收银台");
        mBtPay = (Button) findViewById(R.id.btPay);
        tvBlance = (TextView) findViewById(R.id.tvPayBlance);
        tvCashierFee = (TextView) findViewById(R.id.tvCashierFee);
        mRadioGroup = (RadioGroup) findViewById(R.id.payRadio);
        mRb1 = (RadioButton) findViewById(R.id.payRadio1);
        mRb2 = (RadioButton) findViewById(R.id.payRadio2);
        mRb3 = (RadioButton) findViewById(R.id.payRadio3);
        loadingDialog = new DialogUtils.LoadingDialog(this, R.style.AppTheme);

        // The activity must be started with extras. needPayMoney must parse as a decimal,
        // otherwise parseDouble throws during onCreate.
        Bundle bundle = getIntent().getExtras();
        needPayMoney = bundle.getString("needPayMoney");//实际支付金额
        salOrderIds = bundle.getString("salOrderIds");//采购单ID
        payType = bundle.getString("payType");

        String allBalancePay = bundle.getString("useBalanceMoney");//零钱支付
        // For example, useBalanceMoney "30.00" gives the label "(余额抵扣30.00)".
        tvBlance.setText("(余额抵扣" + allBalancePay + ")");


        double money = Double.parseDouble(needPayMoney);
        userBalance = bundle.getString("userBalance");
        groupTotal = bundle.getString("groupTotal");
        supplier = bundle.getString("supplier");
        // For example, "12.5" shows "￥12.5". "0" or a negative amount shows "￥ 0" and hides the
        // view.
        if (money > 0) {
            tvCashierFee.setText("￥" + needPayMoney);
        } else {
            tvCashierFee.setText("￥ 0");
            tvCashierFee.setVisibility(View.GONE);
        }


        //使用零钱支付
        mRb1.setText(Html.fromHtml("<font color='#323232'>余额支付</font><font color='#b6b6b6'>(" + userBalance + "可用)</font>"));
        // 如果支付类型：余额支付，disable第三方支付
        if ("1".equals(payType)) {
            // 零钱支付
            state = 0;
            mRb2.setEnabled(false);
            mRb3.setEnabled(false);
        } else {
            // 第三方支付
            state = 1;
        }
        // The amount decides the final starting selection and overrides the state set just above:
        // with needPayMoney "0" the balance option is checked and state ends at 0, while any
        // positive amount checks Alipay and sets state to 1.
        if (money > 0) {
            state = 1;
            mRb2.setChecked(true);
        } else {
            state = 0;
            mRb1.setChecked(true);
        }
    }


    private void event() {
        title_back.setOnClickListener(this);
        mBtPay.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.payRadio1) {
                    // Balance payment is accepted only when payType is "1". Otherwise the choice
                    // is undone and state becomes -1, so the disabled pay button also has no
                    // method to dispatch to.
                    if ("1".equals(payType)) {
                        state = 0;
                        setBtClick();
                    } else {
                        ToastUtil.showToast( "余额不足,请使用第三方支付");
                        mRb1.setChecked(false);
                        mBtPay.setEnabled(false);
                        mBtPay.setBackgroundResource(R.drawable.shap_cancer_bg);
                        state = -1;
                    }
                } else if (checkedId == R.id.payRadio2) {
                    // Re-enables the button in case an earlier balance choice disabled it.
                    state = 1;
                    setBtClick();
                } else if (checkedId == R.id.payRadio3) {
                    state = 2;
                    setBtClick();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btPay:
                DecimalFormat df = new DecimalFormat("0.00");

                // Each branch passes fields read once in initView. The amount and order ids never
                // change on this screen.
                if (state == 0) {
                    payLQ(salOrderIds);
                } else if (state == 1) {
                    payZFB(needPayMoney, salOrderIds);
                } else if (state == 2) {
                    payWX(needPayMoney);
                }
                break;


            default:
                break;


        }
    }

    //支付宝支付
    private void payZFB(String money, String salOrderIds) {
        // Disables the button before the request goes out. Every failure branch below calls
        // setBtClick to re-enable it.
        ToastUtil.showToast( "获取支付宝订单中...");
        loadingDialog.show();
        //获取支付需要的参数
        Map<String, Object> map = new HashMap<String, Object>();

        //获取当前用户用户编号
        String userId = SharedPrefUtil.getUserNo(this);
        String body = "小麦部采购支付" + money + "元";
        map.put("userNo", userId);
        map.put("body", body);
        // total_fee is the amount string exactly as received in the extras, for example "12.50".
        map.put("total_fee", money);
        map.put("salOrderIds", salOrderIds);

        //获取一个随机的密钥
        String desKey = LazyUtil.getStringRandom(16);
        /// 加密需要传输的参数
        String encodeParams = EnCode.enCodeData(JsonUtils.toJson(map), desKey);

        System.out.println("实付金额：" + JsonUtils.toJson(map));
        //加密后的keys
        String keys = EnCode.enDESKey(desKey);

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("key", keys);
        formBuilder.add("params", encodeParams);
        // The same channelId value is sent by all three payment requests.
        formBuilder.add("channelId", "MYSTORE");

        mBtPay.setEnabled(false);
        mBtPay.setBackgroundResource(R.drawable.shap_cancer_bg);
        // The callbacks switch to the UI thread before dismissing the dialog or changing the
        // button.
        ApiClient.postAsynHttp(URLs.PurchaseAliPay, formBuilder.build(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                PurchaseCashier_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast( "连接超时，请检查网络连接");
                        loadingDialog.dismiss();
                        setBtClick();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the callback thread before switching threads, so the UI
                // runnable only parses the string.
                final String result = response.body().string();

                System.out.println("返回参数" + result);
                PurchaseCashier_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(result);
                            // A "code" of "0" means the server built the order. Any other code
                            // shows the server's message and re-enables the button.
                            if ("0".equals(object.getString("code"))) {
                                JSONObject obj = object.getJSONObject("data");
                                String sign = obj.getString("sign");
                                final String orderInfo = obj.getString("orderInfo");

                                try {
                                    // The sign is URL-encoded before being embedded. If UTF-8
                                    // encoding fails, the raw sign is used unchanged.
                                    sign = URLEncoder.encode(sign, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // The result has the form orderInfo&sign="<encoded sign>"&<sign
                                // type from Zfb_utils>.
                                final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&" + Zfb_utils.getSignType();
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // 构造PayTask 对象
                                        PayTask alipay = new PayTask(PurchaseCashier_Act.this);
                                        // 调用支付接口，获取支付结果
                                        String result = alipay.pay(payInfo, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        // Results go through mHandler because this thread must not
                                        // touch views.
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();

                            } else {
                                ToastUtil.showToast( object.getString("message"));
                                setBtClick();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed or incomplete response re-enables the button so the
                            // screen does not stay locked.
                            setBtClick();
                        }
                    }
                });
            }
        });
    }


    //零钱支付
    private void payLQ(String salOrderIds) {
        ToastUtil.showToast( "余额支付中");
        loadingDialog.show();
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Unlike the Alipay and WeChat requests, this form sends the order ids and user number as
        // plain fields, without the encoded key/params pair.
        formBuilder.add("orderIds", salOrderIds);
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        formBuilder.add("channelId", "MYSTORE");

        mBtPay.setEnabled(false);
        // Disables the button for the request's lifetime. Each failure branch in the callbacks
        // re-enables it through setBtClick.
        mBtPay.setBackgroundResource(R.drawable.shap_cancer_bg);
        ApiClient.postAsynHttp(URLs.PurchaseBlancePay, formBuilder.build(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PurchaseCashier_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast( "连接超时，请检查网络连接");
                        loadingDialog.dismiss();
                        setBtClick();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                System.out.println("得到数据" + result);
                PurchaseCashier_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(result);
                            // Payment happens only when the call succeeded with code "0" and
                            // payFlag is "1". Any other payFlag counts as a failure that can be
                            // retried.
                            if ("0".equals(object.getString("code"))) {
                                JSONObject object1 = object.getJSONObject("data");
                                // This local shadows the `state` field and does not change the
                                // selected payment method.
                                String state = object1.getString("payFlag");
                                if ("1".equals(state)) {//'1支付成功，-1不成功'
                                    ToastUtil.showToast( "支付成功");
                                    Intent intent = new Intent(PurchaseCashier_Act.this, PurPaySuuess_Act.class);
                                    Bundle bundle = new Bundle();
                                    // Like the WeChat success path, this passes the displayed fee
                                    // text rather than needPayMoney.
                                    bundle.putString("needPayMoney", tvCashierFee.getText().toString().trim());
                                    bundle.putString("supplier", supplier);
                                    bundle.putString("salOrderIds", salOrderIds);
                                    bundle.putString("groupTotal", groupTotal);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();

                                } else {
                                    ToastUtil.showToast( "支付失败");
                                    setBtClick();
                                }

                            } else {
                                ToastUtil.showToast( object.getString("message"));
                                setBtClick();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            setBtClick();
                        }
                    }
                });
            }
        });
    }

    /**
     * Undoes the disabled look set before each request by restoring both the enabled flag and the
     * orange background.
     */
    private void setBtClick() {
        mBtPay.setEnabled(true);
        mBtPay.setBackgroundResource(R.drawable.sel_orange_btn_c);
    }


    //微信支付
    private void payWX(String money) {
        // Checks for the WeChat app first. Without it no request is sent and no dialog is shown.
        boolean wx = LazyUtil.isWeixinAvilible(this);
        if (wx) {
            wxPay(money);
        } else {
            ToastUtil.showToast( "您还未安装微信，不能进行微信支付~");
        }
    }

    private void wxPay(String money) {
        Map<String, Object> map = new HashMap<>();
        String body = "小麦部采购支付" + money + "元";
        map.put("body", body);
        map.put("userNo", SharedPrefUtil.getUserNo(this));
        map.put("total_fee", money);
        // Builds the same fields as the Alipay request, but without reading the user number into a
        // local first.
        map.put("salOrderIds", salOrderIds);

        //获取一个随机的密钥
        String desKey = LazyUtil.getStringRandom(16);

        /// 加密需要传输的参数
        String encodeParams = EnCode.enCodeData(JsonUtils.toJson(map), desKey);

        //加密后的keys
        String keys = EnCode.enDESKey(desKey);

        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("key", keys);
        formBody.add("params", encodeParams);
        formBody.add("channelId", "MYSTORE");

        loadingDialog.show();
        // The button is not disabled here, so the failure callback only dismisses the dialog.
        ApiClient.postAsynHttp(URLs.PurchaseWeiXinPay, formBody.build(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PurchaseCashier_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast( "连接异常，请稍后重试！");
                        // DialogUtils.dismiss is used here instead of calling dismiss on the
                        // dialog directly as the other methods do.
                        DialogUtils.dismiss(loadingDialog);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                LogUtils.w("wxCreateOrder", "得到数据 = " + result);
                PurchaseCashier_Act.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        try {
                            JSONObject object = new JSONObject(result);
                            // optInt with a default of -1 treats a missing or non-numeric code as
                            // failure instead of throwing.
                            if (object.optInt("code", -1) == 0) {
                                JSONObject object1 = object.getJSONObject("data");
                                PayReq request = new PayReq();
                                request.appId = object1.getString("appid");
                                request.partnerId = object1.getString("partnerid");
                                request.prepayId = object1.getString("prepayid");
                                // The package value is fixed on the client. All other PayReq
                                // fields come from the server's data object.
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = object1.getString("noncestr");
                                request.timeStamp = object1.getString("timestamp");
                                request.sign = object1.getString("paySign");
                                // The appid used to create the API object is the one just read
                                // from the server response.
                                api = WXAPIFactory.createWXAPI(PurchaseCashier_Act.this, request.appId);
                                // sendReq only reports whether the request was handed to WeChat.
                                // The outcome is handled later in onNewIntent, which reads the
                                // payType int extra.
                                boolean reqResult = api.sendReq(request);
                                LogUtils.w("wxCreateOrder", "调起微信支付 = " + reqResult);
                            } else {
                                ToastUtil.showToast( object.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A JSON error is only logged, with no toast, so the user sees the
                            // dialog close without further feedback.
                            LogUtils.w("wxCreateOrder", "JSONException error");
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


}
