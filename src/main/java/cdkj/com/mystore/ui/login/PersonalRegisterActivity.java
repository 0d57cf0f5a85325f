/*
 * Runs personal registration: the user requests an SMS code for a phone number, then submits the
 * code, real name, password, phone and invite code. getCheckCode validates the phone, calls
 * Api.GetCheckCode and, a second after a successful reply, shows where the SMS went and starts a
 * 60-second countdown on the get-code button. submit checks the fields in order, disables the
 * submit button, encrypts the parameters with a random key in the same way as login and calls
 * Api.PersonalRegister. A reply with code 0 reopens LoginActivity with the phone as the username
 * and finishes this screen.
 */
package cdkj.com.mystore.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class PersonalRegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView title_back;
    private TextView title_name;
    /**
     * Created on the first successful code request and reused for every later request.
     */
    private CheckCodeCountDownTimer mTimer;
    private EditText personCode,personTrueName,personAccountTel,personAccountPwd,
        personAccountInvicode,personAccountThirdPartInfo;
    private Button personAccountSubmit,personGetCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_personal_register);
        initView();
    }

    private void initView() {
        title_back = (ImageView) findViewById(R.id.title_back);
        title_name = (TextView) findViewById(R.id.title_text);
        personCode = (EditText) findViewById(R.id.personCode);
        personTrueName = (EditText) findViewById(R.id.personTrueName);
        personAccountTel = (EditText) findViewById(R.id.personAccountTel);
        personAccountPwd = (EditText) findViewById(R.id.personAccountPwd);
        personAccountInvicode = (EditText) findViewById(R.id.personAccountInvicode);
        personAccountThirdPartInfo = (EditText) findViewById(R.id.personAccountThirdPartInfo);
        personAccountSubmit = (Button) findViewById(R.id.personAccountSubmit);
        personGetCode = (Button) findViewById(R.id.bt_psersonRegetCode);
        title_name.setText("个人注册");


        personAccountSubmit.setOnClickListener(this);
        title_back.setOnClickListener(this);
        personGetCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.bt_psersonRegetCode:
                getCheckCode();
                break;
            case R.id.personAccountSubmit:
                submit();
                break;
        }
    }

    private void submit() {

        // Fields are checked in order (phone, code, name, password, invite code); the first
        // failure shows a toast and nothing is sent.
        final String phone = personAccountTel.getText().toString().trim();
        if (!LazyUtil.isPhoneNumberValid(phone)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        String code = personCode.getText().toString().trim();
        // Only emptiness is checked here; whether the code is correct is left to the server's
        // reply.
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
            return;
        }
        String trueName = personTrueName.getText().toString().trim();
        if (TextUtils.isEmpty(trueName)) {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        String pwd = personAccountPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入登录密码", Toast.LENGTH_SHORT).show();
            return;
        }
        String invCode = personAccountInvicode.getText().toString().trim();
        if (TextUtils.isEmpty(invCode)) {
            Toast.makeText(this, "请输入邀请码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Blocks repeated taps while the request runs; it is re-enabled in both the failure
        // callback and the response handler.
        personAccountSubmit.setEnabled(false);
        JSONObject paramJson = new JSONObject();
        try {
            // The real name goes under "userName" and the phone under "tel"; deviceId becomes an
            // empty string when the channel id is empty.
            paramJson.put("code", code).put("userName", trueName)
                    .put("password", pwd).put("tel", phone).put("channelId","MYSTORE")
                    .put("inviteNode",invCode).put("deviceId",TextUtils.isEmpty(LazyUtil.getChannelId(this)) ? "":LazyUtil.getChannelId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //加密
        String desKey = LazyUtil.getStringRandom(16);
        String encodeParams = EnCode.enCodeData(paramJson.toString(), desKey);
        String encodeDesKey = EnCode.enDESKey(desKey);
        Api.PersonalRegister(encodeDesKey, encodeParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                        personAccountSubmit.setEnabled(true);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here before posting, so the posted runnable only parses the
                // string and updates views.
                final String responseStr = response.body().string();
                LogUtils.d("个人注册请求返回=" + responseStr);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(responseStr);
                            // A missing code defaults to -1, so only an explicit 0 counts as
                            // success; the HTTP status is not checked, and a body that is not JSON
                            // lands in the catch and shows the data-error text.
                            int code = jsonObject.optInt("code", -1);
                            personAccountSubmit.setEnabled(true);
                            if (code == 0) {
                                ToastUtil.showToast("注册成功，请登录");
                                Intent intent = new Intent(PersonalRegisterActivity.this, LoginActivity.class);
                                // Uses the same key LoginActivity reads, so the login form opens
                                // with the phone filled in and focus on the password.
                                intent.putExtra("userName", phone);
                                // CLEAR_TOP clears any activities above an existing LoginActivity
                                // in the back stack, so back from login does not return to
                                // registration.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                ToastUtil.showToast(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            ToastUtil.showToast(getString(R.string.dataError));
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取手机验证码
     */
    private void getCheckCode() {
        // Only the phone is needed to request a code; the other fields are not read here.
        final String tel = personAccountTel.getText().toString().trim();

        if (!LazyUtil.isPhoneNumberValid(tel)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }

        Api.GetCheckCode("0", tel, new Callback() {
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
                //延迟一秒执行
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A non-2xx status shows the network message and starts no countdown.
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                            return;
                        }
                        HttpResult httpResult = GsonUtil.toBean(responseStr, HttpResult.class);
                        if (httpResult.isSuccess()) {
                            try {
                                JSONObject object = new JSONObject(responseStr);
                                // The toast shows the response's "data" field as the place the SMS
                                // was sent.
                                ToastUtil.showToast("短信已发送至" + object.optString("data") + "，请注意查收");
                                if (mTimer == null) {
                                    // 60 * 1000 = 60000 ms in total with a 1000 ms tick, so 60
                                    // ticks bound to the get-code button.
                                    mTimer = new CheckCodeCountDownTimer(personGetCode, 60 * 1000, 1000);
                                }
                                mTimer.start();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.showToast(httpResult.message);
                        }
                    }
                }, 1000);
            }
        });
    }

}
