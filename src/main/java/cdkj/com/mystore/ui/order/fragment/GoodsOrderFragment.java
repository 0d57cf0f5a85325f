/*
 * Shows a paged list of goods orders, filtered by order status, payment status, time range and an
 * optional name, with a total count and an empty-state view. Filters can be changed from three
 * drop-down popups on the filter bar, or all at once from a right-hand dialog built on first use.
 * Each change updates the mOrderType, mOrderPay, mOrderTime and pntName fields and triggers
 * getOrderList, which turns them into a date range and page number. getFilterOrderList then calls
 * the API and, on the UI thread, replaces or appends the adapter's data. initData and
 * initOrderState must run before any click, because the click handlers use the lists, adapters and
 * popups they create.
 */
package cdkj.com.mystore.ui.order.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.order.adapter.GoodsOrderAdapter;
import cdkj.com.mystore.ui.order.adapter.GoodsOrderResult;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.PopupWindowsGridViewUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.TimeUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.utils.pos.l31.PosInterface;
import cdkj.com.mystore.widget.MyGridView;
import cdkj.com.mystore.widget.SelectAdapter;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GoodsOrderFragment extends Fragment implements View.OnClickListener {

    /**
     * Flags passed to getOrderList: LOAD appends the next page, REFRESH reloads from page 1 and
     * clears the list once the response arrives.
     */
    private final static Boolean LOAD = true;
    private final static Boolean REFRESH = false;

    private GoodsOrderAdapter goodsListAdapter;
    private XRecyclerView goodsOrderListView;
    private ImageView imgPayState, imgOrderType, imgOrderTime;
    private View   viewEmpty,llOrderType, llPayState, llOrderTime, llSelect;
    private TextView tvOrderState, tv_orderType, tv_orderTime, tv_totalRecords;
    private PopupWindowsGridViewUtil orderPayPopWindows, orderTypePopWindows, orderTimePopWindows;
    private Activity mActivity;
    private Dialog loadingDialog;
    private int mOrderType = -1;//订单类型
    /**
     * Filter values match the ids in initData's lists: 4 means all times, and -1 means all types
     * or all payment states.
     */
    private int mOrderTime = 4;//订单时间
    private int mOrderPay = -1;//支付状态

    private String pntName = "";
    /**
     * Server-reported total record count; until the first successful response it is 0, so
     * load-more stops at once.
     */
    private int goodsOrderNum = 0;
    /**
     * Set by showToday and consumed once by initData to label the time filter as today.
     */
    private boolean setType = false;

    /**
     * Builds the views, filter data and popups in that order, then overrides the defaults to
     * awaiting-shipment and paid before the first refresh.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_goodsorder, container, false);
        initView(view);
        initData();
        initOrderState();
        mOrderType = 0;
        tv_orderType.setText("待发货");

        mOrderPay = 1;
        tvOrderState.setText("已支付");

        // The loading dialog is dismissed by either network callback.
        loading();
        getOrderList(REFRESH);
        return view;
    }

    //显示加载框
    private void loading() {
        // The first call gets the dialog from LazyUtil.showLoading; later calls only re-show it if
        // it is hidden.
        if (loadingDialog == null) {
            loadingDialog = LazyUtil.showLoading(mActivity);
        } else if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismiss() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    // 设置今天
    public void showToday() {
        // Only the filter value changes here; the label reads today only if this runs before
        // onCreateView, because initData checks setType there.
        setType = true;
        mOrderTime = 5;
    }

    /**
     * 设置回调接口
     */
    public void setPosInterface(Activity activity, PosInterface posInterface) {
        // The adapter may be created here, before the view exists; initView reuses it, so an
        // interface set early is kept.
        if (goodsListAdapter == null) {
            goodsListAdapter = new GoodsOrderAdapter(activity, null);
        }
        goodsListAdapter.setPosInterface(posInterface);
    }


    private void initView(View view) {
        goodsOrderListView = (XRecyclerView) view.findViewById(R.id.goodsOrderRecyclerView);
        tv_orderType = (TextView) view.findViewById(R.id.tv_orderType);//订单类型
        tv_orderTime = (TextView) view.findViewById(R.id.tv_orderTime);//订单时间
        tvOrderState = (TextView) view.findViewById(R.id.tvOrderState);//支付状态
        tv_totalRecords = (TextView) view.findViewById(R.id.tv_totalRecords);//订单总数

        imgPayState = (ImageView) view.findViewById(R.id.imgPayState);
        imgOrderType = (ImageView) view.findViewById(R.id.imgOrderType);
        imgOrderTime = (ImageView) view.findViewById(R.id.imgOrderTime);

        viewEmpty = view.findViewById(R.id.view_empty);//空数据

        llOrderType = view.findViewById(R.id.llOrderType);//订单状态按钮
        llPayState = view.findViewById(R.id.llPayState);//支付状态按钮
        llOrderTime = view.findViewById(R.id.llOrderTime);//时间按钮
        llSelect = view.findViewById(R.id.llSelect);//筛选按钮

        llOrderType.setOnClickListener(this);
        llPayState.setOnClickListener(this);
        llOrderTime.setOnClickListener(this);
        llSelect.setOnClickListener(this);

        // Reuses an adapter already created by setPosInterface instead of replacing it.
        if (goodsListAdapter == null) {
            goodsListAdapter = new GoodsOrderAdapter(mActivity, null);
        }
        LinearLayoutManager lm = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        goodsOrderListView.setLayoutManager(lm);
        goodsOrderListView.setAdapter(goodsListAdapter);

        // Pull-down reloads page 1; pull-up appends, unless the adapter already holds
        // goodsOrderNum items.
        goodsOrderListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getOrderList(REFRESH);
            }

            @Override
            public void onLoadMore() {
                // The spinner must be stopped by hand here, because no request is made that would
                // stop it.
                if (goodsListAdapter.getItemCount() >= goodsOrderNum) {
                    goodsOrderListView.loadMoreComplete();
                    ToastUtil.showToast("已经到底了");
                } else {
                    getOrderList(LOAD);
                }
            }
        });
    }

    /**
     * Filter options shared by the popups and the side dialog; created in initData.
     */
    ArrayList<PopupWindowsGridViewUtil.ItemValue> datesType;
    ArrayList<PopupWindowsGridViewUtil.ItemValue> datesTime;
    ArrayList<PopupWindowsGridViewUtil.ItemValue> datesStatus;
    SelectAdapter  typeSelectAdapter;
    SelectAdapter timeSelectAdapter;
    SelectAdapter paySelectAdapter;

    /**
     * Each id below must match a branch or value that getOrderList or the API understands; the
     * labels are copied straight to the filter bar.
     */
    private void initData() {
        if(setType){
            tv_orderTime.setText("今天");
            setType = false;
        }

        datesType = new ArrayList<>();
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(-1, "全部"));
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(0, "待发货"));
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(1, "发货中"));
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(2, "已完成"));
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(3, "取消订单"));
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(4, "退款中"));
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(5, "已退款"));
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(6, "拒绝退款"));

        // Time ids 4 to 7 are the only values getOrderList turns into a begin date.
        datesTime = new ArrayList<>();
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(4, "全部"));
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(5, "今天"));
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(6, "近一周"));
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(7, "近一个月"));

        datesStatus = new ArrayList<>();
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(-1, "全部"));
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(0, "未支付"));
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(1, "已支付"));
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(2, "支付失败"));

        // Picking an item in the dialog's grid only updates the dialog's own label; the fields are
        // written only on submit. The tv_sel views exist only after showSelectDialog has built the
        // dialog.
        typeSelectAdapter = new SelectAdapter(mActivity, datesType) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tv_sel_type.setText(itemValue.name);
            }
        };

        timeSelectAdapter = new SelectAdapter(mActivity, datesTime) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tv_sel_time.setText(itemValue.name);
            }
        };
        paySelectAdapter = new SelectAdapter(mActivity, datesStatus) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tv_sel_pay.setText(itemValue.name);
            }
        };

    }

    /**
     * Null until the side dialog is first shown; it is then reused.
     */
    Dialog dialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            //订单状态弹出框
            case R.id.llOrderType:
                // Each popup shows the same option list as the matching grid in the side dialog.
                orderTypePopWindows.showPopupWindow(llOrderType, imgOrderType, datesType);
                break;

            //支付状态弹出框
            case R.id.llPayState:
                orderPayPopWindows.showPopupWindow(llPayState, imgPayState, datesStatus);
                break;

            //时间弹出框
            case R.id.llOrderTime:
                orderTimePopWindows.showPopupWindow(llOrderTime, imgOrderTime, datesTime);
                break;

            case R.id.llSelect:
                showSelectDialog(mActivity);
                break;

            // Closing discards unsubmitted choices by calling initSelect on all three adapters,
            // but the name field is kept.
            case R.id.img_exit://关闭窗口
                dialog.dismiss();
                typeSelectAdapter.initSelect();
                timeSelectAdapter.initSelect();
                paySelectAdapter.initSelect();
                break;

            // Reset leaves the dialog open and also clears the name text.
            case R.id.btn_reset:
                typeSelectAdapter.initSelect();
                timeSelectAdapter.initSelect();
                paySelectAdapter.initSelect();
                et_name.setText("");
                break;

            // Copies each adapter's selected label to the bar and its id to the filter field, then
            // reloads from page 1.
            case R.id.btn_submit:
                tv_orderType.setText(typeSelectAdapter.getSelectData().name);
                tv_orderTime.setText(timeSelectAdapter.getSelectData().name);
                tvOrderState.setText(paySelectAdapter.getSelectData().name);

                mOrderType = typeSelectAdapter.getSelectData().id;
                mOrderTime = timeSelectAdapter.getSelectData().id;
                mOrderPay = paySelectAdapter.getSelectData().id;

                pntName = et_name.getText().toString();

                dialog.dismiss();

                loading();
                getOrderList(REFRESH);
                break;

            default:
                break;
        }
    }


    /**
     * Widgets of the side dialog; they stay null until showSelectDialog first runs.
     */
    MyGridView gv_type,gv_time,gv_pay;//类型，时间，支付
    TextView tv_sel_type,tv_sel_time,tv_sel_pay;
    WindowManager.LayoutParams ps;
    LinearLayout view;
    EditText et_name;
    /**
     * The dialog is built once and later only re-shown, so its grids and field keep their state
     * between openings.
     */
    public void showSelectDialog(Activity mActivity) {

        if ( dialog != null) {
            dialog.show();
        } else {

            // Uses the display size to place the dialog as a right-side panel.
            Display d = mActivity.getWindowManager().getDefaultDisplay();
            int width = d.getWidth();
            int height = d.getHeight();

            view = (LinearLayout) View.inflate(mActivity, R.layout.dialog_order_select, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);

            ImageView img_exit = (ImageView) view.findViewById(R.id.img_exit);
            tv_sel_type = (TextView) view.findViewById(R.id.tv_sel_type);
            tv_sel_time = (TextView) view.findViewById(R.id.tv_sel_time);
            tv_sel_pay = (TextView) view.findViewById(R.id.tv_sel_pay);

            et_name = (EditText) view.findViewById(R.id.et_name);
            gv_type = (MyGridView) view.findViewById(R.id.gv_type);
            gv_time = (MyGridView) view.findViewById(R.id.gv_time);
            gv_pay = (MyGridView) view.findViewById(R.id.gv_pay);

            View btn_reset =  view.findViewById(R.id.btn_reset);
            View btn_submit =  view.findViewById(R.id.btn_submit);

            // Exit, reset and submit are all handled by this fragment's onClick.
            img_exit.setOnClickListener(this);
            btn_reset.setOnClickListener(this);
            btn_submit.setOnClickListener(this);

            gv_type.setAdapter(typeSelectAdapter);
            gv_time.setAdapter(timeSelectAdapter);
            gv_pay.setAdapter(paySelectAdapter);

            dialog = new Dialog(mActivity, R.style.selectDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);

            dialog.getWindow().setWindowAnimations(R.style.dialog_animation); //添加动画

            ps = dialog.getWindow().getAttributes();
            ps.gravity = Gravity.RIGHT;
            // The panel is 80% of the display width and its full height, for example a 1080-pixel
            // width gives 1080 * 80 / 100 = 864.
            ps.width = width * 80 / 100;
            ps.height = height;
            dialog.getWindow().setAttributes(ps);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        }
    }

    /**
     * 获取订单
     */
    private void getOrderList(Boolean isLoad) {
        // Pages hold 5 orders; a refresh always asks for page 1.
        int PageSize = 5;
        int PageIndex = 1;
        String beginDate = "";
        String endDate = TimeUtil.getCurrentDate();

        // Time 5 takes its begin date from TimeUtil.getDayBegin, 6 goes back 7 days and 7 goes
        // back 30 days; for 4 or any other value the begin date stays empty.
        if (mOrderTime == 5)
            beginDate = TimeUtil.getDayBegin(endDate);

        if (mOrderTime == 6) {
            beginDate = TimeUtil.getDateAddDay(endDate, -7);
        }

        if (mOrderTime == 7) {
            beginDate = TimeUtil.getDateAddDay(endDate, -30);
        }

        // Repeats the end-of-list check for callers other than onLoadMore.
        if (isLoad) {
            int total = goodsListAdapter.getItemCount();
            if (total >= goodsOrderNum) {
                ToastUtil.showToast("已经到底啦");
                return;
            }

            // The next page follows from the number of items held: with 10 items, 10 / 5 + 1 = 3.
            PageIndex =  total/PageSize+1;
        }
        getFilterOrderList(beginDate, endDate, PageIndex, PageSize, isLoad);
    }

    /**
     * 获取订单列表数据
     */
    private void getFilterOrderList(String startDate, String endDate, int PageIndex, int PageSize
            , final boolean isLoad) {
        // The filter fields are read now, when the request is sent, not when the response comes
        // back.
        Api.GetFilterOrderList(SharedPrefUtil.getSysAccount(mActivity), pntName
                , mOrderType, mOrderPay, startDate, endDate, PageIndex, PageSize, new Callback() {

                    @Override
                    public void onFailure(Call call, final IOException e) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                // Both spinners are stopped whichever action started the request.
                                goodsOrderListView.refreshComplete();
                                goodsOrderListView.loadMoreComplete();
                                ToastUtil.showToast("连接超时，请检查网络连接");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // The body is read here on the background thread; it can be read only
                        // once, so the string is kept for both parses below.
                        final String responseStr = response.body().string();
                        LogUtils.w("orderManage", "orderManage商品订单返回 = " + responseStr);

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();

                                goodsOrderListView.refreshComplete();
                                goodsOrderListView.loadMoreComplete();
                                // A non-2xx status shows the same message as a network failure.
                                if (!response.isSuccessful()) {
                                    ToastUtil.showToast("连接超时，请检查网络连接");
                                } else {
                                    // Parsed twice: first as HttpResult for the success flag and
                                    // message, then as GoodsOrderResult for the records.
                                    final HttpResult httpResult = GsonUtil.toBean(responseStr, HttpResult.class);

                                    if (httpResult.isSuccess()) {
                                        GoodsOrderResult goodsOrderResult = GsonUtil.toBean(responseStr, GoodsOrderResult.class);
                                        // The total drives both the count label and the
                                        // end-of-list checks.
                                        goodsOrderNum = goodsOrderResult.data.totalRecords;
                                        tv_totalRecords.setText("订单总数: " + goodsOrderNum);

                                        // On refresh the old rows are cleared only here, after a
                                        // successful reply, so a failed refresh keeps the list
                                        // shown.
                                        if (!isLoad)
                                            goodsListAdapter.clearAllOrder();//下拉刷新则清空原有数据
                                        goodsListAdapter.addData(goodsOrderResult.data.datas);

                                        // The empty view follows the adapter's count after
                                        // appending.
                                        viewEmpty.setVisibility(goodsListAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                                    } else {
                                        ToastUtil.showToast(httpResult.message);
                                    }
                                }
                            }
                        });

                    }
                });
    }


    // 初始化支付状态、时间、订单状态弹出框
    private void initOrderState() {
        // Each popup always updates its label, but reloads only when the chosen id differs from
        // the current filter, so picking the same item again sends no request.
        orderPayPopWindows = new PopupWindowsGridViewUtil(mActivity) {
            @Override
            public void ItemClick(ItemValue itemValue) {
                tvOrderState.setText(itemValue.name);
                if (mOrderPay != itemValue.id) {
                    mOrderPay = itemValue.id;
                    loading();
                    getOrderList(REFRESH);
                }
                orderPayPopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };
        orderTimePopWindows = new PopupWindowsGridViewUtil(mActivity) {
            @Override
            public void ItemClick(ItemValue itemValue) {
                tv_orderTime.setText(itemValue.name);
                if (itemValue.id != mOrderTime) {
                    mOrderTime = itemValue.id;
                    loading();
                    getOrderList(REFRESH);
                }
                orderTimePopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };
        orderTypePopWindows = new PopupWindowsGridViewUtil(mActivity) {
            @Override
            public void ItemClick(ItemValue itemValue) {
                tv_orderType.setText(itemValue.name);
                if (mOrderType != itemValue.id) {
                    mOrderType = itemValue.id;
                    loading();
                    getOrderList(REFRESH);
                }
                orderTypePopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };
    }
}
