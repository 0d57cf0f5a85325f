/*
 * Lets the shop choose which customer fields (phone, address, name) are enabled when ordering,
 * using three check boxes plus a select-all box. onCreate checks all boxes and then asks the
 * server for the saved settings, which overwrite the individual boxes when they arrive. Save sends
 * the three box states back as a JSON list, together with the user number, in one form. Both
 * requests show the loading dialog and dismiss it on the main thread whether the call fails or
 * returns.
 */
package cdkj.com.mystore.ui.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 用户设置
 */

public class UserSetActivity extends BaseActivity implements View.OnClickListener {
    private DialogUtils.LoadingDialog loadingDialog;
    /**
     * cbALL only pushes its state onto the other three; it is never read when saving and does not
     * follow changes made to the individual boxes.
     */
    private CheckBox cbTel,cbAddress,cbName,cbALL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_set);
        initView();
        qryUserSetData();
    }

    private void initView(){
        loadingDialog = new DialogUtils.LoadingDialog(this, R.style.loadingDialog);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        View title_back = findViewById(R.id.title_back);
        View btnSave = findViewById(R.id.btnSave);

        title_text.setText("客户下单设置");
        title_back.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        cbTel=(CheckBox) findViewById(R.id.cbTel);
        cbAddress=(CheckBox) findViewById(R.id.cbAddress);
        cbName=(CheckBox) findViewById(R.id.cbName);
        cbALL=(CheckBox) findViewById(R.id.cbALL);

        // Toggling the select-all box overwrites all three boxes, including any values loaded from
        // the server.
        cbALL.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean Checked) {
               cbTel.setChecked(Checked);
                cbAddress.setChecked(Checked);
                cbName.setChecked(Checked);
            }
        });

        // This change from the unchecked default fires the listener above, so all three boxes
        // start checked until the query result arrives.
        cbALL.setChecked(true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btnSave:
                saveUserSetData();
                break;
        }
    }
    /**
     * Reads the saved settings. Each entry's enable value is applied to the box of its
     * settingType (1 phone, 2 address, 3 name).
     */
    private void qryUserSetData() {
        loadingDialog.show();
        Api.qryUserSet(SharedPrefUtil.getUserNo(this), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UserSetActivity.this.runOnUiThread(new Runnable() {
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
                LogUtils.w("qryUserSetData", "返回 = " + value);
                UserSetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("查询未成功");
                        } else {
                            SubResult subResult = GsonUtils.toObj(value, SubResult.class);
                            // A successful reply with an empty or null list also falls into the
                            // else branch and shows its message.
                            if (subResult.isSuccess() && subResult.data != null && subResult.data.size() != 0) {
                                CheckBox[] boxes = {cbTel, cbAddress, cbName};
                                for (SubResult.UserSetData setting : subResult.data) {
                                    // Types missing from the list leave their box at the initial
                                    // checked state, and if a type appears twice the last entry
                                    // wins.
                                    boxes[setting.settingType - 1].setChecked(setting.enable == 1);
                                }
                            } else {
                                ToastUtil.showToast(subResult.message);
                            }
                        }
                    }
                });
            }
        });

    }

    //提交下单设置
    private void saveUserSetData() {
        loadingDialog.show();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userNo", SharedPrefUtil.getUserNo(this));
        ArrayList<Map<String, Integer>> paramMaps = new ArrayList<>();
        // All three slots are overwritten just below, so the initial ones never reach the server.
        int[] enables=new int[]{1,1,1};
        enables[0]=cbTel.isChecked()? 1:0;
        enables[1]=cbAddress.isChecked()? 1:0;
        enables[2]=cbName.isChecked()? 1:0;
        // Builds one map per box, holding settingType i+1 and enable; with phone and name checked
        // and address cleared, the enable values are 1, 0 and 1 for types 1, 2 and 3.
        for (int i = 0; i < 3; i++) {
            Map<String, Integer> paramMap = new HashMap<>();
            paramMap.put("settingType", i+1);
            paramMap.put("enable", enables[i]);
            paramMaps.add(paramMap);
        }
        // The whole list travels as JSON text inside a single form field next to userNo.
        builder.add("params", GsonUtils.toJsonStr(paramMaps));

        Api.submitUserSet(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UserSetActivity.this.runOnUiThread(new Runnable() {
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
                LogUtils.w("saveUserSetData", "返回 = " + value);
                UserSetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("请求未成功,请重试");
                        } else {
                            HttpResult httpResult = GsonUtils.toObj(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                ToastUtil.showToast("成功");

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
     * Shape of the query reply: the HttpResult fields plus the list of per-type settings.
     * GsonUtils.toObj fills the private fields, and only qryUserSetData reads them.
     */
    class SubResult extends HttpResult {
        private ArrayList<UserSetData> data;

        class UserSetData {
            private int enable;     //开启状态
            private int settingType;  //设置类型
        }
    }
}
