/*
 * Delivery settings screen: on creation it loads the account's current fee setup from the server
 * and fills the minimum-order field, the delivery-type spinner and the list of distance/price
 * tiers. The user can then edit and submit. The spinner position is kept in distributionType,
 * which decides whether the tier list is shown, which tier fields submit checks and what delivery
 * type is sent. Submit posts the form and, on success, queries again so the screen shows the
 * server's state. OkHttp callbacks run off the UI thread, so each one posts its view work back
 * through runOnUiThread.
 */
package cdkj.com.mystore.ui.service_fee;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 配送设置
 */
public class ServiceFeeSetFragmentV2 extends Fragment {
    private Activity mActivity;
    private Dialog loadDialog;
    private EditText et_startSendPrice;
    private Spinner sp_sendType;
    private SpinnerAdapter spinnerAdapter;
    /**
     * Selected spinner position, which SpinnerAdapter maps as 0 self delivery, 1 platform delivery
     * and 2 free delivery; the start value 2 shows free delivery until the query result selects
     * the stored type.
     */
    private int distributionType = 2;
    private RecyclerView recyclerView;
    private ServiceFeeSetFraV2Adapter setFraV2Adapter;
    private TextView submit;
    /**
     * Editability reported by the last successful query; setEnable reads this field instead of its
     * argument when platform delivery is selected, so only the server can unlock that mode.
     */
    private boolean enable=true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = this.getActivity();
        View view = inflater.inflate(R.layout.frg_service_fee_v2, container, false);
        // initView has to run before qryServiceFee because the query callbacks write into the
        // views and the adapter that initView creates.
        initView(view);
        qryServiceFee();
        return view;
    }


    private void initView(View view) {
        loadDialog = new DialogUtils.LoadingDialog(mActivity, R.style.loadingDialog);
        et_startSendPrice = view.findViewById(R.id.et_startSendPrice);
        sp_sendType = view.findViewById(R.id.sp_sendType);
        spinnerAdapter = new SpinnerAdapter(mActivity);
        sp_sendType.setAdapter(spinnerAdapter);
        sp_sendType.setSelection(distributionType);
        // The listener uses recyclerView and setFraV2Adapter, which are assigned further down in
        // initView, so both must exist before any selection callback arrives.
        sp_sendType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection, including the one made by setSelection in the query response,
                // runs these steps. Position 1 turns on the third-party price column, position 2
                // hides the tier list, and setEnable(true) unlocks the form for every mode except
                // platform delivery.
                distributionType = position;
                //选中平台专送
                setFraV2Adapter.setThreeSend(spinnerAdapter.isThreeSend(distributionType));
                recyclerView.setVisibility(spinnerAdapter.isNoFee(distributionType)?View.GONE:View.VISIBLE);
                setEnable(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);

        setFraV2Adapter = new ServiceFeeSetFraV2Adapter();
        recyclerView.setAdapter(setFraV2Adapter);

        submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }


    private void qryServiceFee() {

        Api.qryServiceFee(SharedPrefUtil.getSysAccount(mActivity), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadDialog);
                        LogUtils.e("qryServiceFee 查询失败");
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // The body is read once here on the network thread, and the same string is then
                // used for both logging and parsing.
                final String value = response.body().string();

                LogUtils.w("qryServiceFee", "返回= " + value);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadDialog);
                        // A non-2xx status or a body that does not parse falls through to the
                        // toast with the HTTP code. A parsed result that is not successful shows
                        // the server message and returns.
                        if (response.isSuccessful()) {

                            ServiceFeeResult serviceFeeResult = GsonUtils.toObj(value, ServiceFeeResult.class);
                            if (serviceFeeResult != null) {
                                if (serviceFeeResult.isSuccess()) {

                                    // enable is stored before setSelection and setEnable, because
                                    // when platform delivery is selected setEnable reads this
                                    // field rather than its argument.
                                    enable = serviceFeeResult.data.isEnable();
                                    et_startSendPrice.setText(String.valueOf(serviceFeeResult.data.distributionFee));
                                    sp_sendType.setSelection(serviceFeeResult.data.distributionType);
                                    setFraV2Adapter.setDatas(serviceFeeResult.data.distributionList);
                                    setEnable(enable);
                                } else {
                                    ToastUtil.showToast(serviceFeeResult.message);
                                }
                                return;
                            }
                        }

                        ToastUtil.showToast("请求失败,请重试 " + response.code());
                    }
                });
            }
        });
    }


    private void submit() {

        // The minimum-order amount is sent as trimmed text; only emptiness is checked here.
        String submit_startSendPrice = et_startSendPrice.getText().toString().trim();

        if (TextUtils.isEmpty(submit_startSendPrice)) {
            ToastUtil.showToast("请填写起送金额");
            return;
        }

        // For free delivery no tiers are checked or sent, so distributionList is null in the
        // submitted bean.
        ArrayList<ServiceFeeSetFraV2Adapter.ServiceFeeItemValue> datas = null;
        if (!spinnerAdapter.isNoFee(distributionType)){
            datas = setFraV2Adapter.getDatas();
            // Validation stops at the first incomplete row and reports it 1-based. For example, a
            // blank distance in the second row shows "请补全第2条设置中的配送范围".
            for (int i = 0;i<datas.size();i++){
                if (TextUtils.isEmpty(datas.get(i).distance)) {
                    ToastUtil.showToast("请补全第" + (i+1) + "条设置中的配送范围");
                    return;
                }
                if (TextUtils.isEmpty(datas.get(i).price)) {
                    ToastUtil.showToast("请补全第" + (i+1) + "条设置中的用户支付信息");
                    return;
                }
                //第三方信息检验
                if (distributionType==1){
                    if (TextUtils.isEmpty(datas.get(i).thridPrice)) {
                        ToastUtil.showToast("请补全第" + (i+1) + "条设置中的第三方配送信息");
                        return;
                    }
                }

            }
        }


        ServiceFeeSubmitDataBean serviceFeeDataBean = new ServiceFeeSubmitDataBean();
        serviceFeeDataBean.sysAccount = SharedPrefUtil.getSysAccount(mActivity);
        serviceFeeDataBean.distributionList = datas;
        serviceFeeDataBean.distributionFee = submit_startSendPrice;
        // The spinner position is sent as text, for example "1" for platform delivery.
        serviceFeeDataBean.distributionType = String.valueOf(distributionType);

        LogUtils.w("serverFee", "请求" + GsonUtils.toJsonStr(datas));

        FormBody.Builder builder = new FormBody.Builder();
        // The whole bean is serialised to JSON and sent as the single form field "params".
        builder.add("params", GsonUtils.toJsonStr(serviceFeeDataBean));
        // Every branch of both callbacks dismisses this dialog.
        loadDialog.show();
        Api.submitServiceFee(builder, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadDialog);
                        LogUtils.e("submitServiceFee 请求失败");
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                final String value = response.body().string();

                LogUtils.w("submitServiceFee", "返回= " + value);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadDialog);
                        if (response.isSuccessful()) {

                            HttpResult httpResult = GsonUtils.toObj(value, HttpResult.class);
                            if (httpResult != null) {
                                if (httpResult.isSuccess()) {

                                    ToastUtil.showToast("更新成功");
                                    //更新后动态获取
                                    loadDialog.show();
                                    qryServiceFee();
                                } else {
                                    ToastUtil.showToast(httpResult.message);
                                }
                                return;
                            }
                        }
                        ToastUtil.showToast("请求失败,请重试 " + response.code());
                    }
                });
            }
        });
    }

    /**
     * 设置可修改性
     * @param edit 全部可修改
     */
    private void setEnable(boolean edit){
        // When platform delivery is selected, the edit argument is ignored and the server flag
        // decides. For example, with enable false and position 1, a call with true still leaves
        // submit disabled, labelled "审核中", and the tier rows locked.
        if (spinnerAdapter.isThreeSend(distributionType)){
            submit.setEnabled(enable);
            submit.setText(enable?"提交":"审核中");
            setFraV2Adapter.setEnable(enable);
        }else {
            submit.setEnabled(edit);
            submit.setText(edit?"提交":"审核中");
            setFraV2Adapter.setEnable(edit);
        }
    }

    /**
     * Gson serialises this bean, so its field names are the JSON keys the server receives inside
     * "params".
     */
    private class ServiceFeeSubmitDataBean {

        private String sysAccount;

        private ArrayList<ServiceFeeSetFraV2Adapter.ServiceFeeItemValue> distributionList;

        private String distributionFee;
        private String distributionType;
        private String distributionPrice;
    }

}
