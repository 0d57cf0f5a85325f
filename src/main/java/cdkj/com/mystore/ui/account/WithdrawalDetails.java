/*
 * Lists the user's withdrawal records page by page, with the overall received and withdrawn totals
 * at the top. onCreate loads page 1, and pull-to-refresh does the same and replaces the adapter
 * data. Load-more works out the next page from how many items the adapter already holds, then
 * appends that page. Each reply is parsed twice: first as HttpResult to check its code, then as
 * WithdrawalDetailsValue, which is kept in detailsValue so queryLoading can compare against
 * totalRecords. Both callbacks stop the XRecyclerView refresh and load-more indicators so neither
 * keeps spinning.
 */
package cdkj.com.mystore.ui.account;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.account.adapter.AdapterWithdrawalDetails;
import cdkj.com.mystore.ui.account.data.WithdrawalDetailsValue;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 提现明细
 */
public class WithdrawalDetails extends BaseActivity {
    /**
     * Sent as the type parameter to ask for withdrawal records.
     */
    private final static int TYPE_OUT = 2;//提现类型

    private TextView tv_allRec;
    private TextView tv_allOut;
    private XRecyclerView xRecyclerView;
    private AdapterWithdrawalDetails adapter;
    private View empty;
    /**
     * Page size sent to the server, and also used to turn the loaded item count into a page
     * number.
     */
    private int SIZE = 15;//account默认15条
    /**
     * Last parsed reply; its totalRecords decides whether load-more asks for another page.
     */
    private WithdrawalDetailsValue detailsValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdrawaldetails);
        initView();
        queryRefresh();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title_text);
        ImageView back = (ImageView) findViewById(R.id.title_back);
        tv_allRec = (TextView) findViewById(R.id.tv_allRec);
        tv_allOut = (TextView) findViewById(R.id.tv_allOut);
        // Placeholder shown only while the adapter holds no items.
        empty = findViewById(R.id.view_empty);

        title.setText("提现明细");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AdapterWithdrawalDetails();
        xRecyclerView.setAdapter(adapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                queryRefresh();
            }

            @Override
            public void onLoadMore() {
                queryLoading();
            }
        });

    }

    /**
     * 下拉请求
     */
    private void queryRefresh() {
        // Page 1 with isLoad false, so the reply replaces whatever the list held.
        queryValue(1, false);
    }

    /**
     * 上拉请求
     */
    private void queryLoading() {
        // Relies on detailsValue holding an earlier reply. Example: with SIZE 15 and 30 of 40
        // records loaded, pageNo is 30 / 15 + 1 = 3.
        int itemCount = adapter.getItemCount();
        if (itemCount < detailsValue.data.totalRecords) {
            int pageNo = (itemCount / SIZE) + 1;
            queryValue(pageNo, true);
        } else {
            // Reached once the adapter holds every record, e.g. 40 of 40.
            ToastUtil.showToast("已经到底啦");
        }
    }

    /**
     * 获取提现明细数据
     */
    private void queryValue(int pageNo, final Boolean isLoad) {
        // One page's query string; page 2, for example, ends in &type=2&pageSize=15&pageNo=2.
        String value = "?userNo=" + SharedPrefUtil.getUserNo(this) +
                "&type=" + TYPE_OUT +
                "&pageSize=" + SIZE +
                "&pageNo=" + pageNo;
        Api.queryWithdrawalDetails(value, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both indicators are stopped whether or not isLoad is set, which covers
                        // either kind of request.
                        xRecyclerView.loadMoreComplete();
                        xRecyclerView.refreshComplete();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("withdrawalDetails", "数据接收 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xRecyclerView.loadMoreComplete();
                        xRecyclerView.refreshComplete();
                        if (response.isSuccessful()) {
                            // This first parse reads only code and message; the full model is
                            // parsed only after code 0.
                            HttpResult httpResult = GsonUtils.toObj(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                detailsValue = GsonUtils.toObj(value, WithdrawalDetailsValue.class);
                                //判断总的收入、提现数据是否为空
                                if (detailsValue.data.map != null) {
                                    tv_allRec.setText(String.valueOf(detailsValue.data.map.realTotal));
                                    tv_allOut.setText(String.valueOf(detailsValue.data.map.outMoney));
                                }
                                //判断是上拉加载还是下拉刷新
                                if (isLoad) {
                                    // Load-more appends the new page, while refresh replaces the
                                    // list so no earlier rows remain.
                                    adapter.addData(detailsValue.data.datas);
                                } else {
                                    adapter.setData(detailsValue.data.datas);
                                }
                                empty.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                                // Returning here keeps the successful path away from the failure
                                // toast below.
                                return;
                            } else {
                                ToastUtil.showToast(httpResult.message);
                            }
                        }
                        ToastUtil.showToast("查询失败 " + response.code());
                    }
                });
            }
        });
    }
}
