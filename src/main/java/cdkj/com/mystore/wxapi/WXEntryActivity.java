/*
 * Withdraws the user's balance either to a bank card or to WeChat, and also acts as the WeChat SDK
 * entry screen that receives authorization results. The withdraw button checks the amount with
 * inspectMoney. The bank-card route then goes through a confirmation dialog to extract. The WeChat
 * route needs an openid: without one it sends a SendAuth request, WeChat answers through
 * onNewIntent and onResp, getWxUserToken exchanges the code for the openid, and withdraw runs
 * again to reach weChatMchPay. Both requests encrypt their JSON with a fresh random key, and on
 * success the shared balance myAllMoney is reduced by sum.
 */
package cdkj.com.mystore.wxapi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.account.WithdrawalDetails;
import cdkj.com.mystore.ui.shop.AddcardActivity;
import cdkj.com.mystore.ui.shop.customer.MyCallback;
import cdkj.com.mystore.utils.Constants;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.utils.encode.EnCode;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Upper bound applied only on the WeChat route in inspectMoney; bank-card amounts are limited
     * only by myAllMoney.
     */
    private static final Double MAXSUM = 2000d;
    /**
     * Amounts must be strictly greater than this, because the check is "sum <= MINSUM", so exactly
     * 2 is rejected.
     */
    private static final Double MINSUM = 2d;
    private IWXAPI api;
    private Dialog loadingDialog;
    private TextView tv_canWithdrawalSum;
    /**
     * Holds this value only until initIntent replaces it with the intent extra, which becomes 0
     * when the extra is absent.
     */
    private Double myAllMoney = 999d;
    /**
     * Last amount parsed by inspectMoney, rewritten on every edit through the text watcher as well
     * as on button press; both success handlers subtract it from myAllMoney.
     */
    private double sum = 0;
    private EditText ed_sum;
    /**
     * Only the bank-card request is kept here so onDestroy can cancel it; the WeChat requests are
     * not stored.
     */
    private Call call;
    private final int WITHDRAWWAY_BANKCARD = 0;
    private final int WITHDRAWWAY_WEIXIN = 1;
    /**
     * Starts on bank card and changes only through the radio group listener, including when
     * alertToBankcard checks the bank-card button.
     */
    private int withdrawWay = WITHDRAWWAY_BANKCARD;
    private RadioButton rbBankcard;
    /**
     * Assumed true until a bank-card failure message mentions a bank card; set back to true when
     * AddcardActivity returns RESULT_OK.
     */
    private boolean hasBank = true;
    /**
     * Null until getWxUserToken parses it; kept for the life of the activity, so later WeChat
     * withdrawals skip authorization.
     */
    private String openid;
    /**
     * OAuth endpoint that getWxUserToken posts appid, secret, code and grant_type to.
     */
    public final String weChatGetWxToken = "https://api.weixin.qq.com/sns/oauth2/access_token";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 1 only sets the cashier layout; none of the views, the loading dialog or the WeChat
        // API are set up on that path.
        int type = getIntent().getIntExtra("type", -1);
        if (type == 1) {
            setContentView(R.layout.purchase_cashier_act);
        } else {
            setContentView(R.layout.act_withdrawal);
            // initView must run before initIntent, because changeCanWithdrawalNum writes into
            // ed_sum and tv_canWithdrawalSum.
            initView();
            initIntent();
            initWXReceive();
        }
    }

    /**
     * The api created here is the instance onNewIntent uses to pass WeChat's returned intents to
     * onResp.
     */
    private void initWXReceive() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        // 将该app注册到微信
        api.registerApp(Constants.APP_ID);
    }

    private void initIntent() {
        myAllMoney = getIntent().getDoubleExtra("myAllMoney", 0);
        changeCanWithdrawalNum();
    }

    private void initView() {
        RadioGroup mRgWithdrawal = findViewById(R.id.rg_withdrawal);
        rbBankcard = findViewById(R.id.rb_withdrawal_bankcard);
        // 微信
        RadioButton rbWeixin = findViewById(R.id.rb_withdrawal_weixin);
        rbBankcard.setText(Html.fromHtml(getString(R.string.toBankcard)));
        // Only updates withdrawWay; an amount already typed is not checked again against the new
        // route until the next edit or button press.
        mRgWithdrawal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_withdrawal_bankcard:
                        withdrawWay = WITHDRAWWAY_BANKCARD;
                        break;
                    case R.id.rb_withdrawal_weixin:
                        withdrawWay = WITHDRAWWAY_WEIXIN;
                        break;
                }
            }
        });

        loadingDialog = new DialogUtils.LoadingDialog(this, 0);
        TextView title = findViewById(R.id.title_text);
        ImageView title_back = findViewById(R.id.title_back);
        TextView right = findViewById(R.id.title_right);
        right.setText("提现明细");
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WXEntryActivity.this, WithdrawalDetails.class);
                startActivity(intent);
            }
        });
        Button btn_withdrawal = findViewById(R.id.btn_withdrawal);
        TextView btn_inputAllSum = findViewById(R.id.btn_inputAllSum);
        ed_sum = findViewById(R.id.ed_sum);
        tv_canWithdrawalSum = findViewById(R.id.tv_canWithdrawalSum);
        title.setText("提现");
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String sumText = ed_sum.getText().toString().trim();
                // Besides returning the verdict, inspectMoney stores the parsed value in sum,
                // which the success handlers later subtract.
                if (inspectMoney(sumText)) {
                    switch (withdrawWay) {
                        case WITHDRAWWAY_BANKCARD:
                            toBankcard(sumText);
                            break;
                        case WITHDRAWWAY_WEIXIN:
                            // WeChat amounts above 333 get a dialog offering the bank card
                            // instead. For example, 500 shows the prompt, while 300 starts the
                            // WeChat flow directly.
                            if (Double.parseDouble(sumText) > 333d) {
                                alertToBankcard(sumText);
                            } else {
                                withdraw(sumText);
                            }
                            break;
                    }
                }
            }
        });
        btn_inputAllSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses Double's string form, so 120.5 appears as "120.5", not "120.50"; the text
                // watcher then checks it.
                ed_sum.setText(String.valueOf(myAllMoney));
            }
        });
        ed_sum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable sumText) {
                String strsum = sumText.toString();
                if (!TextUtils.isEmpty(strsum)) {
                    inspectMoney(strsum);
                }
            }
        });
    }

    /**
     * The positive choice checks the bank-card radio button, which updates withdrawWay through the
     * listener, before taking the bank-card path. The negative choice stays with WeChat. The
     * caller has already checked the amount.
     */
    private void alertToBankcard(final String money) {
        AlertDialog.Builder builder = new AlertDialog.Builder(WXEntryActivity.this);
        builder.setMessage(R.string.alertTobank);
        builder.setPositiveButton(R.string.extractToBankcard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rbBankcard.setChecked(true);
                toBankcard(money);
            }
        });
        builder.setNegativeButton(R.string.toWeixin, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                withdraw(money);
            }
        });
        builder.show();
    }

    /**
     * Checks run in order: empty or unparsable text, then above the balance, then at or below
     * MINSUM, then the WeChat-only MAXSUM cap. Example with balance 3000 on WeChat: "2500" passes
     * the balance test but exceeds 2000, so the field becomes "2000.0" and false is returned. sum
     * is overwritten as soon as parsing succeeds, even if a later check fails.
     */
    private Boolean inspectMoney(String strsum) {
        boolean flag;
        if (TextUtils.isEmpty(strsum)) {
            ToastUtil.showToast("请输入提现金额");
            flag = false;
        } else {
            try {
                sum = Double.parseDouble(strsum);
            } catch (NumberFormatException e) {
                ToastUtil.showToast("请输入提现金额");
                return false;
            }
            if (sum > myAllMoney) {
                // Rewriting the field calls the text watcher again; the capped value equals the
                // balance, so the second check passes and the loop stops.
                ed_sum.setText(String.valueOf(myAllMoney));
                ToastUtil.showToast("当前账户最多只能提取 " + myAllMoney + " 元");
                flag = false;
            } else if (sum <= MINSUM) {
                ToastUtil.showToast("提取额度必须大于 " + MINSUM + " 元");
                flag = false;
            } else {
                switch (withdrawWay) {
                    case WITHDRAWWAY_BANKCARD:
                        flag = true;
                        break;
                    case WITHDRAWWAY_WEIXIN:
                        if (sum > MAXSUM) {
                            ed_sum.setText(String.valueOf(MAXSUM));
                            ToastUtil.showToast("单次提取最大限额为 " + MAXSUM + " 元");
                            flag = false;
                        } else {
                            flag = true;
                        }
                        break;
                    default:
                        flag = true;
                        break;
                }
            }
        }
        return flag;
    }

    /**
     * hasBank decides whether to prompt for binding a card or to confirm the withdrawal.
     */
    private void toBankcard(final String money) {
        if (!hasBank) {
            alertToAddbankcard();
        } else {
            alertExtract(money);
        }
    }

    private void alertExtract(final String money) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.attention);
        // Example: money "100" gives 98, and the extractAlert text shows it next to the entered
        // amount; the String-based BigDecimal keeps "100.1" minus 2 at exactly 98.1.
        BigDecimal value = decimalSubtract(money, 2);
        System.out.println("alertExtract.value = " + value);
        builder.setMessage(String.format(getString(R.string.extractAlert), money, String.valueOf(value)));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                extract(money);
            }
        });
        builder.show();
    }

    /**
     * 两数相减
     * 注意:在调用BigDecimal的构造方法时，一定要用字符串，否则还是有问题
     */
    private BigDecimal decimalSubtract(Object value1, Object value2) {
        BigDecimal dcimal1 = new BigDecimal(String.valueOf(value1));
        BigDecimal dcimal2 = new BigDecimal(String.valueOf(value2));
        return dcimal1.subtract(dcimal2);
    }

    /**
     * Sends the bank-card withdrawal with the same encrypted-payload scheme as weChatMchPay.
     */
    private void extract(String money) {
        loadingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNo", SharedPrefUtil.getUserNo(this));
            jsonObject.put("amount", money);
            jsonObject.put("desc", getString(R.string.myStoreBankWithdrawal));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new random 16-character key is made for each request. The key encodes "params", and
        // its own encoded form is sent in "key".
        String desKey = LazyUtil.getStringRandom(16);
        String encodeParams = EnCode.enCodeData(jsonObject.toString(), desKey);
        String encodeDesKey = EnCode.enDESKey(desKey);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("key", encodeDesKey);
        builder.add("params", encodeParams);
        // The returned Call is stored so onDestroy can cancel it.
        call = Api.withdrawToBankcard(builder, new MyCallback() {
            @Override
            public void complete() {
                // Every callback posts its work with runOnUiThread before touching dialogs or
                // views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        LogUtils.d("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onSuccess(String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtil.showToast("提现成功");
                        // Example: balance 500 and sum 120 leave 380; changeCanWithdrawalNum then
                        // clears the field and shows the new balance.
                        myAllMoney = myAllMoney - sum;
                        changeCanWithdrawalNum();
                    }
                });
            }

            @Override
            public void onFailure(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failure message that mentions a bank card sets hasBank to false, so
                        // later bank-card attempts go straight to the bind prompt through
                        // toBankcard.
                        if (message.contains("银行卡")) {
                            hasBank = false;
                            alertToAddbankcard();
                        } else {
                            ToastUtil.showToast(message);
                        }
                    }
                });
            }
        });
    }

    private void alertToAddbankcard() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.attention);
        builder.setMessage(R.string.noBankcard);
        builder.setPositiveButton(R.string.nowBind, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(WXEntryActivity.this, AddcardActivity.class);
                // Request code 1001 is the one onActivityResult matches to mark a card as bound.
                startActivityForResult(intent, 1001);
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            hasBank = true;
        }
    }

    // 微信
    private void withdraw(String sumText) {
        // The dialog is made cancelable here. With no openid, this starts WeChat authorization;
        // otherwise it submits directly. After authorization, getWxUserToken calls this again with
        // the field's current text, which then takes the openid branch.
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        if (TextUtils.isEmpty(openid)) {
            ToastUtil.showToast("正在授权小麦部获取微信用户信息");
            if (isWXAppInstalledAndSupported(this)) {
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "carjob_wx_login";
                // The result does not come back as a return value; it arrives later through
                // onNewIntent and onResp.
                api.sendReq(req);
            } else {
                ToastUtil.showToast("提现失败，您尚未安装微信");
            }
        } else {
            weChatMchPay(openid, sumText);
        }
    }

    /**
     * Creates a separate instance with a null appId but registers APP_ID before checking. Returns
     * true only when WeChat is installed and reports API support.
     */
    public  boolean isWXAppInstalledAndSupported(Context context) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        //将用户的appId注册到微信
        msgApi.registerApp(Constants.APP_ID);
        return msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();
    }
    /**
     * Uses the same encryption scheme as extract, and a JSON failure returns before any request is
     * sent. Success requires both an HTTP success status and a code of 0 in the JSON body.
     * Otherwise the body's message, or the default text, is shown as a toast.
     */
    public void weChatMchPay(String openid, String strsum) {
        LogUtils.w("wx", "最后一步--微信提现--向服务器发送请求");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNo", SharedPrefUtil.getUserNo(this));
            jsonObject.put("wxAccount", "demo_wx_account");
            jsonObject.put("openId", openid);
            jsonObject.put("realName", "");
            jsonObject.put("amount", strsum);
            jsonObject.put("desc", getString(R.string.myStoreWxWithdrawal));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String desKey = LazyUtil.getStringRandom(16);
        String encodeParams = EnCode.enCodeData(jsonObject.toString(), desKey);
        String encodeDesKey = EnCode.enDESKey(desKey);
        FormBody.Builder build = new FormBody.Builder();
        build.add("key", encodeDesKey);
        build.add("params", encodeParams);
        Api.Withdrawal(build, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        LogUtils.d("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the callback thread before posting to the UI thread, because
                // OkHttp's string() is blocking I/O.
                final String value = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        String message = "未知错误";
                        if (response.isSuccessful()) {
                            try {
                                JSONObject json = new JSONObject(value);
                                // A missing code becomes -1 and so counts as a failure.
                                int code = json.optInt("code", -1);
                                if (code==0) {
                                    ToastUtil.showToast("提现成功");
                                    myAllMoney = myAllMoney - sum;
                                    changeCanWithdrawalNum();
                                    return;
                                }
                                message = json.optString("message", "未知错误");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ToastUtil.showToast(message);
                    }
                });
            }
        });
    }

    private void changeCanWithdrawalNum() {
        // Clearing the field calls the text watcher, which ignores empty text, so no toast
        // appears.
        ed_sum.setText("");
        // Example: a balance of 380.5 is shown as "380.50".
        tv_canWithdrawalSum.setText("可提现金额 " + String.format("%.2f", myAllMoney) + " 元");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. handleIntent then decodes
        // WeChat's returned data and dispatches it to onReq or onResp.
        this.setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests from WeChat are not handled; the screen simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.w("wxOnResp", String.valueOf(resp.errCode));
        // Only a successful SENDAUTH continues the withdrawal, by exchanging its code. A
        // cancellation finishes the activity, while a denial or any other error only shows a toast
        // and leaves it open.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {// 返回类型，也许是登录，可能是分享，也可能是支付
                    case ConstantsAPI.COMMAND_SENDAUTH:// 说明该次回调是目前的登录请求
                        // This cast holds because the response type has just been matched as
                        // COMMAND_SENDAUTH.
                        final String code = ((SendAuth.Resp) resp).code;
                        ToastUtil.showToast("登录成功，正在拉取授权信息");
                        getWxUserToken(code);// 根据登录code重新获取token和openid
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:// 说明该次回调是目前的分享请求
                        ToastUtil.showToast("分享成功");
                        break;
                    case ConstantsAPI.COMMAND_PAY_BY_WX:// 说明该次回调是目前的支付请求
                        ToastUtil.showToast("支付成功");
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                switch (resp.getType()) {
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        ToastUtil.showToast("登录取消了");
                        break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        ToastUtil.showToast("分享取消了");
                        break;
                    default:
                        ToastUtil.showToast("已取消");
                        break;
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝，分享与登录会返回该错误码
                ToastUtil.showToast("失败");
                break;
            default:
                ToastUtil.showToast("失败..");
                break;
        }
    }

    /**
     * Exchanges the authorization code for the openid, then restarts withdraw with the amount
     * currently in the field. A response without "openid" makes getString throw JSONException,
     * which is reported by a toast.
     */
    private void getWxUserToken(final String code) {
        LogUtils.w("wx", "获取openid");
        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("appid", Constants.APP_ID);// 1.获取appId
        builder.add("secret", Constants.APP_SECRET);// 2.获取appSecret
        builder.add("code", code);// 3.获取code，就在/wxapi/WXEntryActivity中
        builder.add("grant_type", "authorization_code");// 4.(authorization_code)
        Api.basePost(weChatGetWxToken, builder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("微信登录获取用户信息失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                // 响应中含有access_token，不写入日志
                LogUtils.i("获取微信登录用户OpenId等数据");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ToastUtil.showToast("授权成功");
                            JSONObject obj = new JSONObject(value);
                            openid = obj.getString("openid");
                            final String sumText = ed_sum.getText().toString().trim();
                            // openid is set first, so this call takes the weChatMchPay branch
                            // instead of authorizing again.
                            withdraw(sumText);
                        } catch (JSONException e) {
                            ToastUtil.showToast("获取微信用户信息失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the bank-card request; the WeChat requests are not stored.
        if (call != null) call.cancel();
    }
}
