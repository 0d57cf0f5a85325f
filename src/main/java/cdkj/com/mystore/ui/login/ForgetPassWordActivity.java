/*
 * Resets a login password in two steps. First, the code button asks the server to text a check
 * code to the phone number. Then submit validates the form, encodes the reset request and sends
 * it. Both requests answer on an OkHttp background thread; each callback reads the body there and
 * posts its widget and toast work through mHandler. On success the phone number goes to
 * LoginActivity, which is started with CLEAR_TOP.
 */
package cdkj.com.mystore.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.utils.CheckCodeCountDownTimer;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.utils.encode.EnCode;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码：用手机号和短信验证码重设登录密码，成功后回到登录页
 */
public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone, et_checkCode, et_newPwd, et_confirmPwd;
    private Button btn_getCode, btn_submit;
    /**
     * Created on the first successful send and reused afterwards, so a repeated send restarts one
     * countdown instead of stacking several on the button.
     */
    private CheckCodeCountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_password);
        initView();
        // A valid phone number passed as userName fills in the phone field. Anything else,
        // including a missing extra, leaves the field empty.
        String userName = getIntent().getStringExtra("userName");
        if (LazyUtil.isPhoneNumberValid(userName)) {
            et_phone.setText(userName);
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("忘记密码");
        findViewById(R.id.title_back).setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_forget_phone);
        et_checkCode = (EditText) findViewById(R.id.et_forget_code);
        et_newPwd = (EditText) findViewById(R.id.et_forget_pwd);
        et_confirmPwd = (EditText) findViewById(R.id.et_forget_pwd_again);
        btn_getCode = (Button) findViewById(R.id.bt_forget_getCode);
        btn_submit = (Button) findViewById(R.id.bt_forget_submit);
        btn_getCode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.bt_forget_getCode:
                getCheckCode();
                break;
            case R.id.bt_forget_submit:
                submit();
                break;
        }
    }

    /**
     * 获取手机验证码（type 1：找回密码）
     */
    private void getCheckCode() {
        final String tel = et_phone.getText().toString().trim();
        if (!LazyUtil.isPhoneNumberValid(tel)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        Api.GetCheckCode("1", tel, new Callback() {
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
                // The body is read here, once, before posting: OkHttp allows only one read of a
                // body, and that read is blocking I/O.
                final String responseStr = response.body().string();
                LogUtils.d("获取验证码=" + responseStr);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-2xx HTTP status gets the same message as a network failure, and no
                        // parsing is attempted.
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                            return;
                        }
                        // Parsing into HttpResult decides success. On failure the server's message
                        // is shown and the countdown is not started.
                        HttpResult httpResult = GsonUtil.toBean(responseStr, HttpResult.class);
                        if (httpResult.isSuccess()) {
                            try {
                                // The data field is read again from the raw JSON to show where the
                                // SMS was sent. optString gives an empty string when the field is
                                // missing, and a parse error only skips this toast.
                                JSONObject object = new JSONObject(responseStr);
                                ToastUtil.showToast("短信已发送至" + object.optString("data") + "，请注意查收");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (mTimer == null) {
                                // 60 * 1000 ms in total with a 1000 ms step: a 60-second countdown
                                // on btn_getCode that ticks once a second.
                                mTimer = new CheckCodeCountDownTimer(btn_getCode, 60 * 1000, 1000);
                            }
                            mTimer.start();
                        } else {
                            ToastUtil.showToast(httpResult.message);
                        }
                    }
                });
            }
        });
    }

    private void submit() {
        final String tel = et_phone.getText().toString().trim();
        if (!LazyUtil.isPhoneNumberValid(tel)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        String code = et_checkCode.getText().toString().trim();
        // Only the length is checked here. For example, "123" is rejected, while "1234" or
        // "123456" goes on to the server.
        if (code.length() < 4) {
            Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both password fields are trimmed before they are compared, so leading or trailing spaces
        // never cause a mismatch and are never sent.
        String pwd = et_newPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!pwd.equals(et_confirmPwd.getText().toString().trim())) {
            Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays disabled until the request ends, so a second tap cannot send a
        // duplicate reset. Both callbacks enable it again.
        btn_submit.setEnabled(false);
        JSONObject paramJson = new JSONObject();
        try {
            // put returns the same JSONObject, so the four fields can be chained. channelId is
            // always MYSTORE.
            paramJson.put("tel", tel).put("code", code).put("password", pwd).put("channelId", "MYSTORE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //加密
        String desKey = LazyUtil.getStringRandom(16);
        // A new 16-character key from getStringRandom is used for this request only. enCodeData
        // encodes the JSON with it, enDESKey encodes the key itself, and ResetPwd sends both
        // results.
        String encodeParams = EnCode.enCodeData(paramJson.toString(), desKey);
        String encodeDesKey = EnCode.enDESKey(desKey);
        Api.ResetPwd(encodeDesKey, encodeParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        btn_submit.setEnabled(true);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String responseStr = response.body().string();
                LogUtils.d("修改密码返回=" + responseStr);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The button is re-enabled first, so every outcome below leaves it usable:
                        // HTTP error, server refusal or success.
                        btn_submit.setEnabled(true);
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                            return;
                        }
                        HttpResult httpResult = GsonUtil.toBean(responseStr, HttpResult.class);
                        if (httpResult.isSuccess()) {
                            ToastUtil.showToast("密码修改成功，请登录");
                            Intent intent = new Intent(ForgetPassWordActivity.this, LoginActivity.class);
                            // The trimmed phone number is handed over under
                            // LoginActivity.INTENT_TAG.
                            intent.putExtra(LoginActivity.INTENT_TAG, tel);
                            // CLEAR_TOP finishes any activities above an existing LoginActivity in
                            // the task, and finish() closes this screen as well.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showToast(httpResult.message);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelled so the countdown stops working on btn_getCode once the screen is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
