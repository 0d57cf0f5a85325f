/*
 * Shows one order passed in the "order" intent extra and lets the user accept it by assigning a
 * service provider, or reject it. initData renders each field as a label plus a colored value
 * through formatHtmlString and shows the accept/reject bar for order status 1 or 4. Accepting
 * loads providers page by page from the presenter into serviceList, which is shown in a reusable
 * dialog with single selection. submit sends action 2 with the chosen provider, and reject sends
 * action 3 after confirmation. When the presenter reports completion, the screen broadcasts the
 * new status and closes.
 */
package cdkj.com.mystore.ui.house_keeping;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import cdkj.com.mystore.ui.house_keeping.moudle.adapter.ServiceproviderAdpter;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.OrderPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceProviderPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.listener.OnRecyclerViewClickListener;
import cdkj.com.mystore.ui.house_keeping.presenter.HouseservicePresenter;
import cdkj.com.mystore.ui.house_keeping.view.IHouseserviceView;
import cdkj.com.mystore.utils.FormatUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, IHouseserviceView {

    /**
     * Provider list layout inflated once in initView and reused as the content of the provider
     * dialog.
     */
    private View contentViwe;
    private AlertDialog alertRejcet;
    private AlertDialog serviveListDialog;
    private TextView mTvCusName;
    private TextView mTvCusAddr;
    private TextView mTvCusPhone;
    private TextView mTvOrderNo;
    private TextView mTvOrderCreatedTime;
    private TextView mTvOrderStatus;
    private TextView mTvServiceStatus;
    private TextView mTvServiceType;
    private TextView mTvHopeTime;
    private TextView mTvRemark;
    private TextView mTvOrderComm;
    private TextView mTvOrderTotal;
    private LinearLayout mLlOperation;
    private RecyclerView mRvservice;
    private HouseservicePresenter presenter;
    private Button mBtnSubmit;
    /**
     * Provider beans for the dialog; their checked flags are the selection state that submit
     * reads.
     */
    private ArrayList<ServiceProviderPageBean.DatasBean> serviceList;
    private ServiceproviderAdpter serviceproviderAdpter;
    /**
     * Page last requested; it stays 1 until the user scrolls the dialog list to the bottom.
     */
    private int serviceCurrentPage = 1;
    /**
     * Last page reported by the server; it is -1 until the first response, which blocks any
     * next-page request before then.
     */
    private int serviceTotalPage = -1;
    // 接口需求订单id
    private String orderId;
    private RelativeLayout mRlServiceNodata;
    private Dialog loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // initView creates the views and the presenter that initData fills and uses.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Without the extra a toast is shown and the fields keep their layout text; orderId stays
        // null.
        OrderPageBean.DatasBean orderBean = (OrderPageBean.DatasBean) getIntent().getSerializableExtra("order");
        if (orderBean == null) {
            Toast.makeText(this, getString(R.string.innerErr), Toast.LENGTH_SHORT).show();
        } else {
            int orderStatusIndex = orderBean.getOrderStatus();
            int serviceStatusIndex = orderBean.getCompStatus();
            orderId = orderBean.getId();
            // Order status and service status are both used as indexes into this one array.
            String[] orderStatuss = getResources().getStringArray(R.array.orderStatus);
            // Offsets such as 5, 8 or 3 mark where the colored value begins in each formatted
            // label string; -1 colors through to the end.
            SpannableString custName = formatHtmlString(R.string.custName, R.color.TextColor_sub, 5, -1,
                orderBean.getCustName());
            SpannableString custPhone = formatHtmlString(R.string.custPhone, R.color.TextColor_sub, 5, -1,
                orderBean.getCustMobile());
            SpannableString custAddr = formatHtmlString(R.string.custAddr, R.color.TextColor_sub, 5, -1,
                orderBean.getAddress());
            SpannableString orderNo = formatHtmlString(R.string.ordeNo, R.color.TextColor_sub, 5, -1,
                orderBean.getOrderNo());
            SpannableString orderTime = formatHtmlString(R.string.orderTime, R.color.TextColor_sub, 5, -1,
                orderBean.getCreateDt());
            SpannableString serviceType = formatHtmlString(R.string.serviceTypeTitle, R.color.TextColor_sub, 5, -1,
                orderBean.getServiceName());
            SpannableString hopeTime = formatHtmlString(R.string.hopeTime, R.color.TextColor_sub, 8, -1,
                orderBean.getExpectDt());
            SpannableString remark = formatHtmlString(R.string.remark, R.color.TextColor_sub, 3, -1,
                orderBean.getRemark());

            // Two decimals in the default locale plus the currency unit, e.g. 128 becomes "128.00"
            // followed by the unit.
            String money = String.format("%.2f", orderBean.getOrderTotal()) + getString(R.string.moneyUnit);
            SpannableString commMoney;
            try {
                String comm;
                // The memo holds the commission; null or empty counts as zero.
                if (TextUtils.isEmpty(orderBean.getMemo())) {
                    comm = "0.00" + getString(R.string.moneyUnit);
                } else {
                    comm = String.format("%.2f", Double.parseDouble(orderBean.getMemo())) + getString(R.string.moneyUnit);
                }
                // The color span ends at comm.length() + 4; e.g. a memo of "12.5" becomes "12.50"
                // plus the unit.
                commMoney = formatHtmlString(R.string.orderCommMoney, R.color.theme, 5, comm.length() + 5 - 1, comm);
            } catch (Exception e) {
                // Reached only for a non-empty memo that fails to parse; it is shown as it is,
                // with the span ending at its length plus 5.
                String comm = orderBean.getMemo();
                commMoney = formatHtmlString(R.string.orderCommMoney, R.color.theme, 5, comm.length() + 5, comm);
            }
            // The total is colored from index 3 to money.length() + 2.
            SpannableString total = formatHtmlString(R.string.orderMoney, R.color.theme, 3, money.length() + 3 - 1,
                money);
            SpannableString orderStatus, serviceStatus;
            // Status 9 uses the theme color, and the service status then shows the completed text
            // when it is also 9; otherwise it shows its entry from the same array.
            if (orderStatusIndex == 9) {
                orderStatus = formatHtmlString(R.string.orderStatus, R.color.theme, 5, -1,
                    orderStatuss[orderStatusIndex]);
                serviceStatus = formatHtmlString(R.string.serviceStatus, R.color.theme, 8, -1,
                    serviceStatusIndex == 9 ? getString(R.string.compStatusComplete)
                        : orderStatuss[serviceStatusIndex]);
            } else {
                orderStatus = formatHtmlString(R.string.orderStatus, R.color.TextColor_special, 5, -1,
                    orderStatuss[orderStatusIndex]);
                serviceStatus = formatHtmlString(R.string.serviceStatus, R.color.TextColor_special, 8, -1,
                    orderStatuss[serviceStatusIndex]);
            }
            mTvCusName.setText(custName);
            mTvCusAddr.setText(custAddr);
            mTvCusPhone.setText(custPhone);
            mTvOrderCreatedTime.setText(orderTime);
            mTvHopeTime.setText(hopeTime);
            mTvOrderNo.setText(orderNo);
            mTvOrderStatus.setText(orderStatus);
            mTvServiceStatus.setText(serviceStatus);
            mTvServiceType.setText(serviceType);
            mTvRemark.setText(remark);

            // 初始化 接受/拒绝操作栏
            if (orderStatusIndex == 1 || orderStatusIndex == 4) {
                // Only statuses 1 and 4 offer accept and reject, the same rule operationComplete
                // applies after an action.
                mLlOperation.setVisibility(View.VISIBLE);
            } else {
                mLlOperation.setVisibility(View.GONE);

            }
            // 初始化订单金额/佣金显示
            if (orderStatusIndex == 9) {
                // Status 9 shows both total and commission, 8 shows only the total, and any other
                // status hides both.
                mTvOrderTotal.setVisibility(View.VISIBLE);
                mTvOrderTotal.setText(total);
                mTvOrderComm.setVisibility(View.VISIBLE);
                mTvOrderComm.setText(commMoney);
            } else if (orderStatusIndex == 8) {
                mTvOrderTotal.setVisibility(View.VISIBLE);
                mTvOrderComm.setVisibility(View.GONE);
                mTvOrderTotal.setText(total);
            } else {
                mTvOrderTotal.setVisibility(View.GONE);
                mTvOrderComm.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        serviceList = new ArrayList<>();
        TextView title_text = (TextView) findViewById(R.id.title_text);
        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        mTvCusName = (TextView) findViewById(R.id.tv_orderDetail_custNmae);
        mTvCusPhone = (TextView) findViewById(R.id.tv_orderDetail_custPhone);
        mTvCusAddr = (TextView) findViewById(R.id.tv_orderDetail_custAddr);
        mTvOrderNo = (TextView) findViewById(R.id.tv_orderDetail_orderNo);
        mTvOrderCreatedTime = (TextView) findViewById(R.id.tv_orderDetail_orderCreatedTime);
        mTvOrderStatus = (TextView) findViewById(R.id.tv_orderDetail_orderStatus);
        mTvServiceStatus = (TextView) findViewById(R.id.tv_orderDetail_serviceStatus);
        mTvServiceType = (TextView) findViewById(R.id.tv_orderDetail_serviceType);
        mTvHopeTime = (TextView) findViewById(R.id.tv_orderDetail_hopeTime);
        mTvRemark = (TextView) findViewById(R.id.tv_orderDetail_remark);

        mTvOrderTotal = (TextView) findViewById(R.id.tv_orderDetail_orderTotal);
        mTvOrderComm = (TextView) findViewById(R.id.tv_orderDetail_orderComm);

        mLlOperation = (LinearLayout) findViewById(R.id.ll_orderDetail_operation);
        TextView mTvReject = (TextView) findViewById(R.id.tv_orderDetail_reject);
        TextView mTvAccept = (TextView) findViewById(R.id.tv_orderDetail_accept);

        serviceproviderAdpter = new ServiceproviderAdpter(serviceList, this);
        // Inflated without a parent so it can be attached later as the dialog's view.
        contentViwe = LayoutInflater.from(this).inflate(R.layout.dialog_service_provider_list_layout, null);
        mRvservice = (RecyclerView) contentViwe.findViewById(R.id.rv_service_provider);
        mRvservice.setLayoutManager(new LinearLayoutManager(this));
        mBtnSubmit = (Button) contentViwe.findViewById(R.id.btn_service_provider_submit);
        mRlServiceNodata = (RelativeLayout) contentViwe.findViewById(R.id.noData_layout);

        // Tapping a provider makes it the only checked one.
        serviceproviderAdpter.setOnRecyclerViewClickListener(new OnRecyclerViewClickListener() {
            @Override
            public void onItemLongClickListener(int position, View view) {

            }

            @Override
            public void onItemClickListener(int position, View view) {
                updateServiceSelect(position);
            }
        });
        // 加载下一页
        mRvservice.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Each scroll callback that passes the bottom check asks for the next page;
                // serviceNextPage stops at the last page.
                if (isScrollToDbootom(recyclerView)) {
                    serviceNextPage();
                }
            }
        });

        mBtnSubmit.setOnClickListener(this);
        mRvservice.setAdapter(serviceproviderAdpter);
        mTvReject.setOnClickListener(this);
        mTvAccept.setOnClickListener(this);
        title_back.setOnClickListener(this);
        title_text.setText(R.string.orderDetail);
        presenter = new HouseservicePresenter(this, mHandler);
    }

    /**
     * 服务商下一页数据
     */
    private void serviceNextPage() {
        // Advances and rolls back if past the last page. With 3 pages and page 3 loaded, the
        // counter goes back to 3 and nothing is sent; while serviceTotalPage is still -1, every
        // next page is refused.
        serviceCurrentPage++;
        if (serviceCurrentPage > serviceTotalPage) {
            serviceCurrentPage--;
        } else {
            String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
            presenter.getServiceList(sysAccount, serviceCurrentPage);
        }
    }

    /**
     * 更新服务商是否选中
     */
    private void updateServiceSelect(int position) {
        int size = serviceList.size();
        // Keeps selection single: every bean is unchecked except the one at position.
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
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_orderDetail_reject:
                reject();
                break;
            case R.id.tv_orderDetail_accept:
                accept();
                break;
            case R.id.btn_service_provider_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 提交服务商选择信息
     */
    private void submit() {
        // Uses the first checked bean, which by the single-selection rule is the only one, then
        // closes the dialog.
        for (ServiceProviderPageBean.DatasBean serviceproviderBean : serviceList) {
            if (serviceproviderBean.isChecked()) {
                // compUserId is passed as the provider id and serviceCompUserId as the worker id.
                commit(serviceproviderBean.getCompUserId(), orderId, serviceproviderBean.getServiceCompUserId());
                serviveListDialog.dismiss();
                return;
            }
        }

        // 没有选中的服务商,提示选择服务商
        showToast(R.string.selectServiceHint);
    }

    /**
     * 提交信息
     * 
     * @param serviceId
     *            服务商id
     * @param serviceCompUserId
     *            服务人员id
     */
    private void commit(String serviceId, String orderId, String serviceCompUserId) {
        // Action 2 is what this class sends on the accept path; reject sends 3 with empty provider
        // ids.
        presenter.acceptOrReject(orderId, serviceId, serviceCompUserId, 2);
    }

    private void accept() {
        // If providers are already loaded, the dialog reopens directly; otherwise the current page
        // is requested, and setServiceData opens the dialog when it arrives.
        if (serviceList != null && !serviceList.isEmpty()) {
            showServiceProviderDialog();
        } else {
            String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
            presenter.getServiceList(sysAccount, serviceCurrentPage);
        }
    }

    private SpannableString formatHtmlString(int strId, int colorId, int start, int end, Object... values) {
        // The values are formatted into the string resource first, then one foreground color span
        // is laid from start to end; both must stay within the formatted length or setSpan throws.
        SpannableString spannableString = new SpannableString(FormatUtils.format(this, strId, values));
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(colorId)), start,
            end == -1 ? spannableString.length() : end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void showLoadView() {
        // Created on first use and reused.
        if (loadView == null) {
            loadView = LazyUtil.showLoading(this);
        }
        if (!loadView.isShowing()) {
            loadView.show();
        }
    }

    @Override
    public void hideLoadView() {
        // Updates the empty-state view inside the provider dialog after each request.
        showServiceNodata();
        if (loadView != null && loadView.isShowing()) {
            loadView.dismiss();
        }
    }

    private void showServiceNodata() {
        mRlServiceNodata.setVisibility(
            serviceList == null || serviceList.size() == 0 ? View.VISIBLE : View.GONE);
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
    public void setOrderData(List<OrderPageBean.DatasBean> data, int totalPage, int totalRecords) {
    }

    private void reject() {
        if (alertRejcet == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.alertReject);
            builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Rejection needs no provider, so empty ids are sent.
                    presenter.acceptOrReject(orderId, "", "", 3);
                }
            });

            // The cancel button has no listener, so it only closes the dialog without a request.
            builder.setPositiveButton(R.string.cancel, null);
            // Built once and reused for later rejects.
            alertRejcet = builder.create();
        }

        alertRejcet.show();
    }

    @Override
    public void setServiceData(List<ServiceProviderPageBean.DatasBean> data, int totalPage) {
        // Page 1 replaces the list; later pages append to it.
        if (serviceCurrentPage == 1) {
            serviceList.clear();
        }
        serviceTotalPage = totalPage;
        serviceList.addAll(data);
        serviceproviderAdpter.notifyDataSetChanged();
        // The dialog opens only if it is not already visible, so pages appended while scrolling do
        // not reopen it.
        if (serviveListDialog == null || !serviveListDialog.isShowing()) {
            showServiceProviderDialog();
        }
    }

    private void showServiceProviderDialog() {
        // 清空选中
        clearChecked();
        if (serviveListDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // contentViwe is attached only here, to the one dialog that is built once and reused.
            builder.setView(contentViwe);
            serviveListDialog = builder.create();
        }
        serviveListDialog.show();
    }

    /**
     * 清除服务商选中值
     */
    private void clearChecked() {
        // Runs each time the provider dialog opens, so an earlier pick never carries over.
        for (ServiceProviderPageBean.DatasBean bean : serviceList) {
            bean.setChecked(false);
        }
        serviceproviderAdpter.notifyDataSetChanged();
    }

    @Override
    public void operationComplete(String orderId, int orderStatus) {
        // 根据订单状态更新操作栏
        mLlOperation.setVisibility(orderStatus == 1 || orderStatus == 4 ? View.VISIBLE : View.GONE);
        // 发送更改订单列表item状态广播
        Intent intent = new Intent("com.cdkj.mystore.updateorders");
        // The extras name the changed order and its new status for receivers of this action.
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderStatus", orderStatus);
        sendBroadcast(intent);
        // The screen closes after every completed action, so the bar update above is seen only
        // until finish.
        finish();
    }

    @Override
    public void unreadUpdate(int unread) {

    }
}
