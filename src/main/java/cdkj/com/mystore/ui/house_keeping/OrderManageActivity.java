/*
 * Shows orders as a paged list that can be filtered by service type and time range, and lets the
 * user accept, reject, call about or open an order. Every query goes to OrdermanagePresenter,
 * which answers through the IOrderManagerView callbacks: setOrderData and setServiceData fill
 * lists shared with their adapters, and hideLoadView ends a load. Accepting loads a paged provider
 * list into a reusable dialog whose submit button sends the chosen provider, while rejecting asks
 * for confirmation first. After an operation completes, a broadcast goes out on the action this
 * activity also listens to, so its own list updates that order's status.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.house_keeping.moudle.adapter.HouseservceOrderAdapter;
import cdkj.com.mystore.ui.house_keeping.moudle.adapter.ServiceproviderAdpter;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.OrderPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceProviderPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceTypeBean;
import cdkj.com.mystore.ui.house_keeping.moudle.listener.OnRecyclerViewClickListener;
import cdkj.com.mystore.ui.house_keeping.presenter.OrdermanagePresenter;
import cdkj.com.mystore.ui.house_keeping.view.IOrderManagerView;
import cdkj.com.mystore.ui.house_keeping.view.customer.RecyclerViewDivider;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.PopupWindowsGridViewUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理界面
 */
public class OrderManageActivity extends BaseActivity implements View.OnClickListener, IOrderManagerView {

