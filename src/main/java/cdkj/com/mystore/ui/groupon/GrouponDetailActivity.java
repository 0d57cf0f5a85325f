/*
 * Lists the group-buy orders for the id passed in the "id" extra, filtered by status tabs and
 * loaded 10 rows per page. It also lets the user mark an order as shipped or dial the customer.
 * Adding the tabs selects the first one, and onTabSelected resets currentPage and calls initData
 * with a status code (-1 all, 0, 2, 3). initData cancels any request still running, records
 * currentStatus and posts the query. Its reply either replaces the list on page 1 or appends to
 * it, and stores totalPages. Scrolling to the bottom calls nextPage with the same status. The data
 * list is shared with the adapter by reference, and the loading dialog's visibility is also what
 * nextPage checks before fetching.
 */
package cdkj.com.mystore.ui.groupon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.groupon.adapter.GrouponDetailAdapter;
import cdkj.com.mystore.ui.groupon.model.GrouponDetailPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ResponseBean;
import cdkj.com.mystore.ui.house_keeping.view.customer.RecyclerViewDivider;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GrouponDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list of the adapter, held by reference; the positions the adapter reports index
     * straight into it.
     */
    private List<GrouponDetailPageBean.DatasBean> data;
    private TextView mTvNum;
    private TabLayout.Tab tabAll;
    private TabLayout.Tab tabFinished;
    private TabLayout.Tab tabCanceled;
    private RecyclerView rvData;
    private GrouponDetailAdapter adapter;
    private RelativeLayout noDataLayout;
    private TabLayout.Tab tabTosend;
    private Dialog loadView;
    /**
     * Page numbers start at 1. totalPages starts at 1 so nextPage does nothing before the first
     * reply arrives.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    private TextView mTvGoodsName;
    /**
     * The latest list request, kept so the next initData can cancel it.
     */
    private Call call;
    /**
     * -1 means no orderState filter, which is the "all" tab.
     */
    private int currentStatus = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupon_detail);
        initView();
    }

    private void initView() {
        data = new ArrayList<>();
        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        ImageView ivBack = (ImageView) findViewById(R.id.title_back);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout_groupon_detail);
        rvData = (RecyclerView) findViewById(R.id.rv_groupon_detail);
        noDataLayout = (RelativeLayout) findViewById(R.id.noData_layout);
        mTvGoodsName = (TextView) findViewById(R.id.tv_groupon_detail_goodsName);
        mTvNum = (TextView) findViewById(R.id.tv_groupon_detail_num);
        LinearLayout llSearch = (LinearLayout) findViewById(R.id.ll_groupon_detail_search);

        tabAll = tabLayout.newTab();//全部
        tabFinished = tabLayout.newTab();//已完成
        tabCanceled = tabLayout.newTab();//已取消
        tabTosend = tabLayout.newTab();//待发货

        // Labels the tabs before they are added to the layout.
        dealTabData(0, 0, 0, 0);


        llSearch.setOnClickListener(this);

        rvData.setLayoutManager(new LinearLayoutManager(this));
        rvData.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, 1));

        adapter = new GrouponDetailAdapter(data, this);
        rvData.setAdapter(adapter);
        tvTitle.setText(R.string.grouponDetail);
        ivBack.setOnClickListener(this);
        noDataLayout.setOnClickListener(this);

        // This fires on every scroll step at the bottom. Repeated calls are harmless because
        // nextPage stops at totalPages and does nothing while a load is still in progress.
        rvData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (isScrollToDbootom(recyclerView)) {
                    nextPage();
                }
            }

        });

        adapter.setOnItemCliclListener(new GrouponDetailAdapter.OnItemCliclListener() {
            @Override
            public void toSend(int position, View view) {
                System.out.println("GrouponDetailActivity.toSend");
                alertTosend(position);
            }

            @Override
            public void call(int position, View view) {
                System.out.println("GrouponDetailActivity.call");
                // The custNo field is used as the number to dial.
                String phone = data.get(position).getCustNo();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(getString(R.string.contactTelIsNull));

                } else {

                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call, so no call permission is required.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            }
        });


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                System.out.println("GrouponDetailActivity.onTabSelected");
                // A tab switch must start again at page 1, so the reply replaces the list instead
                // of appending to it.
                currentPage = 1;


                // Maps tab positions to order states: position 1 (to send) to 0, position 2
                // (finished) to 2, position 3 (canceled) to 3.
                switch (tab.getPosition()) {
                    case 0:
                        initData(-1);
                        break;
                    case 1:
                        initData(0);

                        break;
                    case 2:
                        initData(2);

                        break;
                    case 3:
                        initData(3);

                        break;
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        String id = getIntent().getStringExtra("id");
        String goodsName = getIntent().getStringExtra("goodsName");

        // Without an id no tabs are added, so no tab is ever selected and no request is sent.
        if (TextUtils.isEmpty(id)) {
            ToastUtil.showToast(getString(R.string.innerErr));

        } else {
            mTvGoodsName.setText(goodsName);
            // Adding the first tab to the empty layout selects it, which fires onTabSelected and
            // starts the first load. The select() below then hits an already selected tab and
            // reaches onTabReselected, which does nothing.
            tabLayout.addTab(tabAll, 0);
            tabLayout.addTab(tabTosend, 1);

            tabLayout.addTab(tabFinished, 2);
            tabLayout.addTab(tabCanceled, 3);

            tabAll.select();
        }

    }

    private void dealTabData(int all, int toSend, int finished, int canceled) {
        tabAll.setText("全部");
        tabFinished.setText("已完成");
        tabCanceled.setText("已取消");
        tabTosend.setText("待发货");
    }

    private void initData(int status) {
        // Cancels the previous request so a late reply for another tab or page cannot land in the
        // list; the canceled request exits early in onFailure.
        if (call != null && call.isExecuted()) {
            call.cancel();
            System.out.println("initData.call.cancel");

        }
        currentStatus = status;
        String id = getIntent().getStringExtra("id");

        if (TextUtils.isEmpty(id)) {
            ToastUtil.showToast(getString(R.string.innerErr));

        } else {
            showLoadView();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", id);
                jsonObject.put("sysAccount", SharedPrefUtil.getSysAccount(GrouponDetailActivity.this));
                jsonObject.put("pageNo", currentPage);
                jsonObject.put("pageSize", 10);
                // Leaving orderState out asks for orders in every state.
                if (status >= 0) {
                    jsonObject.put("orderState", status);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The whole JSON query travels as one form field named "params".
            FormBody.Builder build = new FormBody.Builder();
            build.add("params", jsonObject.toString());

            call = Api.queryGrouponDetail(build, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    // A canceled request returns here, so it neither clears the list nor hides the
                    // dialog that the newer request is showing.
                    if (call.isCanceled()) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadView();

                            // On a network failure the list is emptied and the total reads 0;
                            // hideLoadView then shows the no-data layout.
                            data.clear();
                            adapter.notifyDataSetChanged();
                            mTvNum.setText(String.format(getString(R.string.totalNum), "0"));

                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    final String result = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (!response.isSuccessful()) {
                                ToastUtil.showToast(getString(R.string.loadDataErr));
                                hideLoadView();
                                return;
                            }
                            System.out.println("onResponse.result = " + result);
                            ResponseBean<GrouponDetailPageBean> responseBean = GsonUtils.toObj(result, new TypeToken<ResponseBean<GrouponDetailPageBean>>() {
                            }.getType());

                            int code = responseBean.getCode();

                            // A non-zero code is a server-side error; its message is shown and the
                            // list keeps its previous rows.
                            if (code != 0) {
                                ToastUtil.showToast(responseBean.getMessage());
                                hideLoadView();
                            } else {
                                // Page 1 replaces the rows and scrolls to the top; later pages
                                // append. With totalPages 3, three loads give 30 rows.
                                if (currentPage == 1) {
                                    data.clear();
                                    rvData.scrollToPosition(0);

                                }

                                totalPages = responseBean.getData().getTotalPages();

                                mTvNum.setText(String.format(getString(R.string.totalNum), "" + responseBean.getData().getTotalRecords()));
                                data.addAll(responseBean.getData().getDatas());
                                adapter.notifyDataSetChanged();
                                // Counts are taken only for the unfiltered tab, and only over the
                                // rows of this reply's page.
                                if (currentStatus == -1) {
                                    disposalData(responseBean.getData().getDatas());
                                }


                                hideLoadView();

                            }

                        }
                    });
                }
            });
        }
    }

    /**
     * Tallies orderState over the given rows: 0 is counted as to send, 2 as finished, 3 as
     * canceled, and any other state only in the total. For example, states [0,0,2,1] give all 4,
     * toSend 2, finished 1, canceled 0.
     */
    private void disposalData(List<GrouponDetailPageBean.DatasBean> data) {
        int finished = 0;
        int canceled = 0;
        int toSend = 0;
        int all = data.size();

        for (GrouponDetailPageBean.DatasBean datasBean : data) {
            int orderStatus = datasBean.getOrderState();

            if (orderStatus == 0) {
                toSend++;
            }
            if (orderStatus == 3) {

                canceled++;
            }

            if (orderStatus == 2) {

                finished++;
            }
        }


        dealTabData(all, toSend, finished, canceled);
    }

    private void nextPage() {
        System.out.println("GrouponDetailActivity.nextPage");
        if (loadView != null && loadView.isShowing()) {
            return;
        }
        // Increments the page first and rolls back if it passes the last one. With totalPages 2
        // and currentPage 2, it goes to 3, then back to 2, and no request is sent.
        currentPage++;

        if (currentPage > totalPages) {
            currentPage--;

        } else {
            initData(currentStatus);

        }

    }

    private void alertTosend(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.alertSureSend);
        // The button labelled cancel only closes the dialog; the one labelled yes calls sureSend
        // for the row.
        builder.setPositiveButton(R.string.cancel, null);
        builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sureSend(position);

            }
        });

        builder.show();
    }

    /**
     * Posts orderStatus "1" for the row's orderCode. On code 0 the row is changed locally to state
     * 1 instead of reloading the page. The row object is captured up front, so the update reaches
     * the object that was tapped.
     */
    private void sureSend(int position) {
        showLoadView();
        final GrouponDetailPageBean.DatasBean datasBean = data.get(position);
        System.out.println("sureSend.getOrderCode() = " + datasBean.getOrderCode());

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("sysAccount", SharedPrefUtil.getSysAccount(GrouponDetailActivity.this));
        builder.add("orderStatus", "1");
        builder.add("orderCode", datasBean.getOrderCode());

        Api.submitGroupOrderStatus(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(getString(R.string.operationFailure));
                        hideLoadView();

                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String result = response.body().string();
                System.out.println("sureSend.result = " + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (!response.isSuccessful()) {
                            ToastUtil.showToast(getString(R.string.operationFailure));

                            hideLoadView();
                            return;
                        }

                        ResponseBean<Object> responseBean = GsonUtils.toObj(result, new TypeToken<ResponseBean<Object>>() {
                        }.getType());

                        int code = responseBean.getCode();

                        if (code == 0) {
                            datasBean.setOrderState(1);
                            adapter.notifyDataSetChanged();
                        }
                        // The server's message is shown whether or not the code is 0.
                        ToastUtil.showToast(responseBean.getMessage());
                        hideLoadView();
                    }
                });
            }
        });


    }

    /**
     * The dialog is created once and reused; later calls only show it again if it is hidden.
     */
    private void showLoadView() {
        System.out.println("GrouponDetailActivity.showLoadView");
        if (loadView == null) {
            loadView = LazyUtil.showLoading(this);
            loadView.show();
        }

        if (!loadView.isShowing()) {
            loadView.show();
        }

    }

    /**
     * Every completed request passes through here, so the no-data layout is refreshed after each
     * load.
     */
    private void hideLoadView() {
        if (loadView != null && loadView.isShowing()) {

            loadView.dismiss();
        }
        showNoData();
    }

    private void showNoData() {
        if (data == null || data.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);

        } else {
            noDataLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.ll_groupon_detail_search:
                Intent intent = new Intent(this, GrouponSearchActivity.class);
                // Passes the same order id on to the search screen.
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent);
                break;
            // Tapping the empty view reloads the first page with the current status filter.
            case R.id.noData_layout:
                currentPage = 1;
                initData(currentStatus);

                break;
        }
    }
}
