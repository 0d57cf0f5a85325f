/*
 * Lists customers page by page, lets the user tick some of them, and sends them an SMS
 * notification through the server. The source id and type come from the launching Intent.
 * qryCustomer fetches pages of 15 into SmsAdapter, replacing the list on refresh or search and
 * appending on load-more. The selection callbacks from the adapter update the count text and the
 * select-all icon. submit posts either the chosen customer ids or an empty list, which means send
 * to the user's own account. After a successful send to customers, the sent rows are removed. Both
 * network calls finish on OkHttp's thread and pass all UI work back through runOnUiThread.
 */
package cdkj.com.mystore.ui.sms;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.sms.adapter.SmsAdapter;
import cdkj.com.mystore.ui.sms.mode.QryUserObject;
import cdkj.com.mystore.ui.sms.mode.QryUserResult;
import cdkj.com.mystore.ui.sms.mode.SmsObject;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.widget.ClearEditText;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class SmsManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A single request object that every query shares. srcId, type and pageSize are set once in
     * initIntent, while pageNo and qryStr are overwritten on each qryCustomer call before the
     * object is turned into the JSON "params" field.
     */
    private QryUserObject qryUserObject = new QryUserObject();
    private XRecyclerView xRecyclerView;
    private SmsAdapter smsAdapter;
    /**
     * Holds the total record count from the last successful query. onLoadMore compares the loaded
     * row count against it to decide whether another page exists.
     */
    private int total = 0;
    private ImageView img_sel;
    private TextView tv_select;
    private TextView tv_total;
    private ClearEditText et_search;
    private Dialog loadingDialog;
    private final String TAG = "smsManage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sms);

        // The order matters: initIntent starts the first query, and its callback uses the views,
        // adapter and loading dialog created in the two calls before it.
        initView();

        initData();

        initIntent();
    }

    private void initView() {
        et_search = (ClearEditText) findViewById(R.id.et_search);
        tv_total = (TextView) findViewById(R.id.tv_total);
        TextView tv_all = (TextView) findViewById(R.id.tv_all);
        tv_select = (TextView) findViewById(R.id.tv_select);

        img_sel = (ImageView) findViewById(R.id.img_sel);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);

        TextView title_textview = (TextView) findViewById(R.id.title_text);
        title_textview.setText("短信通知");
        View view_back = findViewById(R.id.title_back);
        view_back.setOnClickListener(this);
        img_sel.setOnClickListener(this);
        tv_all.setOnClickListener(this);
    }

    private void initData() {

        this.loadingDialog = DialogUtils.initLoadingDialog(this);

        // The anonymous subclass turns the adapter's selection callbacks into UI updates: the
        // selected-count text, and one of three select-all icons for none, some or all selected.
        this.smsAdapter = new SmsAdapter(this) {
            @Override
            public void SelectChange(int selectNumber) {
                tv_select.setText(String.valueOf(selectNumber));
            }

            @Override
            public void NoSelect(int selectNumber) {
                img_sel.setImageResource(R.drawable.sel_no);
            }

            @Override
            public void SelectPart(int selectNumber) {
                img_sel.setImageResource(R.drawable.sel_sel);
            }

            @Override
            public void SelectALL(int selectNumber) {
                img_sel.setImageResource(R.drawable.sel_all);
            }
        };

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        this.xRecyclerView.setLayoutManager(manager);
        this.xRecyclerView.setAdapter(smsAdapter);
        this.xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads page 1 with whatever is in the search box and replaces
                // the current rows.
                String qryStr = et_search.getText().toString();
                qryCustomer(1, qryStr, false);
            }

            @Override
            public void onLoadMore() {
                int loadedSum = smsAdapter.getItemCount();
                // When no total has arrived yet, total is 0, so any load-more is treated as the
                // end of the list.
                if (loadedSum >= total) {
                    ToastUtil.showToast("已经到底了");
                    xRecyclerView.loadMoreComplete();
                } else {
                    //待加载的页码数
                    int pageNo = loadedSum / 15 + 1;
                    String qryStr = et_search.getText().toString();
                    qryCustomer(pageNo, qryStr, true);
                }
            }
        });
    }


    private void initIntent() {
        Intent intent = getIntent();
        qryUserObject.srcId = intent.getStringExtra("id");
        // -100 is the fallback when the Intent carries no "type" extra. It is sent to the server
        // unchanged.
        qryUserObject.type = intent.getIntExtra("type", -100);
        qryUserObject.pageSize = 15;
        qryCustomer(1, "", false);
    }

    @Override
    public void onClick(View view) {
        String qryStr;
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            // An empty custIds string tells submit that the message goes to the user and that the
            // selection should be kept.
            case R.id.tv_sendMe:
                //发送给自己
                submit(qryUserObject.srcId, qryUserObject.type, "");
                break;
            // img_sel and tv_all run the same toggle, so either the icon or the label flips
            // select-all.
            case R.id.img_sel:
                smsAdapter.changeAllSelect();
                break;
            case R.id.tv_all:
                smsAdapter.changeAllSelect();
                break;
            case R.id.img_search:
                qryStr = et_search.getText().toString();
                if (TextUtils.isEmpty(qryStr)) {
                    ToastUtil.showToast("请输入关键词");
                } else {
                    // The dialog is shown only for an explicit search. Refresh and load-more rely
                    // on the list's own indicators, and the response handler dismisses the dialog
                    // in every case.
                    loadingDialog.show();
                    qryCustomer(1, qryStr, false);
                }
                break;
            case R.id.submit:
                // Reads the adapter's live selection list directly rather than a copy.
                ArrayList<SmsObject> dates = smsAdapter.selectDates;
                if (dates.size() == 0) {
                    ToastUtil.showToast("请选择要发送的客户");
                } else {
                    ArrayList<String> custIds = new ArrayList<>();
                    for (SmsObject object : dates) {
                        // Only the ids go to the server, as a JSON array. The full selected
                        // objects are logged just before sending.
                        custIds.add(object.id);
                    }
                    LogUtils.w(TAG, "提交数据 = " + GsonUtil.getGson().toJson(dates));
                    submit(qryUserObject.srcId, qryUserObject.type, GsonUtil.getGson().toJson(custIds));
                }
                break;
        }
    }

    /**
     * @param pageNo 待加载的页码数
     * @param qryStr 查询条件
     * @param load   是上拉加载（true）还是 下拉刷新（false）
     */
    private void qryCustomer(final int pageNo, String qryStr, final boolean load) {
        // Overwrites the shared query fields, so the serialized params reflect this call's page
        // and search text.
        this.qryUserObject.pageNo = pageNo;
        this.qryUserObject.qryStr = qryStr;
        String params = GsonUtil.getGson().toJson(this.qryUserObject);
        LogUtils.w(TAG, "查询客户请求 = " + params);
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("userNo", SharedPrefUtil.getUserNo(this));
        formBody.add("params", params);

        // Both callbacks run on OkHttp's worker thread, which is why every view and dialog change
        // below is posted with runOnUiThread.
        Api.qryUser(formBody, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both list indicators are stopped whether the request was a refresh or a
                        // load-more, so whichever one is spinning ends.
                        xRecyclerView.loadMoreComplete();
                        xRecyclerView.refreshComplete();
                        DialogUtils.dismiss(loadingDialog);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the worker thread before posting, because string() performs
                // I/O and can be consumed only once. An IOException here is passed back to OkHttp.
                final String value = response.body().string();
                LogUtils.w(TAG, "查询短信未通知客户名单返回 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xRecyclerView.loadMoreComplete();
                        xRecyclerView.refreshComplete();
                        DialogUtils.dismiss(loadingDialog);
                        // The HTTP status is checked first, then the success flag in the parsed
                        // body. Each failure shows its own toast and leaves the list as it was.
                        if (response.isSuccessful()) {
                            QryUserResult qryUserResult = GsonUtil.toBean(value, QryUserResult.class);
                            if (qryUserResult.isSuccess()) {
                                // The total and its label are refreshed on every successful page,
                                // not only on the first one.
                                total = qryUserResult.data.totalRecords;
                                tv_total.setText("共" + total + "个客户");
                                // A load-more appends the new page after the rows already shown,
                                // while a refresh or search replaces them.
                                if (load) {
                                    //上拉加载
                                    smsAdapter.addDates(qryUserResult.data.datas);
                                } else {
                                    //下拉刷新
                                    smsAdapter.setDates(qryUserResult.data.datas);
                                }
                            } else {
                                ToastUtil.showToast(qryUserResult.message);
                            }
                        } else {
                            ToastUtil.showToast("客户名单走丢了 " + response.code());
                        }
                    }
                });
            }
        });
    }


    /**
     * @param srcId    推送单位
     * @param type     推送类型
     * @param custIds  客户id列表（JSON数组），为空时发送给自己
     */
    private void submit(String srcId, final int type, String custIds) {
        // Computed once and kept final so the response callback knows whether the send was to the
        // user rather than to selected customers.
        final boolean isSendMe = TextUtils.isEmpty(custIds);
        loadingDialog.show();
        final FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("userNo", SharedPrefUtil.getUserNo(this));
        formBody.add("srcId", srcId);
        formBody.add("type", String.valueOf(type));
        formBody.add("custIds", custIds);
        // Every request carries the same fixed channel value.
        formBody.add("channelId", "MYSTORE");

        Api.smsMessage(formBody, new Callback() {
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
                LogUtils.w(TAG, "发送短信返回 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        if (response.isSuccessful()) {
                            // Parsed only as the generic result type, since only its success flag
                            // and message are used.
                            HttpResult result = GsonUtil.toBean(value, HttpResult.class);
                            if (result.isSuccess()) {
                                ToastUtil.showToast("成功");
                                // 成功之后移除已经选中的数据
                                if (!isSendMe) {
                                    // After a successful send to customers, the selected rows are
                                    // dropped from the list. A send to the user leaves the list
                                    // and selection unchanged.
                                    smsAdapter.removeSelect();
                                }
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            ToastUtil.showToast("通讯失败 " + response.code());
                        }
                    }
                });
            }
        });


    }


}
