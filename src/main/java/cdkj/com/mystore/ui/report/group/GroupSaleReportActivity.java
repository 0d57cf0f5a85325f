/*
 * Shows a paged group-buy sales report split into three tabs, with a record count in each tab's
 * label. onCreate builds the views and then asks once for the per-tab counts; the tab change
 * listener and the pull-to-refresh and load-more gestures all lead to qryReport. Both queries run
 * on OkHttp callbacks and move their work onto the UI thread before touching views. Shared state
 * ties the steps together: status picks what the server returns, position selects the tab's slot
 * in total and its radio button, and total decides when load-more stops.
 */
package cdkj.com.mystore.ui.report.group;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.api.ApiClient;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.utils.XRecycleHelp;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购销售统计报表
 */
public class GroupSaleReportActivity extends BaseActivity {
    private XRecyclerView xRecyclerView;
    private GroupSaleAdapter groupSaleAdapter;

    /**
     * The status code sent to the server does not follow tab order: the second tab sends 3 and the
     * third tab sends 2.
     */
    private int status = 1;//1进行中 2已过期 3已下架
    /**
     * Record totals indexed by tab position (0 to 2), not by status; a slot stays 0 until a query
     * for that tab succeeds.
     */
    private int[] total = {0, 0, 0};
    /**
     * Index of the selected tab, used for total and rBtns.
     */
    private int position = 0;
    // Failed count queries so far; a failure is sent again only until three have failed.
    private int countFailures = 0;

