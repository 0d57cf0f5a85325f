/*
 * A fragment that shows group-purchase orders in a paged, pull-to-refresh list and lets the user
 * filter them by order state, time range, payment state, goods and title. The filters live in
 * fields; three header popups each change one filter and refetch at once, while a right-side
 * dialog edits them all and applies them on submit. getOrderList turns the time filter and the
 * current row count into a date range and page number, and getGroupOrderList sends the request,
 * then replaces or appends rows on the UI thread. Goods names for the dialog are fetched once when
 * the view is created.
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
import cdkj.com.mystore.ui.order.adapter.GroupOrderAdapter;
import cdkj.com.mystore.ui.order.model.GroupGoodsNameResult;
import cdkj.com.mystore.ui.order.model.ModelGroupOrder;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.GsonUtils;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GroupOrderFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "groupOrder";

    /**
     * LOAD asks for the next page and appends it; REFRESH asks for page 1 and replaces the list.
     */
    private static final Boolean LOAD = true;
    private static final Boolean REFRESH = false;

    /**
     * Root of the filter dialog, built in showSelectDialog; onCreateView's local of the same name
     * does not touch it.
     */
    private LinearLayout view;

    private XRecyclerView groupOrderListView;
    private GroupOrderAdapter groupListAdapter;

    /**
     * Total order count reported by the server, used to decide whether another page exists; it
     * stays 0 until the first successful response.
     */
    private int groupOrderNum = 0;

    /**
     * 筛选 dialog
     */
    private Dialog dialog;
    private WindowManager.LayoutParams ps;

    /**
     * groupTitle is copied from et_name only when the dialog is submitted.
     */
    private String groupTitle = ""; //	团购名称编号
    /**
     * Single-order filter set by showOneOrder; it is sent with the next request and cleared after
     * a successful response, so it applies once.
     */
    private String id = "";         //订单信息
    /**
     * Set by showToday and read once in initData to label the time header "今天", then reset.
     */
    private boolean setType = false;


    /**
     * 自定义选择布局
     */
    private TextView tvOrderState, tv_orderTime, tvPayState, tv_totalRecords;

    private ImageView imgOrderState, imgOrderTime, imgPayState;

    private View viewEmpty;

    private View llSelect, llOrderState, llOrderTime, llPayState;

    private TextView tv_sel_type, tv_sel_time, tv_sel_pay, tv_sel_goods;

    private SelectAdapter typeSelectAdapter, timeSelectAdapter, paySelectAdapter, goodsSelectAdapter;

    private EditText et_name;

    private MyGridView gv_type, gv_time, gv_pay, gv_goods;

    private Dialog loadingDialog;

    /**
     * Filter values sent to the server; -1 means all for order and pay state, and 4 means all for
     * time, matching the ids in initData's lists. Time ids 5 to 7 become date ranges in
     * getOrderList.
     */
    private int mOrderState = -1, mOrderTime = 4, mPayState = -1;
    private String mGoodsName = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtils.w("fragment", "GoodsOrderFragment");
        View view = inflater.inflate(R.layout.fragment_grouporder, container, false);
        initView(view);
        // initData must follow initView, since it uses the list view and the time label that
        // initView binds.
        initData();

        // The popups are created before the first request so that header taps always find them.
        initOrderState();
        // These initial filters override the defaults: order state 0 and pay state 1. The labels
        // match those ids in the lists built by initData.
        mOrderState = 0;
        tvOrderState.setText("待发货");
        mPayState = 1;
        tvPayState.setText("已支付");
        // The loading dialog shown here is dismissed by either request callback.
        loading();
        getOrderList(REFRESH);
        // This request runs in parallel with the order request and fills datesGoods for the
        // dialog's goods grid.
        qryGroupGoodsName();
        return view;
    }

    /**
     * The label only changes if this is called before onCreateView, because initData consumes
     * setType. mOrderTime = 5 applies to every later request either way.
     */
    public void showToday() {
        setType = true;
        mOrderTime = 5;
    }

    public void showOneOrder(String id) {
        this.id = id;
    }


    /**
     * Binds the header views and routes taps on the four headers to onClick.
     */
    private void initView(View view) {
        groupOrderListView = (XRecyclerView) view.findViewById(R.id.groupOrderRecyclerView);
        tv_orderTime = (TextView) view.findViewById(R.id.tv_orderTime);
        tvOrderState = (TextView) view.findViewById(R.id.tvOrderState);
        tv_totalRecords = (TextView) view.findViewById(R.id.tv_totalRecords);
        tvPayState = (TextView) view.findViewById(R.id.tvPayState);
        imgOrderState = (ImageView) view.findViewById(R.id.imgOrderState);
        imgOrderTime = (ImageView) view.findViewById(R.id.imgOrderTime);
        imgPayState = (ImageView) view.findViewById(R.id.imgPayState);
        viewEmpty = view.findViewById(R.id.view_empty);
        llSelect = view.findViewById(R.id.llSelect);
        llOrderState = view.findViewById(R.id.llOrderState);
        llOrderTime = view.findViewById(R.id.llOrderTime);
        llPayState = view.findViewById(R.id.llPayState);

        llOrderState.setOnClickListener(this);
        llOrderTime.setOnClickListener(this);
        llPayState.setOnClickListener(this);
        llSelect.setOnClickListener(this);
    }


    private void initData() {
        if (setType) {
            tv_orderTime.setText("今天");
            setType = false;
        }
        // The adapter may already exist if setPosInterface ran first; reusing it keeps the
        // PosInterface set on it.
        if (groupListAdapter == null) {
            groupListAdapter = new GroupOrderAdapter(getActivity());
        }
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        groupOrderListView.setLayoutManager(lm);
        groupOrderListView.setAdapter(groupListAdapter);
        // Pull-to-refresh reloads page 1. Load-more first compares the row count with the server
        // total; for example, 10 rows with a total of 10 stops and shows a toast.
        groupOrderListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getOrderList(REFRESH);
            }

            @Override
            public void onLoadMore() {
                if (groupListAdapter.getItemCount() >= groupOrderNum) {
                    groupOrderListView.loadMoreComplete();
                    ToastUtil.showToast("已经到底了");
                } else {
                    getOrderList(LOAD);
                }
            }
        });


        // Order-state ids that are sent to the server as mOrderState; -1 stands for all.
        datesType = new ArrayList<>();
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(-1, "全部"));
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(0, "待发货"));
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(1, "发货中"));
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(2, "已完成"));
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(3, "取消订单"));
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(4, "退款中"));
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(5, "已退款"));
        datesType.add(new PopupWindowsGridViewUtil.ItemValue(6, "拒绝退款"));


        // Time ids 4 to 7; getOrderList turns 5, 6 and 7 into start dates and leaves the start
        // empty for 4.
        datesTime = new ArrayList<>();
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(4, "全部"));
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(5, "今天"));
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(6, "近一周"));
        datesTime.add(new PopupWindowsGridViewUtil.ItemValue(7, "近一个月"));

        // Payment-state ids that are sent as mPayState; -1 stands for all.
        datesStatus = new ArrayList<>();
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(-1, "全部"));
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(0, "未支付"));
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(1, "已支付"));
        datesStatus.add(new PopupWindowsGridViewUtil.ItemValue(2, "支付失败"));

        // Each dialog adapter only updates its summary text when an item is clicked; the chosen
        // values are read back through getSelectData on submit.
        typeSelectAdapter = new SelectAdapter(getActivity(), datesType) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tv_sel_type.setText(itemValue.name);
            }
        };

        timeSelectAdapter = new SelectAdapter(getActivity(), datesTime) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tv_sel_time.setText(itemValue.name);
            }
        };

        paySelectAdapter = new SelectAdapter(getActivity(), datesStatus) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tv_sel_pay.setText(itemValue.name);
            }
        };

        // Shares the datesGoods list instance that qryGroupGoodsName clears and refills in place
        // after the names arrive.
        goodsSelectAdapter = new SelectAdapter(getActivity(), datesGoods) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tv_sel_goods.setText(itemValue.name);
            }
        };

    }


    /**
     * Created in initOrderState; each popup drives one header filter.
     */
    private PopupWindowsGridViewUtil orderStatusPopWindows, orderTimePopWindows, payStatusPopWindows;

    private ArrayList<PopupWindowsGridViewUtil.ItemValue> datesType, datesTime, datesStatus;

    /**
     * Created with the field rather than in initData, because the goods adapter is built from this
     * list before the names are loaded.
     */
    private ArrayList<PopupWindowsGridViewUtil.ItemValue> datesGoods = new ArrayList<>();


    /**
     * Handles both the header taps and the buttons inside the filter dialog, which register this
     * fragment as their listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Submit copies every dialog selection into the filter fields and the header labels,
            // then reloads page 1. The goods filter takes the item's display name, not its id.
            case R.id.btn_submit:
                tvOrderState.setText(typeSelectAdapter.getSelectData().name);
                tv_orderTime.setText(timeSelectAdapter.getSelectData().name);
                tvPayState.setText(paySelectAdapter.getSelectData().name);
                mOrderState = typeSelectAdapter.getSelectData().id;
                mOrderTime = timeSelectAdapter.getSelectData().id;
                mPayState = paySelectAdapter.getSelectData().id;
                mGoodsName = goodsSelectAdapter.getSelectData().name;
                groupTitle = et_name.getText().toString();
                dialog.dismiss();
                loading();
                getOrderList(REFRESH);
                break;
            // Exit closes the dialog and resets the type, time and pay grids. The goods grid and
            // the title field keep their values.
            case R.id.img_exit:
                dialog.dismiss();
                typeSelectAdapter.initSelect();
                timeSelectAdapter.initSelect();
                paySelectAdapter.initSelect();
                break;
            // Reset clears all four grids and the title field but leaves the dialog open; the
            // applied filters only change on submit.
            case R.id.btn_reset:
                typeSelectAdapter.initSelect();
                timeSelectAdapter.initSelect();
                paySelectAdapter.initSelect();
                goodsSelectAdapter.initSelect();
                et_name.setText("");
                break;
            // The header popups are shown anchored to their header, with the arrow image and the
            // matching list.
            case R.id.llOrderTime:
                orderTimePopWindows.showPopupWindow(llOrderTime, imgOrderTime, datesTime);
                break;
            case R.id.llPayState:
                payStatusPopWindows.showPopupWindow(llPayState, imgPayState, datesStatus);
                break;
            case R.id.llSelect:
                showSelectDialog(getActivity());
                break;
            case R.id.llOrderState:
                orderStatusPopWindows.showPopupWindow(llOrderState, imgOrderState, datesType);
                break;
            default:
                break;

        }
    }


    /**
     * 筛选 dialog
     *
     * @param mActivity
     */
    public void showSelectDialog(Activity mActivity) {
        // The dialog is built once and reused, so its views and selections persist between
        // openings. The adapters it uses come from initData, which must have run first.
        if (dialog != null) {
            dialog.show();
        } else {
            Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
            int width = mDisplay.getWidth();
            int height = mDisplay.getHeight();
            // Reassigns the view field to the inflated dialog layout.
            view = (LinearLayout) View.inflate(mActivity, R.layout.dialog_group_select, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);

            ImageView img_exit = (ImageView) view.findViewById(R.id.img_exit);
            tv_sel_type = (TextView) view.findViewById(R.id.tv_sel_type);
            tv_sel_time = (TextView) view.findViewById(R.id.tv_sel_time);
            tv_sel_pay = (TextView) view.findViewById(R.id.tv_sel_pay);
            tv_sel_goods = (TextView) view.findViewById(R.id.tv_sel_goods);

            et_name = (EditText) view.findViewById(R.id.et_name);

            gv_type = (MyGridView) view.findViewById(R.id.gv_type);
            gv_time = (MyGridView) view.findViewById(R.id.gv_time);
            gv_pay = (MyGridView) view.findViewById(R.id.gv_pay);
            gv_goods = (MyGridView) view.findViewById(R.id.gv_goods);
            View btn_reset = view.findViewById(R.id.btn_reset);
            View btn_submit = view.findViewById(R.id.btn_submit);

            // The dialog's buttons report to onClick, which tells them apart by view id.
            img_exit.setOnClickListener(this);
            btn_reset.setOnClickListener(this);
            btn_submit.setOnClickListener(this);

            gv_type.setAdapter(typeSelectAdapter);
            gv_time.setAdapter(timeSelectAdapter);
            gv_pay.setAdapter(paySelectAdapter);
            gv_goods.setAdapter(goodsSelectAdapter);


            dialog = new Dialog(mActivity, R.style.selectDialog);//创建Dialog并设置样式主题
            dialog.setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
            dialog.setContentView(view);

            dialog.getWindow().setWindowAnimations(R.style.dialog_animation);  //添加动画
            // The window is anchored to the right edge at full height and 80% of the screen width;
            // for example, a 1080 px wide screen gives 864 px.
            ps = dialog.getWindow().getAttributes();
            ps.gravity = Gravity.RIGHT;
            ps.width = width * 80 / 100; //宽度为屏幕宽度的百分之 80
            ps.height = height;
            dialog.getWindow().setAttributes(ps);

            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        }
    }


    /**
     * 获取订单列表
     */
    private void getOrderList(Boolean isLoad) {
        // With pageNo fixed at 1, a refresh always asks for the first page of 5.
        int pageSize = 5;
        int pageNo = 1;
        // The range always ends at the current date. The start stays empty for "all" (id 4) and
        // for any id outside 5 to 7.
        String endTime = TimeUtil.getCurrentDate();

        String startTime = "";

        // Id 5 (today) starts at the beginning of the current day; 6 goes back 7 days and 7 goes
        // back 30 days.
        if (mOrderTime == 5) {
            startTime = TimeUtil.getDayBegin(endTime);
        }

        if (mOrderTime == 6) {
            startTime = TimeUtil.getDateAddDay(endTime, -7);
        }

        if (mOrderTime == 7) {
            startTime = TimeUtil.getDateAddDay(endTime, -30);
        }

        // Load-more stops with a toast once the loaded rows reach the server total, without
        // sending a request.
        if (isLoad) {
            int newGoodsOrderNum = groupListAdapter.getItemCount();
            if (newGoodsOrderNum >= groupOrderNum) {
                ToastUtil.showToast("已经到底啦");
                return;
            }

            // The next page is derived from the row count. With 10 rows the result is 10 / 5 + 1 =
            // 3; with 12 rows integer division gives 12 / 5 + 1 = 3 as well.
            pageNo = newGoodsOrderNum / pageSize + 1;
        }

        getGroupOrderList(startTime, endTime, pageNo, pageSize, isLoad);

    }

    /**
     * Sends every current filter with the page request. OkHttp calls back on a background thread,
     * so each callback posts its UI work to the activity's UI thread.
     */
    private void getGroupOrderList(String startTime, String endTime, int pageNo, int pageSize, final boolean isLoad) {
        Api.GetGroupOrderList(SharedPrefUtil.getSysAccount(getActivity()), mGoodsName, groupTitle, startTime, endTime, pageNo,
                pageSize, mOrderState, mPayState,id, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // If the fragment is no longer attached there is no activity to post to,
                        // so the result is dropped.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both refresh and load-more are completed, because the callback
                                // does not track which one started the request.
                                dismiss();
                                groupOrderListView.refreshComplete();
                                groupOrderListView.loadMoreComplete();
                                ToastUtil.showToast("连接超时，请检查网络连接");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // The body is read here on the background thread because string() does
                        // blocking I/O and a response body can be consumed only once.
                        final String value = response.body().string();
                        LogUtils.w(TAG, "groupOrderManage团购订单返回 = " + value);
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                groupOrderListView.refreshComplete();
                                groupOrderListView.loadMoreComplete();
                                // A non-2xx status gets the same toast as a network failure.
                                if (!response.isSuccessful()) {
                                    ToastUtil.showToast("连接超时，请检查网络连接");
                                } else {
                                    // The JSON is parsed twice: first as the generic HttpResult to
                                    // get the success flag and message, then as the full order
                                    // model.
                                    HttpResult httpResult = GsonUtil.toBean(value, HttpResult.class);
                                    if (httpResult.isSuccess()) {
                                        ModelGroupOrder groupListResult = GsonUtils.toObj(value, ModelGroupOrder.class);
                                        // The total is stored so that load-more can tell when
                                        // every page is present.
                                        groupOrderNum = groupListResult.data.totalRecords;
                                        tv_totalRecords.setText("订单总数: " + groupOrderNum);
                                        // Load-more results are appended; refresh results replace
                                        // the list.
                                        if (isLoad) {
                                            groupListAdapter.addDates(groupListResult.data.datas);
                                        } else {
                                            groupListAdapter.setDates(groupListResult.data.datas);
                                        }
                                        // The empty view follows the adapter's row count after the
                                        // update.
                                        viewEmpty.setVisibility(groupListAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                                        // Clearing id here means the one-order filter is used only
                                        // until the first successful response.
                                        id = "";
                                    } else {
                                        ToastUtil.showToast(httpResult.message);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 查询团购商品
     */
    private void qryGroupGoodsName(){
        // A failed request is only logged, so the goods grid stays as it was with no message to
        // the user.
        Api.qryGroupGoodsName(SharedPrefUtil.getSysAccount(getActivity()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("查询现有团购商品失败");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w(TAG,"查询现有团购商品 = "+value);
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            GroupGoodsNameResult groupGoodsNameResult = GsonUtil.toBean(value, GroupGoodsNameResult.class);
                            if (groupGoodsNameResult.isSuccess()) {
                                List<GroupGoodsNameResult.GoodsName> datas = groupGoodsNameResult.data;
                                // The list is rebuilt with "全部" and an empty id first, followed by
                                // one entry per goods code and title.
                                datesGoods.clear();
                                datesGoods.add(new PopupWindowsGridViewUtil.ItemValue("","全部"));
                                for (GroupGoodsNameResult.GoodsName data : datas) {
                                    datesGoods.add(new PopupWindowsGridViewUtil.ItemValue(data.GROUP_INFO_CODE
                                            ,data.GROUP_TITLE));
                                }
                            } else {
                                ToastUtil.showToast(groupGoodsNameResult.message);
                            }
                        } else {
                            ToastUtil.showToast("连接失败,未获取到团购商品名");
                        }
                    }
                });
            }
        });
    }

    /**
     * The loading dialog is created lazily through LazyUtil and then reused; it is only re-shown
     * if it is hidden.
     */
    private void loading() {
        if (loadingDialog == null) {
            loadingDialog = LazyUtil.showLoading(getActivity());
        } else {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Safe to call when nothing was ever shown, because both the null and the not-showing cases
     * are skipped.
     */
    private void dismiss() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Each popup updates its header label, refetches page 1 only when the chosen id differs from
     * the current filter, and then closes itself.
     */
    private void initOrderState() {
        orderStatusPopWindows = new PopupWindowsGridViewUtil(getActivity()) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tvOrderState.setText(itemValue.name);
                // Choosing the value that is already active skips the request and the loading
                // dialog.
                if (mOrderState != itemValue.id) {
                    mOrderState = itemValue.id;
                    loading();
                    getOrderList(REFRESH);
                }
                orderStatusPopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };

        orderTimePopWindows = new PopupWindowsGridViewUtil(getActivity()) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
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

        payStatusPopWindows = new PopupWindowsGridViewUtil(getActivity()) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                tvPayState.setText(itemValue.name);
                if (itemValue.id != mPayState) {
                    mPayState = itemValue.id;
                    loading();
                    getOrderList(REFRESH);
                }
                payStatusPopWindows.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };
    }

    /**
     * Can run before onCreateView; it creates the adapter with the given activity so that initData
     * reuses it rather than making a new one.
     */
    public void setPosInterface(Activity activity, PosInterface posInterface){
        if (groupListAdapter==null){
            groupListAdapter = new GroupOrderAdapter(activity);
        }
        groupListAdapter.setPosInterface(posInterface);
    }
}
