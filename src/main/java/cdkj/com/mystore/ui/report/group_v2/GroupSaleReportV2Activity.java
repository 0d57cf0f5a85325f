/*
 * Shows a paged sales report for a date range the user picks, with summary totals above a
 * scrolling list of rows. initView wires the title bar, two date pickers and an XRecyclerView
 * whose refresh and load-more callbacks both go through qryReport. The chosen dates live in
 * timeStart and timeEnd and are also written as text into tvTimeStart and tvTimeEnd. qryReport
 * reads that text, not the arrays, so each picker updates its label before it starts a refresh.
 * Responses arrive on an OkHttp background thread and are applied on the UI thread, where they
 * either replace or extend the adapter's list and update the summary fields.
 */
package cdkj.com.mystore.ui.report.group_v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.report.group.GroupSaleReportActivity;
import cdkj.com.mystore.utils.DateUtil;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.utils.XRecycleHelp;
import cdkj.com.mystore.widget.datatimeselect.DataTimeSelect;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class GroupSaleReportV2Activity extends BaseActivity implements View.OnClickListener {

    private XRecyclerView xRecyclerView;
    private GroupSaleV2Adapter groupSaleV2Adapter;
    private View viewEmpty;
    private TextView tvAllSaleMoney, tvAllSaleTotal, tvAllRecMoney, tvTimeStart, tvTimeEnd;
    private DataTimeSelect dataSelectStart, dataSelectEnd;
    // 开始时间
    private int[] timeStart;
    /**
     * End date as {year, month, day}; the pickers compare against these arrays and overwrite them
     * in place.
     */
    private int[] timeEnd;
    /**
     * Total record count from the latest response that carried data; load-more stops once the
     * adapter holds this many rows.
     */
    private int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_report_group_v2);
        initView();
    }

    private void initView() {
        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("销售统计报表");
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView title_right = (TextView) findViewById(R.id.title_right);
        title_right.setVisibility(View.VISIBLE);
        title_right.setText("团购报表");
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(GroupSaleReportV2Activity.this, GroupSaleReportActivity.class));
            }
        });

        viewEmpty = findViewById(R.id.viewEmpty);
        tvTimeStart = (TextView) findViewById(R.id.tvTimeStart);
        tvTimeEnd = (TextView) findViewById(R.id.tvTimeEnd);
        tvAllSaleMoney = (TextView) findViewById(R.id.tvAllSaleMoney);
        tvAllSaleTotal = (TextView) findViewById(R.id.tvAllSaleTotal);
        tvAllRecMoney = (TextView) findViewById(R.id.tvAllRecMoney);
        tvTimeStart.setOnClickListener(this);
        tvTimeEnd.setOnClickListener(this);

        // Both ends start at the current day, so the first query covers a single day; labels are
        // built as year-month-day with no zero padding.
        timeStart = DateUtil.getCurrTime();
        timeEnd = DateUtil.getCurrTime();
        tvTimeStart.setText(timeStart[0] + "-" + timeStart[1] + "-" + timeStart[2]);
        tvTimeEnd.setText(timeEnd[0] + "-" + timeEnd[1] + "-" + timeEnd[2]);

        dataSelectStart = new DataTimeSelect(this);
        dataSelectStart.setTitle("选择起始时间");
        dataSelectStart.setDayPicker(new DataTimeSelect.DayPicker() {
            @Override
            public void returnDate(int year, int month, int day) {
                // A start after the chosen end is rejected first, then any future date; on
                // rejection the popup stays open, since dissmiss is only called on success.
                if (DateUtil.isBigAfter(year, month, day, timeEnd[0], timeEnd[1], timeEnd[2])) {
                    ToastUtil.showToast("不能大于截止时间");
                } else if (DateUtil.isBigCurrTime(year, month, day)) {
                    ToastUtil.showToast("不能大于当前时间");
                } else {
                    timeStart[0] = year;
                    timeStart[1] = month;
                    timeStart[2] = day;
                    tvTimeStart.setText(year + "-" + month + "-" + day);
                    // Starting a refresh reloads page 1 through the listener set below, and that
                    // query reads the label text, so the label must be set first.
                    xRecyclerView.setRefreshing(true);
                    dataSelectStart.dissmiss();
                }
            }

            @Override
            public void cancel() {
                dataSelectStart.dissmiss();
            }
        });
        dataSelectStart.initDateTimePopupWindow(false);

        dataSelectEnd = new DataTimeSelect(this);
        dataSelectEnd.setTitle("选择截止时间");
        dataSelectEnd.setDayPicker(new DataTimeSelect.DayPicker() {
            @Override
            public void returnDate(int year, int month, int day) {
                // Mirror of the start check: an end earlier than the start is refused first, then
                // a future end.
                if (DateUtil.isBigAfter(timeStart[0], timeStart[1], timeStart[2], year, month, day)) {
                    ToastUtil.showToast("不能小于起始时间");
                } else if (DateUtil.isBigCurrTime(year, month, day)) {
                    ToastUtil.showToast("不能大于当前时间");
                } else {
                    timeEnd[0] = year;
                    timeEnd[1] = month;
                    timeEnd[2] = day;
                    tvTimeEnd.setText(year + "-" + month + "-" + day);
                    xRecyclerView.setRefreshing(true);
                    dataSelectEnd.dissmiss();
                }
            }

            @Override
            public void cancel() {
                dataSelectEnd.dissmiss();
            }
        });
        dataSelectEnd.initDateTimePopupWindow(false);

        // xRecyclerView is assigned only here, after the picker callbacks that use it are built;
        // this works because those callbacks run later, on user taps.
        xRecyclerView = (XRecyclerView) findViewById(R.id.reportXRecyclerView);
        XRecycleHelp.initVertical(this, xRecyclerView);
        groupSaleV2Adapter = new GroupSaleV2Adapter();
        xRecyclerView.setAdapter(groupSaleV2Adapter);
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

        // Starts the first load through the loading listener, so it must come after
        // setLoadingListener.
        xRecyclerView.setRefreshing(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvTimeEnd:
                dataSelectEnd.show(tvTimeEnd);
                break;
            case R.id.tvTimeStart:
                dataSelectStart.show(tvTimeStart);
                break;
        }
    }

    /**
     * With load false, page 1 is fetched and replaces the list; with load true, the next page is
     * fetched and appended. The page size of 20 must match between the request and the page
     * calculation.
     */
    private void qryReport(final boolean load) {
        int pageNo = 1;
        if (load) {
            // Example: with total 50 and 40 rows loaded, the request asks for 40 / 20 + 1 = page
            // 3; with 50 loaded, this check ends paging with a toast and sends no request.
            if (groupSaleV2Adapter.getItemCount() >= total) {
                xRecyclerView.loadMoreComplete();
                ToastUtil.showToast("已经到底了");
                return;
            } else {
                pageNo = groupSaleV2Adapter.getItemCount() / 20 + 1;
            }
        }

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userNo", SharedPrefUtil.getUserNo(this));
        paramsMap.put("pageNo", String.valueOf(pageNo));
        paramsMap.put("pageSize", String.valueOf(20));
        // Dates go to the server as the label text, in the unpadded year-month-day form built
        // above.
        paramsMap.put("startTime", tvTimeStart.getText().toString());
        paramsMap.put("endTime", tvTimeEnd.getText().toString());
        // All parameters are serialized into one JSON string and sent as the single form field
        // "params".
        String params = GsonUtils.toJsonStr(paramsMap);
        LogUtils.w("qryReport", "请求 = " + params);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("params", params);
        Api.qryReportGroupV2(builder, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp delivers its callbacks off the main thread, so every view change is
                // posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Ends whichever indicator this call started, refresh or load-more, so the
                        // spinner stops on the failure path too.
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
                // The body is read here, on the callback thread, because reading it is blocking
                // I/O; only the resulting string goes to the UI runnable.
                final String value = response.body().string();
                LogUtils.w("qryReport", "返回 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The indicator is ended before any of the early returns below, so the
                        // spinner stops however the response turns out.
                        if (load) {
                            xRecyclerView.loadMoreComplete();
                        } else {
                            xRecyclerView.refreshComplete();
                        }
                        // The HTTP-level failure is checked first, then the business-level success
                        // flag in the parsed result.
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("查询失败,请重试");
                            return;
                        }

                        QryReportResult qryReportResult = GsonUtils.toObj(value, QryReportResult.class);
                        if (!qryReportResult.isSuccess()) {
                            ToastUtil.showToast(qryReportResult.message);
                            return;
                        }

                        if (qryReportResult.data == null) {
                            return;
                        }

                        String amount = String.valueOf(LazyUtil.keepTwoDec(qryReportResult.data.sumPntPrice));
                        String sumPntCnt = String.valueOf(LazyUtil.keepTwoDec(qryReportResult.data.sumPntCnt));
                        String sumPntPrice = String.valueOf(LazyUtil.keepTwoDec(qryReportResult.data.amount));
                        // total is updated even when the page itself turns out to be missing just
                        // below.
                        total = qryReportResult.data.totalRecords;

                        if (qryReportResult.data.pageBean == null || qryReportResult.data.pageBean.datas == null) {
                            return;
                        }
                        // 加载更多时追加到已有列表，刷新时替换
                        if (load) {
                            groupSaleV2Adapter.addDatas(qryReportResult.data.pageBean.datas);
                        } else {
                            groupSaleV2Adapter.setDatas(qryReportResult.data.pageBean.datas);
                        }

                        // When the list ends up empty, the summary shows "0" instead of the server
                        // totals and the empty view is shown.
                        boolean isNull = groupSaleV2Adapter.getItemCount() == 0;
                        viewEmpty.setVisibility(isNull ? View.VISIBLE : View.GONE);
                        tvAllSaleMoney.setText(isNull ? "0" : String.valueOf(amount));
                        tvAllSaleTotal.setText(isNull ? "0" : String.valueOf(sumPntCnt));
                        tvAllRecMoney.setText(isNull ? "0" : String.valueOf(sumPntPrice));
                    }
                });
            }
        });
    }
}
