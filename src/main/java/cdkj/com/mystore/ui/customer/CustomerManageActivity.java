/*
 * Lists the user's customers in three tabs with pull-to-refresh, 15-row paging and keyword search:
 * all, store-order and express-delegation, which are server types 3, 1 and 2. Each tab keeps its
 * own cached list and server total, so switching tabs shows cached rows and queries the server
 * only when that tab's list is empty. qryCustomer is the single path to the server. Its callback
 * stores the page through setDatesFormType, replacing the list on refresh or appending on
 * load-more, and then showDatesFormType pushes it to the shared adapter only if that tab is still
 * selected. The field type tracks the selected tab and qryStr the active keyword, and both feed
 * every refresh and load-more.
 */
package cdkj.com.mystore.ui.customer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.customer.adapter.CustomerAdapter;
import cdkj.com.mystore.ui.customer.mode.CustomerObject;
import cdkj.com.mystore.ui.customer.mode.CustomerResult;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.wyt.searchbox.SearchFragment;
import com.wyt.searchbox.custom.IOnSearchClickListener;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 客户管理
 */
public class CustomerManageActivity extends BaseActivity implements View.OnClickListener {
    private XRecyclerView xRecyclerView;
    private TextView tv_total;
    private RadioGroup radioGroup;
    private View title_right;
    private SearchFragment searchFragment;
    private View viewEmpty;
    private Dialog loadingDialog;
    /**
     * Per-tab caches. showDatesFormType hands one of these lists to the single adapter each time a
     * tab is shown.
     */
    private ArrayList<CustomerObject> datesAll = new ArrayList<>();//全部
    private ArrayList<CustomerObject> datesMD = new ArrayList<>();//门店下单
    private ArrayList<CustomerObject> datesKD = new ArrayList<>();//快递委托
    private CustomerAdapter customerAdapter;
    //客户总数
    private int maxAll = 0;
    private int maxMD = 0;
    private int maxKD = 0;
    private String qryStr = "";
    //默认查看 全部
    private int type = 3;//（3：全部，1：门店下单客户，2：快递委托客户）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_customer);
        initView();
        initDate();
        // The dialog is shown before the first query and dismissed by its callback. The initial
        // load always asks for page 1 of the all tab.
        loadingDialog = DialogUtils.showLoadingDialog(this);
        qryCustomer(3, 1, qryStr, false);
    }

    private final String TAG = "customer";

    private void initView() {
        tv_total = (TextView) findViewById(R.id.tv_total);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        title_right = findViewById(R.id.title_right);
        viewEmpty = findViewById(R.id.viewEmpty);
        title_right.setVisibility(View.VISIBLE);
        View title_back = findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("客户管理");
    }

    private void initDate() {

        customerAdapter = new CustomerAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setAdapter(customerAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads page 1 of the current tab, which replaces that tab's cached
                // list.
                qryCustomer(type, 1, qryStr, false);
            }

            @Override
            public void onLoadMore() {
                // Load-more stops once the cached count reaches the server total. Otherwise it
                // requests the next page, computed from the cached count.
                if (!isComplete(type)) {
                    qryCustomer(type, getLoadPageNo(type), qryStr, true);
                } else {
                    ToastUtil.showToast("已经到底了");
                    xRecyclerView.loadMoreComplete();
                }
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                setSelectType(checkedId);
            }
        });

        searchFragment = SearchFragment.newInstance();
        searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
            @Override
            public void OnSearchClick(String keyword) {
                // A search queries the selected tab's type with the keyword and stores it in
                // qryStr, so later refreshes and load-more calls on this tab use the same keyword;
                // a tab switch clears it.
                qryStr = keyword;
                loadingDialog.show();
                qryCustomer(type, 1, qryStr, false);
            }
        });
        title_right.setOnClickListener(this);
    }

    /**
     * A tab counts as complete when its cached size is at least the last total the server
     * reported. Before anything loads, both are 0, so it counts as complete; an unknown type also
     * returns true.
     */
    private boolean isComplete(int type) {
        boolean isComplete = true;
        if (type == 3) {
            if (datesAll.size() < maxAll) {
                isComplete = false;
            }
        } else if (type == 1) {
            if (datesMD.size() < maxMD) {
                isComplete = false;
            }
        } else if (type == 2) {
            if (datesKD.size() < maxKD) {
                isComplete = false;
            }
        }
        return isComplete;
    }

    /**
     * Pages start at 1 and hold 15 rows, so 30 cached rows give 30/15+1 = 3 and an empty cache
     * gives page 1.
     */
    private int getLoadPageNo(int type) {
        int loadPageNo = 1;
        if (type == 3) {
            loadPageNo = datesAll.size() / 15 + 1;
        } else if (type == 1) {
            loadPageNo = +datesMD.size() / 15 + 1;
        } else if (type == 2) {
            loadPageNo = datesKD.size() / 15 + 1;
        }
        return loadPageNo;
    }

    /**
     * 按类型保存数据
     *
     * @param type
     * @param isLoad 是加载还是刷新
     */
    private void setDatesFormType(int type, boolean isLoad, int maxSize, ArrayList<CustomerObject> dates) {
        // The server total is stored on load-more too, so isComplete compares against the latest
        // count. A refresh clears and refills the same list object rather than replacing it.
        if (type == 3) {
            maxAll = maxSize;
            if (isLoad) {
                datesAll.addAll(dates);
            } else {
                datesAll.clear();
                datesAll.addAll(dates);
            }
        }
        if (type == 1) {
            maxMD = maxSize;
            if (isLoad) {
                datesMD.addAll(dates);
            } else {
                datesMD.clear();
                datesMD.addAll(dates);
            }
        }
        if (type == 2) {
            maxKD = maxSize;
            if (isLoad) {
                datesKD.addAll(dates);
            } else {
                datesKD.clear();
                datesKD.addAll(dates);
            }
        }
    }

    /**
     * 获得当前选择的类型
     *
     * @param checkedId
     */
    private void setSelectType(int checkedId) {
        // Maps the checked radio button to its server type. An id that matches none of the three
        // leaves type unchanged.
        if (checkedId == R.id.rBtn_all) {
            type = 3;
        }
        if (checkedId == R.id.rBtn_md) {
            type = 1;
        }
        if (checkedId == R.id.rBtn_kd) {
            type = 2;
        }
        // A tab switch leaves the search: the new tab is queried without a keyword.
        qryStr = "";
        // queryIfEmpty is true, so a tab that has never loaded triggers a page-1 query, while a
        // tab with cached rows is shown as it is without a request.
        showDatesFormType(type, true);
    }

    /**
     * 根据选择的类型展示不同数据
     *
     * @param currType
     * @param queryIfEmpty 数据为空时是否重新查询
     */
    private void showDatesFormType(int currType, boolean queryIfEmpty) {
        // A response for a tab the user has since left is stored but not displayed, because
        // currType then differs from type.
        if (currType == type) {
            boolean isNull = false;
            if (currType == 3) {
                customerAdapter.setDates(datesAll);
                tv_total.setText("总计: " + maxAll);
                // The empty view is shown when the tab has no rows, and the total shown is the
                // cached server count.
                viewEmpty.setVisibility(datesAll.size() > 0 ? View.GONE : View.VISIBLE);
                isNull = datesAll.size() == 0;
            }
            if (type == 1) {
                customerAdapter.setDates(datesMD);
                tv_total.setText("总计: " + maxMD);
                viewEmpty.setVisibility(datesMD.size() > 0 ? View.GONE : View.VISIBLE);
                isNull = datesMD.size() == 0;
            }
            if (type == 2) {
                customerAdapter.setDates(datesKD);
                tv_total.setText("总计: " + maxKD);
                viewEmpty.setVisibility(datesKD.size() > 0 ? View.GONE : View.VISIBLE);
                isNull = datesKD.size() == 0;
            }
            // qryCustomer's callback passes false here, so an empty reply from the server does not
            // start another query.
            if (isNull && queryIfEmpty) {
                qryCustomer(type, 1, qryStr, false);
            }
        }
    }

    /**
     * 查询客户
     *
     * @param currType
     * @param start
     * @param qryStr
     * @param isLoad   是刷新还是加载数据
     */
    private void qryCustomer(final int currType, int start, String qryStr, final boolean isLoad) {
        // start is the page number and 15 is the page size, matching getLoadPageNo.
        Api.qryCustomer(SharedPrefUtil.getUserNo(this), currType, qryStr, start, 15, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both loading indicators are ended on failure as well, so the list does
                        // not stay in its refresh or load-more state; no message is shown.
                        xRecyclerView.loadMoreComplete();
                        xRecyclerView.refreshComplete();
                        DialogUtils.dismiss(loadingDialog);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w(TAG, value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        xRecyclerView.loadMoreComplete();
                        xRecyclerView.refreshComplete();
                        if (response.isSuccessful()) {
                            CustomerResult res = GsonUtil.toBean(value, CustomerResult.class);
                            // The page is cached under currType, the tab the request was made for,
                            // which may no longer be the selected one.
                            if (res.isSuccess()) {
                                tv_total.setText("总计: " + res.data.totalRecords);
                                setDatesFormType(currType, isLoad, res.data.totalRecords, res.data.datas);
                                showDatesFormType(currType, false);
                            } else {
                                ToastUtil.showToast(res.message);
                            }
                        } else {
                            ToastUtil.showToast("请求未成功 " + response.code());
                        }
                    }
                });

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                searchFragment.show(getSupportFragmentManager(), "SearchFragment");
                break;
            // Opens the add form in mode 1; a successful add comes back through onActivityResult
            // as request code 1.
            case R.id.tvBtn_add:
                Intent intent = new Intent(this, AddCustomerActivity.class);
                intent.putExtra("inType", 1);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // Request code 3 carries an edited customer that the adapter swaps in place. Request
            // code 1, from adding a customer, reloads page 1 of the current tab instead.
            if (requestCode == 3) {
                CustomerObject customerObject = data.getParcelableExtra("params");
                customerAdapter.changeDate(customerObject);
            }
            if (requestCode == 1) {
                qryCustomer(type, 1, qryStr, false);
            }
        }
    }
}
