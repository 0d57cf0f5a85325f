/*
 * Runs the login screen: it prefills the username from the launching intent or saved preferences,
 * prefills the password from a matching local account record, and signs the user in against the
 * server. The users list loaded in onCreate is shared by the drop-down check in onClick, the popup
 * adapter and its delete buttons, which all keep it in step with the database. submit validates
 * the two fields, encrypts the request with a fresh random key, shows a loading dialog and calls
 * Api.Login. On success it saves the login info, stores the account locally (with the password
 * only when remember is checked), opens HomeActivity and finishes.
 */
package cdkj.com.mystore.ui.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.DataBaseHelper;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.base.TheBaseAdapter;
import cdkj.com.mystore.ui.login.bean.LoginResult;
import cdkj.com.mystore.ui.main.HomeActivity;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.utils.encode.EnCode;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录类
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key for a prefilled username; PersonalRegisterActivity and the forget-password extra
     * use the same literal "userName".
     */
    public static final String INTENT_TAG = "userName";
    private EditText et_userName, et_userPwd;
    private CheckBox cb_remember;
    private PopupWindow popupWindow;
    private Dialog loadingDialog;
    private DataBaseHelper db;
    /**
     * Loaded once in onCreate; the popup adapter keeps its own copy, so deletions must remove the
     * entry from both lists.
     */
    private ArrayList<DataBaseHelper.User> users;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        initView();
        String userName = getIntent().getStringExtra(INTENT_TAG);
        // The intent extra wins; the stored user number is used only when the extra is missing or
        // empty.
        if (TextUtils.isEmpty(userName)) {
            //从历史记录中获取
            userName = SharedPrefUtil.getUserNo(this);
        }
        et_userName.setText(userName);
        // Focus jumps to the password only when a username is already filled in.
        if (!TextUtils.isEmpty(userName)) {
            et_userPwd.requestFocus();
        }
        db = new DataBaseHelper(this);
        users = db.queryUser();
        //判断本地是否有账号记录
        for (DataBaseHelper.User user : users) {
            // Every matching record fills the password and ticks the box, so with several matches
            // the last one wins; a null userName never matches because equals returns false.
            if (user.userName.equals(userName)) {
                et_userPwd.setText(user.passWord);
                cb_remember.setChecked(true);
            }
        }
        LogUtils.w("login", "users = " + users.size());
    }

    private void initView() {
        et_userName = (EditText) findViewById(R.id.et_checkCode);
        et_userPwd = (EditText) findViewById(R.id.et_userPwd);
        cb_remember = (CheckBox) findViewById(R.id.cb_remember);
        Button btn_login = (Button) findViewById(R.id.btn_login);
        Button btn_register = (Button) findViewById(R.id.btn_register);
        TextView btn_forget = (TextView) findViewById(R.id.btn_forgetPwd);
        TextView versionName = (TextView) findViewById(R.id.tv_versionName);

        View ic_drop = findViewById(R.id.ic_drop);

        versionName.setText("V " + LazyUtil.getAppVersionName(this));
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_forget.setOnClickListener(this);
        ic_drop.setOnClickListener(this);
    }

    /**
     * Built lazily on the first drop-down tap and then reused; the adapter gets a snapshot of
     * users through setDates.
     */
    private void initPopUpWindows() {
        LogUtils.w("login", "初始化popupWindows");
        View view = LayoutInflater.from(this).inflate(R.layout.pop_login_username, null, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        UserNameAdapter adapter = new UserNameAdapter(this);
        adapter.setDates(users);
        listView.setAdapter(adapter);
        // The true argument makes the popup focusable, so it takes focus while shown.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 设置弹出窗体可点击
        popupWindow.setBackgroundDrawable(new ColorDrawable());
    }

    private class UserNameAdapter extends TheBaseAdapter<DataBaseHelper.User> {

        private UserNameAdapter(Activity act) {
            super(act);
        }

        /**
         * Replaces the contents rather than appending, so repeated calls never duplicate entries.
         */
        private void setDates(ArrayList<DataBaseHelper.User> users) {
            datas.clear();
            datas.addAll(users);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when none is recycled; recycled rows reuse the ViewHolder stored
            // in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_pop_login_username, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.BindData(position);
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_userName;
            private ImageView img_del;

            private ViewHolder(View view) {
                tv_userName = (TextView) view.findViewById(R.id.tv_userName);
                img_del = (ImageView) view.findViewById(R.id.img_del);
            }

            /**
             * Listeners are recreated on every bind so each one captures the row's current
             * position.
             */
            private void BindData(final int position) {
                tv_userName.setText(datas.get(position).userName);
                tv_userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Picking a name fills only the username; the password field is left
                        // unchanged.
                        et_userName.setText(datas.get(position).userName);
                        popupWindow.dismiss();
                    }
                });
                img_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by position from the adapter list, then the same object from
                        // users and its database row by id; the popup stays open and refreshes.
                        // Once users is empty, later drop-down taps do nothing.
                        DataBaseHelper.User user = datas.remove(position);
                        users.remove(user);
                        db.deleteUser(user.id);
                        LogUtils.w("login", "delete, position = " + position);
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_drop:
                // The popup only appears when at least one stored account exists.
                if (users != null && users.size() > 0) {
                    if (popupWindow == null) {
                        initPopUpWindows();
                    }
                    popupWindow.showAsDropDown(et_userName, 0, 0);
                    LogUtils.w("login", "启动账号选择popupWindows");
                }
                break;
            case R.id.btn_login:
                submit();
                break;
            case R.id.btn_forgetPwd:
                Intent forgetIntent = new Intent(this, ForgetPassWordActivity.class);
                // Passes whatever is currently typed, even if empty, so the next screen can
                // prefill it.
                forgetIntent.putExtra("userName", et_userName.getText().toString());
                startActivity(forgetIntent);
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, ScanRegisterActivity.class));
                break;
        }
    }

    private void submit() {
        final String userName = et_userName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final String userPwd = et_userPwd.getText().toString().trim();
        if (TextUtils.isEmpty(userPwd)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        //封装请求参数
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("userNo", userName).put("password", userPwd)
                    .put("channelId", "MYSTORE").put("deviceId", LazyUtil.getChannelId(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.w("login", "登录 = " + userName);
        //加密,des加密
        String desKey = LazyUtil.getStringRandom(16);
        String encodeParams = EnCode.enCodeData(paramJson.toString(), desKey);
        //des密钥加密
        String encodeDesKey = EnCode.enDESKey(desKey);
        // The dialog is created on the first submit and re-shown on later ones.
        if (loadingDialog == null) {
            loadingDialog = LazyUtil.showLoading(this);
        } else {
            loadingDialog.show();
        }
        Api.Login(encodeDesKey, encodeParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here in the callback, and only the UI work is posted to
                // mHandler.
                final String responseStr = response.body().string();
                LogUtils.w("login", "登陆返回=" + responseStr + "---" + response.code());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // A non-2xx status shows the same message as a network failure and skips
                        // parsing.
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                            return;
                        }
                        // The body is parsed twice: first as HttpResult for the success flag and
                        // message, then as LoginResult for the login data.
                        HttpResult httpResult = GsonUtil.toBean(responseStr, HttpResult.class);
                        if (httpResult.isSuccess()) {
                            LoginResult loginResult = GsonUtil.toBean(responseStr, LoginResult.class);
                            LogUtils.w("loginResult = " + loginResult);
                            SharedPrefUtil.saveLoginInfo(LoginActivity.this, loginResult.data);
                            // Unchecked still stores the name with an empty password, so it
                            // appears in the drop-down; a later onCreate for that name ticks the
                            // box and fills an empty password.
                            if (cb_remember.isChecked()) {
                                db.insertUser(userName, userPwd);
                            } else {
                                db.insertUser(userName, "");
                            }
                            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                            // Finishing removes the login screen so back from HomeActivity does
                            // not return to it.
                            LoginActivity.this.finish();
                        } else {
                            ToastUtil.showToast(httpResult.message);
                        }
                    }
                });
            }
        });
    }
}