    private Dialog loadView;
    private OrdermanagePresenter presenter;
    /**
     * Empty Handler subclass, created in initView and handed to the presenter.
     */
    private MyHandler mHandler;
    private TextView mTvserviceType;
    private TextView mTvTimescope;
    private RelativeLayout mRlNodata;
    private PopupWindowsGridViewUtil popupWindowsGridViewUtil;
    private PopupWindowsGridViewUtil timeScopePopupWindowsGridViewUtil;
    /**
     * Provider picker dialog, built once around contentViwe by showServiceProviderDialog and
     * reused for every accept.
     */
    private AlertDialog serviveListDialog;
    /**
     * 订单列表
     */
    private ArrayList<OrderPageBean.DatasBean> orderList;
    private HouseservceOrderAdapter houseservceOrderAdapter;
    /**
     * 当前页
     */
    private int currentPage = 1;
    /**
     * Page count from the last order response. It stays -1 until one arrives, so nextPage cannot
     * move past page 1 before then.
     */
    private int totalPage = -1;
    /**
     * Set while a next-page order query is in flight so scroll events don't request the same page
     * twice; it is cleared only in hideLoadView.
     */
    private boolean loadingNextPage;
    private RecyclerView mRvservice;
    /**
     * 服务商列表
     */
    private ArrayList<ServiceProviderPageBean.DatasBean> serviceList;
    private Button mBtnSubmit;
    private ArrayList<ServiceTypeBean> serviceTypeList;
    private ArrayList<PopupWindowsGridViewUtil.ItemValue> serviceTypeItemValues;
    private ArrayList<PopupWindowsGridViewUtil.ItemValue> timeScopeItemValues;
    private LinearLayout llServiceType;
    private LinearLayout llTimeScpe;
    private ImageView ivServiceType;
    private ImageView ivTimeScpe;
    /**
     * Current service-type filter, kept between page loads so later pages use the same filter. It
     * starts as the same empty code that the inserted 'all' entry carries.
     */
    private String code = "";
    /**
     * Current time-range filter, one of empty, day, week or month as set by dateTimeQuery or
     * initData; kept for later pages like code.
     */
    private String dateTime = "";
    private View contentViwe;
    private RelativeLayout mRlServiceNodata;
    private ServiceproviderAdpter serviceproviderAdpter;
    private int serviceCurrentPage = 1;
    /**
     * Provider paging mirrors order paging: -1 until setServiceData stores the first page count.
     */
    private int serviceTotalPage = -1;
    private boolean loadingServiceNextPage;
    /**
     * Time-range labels from resources; index i is both the popup item id and the position handled
     * by dateTimeQuery.
     */
    private String[] dateTimeType;
    private AlertDialog alertRejcet;
    /**
     * Order that the next provider submit or reject confirmation acts on, written by onAccept and
     * reject before any dialog opens.
     */
    private String orderId;
    private int clickPosition = -1; // 点击的位置 0：服务类型 1：时间安排
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private UpdateReceiver receiver;
    private View contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manage);
        // 注册订单更新广播
        receiver = new UpdateReceiver(this);
        // Same action that operationComplete broadcasts, so results of this screen's own
        // operations come back through the receiver.
        IntentFilter intentFilter = new IntentFilter("com.cdkj.mystore.updateorders");
        registerReceiver(receiver, intentFilter);
        // initView must run before initData, which uses the presenter and the time label created
        // there.
        initView();
        initData();

    }

    private void initData() {
        // When launched with extra type 9, the screen starts filtered to today, the same value
        // dateTimeQuery sets for position 1.
        if (getIntent().getIntExtra("type", -1) == 9) {
            dateTime = "day";
            mTvTimescope.setText("今天");
        }
        currentPage = 1;
        // 查询订单并获取服务类型
        String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
        // Page 1 with the current filters, so setOrderData replaces rather than appends.
        presenter.queryOrder(sysAccount, currentPage, code, dateTime);
        presenter.getSevicetype();
    }

    /**
     * 初始化
     */
    private void initView() {
        // serviceList is the same list object the provider adapter holds, so later clears and adds
        // only need notifyDataSetChanged.
        serviceList = new ArrayList<ServiceProviderPageBean.DatasBean>();
        serviceTypeItemValues = new ArrayList<PopupWindowsGridViewUtil.ItemValue>();
        timeScopeItemValues = new ArrayList<PopupWindowsGridViewUtil.ItemValue>();
        houseservceOrderAdapter = new HouseservceOrderAdapter(orderList, this);
        serviceproviderAdpter = new ServiceproviderAdpter(serviceList, this);

        mTvserviceType = (TextView) findViewById(R.id.tv_orderType);
        mTvTimescope = (TextView) findViewById(R.id.tv_orderTime);
        mRlNodata = (RelativeLayout) findViewById(R.id.noData_layout);
        llServiceType = (LinearLayout) findViewById(R.id.ll_service_type);
        llTimeScpe = (LinearLayout) findViewById(R.id.ll_time_scope);
        ivServiceType = (ImageView) findViewById(R.id.imgOrderType);
        ivTimeScpe = (ImageView) findViewById(R.id.imgOrderTime);
        llServiceType.setOnClickListener(this);
        llTimeScpe.setOnClickListener(this);
        // Each filter has its own popup, so each keeps its own selected item.
        popupWindowsGridViewUtil = newFilterPopup();
        timeScopePopupWindowsGridViewUtil = newFilterPopup();

        // The provider list, its submit button and its own no-data view live in a layout inflated
        // once here and reused as the dialog's content.
        contentViwe = LayoutInflater.from(this).inflate(R.layout.dialog_service_provider_list_layout, null);
        mRvservice = (RecyclerView) contentViwe.findViewById(R.id.rv_service_provider);
        mRvservice.setLayoutManager(new LinearLayoutManager(this));
        mBtnSubmit = (Button) contentViwe.findViewById(R.id.btn_service_provider_submit);
        mRlServiceNodata = (RelativeLayout) contentViwe.findViewById(R.id.noData_layout);
        mRvservice.setAdapter(serviceproviderAdpter);

        // Tapping a provider makes it the only checked one, which submit later reads.
        serviceproviderAdpter.setOnRecyclerViewClickListener(new OnRecyclerViewClickListener() {
            @Override
            public void onItemClickListener(int position, View view) {
                updateServiceSelect(position);
            }

            @Override
            public void onItemLongClickListener(int position, View view) {

            }
        });
        // Reaching the bottom of the provider list asks for the next provider page.
        mRvservice.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isScrollToDbootom(recyclerView)) {
                    serviceNextPage();
                }
            }
        });

        mBtnSubmit.setOnClickListener(this);
        dateTimeType = getResources().getStringArray(R.array.dateTimeScope);
        int size = dateTimeType.length;
        String name = "";
        // Each label's index becomes its item id, so dateTimeQuery receives an index into
        // dateTimeType.
        for (int i = 0; i < size; i++) {
            name = dateTimeType[i];
            timeScopeItemValues.add(new PopupWindowsGridViewUtil.ItemValue(i, name));
        }


        serviceTypeList = new ArrayList<ServiceTypeBean>();
        // orderList is created here and handed to the adapter built on the next line; the listener
        // callbacks index into it with the row position.
        orderList = new ArrayList<OrderPageBean.DatasBean>();
        houseservceOrderAdapter = new HouseservceOrderAdapter(orderList, this);
        houseservceOrderAdapter.setOnHouseserviceOrderClickListener(new HouseservceOrderAdapter.OnHouseserviceOrderClickListener() {
            @Override
            public void onReject(int position, View view) {
                reject(orderList.get(position).getId());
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

        RecyclerView mRvOrder = (RecyclerView) findViewById(R.id.rv_order_manager_orders);
        // Scrolling to the bottom requests the next order page with the current filters.
        mRvOrder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isScrollToDbootom(recyclerView)) {
                    nextPage();
                }
            }
        });
        mRvOrder.setLayoutManager(new LinearLayoutManager(this));
        mRvOrder.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, 10));
        mRvOrder.setAdapter(houseservceOrderAdapter);

        TextView title_text = (TextView) findViewById(R.id.title_text);
        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        title_text.setText(R.string.orderManager);
        mHandler = new MyHandler();
        // The presenter is created last in setup; every query path, including initData, depends on
        // it.
        presenter = new OrdermanagePresenter(this, mHandler);

    }

    private PopupWindowsGridViewUtil newFilterPopup() {
        return new PopupWindowsGridViewUtil(this) {

            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue value) {
                // Both popups share this routing. clickPosition, set in onClick just before a
                // popup opens, decides whether the picked id is a service-type index or a
                // time-range index; with its initial -1, nothing is queried.
                switch (clickPosition) {
                    case 0:  // 服务类型
                        typeQuery(value.id);
                        break;
                    case 1:  // 时间段
                        dateTimeQuery(value.id);
                        break;
                }

                dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };
    }

    /**
     * 加载下一页服务商列表
     */
    private void serviceNextPage() {
        if (loadingServiceNextPage) {
            return;
        }
        // Worked case: with serviceTotalPage 2 and page 2 loaded, the increment gives 3, which
        // exceeds the total, so it is undone and nothing is requested. Before the first provider
        // response the total is -1, so no extra page is requested.
        serviceCurrentPage++;
        if (serviceCurrentPage > serviceTotalPage) {
            --serviceCurrentPage;
        } else {
            loadingServiceNextPage = true;
            String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
            presenter.getServiceList(sysAccount, serviceCurrentPage);
        }
    }

    /**
     * 进入订单详情
     *
     * @param position
     */
    private void toOrderDetail(int position) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        OrderPageBean.DatasBean orderBean = orderList.get(position);
        // The whole order bean travels as a Serializable extra under the key order.
        bundle.putSerializable("order", orderBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 拨打电话
     */
    private void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    private void updateServiceSelect(int position) {
        int size = serviceList.size();
        ServiceProviderPageBean.DatasBean bean;
        // Single choice: the tapped row is checked and every other row unchecked. For example,
        // tapping position 2 of 4 leaves only row 2 checked.
        for (int i = 0; i < size; i++) {
            bean = serviceList.get(i);
            if (i == position) {
                bean.setChecked(true);
            } else {
                bean.setChecked(false);
            }
        }
        serviceproviderAdpter.notifyDataSetChanged();
    }

    /**
     * 接单
     */
    private void accept() {
        String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
        // Accepting only requests providers. The picker dialog appears once the data reaches
        // setServiceData, and orderId has already been stored for submit to use. Page 1 replaces
        // the providers listed for an earlier order.
        serviceCurrentPage = 1;
        presenter.getServiceList(sysAccount, serviceCurrentPage);
    }


    /**
     * 拒单
     */
    private void reject(final String orderId) {
        // The reject dialog is created on the first call and then reused for later calls; it
        // rejects the order kept in orderId, the one tapped last.
        this.orderId = orderId;
        if (alertRejcet == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.alertReject);
            builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Reads the field rather than the parameter, because this listener is created
                    // only once and would otherwise keep the first order's id. 3 is the operation
                    // code sent here, where commit sends 2.
                    presenter.acceptOrReject(OrderManageActivity.this.orderId, "", "", 3);
                }
            });
            // The confirming action sits on the negative button, and the positive button, labelled
            // cancel, only closes the dialog.
            builder.setPositiveButton(R.string.cancel, null);
            alertRejcet = builder.create();
        }
        alertRejcet.show();
    }

    private void showServiceProviderDialog() {
        // Checks are cleared each time the dialog opens, so a choice made for a previous order is
        // not submitted for the new one.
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

    /**
     * 点击服务类型的回调
     *
     * @param position
     */
    private void typeQuery(int position) {
        // position is the item id built in setServicetypeData, which equals the index into
        // serviceTypeList, so index 0 is the 'all' entry.
        mTvserviceType.setText(serviceTypeList.get(position).getName());
        // Resetting to page 1 makes setOrderData replace the list instead of appending to it.
        currentPage = 1;
        code = serviceTypeList.get(position).getCode();
        System.out.println("code = " + code);
        String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
        presenter.queryOrder(sysAccount, currentPage, code, dateTime);

    }

    /**
     * 点击时间段的回调
     *
     * @param position
     */
    private void dateTimeQuery(int position) {
        mTvTimescope.setText(dateTimeType[position]);
        currentPage = 1;
        dateTime = "";
        // Maps the label index to the query value; for example, position 2 gives week. Any
        // position past 3 keeps the empty value set just above.
        switch (position) {
            case 0:
                dateTime = "";
                break;
            case 1:
                dateTime = "day";
                break;
            case 2:
                dateTime = "week";
                break;
            case 3:
                dateTime = "month";
                break;

        }
        String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
        presenter.queryOrder(sysAccount, currentPage, code, dateTime);

    }

    private void nextPage() {
        if (loadingNextPage) {
            return;
        }
        // Worked case: with totalPage 3 and page 3 loaded, currentPage becomes 4, exceeds 3 and is
        // put back, so reaching the end sends nothing. While totalPage is still -1, the same
        // happens from page 1.
        currentPage++;
        if (currentPage > totalPage) {
            --currentPage;
        } else {
            loadingNextPage = true;
            String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
            presenter.queryOrder(sysAccount, currentPage, code, dateTime);
        }
    }

    private void showNodata() {
        mRlNodata.setVisibility(orderList == null || orderList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.ll_service_type:
                clickPosition = 0;
                // clickPosition is set before the popup opens so the shared ItemClick routing
                // knows which filter was picked.
                popupWindowsGridViewUtil.showPopupWindow(llServiceType, ivServiceType, serviceTypeItemValues);

                break;
            case R.id.ll_time_scope:
                clickPosition = 1;
                timeScopePopupWindowsGridViewUtil.showPopupWindow(llServiceType, ivTimeScpe, timeScopeItemValues);
                break;
            case R.id.btn_service_provider_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Only the first checked provider is used, and the dialog closes once its request is sent.
        // With none checked, the dialog stays open and a hint is shown.
        for (ServiceProviderPageBean.DatasBean serviceproviderBean : serviceList) {
            if (serviceproviderBean.isChecked()) {
                System.out.println("serviceproviderBean.getId() = " + serviceproviderBean.getId());
                System.out.println("serviceproviderBean.getCompUserId() = " + serviceproviderBean.getCompUserId());
                // compUserId is passed as commit's serviceId, alongside the order stored by
                // onAccept.
                commit(serviceproviderBean.getCompUserId(), orderId, serviceproviderBean.getServiceCompUserId());
                serviveListDialog.dismiss();
                return;
            }
        }
        showToast(R.string.selectServiceHint);
    }

    /**
     * 提交选择的服务商
     *
     * @param serviceId 服务商的id
     */
    private void commit(String serviceId, String orderId, String serviceCompUserId) {
        // 2 is the operation code sent with a provider; reject sends 3 with empty provider fields.
        presenter.acceptOrReject(orderId, serviceId, serviceCompUserId, 2);
    }


    @Override
    public void showLoadView() {
        // The loading dialog is created on first use and then reused; show is skipped when it is
        // already visible.
        if (loadView == null) {
            loadView = LazyUtil.showLoading(this);
        }
        if (!loadView.isShowing()) {
            loadView.show();
        }
    }

    @Override
    public void hideLoadView() {
        // Ending any load clears both paging guards, so the next scroll to the bottom can request
        // again. It also refreshes both no-data views from the lists' current sizes.
        loadingNextPage = false;
        loadingServiceNextPage = false;
        showNodata();
        showServiceNodata();
        if (loadView != null && loadView.isShowing()) {
            loadView.dismiss();
        }
    }

    private void showServiceNodata() {
        mRlServiceNodata.setVisibility(serviceList == null || serviceList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
    }


    @Override
    public void setServicetypeData(List<ServiceTypeBean> servicetypeList) {
        serviceTypeList.clear();
        // An 'all' entry with an empty code is inserted at index 0 of the received list itself, so
        // picking item 0 clears the type filter.
        ServiceTypeBean serviceTypeBean = new ServiceTypeBean();
        serviceTypeBean.setCode("");
        serviceTypeBean.setName(getString(R.string.all));
        servicetypeList.add(0, serviceTypeBean);
        serviceTypeList.addAll(servicetypeList);
        int serviceTypeSize = serviceTypeList.size();
        ServiceTypeBean serviceType;
        // Item ids are list indices, which typeQuery uses to find the chosen type.
        for (int i = 0; i < serviceTypeSize; i++) {
            serviceType = serviceTypeList.get(i);
            PopupWindowsGridViewUtil.ItemValue itemValue = new PopupWindowsGridViewUtil.ItemValue(i, serviceType.getName());
            serviceTypeItemValues.add(itemValue);
        }
        System.out.println("serviceTypeItemValues = " + serviceTypeItemValues.size());
    }

    @Override
    public void setOrderData(List<OrderPageBean.DatasBean> data, int totalPage, int totalRecords) {
        this.totalPage = totalPage;
        // Page 1 replaces the list, which covers the first load and any filter change; later pages
        // from nextPage are appended.
        if (currentPage == 1) {
            orderList.clear();
        }
        orderList.addAll(data);
        houseservceOrderAdapter.notifyDataSetChanged();
    }

    @Override
    public void setServiceData(List<ServiceProviderPageBean.DatasBean> data, int totalPage) {
        // The first page replaces providers left from an earlier order; later pages are appended.
        if (serviceCurrentPage == 1) {
            serviceList.clear();
        }
        serviceTotalPage = totalPage;
        serviceList.addAll(data);
        serviceproviderAdpter.notifyDataSetChanged();
        // The dialog is opened only if it is not already showing. Later pages arriving from
        // scrolling just extend the visible list without clearing the current choice.
        if (serviveListDialog == null || !serviveListDialog.isShowing()) {
            showServiceProviderDialog();
        }

    }

    /**
     * 成功完成操作
     */
    @Override
    public void operationComplete(String orderId, int orderStatus) {
        // The result is not applied to orderList here. It goes out as a broadcast, which this
        // activity's UpdateReceiver receives like any other registered receiver before calling
        // updateOrders.
        Intent intent = new Intent("com.cdkj.mystore.updateorders");
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderStatus", orderStatus);
        sendBroadcast(intent);
    }

    @Override
    public void unreadUpdate(int unread) {

    }

    /**
     * 更新订单数据
     *
     * @param orderId
     * @param orderStatus
     */
    private void updateOrders(String orderId, int orderStatus) {
        // Only the first order with a matching id changes. If none matches, the list stays as it
        // is but is still redrawn.
        for (OrderPageBean.DatasBean datasBean : orderList) {
            if (datasBean.getId().equals(orderId)) {
                datasBean.setOrderStatus(orderStatus);
                break;
            }
        }
        houseservceOrderAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the presenter is cancelled as the screen goes
        // away.
        unregisterReceiver(receiver);
        presenter.cancel();
    }

    private final static class MyHandler extends Handler {
    }

    /**
     * Turns update broadcasts into updateOrders calls on the activity passed to its constructor.
     */
    private final static class UpdateReceiver extends BroadcastReceiver {
        private WeakReference<OrderManageActivity> weakReference;
        private OrderManageActivity orderManageActivity;

        public UpdateReceiver(OrderManageActivity orderManageActivity) {
            weakReference = new WeakReference<OrderManageActivity>(orderManageActivity);
            this.orderManageActivity = weakReference.get();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String orderId = intent.getStringExtra("orderId");
            int orderStatus = intent.getIntExtra("orderStatus", -1);
            // -1 is the default when the status extra is missing, so such broadcasts are ignored.
            if (orderStatus != -1) {
                orderManageActivity.updateOrders(orderId, orderStatus);
            }
        }
    }
}
