/*
 * Older fee-settings form with one amount that is saved with a fee of 0, plus three fixed tiers,
 * each made of an amount and a fee. On creation it inflates the form, pairs the tier fields into
 * parallel lists, and loads the saved settings from the server to prefill them. Submitting
 * validates the numbers, requires at least one set tier, and rejects repeated tier amounts. It
 * then builds a JSON array of amount/value objects and sends it, and on success the hosting
 * activity closes. Both request callbacks post back to the UI thread before touching views or the
 * shared loading dialog.
 */
package cdkj.com.mystore.ui.service_fee;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFeeSetFragmentV1 extends Fragment implements View.OnClickListener {
    private ImageView title_back;
    private TextView title_text;

    /**
     * Zero-fee amount field: when nonzero it is sent with value 0.
     */
    private EditText et_requestFree;
    private EditText et_requestA;
    private EditText et_feeA;
    private EditText et_requestB;
    private EditText et_feeB;
    private EditText et_requestC;
    private EditText et_feeC;
    private Button btn_submit;
    private Activity mActivity;
    /**
     * requestList and feeList are index-aligned, so position i holds the amount and fee fields of
     * tier A, B or C.
     */
    private ArrayList<EditText> requestList;
    private ArrayList<EditText> feeList;
    /**
     * One loading dialog shared by the load and submit requests; it is created on first use and
     * shown again afterwards.
     */
    private Dialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mActivity is captured before getLastInfo because the request callbacks use it to return
        // to the UI thread.
        View view = inflater.inflate(R.layout.frg_service_fee_v1, container, false);
        mActivity = getActivity();
        initView(view);
        getLastInfo();
        return view;
    }


    /**
     * Must run before getLastInfo, whose callback fills these fields through requestList and
     * feeList.
     */
    private void initView(View view) {
        et_requestFree = view.findViewById(R.id.et_requestFree);
        et_requestA = view.findViewById(R.id.et_requestA);
        et_feeA = view.findViewById(R.id.et_feeA);
        et_requestB = view.findViewById(R.id.et_requestB);
        et_feeB = view.findViewById(R.id.et_feeB);
        et_requestC = view.findViewById(R.id.et_requestC);
        et_feeC = view.findViewById(R.id.et_feeC);
        btn_submit = view.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);


        requestList = new ArrayList<>();
        requestList.add(et_requestA);
        requestList.add(et_requestB);
        requestList.add(et_requestC);

        feeList = new ArrayList<>();
        feeList.add(et_feeA);
        feeList.add(et_feeB);
        feeList.add(et_feeC);

    }


    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener.
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Runs before any of the parseDouble calls below, so those calls cannot throw
        // NumberFormatException.
        if (hasInvalidNumber(et_requestFree, et_requestA, et_feeA, et_requestB, et_feeB, et_requestC, et_feeC)) {
            ToastUtil.showToast("请输入正确的数字");
            return;
        }
        // An empty field is read as 0. Any other non-numeric text is rejected above before parsing.
        String requestFreeStr = et_requestFree.getText().toString().trim();
        double requestFree;
        if (TextUtils.isEmpty(requestFreeStr)) {
            requestFree = 0;
        } else {
            requestFree = Double.parseDouble(requestFreeStr);
        }
        String requestAStr = et_requestA.getText().toString().trim();
        String feeAStr = et_feeA.getText().toString().trim();
        double requestA;
        double feeA;
        if (TextUtils.isEmpty(requestAStr)) {
            requestA = 0;
        } else {
            requestA = Double.parseDouble(requestAStr);
        }

        if (TextUtils.isEmpty(feeAStr)) {
            feeA = 0;
        } else {
            feeA = Double.parseDouble(feeAStr);
        }
        String requestBStr = et_requestB.getText().toString().trim();
        String feeBStr = et_feeB.getText().toString().trim();
        double requestB;
        double feeB;
        if (TextUtils.isEmpty(requestBStr)) {
            requestB = 0;
        } else {
            requestB = Double.parseDouble(requestBStr);
        }

        if (TextUtils.isEmpty(feeBStr)) {
            feeB = 0;
        } else {
            feeB = Double.parseDouble(feeBStr);
        }
        String requestCStr = et_requestC.getText().toString().trim();
        String feeCStr = et_feeC.getText().toString().trim();
        double requestC;
        double feeC;
        if (TextUtils.isEmpty(requestCStr)) {
            requestC = 0;
        } else {
            requestC = Double.parseDouble(requestCStr);
        }

        if (TextUtils.isEmpty(feeCStr)) {
            feeC = 0;
        } else {
            feeC = Double.parseDouble(feeCStr);
        }
        //判断都填了两个的
        boolean filledRequestFree = requestFree != 0;
        boolean filledRequestA = !TextUtils.isEmpty(requestAStr)
                && !TextUtils.isEmpty(feeAStr);
        boolean filledRequestB = !TextUtils.isEmpty(requestBStr)
                && !TextUtils.isEmpty(feeBStr);
        boolean filledRequestC = !TextUtils.isEmpty(requestCStr)
                && !TextUtils.isEmpty(feeCStr);
        // Nothing to submit: no zero-fee amount and no complete tier.
        if (!filledRequestFree && !filledRequestA && !filledRequestB && !filledRequestC) {
            ToastUtil.showToast("请至少完成一组服务费设置");
            return;
        }
        //判断哪些都填了
        //A 和B C 是相同的吗
        boolean fillAandTheSame = filledRequestA && (requestA == requestB || requestA == requestC);
        boolean fillBandTheSame = filledRequestB && (requestB == requestA || requestB == requestC);
        boolean fillCandTheSame = filledRequestC && (requestC == requestA || requestC == requestB);
        if (fillAandTheSame || fillBandTheSame || fillCandTheSame) {
            ToastUtil.showToast("请不要设置同样的减免条件值");
            return;
        }
        // Entries go in a fixed order: the zero-fee amount first, then A, B and C, each only when
        // set. For example, a zero-fee amount of 50 and tier A of 20 with fee 3 give two objects:
        // amount 50 with value 0, then amount 20 with value 3.
        JSONArray jsonArray = new JSONArray();
        try {
            if (requestFree != 0) {
                JSONObject freeJson = new JSONObject();
                freeJson.put("amount", requestFree)
                        .put("value", 0);
                jsonArray.put(freeJson);
            }
            if (filledRequestA) {
                JSONObject value = new JSONObject();
                value.put("amount", requestA)
                        .put("value", feeA);
                jsonArray.put(value);
            }
            if (filledRequestB) {
                JSONObject value = new JSONObject();
                value.put("amount", requestB)
                        .put("value", feeB);
                jsonArray.put(value);
            }
            if (filledRequestC) {
                JSONObject value = new JSONObject();
                value.put("amount", requestC)
                        .put("value", feeC);
                jsonArray.put(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reuses the dialog made by getLastInfo when present.
        if (loadingDialog == null) {
            loadingDialog = LazyUtil.showLoading(mActivity);
        } else {
            loadingDialog.show();
        }
        LogUtils.i("serverFee", "设置服务费 = " + jsonArray.toString());
        Api.SetServiceFee(SharedPrefUtil.getUserNo(mActivity), jsonArray, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The dismissal and the toast are posted back to the UI thread because OkHttp
                // calls this off it.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, before posting to the UI thread, because an OkHttp body
                // can be consumed only once and the read is blocking I/O.
                final String responseStr = response.body().string();
                LogUtils.i("serverFee", "设置收费=" + responseStr);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // A non-2xx HTTP status gets the same message as a connection failure;
                        // only a 2xx body is parsed for the app-level success flag.
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        } else {
                            // Parsed into the base result only to read the success flag and
                            // message.
                            HttpResult httpResult = GsonUtil.toBean(responseStr, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                ToastUtil.showToast("设置成功");
                                // Success closes the hosting activity, not just this fragment.
                                mActivity.finish();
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
     * Returns true if any non-blank field fails Double.parseDouble. Blank fields are skipped, so
     * an all-blank form passes here and is caught later by the at-least-one check.
     */
    private boolean hasInvalidNumber(EditText... fields) {
        for (EditText field : fields) {
            String text = field.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            try {
                Double.parseDouble(text);
            } catch (NumberFormatException e) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取上次设置信息
     */
    private void getLastInfo() {
        // This is the first call from onCreateView, so it normally creates the shared dialog.
        if (loadingDialog == null) {
            loadingDialog = LazyUtil.showLoading(mActivity);
        } else {
            loadingDialog.show();
        }
        Api.GetServiceFee(SharedPrefUtil.getUserNo(mActivity), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the form is left blank and can still be filled in.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String responseStr = response.body().string();
                LogUtils.i("查询收费=" + responseStr);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        } else {
                            HttpResult httpResult = GsonUtil.toBean(responseStr, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                // pos walks requestList and feeList in step, and each item with a
                                // nonzero value fills the next tier; the first two such items land
                                // in A and B, in server order.
                                int pos = 0;
                                // The body is parsed a second time into the result type that
                                // carries the item list.
                                cdkj.com.mystore.ui.shop.bean.ServiceFeeResult result = GsonUtil.toBean(responseStr,
                                        cdkj.com.mystore.ui.shop.bean.ServiceFeeResult.class);
                                for (cdkj.com.mystore.ui.shop.bean.ServiceFeeResult.ServiceFeeDataItem ite : result.data) {
                                    // An item whose value parses to 0 is the zero-fee amount,
                                    // matching how submit encodes it; if several exist, the last
                                    // one wins.
                                    double value = Double.parseDouble(ite.value);
                                    if (value == 0) {
                                        et_requestFree.setText(ite.amount);
                                    } else {
                                        requestList.get(pos).setText(ite.amount);
                                        feeList.get(pos).setText(ite.value);
                                        pos++;
                                    }
                                }
                            } else {
                                ToastUtil.showToast(httpResult.message);
                            }
                        }

                    }
                });
            }
        });
    }
}