    private RadioButton[] rBtns = new RadioButton[3];
    private View viewEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_sale_report);

        initView();
        qryGroupCount();
    }

    private void initView() {
        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("团购销售统计报表");
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewEmpty = findViewById(R.id.viewEmpty);
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        rBtns[0] = findViewById(R.id.rBtn1);
        rBtns[1] = findViewById(R.id.rBtn2);
        rBtns[2] = findViewById(R.id.rBtn3);
        // For example, choosing rBtn2 sets status 3 and position 1, so the query asks for status 3
        // and its total goes into total[1].
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                if (id == R.id.rBtn1) {
                    status = 1;
                    position = 0;
                }
                if (id == R.id.rBtn2) {
                    status = 3;
                    position = 1;
                }
                if (id == R.id.rBtn3) {
                    status = 2;
                    position = 2;
                }
                // Switching tabs starts a refresh, which reaches qryReport(false) through the
                // loading listener and replaces the list with page 1 of the new status.
                xRecyclerView.setRefreshing(true);
            }
        });


        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        XRecycleHelp.initVertical(this, xRecyclerView);
        groupSaleAdapter = new GroupSaleAdapter(this);
        // The adapter starts with an empty list before it is attached.
        groupSaleAdapter.setDatas(null);
        xRecyclerView.setAdapter(groupSaleAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                qryReport(false);
            }

            @Override
            public void onLoadMore() {
                qryReport(true);
            }
        });
        // Called after the loading listener is set, so the refresh it starts reaches onRefresh and
        // loads the first page of status 1.
        xRecyclerView.setRefreshing(true);
    }

    /**
     * 查询团购报表各类别记录条数
     */
    private void qryGroupCount() {
        Api.qryGroupCount(SharedPrefUtil.getSysAccount(this), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("查询团购报表各类别数量失败");
                // Retries at once, until three queries have failed.
                if (++countFailures < 3)
                    qryGroupCount();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("qryGroupCount", "返回 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An HTTP error or an unsuccessful result leaves the tab labels unchanged.
                        if (!response.isSuccessful()) {
                            return;
                        }
                        ReportGroupResult result = GsonUtils.toObj(value, ReportGroupResult.class);
                        if (result == null || !result.isSuccess()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // A missing key makes getString throw JSONException, which is
                                // caught, so no label is updated.
                                String n1 = data.getString("1");
                                String n2 = data.getString("2");
                                String n3 = data.getString("3");
                                rBtns[0].setText("进行中(" + n1 + ")");
                                // The count for status "3" goes to the second button and the count
                                // for "2" to the third, in line with the mapping in the tab
                                // listener.
                                rBtns[1].setText("已下架(" + n3 + ")");
                                rBtns[2].setText("已过期(" + n2 + ")");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询团购销售报表
     *
     * @param load false刷新，true加载更多
     */
    private void qryReport(final boolean load) {
        // Page numbers start at 1, and a refresh always asks for page 1.
        int pageNo = 1;
        if (load) {
            // Load-more stops once the rows shown reach the total from the last successful query
            // for this tab. A total still at 0 stops it at once.
            if (groupSaleAdapter.getItemCount() >= total[position]) {
                xRecyclerView.loadMoreComplete();
                ToastUtil.showToast("已经到底了");
                return;
            }
            // Derives the next page from the rows held, at 10 per page: with 20 rows, 20 / 10 + 1
            // = 3.
            pageNo = groupSaleAdapter.getItemCount() / 10 + 1;
        }

        QryReport qryReport = new QryReport(pageNo, status);

        // The request body is the QryReport object as JSON, passed in a query parameter named
        // params.
        String params = "?params=" + GsonUtils.toJsonStr(qryReport);
        LogUtils.w("qryReport", "请求 = " + params);
        // Called before every report request.
        ApiClient.cancelAll();
        Api.qryReportGroup(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The pull or load-more indicator that started this request is always
                        // finished first, on failure as well as on any response.
                        if (load) {
                            xRecyclerView.loadMoreComplete();
                        } else {
                            xRecyclerView.refreshComplete();
                        }
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("qryReport", "返回 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (load) {
                            xRecyclerView.loadMoreComplete();
                        } else {
                            xRecyclerView.refreshComplete();
                        }
                        // Each failure branch sets the tab's total to 0, clears the list and shows
                        // the empty view, so a later load-more on this tab stops at once.
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("请求未成功 " + response.code());
                            total[position] = 0;
                            groupSaleAdapter.setDatas(null);
                            viewEmpty.setVisibility(View.VISIBLE);
                            return;
                        }
                        ReportGroupResult result = GsonUtils.toObj(value, ReportGroupResult.class);
                        if (result == null) {
                            total[position] = 0;
                            groupSaleAdapter.setDatas(null);
                            ToastUtil.showToast("暂无数据");
                            viewEmpty.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (!result.isSuccess()) {
                            total[position] = 0;
                            groupSaleAdapter.setDatas(null);
                            ToastUtil.showToast(result.message);
                            viewEmpty.setVisibility(View.VISIBLE);
                            return;
                        }
                        // A successful response refreshes the tab's total and its label,
                        // overriding the count that qryGroupCount showed earlier.
                        total[position] = result.data.totalRecords;
                        switch (position) {
                            case 0:
                                rBtns[position].setText("进行中(" + total[position] + ")");
                                break;
                            case 1:
                                rBtns[position].setText("已下架(" + total[position] + ")");
                                break;
                            case 2:
                                rBtns[position].setText("已过期(" + total[position] + ")");
                                break;
                        }
                        // 加载更多时追加到已有列表
                        if (load) {
                            groupSaleAdapter.addDatas(result.data.datas);
                        } else {
                            groupSaleAdapter.setDatas(result.data.datas);
                        }
                        // The empty view is shown only when no rows remain after the merge, so an
                        // empty later page keeps earlier rows visible.
                        viewEmpty.setVisibility(groupSaleAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Request body for qryReport; the account is read from SharedPrefUtil each time an instance is
     * built.
     */
    private class QryReport {
        String sysAccount = SharedPrefUtil.getSysAccount(GroupSaleReportActivity.this);
        int pageNo, pageSize;
        int status;

        private QryReport(int pageNo, int status) {
            this.pageNo = pageNo;
            // Fixed at 10, which must agree with the division by 10 in qryReport's page
            // calculation.
            this.pageSize = 10;
            this.status = status;
        }
    }
}
