/*
 * Screen for viewing and setting the sale return rebate percentage of the stored system account.
 * When the view is built it queries the server. The first returned record fills the input and
 * stores its id, and that id decides whether a later submit creates a new record or updates the
 * existing one. Submit checks the typed percentage, asks for confirmation at 10 or above, then
 * posts the value as JSON in a single params form field. Each request shows the shared loading
 * dialog and switches back to the UI thread to dismiss it and report. A successful write triggers
 * a fresh query.
 */
package cdkj.com.mystore.ui.marketing.sale_return;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class SaleReturnFragment extends Fragment {
    private EditText et_scale;

    private Activity mActivity;
    /**
     * An empty value means no record has been loaded, so submit creates one. Only qrySaleReturn
     * sets it.
     */
    private String id = "";
    private boolean isEnable = false;

    /**
     * Shared by all three requests, and each of their callbacks dismisses it on both success and
     * failure.
     */
    private DialogUtils.LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frg_sale_return, container, false);

        initView(view);

        return view;
    }

    private void initView(View view) {

        // Captured once here; every network callback uses it to return to the UI thread.
        mActivity = getActivity();
        loadingDialog = new DialogUtils.LoadingDialog(mActivity, R.style.loadingDialog);

        et_scale = (EditText) view.findViewById(R.id.et_scale);
        TextView tvBtn_submit = (TextView) view.findViewById(R.id.tvBtn_submit);
        tvBtn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitVerification();
            }
        });
        // The query starts as soon as the view is built, before the user can type anything.
        qrySaleReturn();
    }

    /**
     * Examples: an empty input or ".5" is rejected by the first check, because the dot sits at
     * index 0. "5" is sent directly. "15" passes the bounds but opens the confirmation dialog.
     * "150" is refused as above 100.
     */
    private void submitVerification() {
        String scale = et_scale.getText().toString().trim();

        if (TextUtils.isEmpty(scale) || scale.indexOf(".") == 0) {
            ToastUtil.showToast("请填写正确的返利比例");
            return;
        }

        double rate = Double.parseDouble(scale);

        if (rate < 0) {
            ToastUtil.showToast("返利比例不能小于 0%");
        } else if (rate > 100) {
            ToastUtil.showToast("返利比例不能高于 100%");
        } else if (rate >= 10) {
            DialogUtils.WarmPromptDialog warmPromptDialog = new DialogUtils.WarmPromptDialog(mActivity) {
                @Override
                public void okClick() {

                    // Makes the same create-or-update choice as the unconfirmed path below.
                    if (TextUtils.isEmpty(id))
                        addSaleReturn(scale);
                    else
                        upDataSaleReturn(scale, !isEnable);
                }

                @Override
                public void cancelClick() {

                }
            };
            warmPromptDialog.setOkText("仍要继续");
            warmPromptDialog.setCanaelEnable(true);
            warmPromptDialog.setCancelText("重新输入");
            warmPromptDialog.make("您即将设置返利比例为" + scale + "%,如此高的返利比例,土豪,您真的要继续设置吗?");
            warmPromptDialog.show();
        } else {

            if (TextUtils.isEmpty(id))
                addSaleReturn(scale);
            else
                upDataSaleReturn(scale, !isEnable);
        }

    }

    /**
     * Looks up the record by the stored system account number.
     */
    private void qrySaleReturn() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("accountNo", SharedPrefUtil.getSysAccount(mActivity));

        loadingDialog.show();
        Api.qrySaleReturn(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DialogUtils.dismiss(loadingDialog);
                        new AlertDialog.Builder(mActivity)
                                .setTitle("查询失败")
                                .setMessage("请保证网络连接通畅")
                                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // A retry calls this method again, which shows the loading
                                        // dialog again.
                                        qrySaleReturn();
                                    }
                                })
                                .show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final String value = response.body().string();
                LogUtils.w("qrySaleReturn", "返回 = " + value);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DialogUtils.dismiss(loadingDialog);

                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("请求失败,请重试");
                        } else {

                            QryResult qryResult = GsonUtils.toObj(value, QryResult.class);

                            if (qryResult.isSuccess()) {

                                // Only the first record is used. An empty or missing list leaves
                                // id unchanged, so with no record loaded the next submit calls
                                // addSaleReturn.
                                if (qryResult.data != null && qryResult.data.size() > 0) {

                                    QryResult.SaleRetrunBean saleRetrunBean = qryResult.data.get(0);
                                    id = saleRetrunBean.id;
                                    // The amount is a double, so a stored 12 shows as "12.0".
                                    et_scale.setText(String.valueOf(saleRetrunBean.amount));
                                }
                            } else {

                                ToastUtil.showToast(qryResult.message);
                            }
                        }
                    }
                });
            }
        });
    }

    private void upDataSaleReturn(String scale, boolean enable) {
        FormBody.Builder builder = new FormBody.Builder();
        // Gson uses the field names of UpDataParmas as the JSON keys: amount, id, accountNo,
        // activeType and status.
        builder.add("params", GsonUtils.toJsonStr(new UpDataParmas(scale, id, enable)));

        loadingDialog.show();
        Api.upDataSaleReturn(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("upDataSaleReturn", "返回 = " + value);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DialogUtils.dismiss(loadingDialog);

                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("更新失败,请重试");
                        } else {

                            HttpResult httpResult = GsonUtils.toObj(value, HttpResult.class);

                            if (httpResult.isSuccess()) {

                                // Re-querying reloads the id and the displayed amount from the
                                // server.
                                qrySaleReturn();
                                ToastUtil.showToast("更新成功");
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
     * Called only while id is empty, so the JSON it sends carries an empty id.
     */
    private void addSaleReturn(String scale) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("params", GsonUtils.toJsonStr(new UpDataParmas(scale, id, true)));

        loadingDialog.show();
        Api.addSaleReturn(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("addSaleReturn", "返回 = " + value);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DialogUtils.dismiss(loadingDialog);

                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("请求失败,请重试");
                        } else {

                            HttpResult httpResult = GsonUtils.toObj(value, HttpResult.class);

                            if (httpResult.isSuccess()) {
                                ToastUtil.showToast("更新成功");
                                // A successful create is followed by a query, which fills id so
                                // that later submits update this record.
                                qrySaleReturn();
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
     * Request payload serialized to JSON. The amount is kept as the typed string, accountNo is
     * read from stored preferences at construction, and activeType and status are fixed values.
     */
    private class UpDataParmas {

        String amount;
        String id;
        String accountNo;
        String activeType;
        int status;

        UpDataParmas(String amount, String id, boolean enable) {
            this.amount = amount;
            this.id = id;
            accountNo = SharedPrefUtil.getSysAccount(mActivity);
            activeType = "1";
            status = 1;
        }
    }

    /**
     * Inherits the success check and message from HttpResult and adds the list of rebate records.
     */
    class QryResult extends HttpResult {
        List<SaleRetrunBean> data;

        /**
         * The fields are private but Gson fills them by reflection. The fragment reads id and
         * amount directly, because Java lets a top-level class reach private members of its nested
         * classes.
         */
        class SaleRetrunBean {
            private String accountNo;
            private int activeType;
            private double amount;
            private int amountType;
            private String createTime;
            private String creator;
            private String endTime;
            private String id;
            private String modifier;
            private String modifyTime;
            private String remark;
            private String spare1;
            private int spare2;
            private String startTime;
            private int status;
            private String valid;

            /**
             * Treats status 1 as enabled and any other value as disabled.
             */
            private boolean isEnable() {
                return status == 1;
            }
        }
    }
}
