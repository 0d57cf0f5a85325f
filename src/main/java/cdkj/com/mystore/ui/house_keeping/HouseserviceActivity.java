/*
 * Shows today's house-service orders in a paged list with pull-to-refresh and lets the user reject
 * an order, accept it by choosing a service provider in a dialog, call the customer, or open the
 * order's details; it also shows an unread-message badge. HouseservicePresenter makes the requests
 * and reports back through the IHouseserviceView callbacks. setOrderData and setServiceData
 * replace their list when the page counter is 1 and append otherwise; hideLoadView clears the
 * paging flags and updates the empty views. Accepting takes two steps: the accept click stores
 * orderId and loads providers, setServiceData opens the dialog, and submit sends the chosen
 * provider together with that stored orderId. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, also patches order statuses.
 */
package cdkj.com.mystore.ui.house_keeping;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.App;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.house_keeping.moudle.adapter.HouseservceOrderAdapter;
import cdkj.com.mystore.ui.house_keeping.moudle.adapter.ServiceproviderAdpter;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.OrderPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceProviderPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.listener.OnRecyclerViewClickListener;
import cdkj.com.mystore.ui.house_keeping.presenter.HouseservicePresenter;
import cdkj.com.mystore.ui.house_keeping.view.IHouseserviceView;
import cdkj.com.mystore.ui.house_keeping.view.customer.RecyclerViewDivider;
import cdkj.com.mystore.utils.FormatUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HouseserviceActivity extends BaseActivity implements View.OnClickListener, IHouseserviceView {

    /**
     * Dialog content inflated once in initView; the provider list, submit button and provider
     * empty view are looked up inside it, and the same view is reused every time the provider
     * dialog is shown.
     */
    private View contentViwe;
    private LinearLayout llServiceManage;
    private LinearLayout llOrderManage;
    private RelativeLayout mRlNodata;
    private TextView mNewOrderCount;
    private HouseservicePresenter presenter;
    private MyHandler mHandler;
    /**
     * Page counters start at 1. Each total stays -1 until the first page arrives, so a next-page
     * call made before then finds 2 > -1 and sends no request.
     */
    private int orderCurrentPage = 1;
    private int orderTotalPage = -1;
    /**
     * Set when a next-page request starts and cleared in hideLoadView, so the stream of scroll
     * events at the list bottom sends only one request at a time.
     */
    private boolean loadingOrderNextPage;
    private int serviceCurrentPage = 1;
    private int serviceTotalPage = -1;
    private boolean loadingServiceNextPage;
    private ArrayList<OrderPageBean.DatasBean> orderList;
    private ArrayList<ServiceProviderPageBean.DatasBean> serviceList;
    private HouseservceOrderAdapter houseservceOrderAdapter;
    private ServiceproviderAdpter serviceproviderAdpter;
    private Button mBtnSubmit;
    /**
     * Order picked with Accept; it is kept here until submit sends it along with the chosen
     * provider.
     */
    private String orderId;
    private RecyclerView mRvHouseserviceOrder;
    private TextView mTvUnread;
    private AlertDialog serviveListDialog;
    private RecyclerView mRvservice;
    private Dialog loadView;
    private RelativeLayout mRlServiceNodata;
    private UpdateReceiver receiver;
    private TextView title_text;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_houseservice);

        // Must stay paired with unregisterReceiver in onDestroy; the receiver updates statuses of
        // orders already in orderList.
        receiver = new UpdateReceiver(this);
        IntentFilter filter = new IntentFilter("com.cdkj.mystore.updateorders");
        registerReceiver(receiver, filter);
        // initView must run before initData, because initData uses the presenter, and the
        // presenter is only created at the end of initView.
        initView();
        initData();
    }

    /**
     * 进行网络请求
     */
    private void initData() {
        // Resetting to page 1 makes setOrderData clear the list, so a refresh replaces the orders
        // instead of appending duplicates.
        orderCurrentPage = 1;
        String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
        presenter.getTodayOrder(sysAccount, orderCurrentPage);
    }

    private void initView() {
        mTvUnread = (TextView) findViewById(R.id.tv_house_service_unread);
        FrameLayout mFlUnread = (FrameLayout) findViewById(R.id.fl_house_service_unread);
        mFlUnread.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_house_service);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        orderList = new ArrayList<>();
        serviceList = new ArrayList<>();
        title_text = (TextView) findViewById(R.id.title_text);
        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        LinearLayout mLlOpenService = (LinearLayout) findViewById(R.id.ll_house_keeping_open_service_manager);
        mLlOpenService.setOnClickListener(this);
        mNewOrderCount = (TextView) findViewById(R.id.tv_neworder_count);
        mRvHouseserviceOrder = (RecyclerView) findViewById(R.id.rv_house_service_order);
        mRvHouseserviceOrder.setLayoutManager(new LinearLayoutManager(this));
        mRvHouseserviceOrder.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, 10));
        houseservceOrderAdapter = new HouseservceOrderAdapter(orderList, this);
        serviceproviderAdpter = new ServiceproviderAdpter(serviceList, this);

        llServiceManage = (LinearLayout) findViewById(R.id.ll_house_keeping_server_manager);
        llOrderManage = (LinearLayout) findViewById(R.id.ll_house_keeping_order_manager);
        mRlNodata = (RelativeLayout) findViewById(R.id.noData_layout);
        // Inflated with no parent so it can later be handed to the dialog builder; the dialog
        // itself is built only once in showServiceProviderDialog.
        contentViwe = LayoutInflater.from(this).inflate(R.layout.dialog_service_provider_list_layout, null);
        mRvservice = (RecyclerView) contentViwe.findViewById(R.id.rv_service_provider);
        mRvservice.setLayoutManager(new LinearLayoutManager(this));
        mBtnSubmit = (Button) contentViwe.findViewById(R.id.btn_service_provider_submit);
        mRlServiceNodata = (RelativeLayout) contentViwe.findViewById(R.id.noData_layout);
        llOrderManage.setOnClickListener(this);
        mRlServiceNodata.setOnClickListener(this);
        mRvservice.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reaching the bottom of the provider list asks for the next provider page;
                // serviceNextPage decides whether one exists.
                if (isScrollToDbootom(recyclerView)) {
                    serviceNextPage();
                }
            }
        });
        mRlNodata.setOnClickListener(this);
        mRvHouseserviceOrder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isScrollToDbootom(recyclerView)) {
                    orderNextPage();
                }
            }
        });
        llServiceManage.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        // Tapping a provider makes it the single selection that submit will send.
        serviceproviderAdpter.setOnRecyclerViewClickListener(new OnRecyclerViewClickListener() {
            @Override
            public void onItemClickListener(int position, View view) {
                updateServiceSelect(position);
            }

            @Override
            public void onItemLongClickListener(int position, View view) {

            }
        });
        mRvservice.setAdapter(serviceproviderAdpter);
        // Each callback position indexes orderList directly, so the adapter and orderList must
        // hold the same items in the same order.
        houseservceOrderAdapter.setOnHouseserviceOrderClickListener(new HouseservceOrderAdapter.OnHouseserviceOrderClickListener() {
            @Override
            public void onReject(int position, View view) {
                alertReject(position);
            }

            @Override
            public void onAccept(int position, View view) {
                orderId = orderList.get(position).getId();
                accept();
            }

            @Override
            public void onCall(int position, View view) {
                String phone = orderList.get(position).getCustMobile();
                call(phone);
            }

            @Override
            public void onItemClick(int position, View view) {
                toOrderDetail(position);
            }
        });
        mRvHouseserviceOrder.setAdapter(houseservceOrderAdapter);
        // The badge shows 0 until the first page's totalRecords arrives in setOrderData.
        mNewOrderCount.setText(FormatUtils.format(HouseserviceActivity.this, R.string.newOrderCount,0));
        title_back.setVisibility(View.GONE);
        title_text.setText(getString(R.string.house_service));
        mHandler = new MyHandler();
        presenter = new HouseservicePresenter(this, mHandler);
    }

    private void alertReject(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.alertReject);
        // The labels sit on swapped button slots: the positive slot carries cancel and only
        // dismisses, while the negative slot carries yes and runs the reject.
        builder.setPositiveButton(R.string.cancel, null);
        builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reject(orderList.get(position).getId());
            }
        });
        builder.show();
    }

    /**
     * Single-choice selection: for example, with four providers and position 2, only index 2 ends
     * up checked and the other three are cleared.
     */
    private void updateServiceSelect(int position) {
        int size = serviceList.size();

        for (int i = 0; i < size; i++) {
            ServiceProviderPageBean.DatasBean bean = serviceList.get(i);
            if (i == position) {
                bean.setChecked(true);
            } else {
                bean.setChecked(false);
            }
        }
        serviceproviderAdpter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_house_service_unread:
                Intent unreadIntent = new Intent(this, NewsActivity.class);
                startActivity(unreadIntent);
                break;
            case R.id.ll_house_keeping_order_manager:
                toActivity(OrderManageActivity.class);
                break;
            case R.id.ll_house_keeping_server_manager:
                toActivity(ServiceMangeActivity.class);
                break;
            case R.id.ll_house_keeping_open_service_manager:
                Intent intent = new Intent(this, OpenServiceActivity.class);
                intent.putExtra("function","update");
                startActivity(intent);
                break;
            case R.id.btn_service_provider_submit:
                submit();
                break;
            // The order empty view and the dialog's empty view both use this id and both register
            // this listener, so tapping either one reloads the orders.
            case R.id.noData_layout:
                initData();
                break;
            default:
                break;
        }
    }

    private void toActivity(Class clz) {
        Intent intent = new Intent(this, clz);
        startActivity(intent);
    }


    /**
     * Example: with page 2 of 2 loaded, the counter goes to 3, which exceeds the total, so it is
     * put back to 2 and no request is made. With page 1 of 3 loaded, page 2 is requested and
     * further calls are ignored until hideLoadView.
     */
    private void orderNextPage() {
        if (loadingOrderNextPage) {
            return;
        }
        orderCurrentPage++;
        if (orderCurrentPage > orderTotalPage) {
            orderCurrentPage--;
        } else {
            loadingOrderNextPage = true;
            String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
            presenter.getTodayOrder(sysAccount, orderCurrentPage);
        }
    }

    /**
     * Same guard as orderNextPage, but for the provider list shown in the dialog.
     */
    private void serviceNextPage() {
        if (loadingServiceNextPage) {
            return;
        }
        serviceCurrentPage++;
        if (serviceCurrentPage > serviceTotalPage) {
            serviceCurrentPage--;
        } else {
            loadingServiceNextPage = true;
            String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
            presenter.getServiceList(sysAccount, serviceCurrentPage);
        }
    }


    private void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    private void reject(String orderId) {
        // Status 3 is passed for a reject with both provider fields empty; commit passes 2
        // together with the provider's ids.
        presenter.acceptOrReject(orderId, "", "", 3);
    }

    /**
     * Accepting starts by loading providers; setServiceData then opens the dialog.
     * serviceCurrentPage goes back to 1, so the first page replaces the providers listed before.
     */
    private void accept() {
        String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
        serviceCurrentPage = 1;
        presenter.getServiceList(sysAccount, serviceCurrentPage);
    }

    /**
     * Earlier selections are cleared before showing, so a provider checked for a previous order is
     * not carried over.
     */
    private void showServiceProviderDialog() {
        clearChecked();
        if (serviveListDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(contentViwe);
            serviveListDialog = builder.create();
        }
        serviveListDialog.show();
    }

    private void clearChecked() {
        for (ServiceProviderPageBean.DatasBean bean : serviceList) {
            bean.setChecked(false);
        }
        serviceproviderAdpter.notifyDataSetChanged();
    }

    private void showNodata() {
        mRlNodata.setVisibility(orderList == null || orderList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The first checked provider is sent; updateServiceSelect keeps at most one checked. If none
     * is checked, a hint is shown and the dialog stays open.
     */
    private void submit() {
        for (ServiceProviderPageBean.DatasBean serviceproviderBean : serviceList) {
            if (serviceproviderBean.isChecked()) {
                commit(serviceproviderBean.getCompUserId(), orderId, serviceproviderBean.getServiceCompUserId());
                serviveListDialog.dismiss();
                return;
            }
        }
        showToast(R.string.selectServiceHint);
    }

    private void commit(String serviceId, String orderId, String serviceCompUserId) {
        presenter.acceptOrReject(orderId, serviceId, serviceCompUserId, 2);
    }

    private void toOrderDetail(int position) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        OrderPageBean.DatasBean orderBean = orderList.get(position);
        bundle.putSerializable("order", orderBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void showLoadView() {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }

    }

    /**
     * Clears both paging flags whichever request has finished, and recomputes both empty views
     * from the current list sizes.
     */
    @Override
    public void hideLoadView() {
        loadingOrderNextPage = false;
        loadingServiceNextPage = false;
        showNodata();
        showServiceNodata();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void showServiceNodata() {
        mRlServiceNodata.setVisibility(serviceList == null || serviceList.size() == 0 ? View.VISIBLE : View.GONE);
    }


    @Override
    public void showToast(String message) {
        Toast.makeText(HouseserviceActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(HouseserviceActivity.this, getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setOrderData(List<OrderPageBean.DatasBean> data, int totalPage,int totalRecords) {
        if (orderCurrentPage == 1) {
            orderList.clear();
        }
        mNewOrderCount.setText(FormatUtils.format(HouseserviceActivity.this, R.string.newOrderCount, totalRecords));
        orderTotalPage = totalPage;
        orderList.addAll(data);
        houseservceOrderAdapter.notifyDataSetChanged();
    }

    @Override
    public void setServiceData(List<ServiceProviderPageBean.DatasBean> data, int totalPage) {
        if (serviceCurrentPage == 1) {
            serviceList.clear();
        }
        serviceTotalPage = totalPage;
        serviceList.addAll(data);
        serviceproviderAdpter.notifyDataSetChanged();
        if (serviveListDialog == null || !serviveListDialog.isShowing()) {
            showServiceProviderDialog();
        }
    }

    @Override
    public void operationComplete(String orderId, int orderStatus) {
        for (OrderPageBean.DatasBean datasBean : orderList) {
            if (datasBean.getId().equals(orderId)) {
                datasBean.setOrderStatus(orderStatus);
                break;
            }
        }
        houseservceOrderAdapter.notifyDataSetChanged();
    }

    @Override
    public void unreadUpdate(int unread) {
        if (unread > 0) {
            mTvUnread.setVisibility(View.VISIBLE);
            if (unread > 99) {
                mTvUnread.setText("99+");
            } else {
                mTvUnread.setText("" + unread);
            }
        } else {
            mTvUnread.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Cancels the presenter's pending work so it does not call back into this destroyed
        // activity.
        presenter.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unread count is fetched on every resume, so the badge updates after returning from
        // NewsActivity.
        String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
        presenter.getUnreadCount(sysAccount);
        System.out.println("HouseserviceActivity.onResume");
        System.out.println("sysAccount = " + sysAccount);
    }

    private long lastTime;

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // A second back press within 2000 ms of the first exits the app. Otherwise the time is
        // recorded and a hint is shown, so a single press never finishes this screen.
        if (now - lastTime <= 2000) {
            App.exitClient();
        } else {
            lastTime = now;
            Toast.makeText(this, "双击以退出！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from UpdateReceiver. Like operationComplete, it changes only the first order with a
     * matching id.
     */
    private void updateOrders(String orderId, int orderStatus) {
        for (OrderPageBean.DatasBean datasBean : orderList) {
            if (datasBean.getId().equals(orderId)) {
                datasBean.setOrderStatus(orderStatus);
                break;
            }
        }
        houseservceOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Receives the update-orders broadcast registered in onCreate. The target activity is taken
     * from the weak reference once, at construction.
     */
    private static final class UpdateReceiver extends BroadcastReceiver {
        private WeakReference<HouseserviceActivity> weakReference;
        private HouseserviceActivity houseserviceActivity;

        public UpdateReceiver(HouseserviceActivity houseserviceActivity) {
            weakReference = new WeakReference<HouseserviceActivity>(houseserviceActivity);
            this.houseserviceActivity = weakReference.get();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String orderId = intent.getStringExtra("orderId");
            // -1 is the fallback when the intent has no status extra; such broadcasts are ignored.
            int orderStatus = intent.getIntExtra("orderStatus",-1);
            if (orderStatus != -1) {
                houseserviceActivity.updateOrders(orderId,orderStatus);
            }
        }
    }

    static {
        // Runs once when the class loads, before any instance inflates layouts, and enables
        // AppCompat's vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * An empty Handler passed to the presenter. It is created in initView on the main thread, so
     * the no-argument constructor binds it to the main looper.
     */
    private static final class MyHandler extends Handler {
    }
}
