/*
 * Shows the store home screen: a pull-to-refresh list of today's new goods orders below a header
 * of shortcut tiles, plus a toolbar popup menu. Every onResume re-registers push and sends four
 * independent requests: unread message count, the first page of today's orders, the account
 * balance and the customer total. Each OkHttp callback reads the body on the callback thread and
 * hands the view changes to the UI thread. Paging shares the adapter's item count and allGoodsNum
 * between onLoadMore and getOrderList. One onClick serves the header tiles, the toolbar and the
 * popup items by view id, so popup ids only arrive after initMenu has run.
 */
package cdkj.com.mystore.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.App;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.account.AccountActivity;
import cdkj.com.mystore.ui.customer.CustomerManageActivity;
import cdkj.com.mystore.ui.customer.mode.CustomerResult;
import cdkj.com.mystore.ui.goods.ui.GoodsMangerActivity;
import cdkj.com.mystore.ui.groupon.GrouponGoodsManageActivity;
import cdkj.com.mystore.ui.login.LoginActivity;
import cdkj.com.mystore.ui.login.bean.NewVersionResult;
import cdkj.com.mystore.ui.message_push.Push_MessageActivity;
import cdkj.com.mystore.ui.order.OrderManagerFragmentActivity;
import cdkj.com.mystore.ui.order.adapter.GoodsOrderAdapter;
import cdkj.com.mystore.ui.order.adapter.GoodsOrderResult;
import cdkj.com.mystore.ui.report.group_v2.GroupSaleReportV2Activity;
import cdkj.com.mystore.ui.service_fee.ServiceFeeSetActivity;
import cdkj.com.mystore.ui.type.TypeTreeActivity;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.DownloadUtil;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.TimeUtil;
import cdkj.com.mystore.utils.ToastUtil;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityOld extends BaseActivity implements View.OnClickListener {

    private XRecyclerView xRecyclerView;
    private View headView;
    private GoodsOrderAdapter adapter;

    private LinearLayout ll_orderManager;
    private LinearLayout ll_goodsManager;

    private LinearLayout ll_groupon;
    private LinearLayout llServiceFee;
    private LinearLayout ll_myAccount;
    private AppCompatImageView imgToolBarmenu;
    private PopupWindow menuPopup;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always only shows the toast.
     */
    private long lastTime;

    /**
     * Built once on first use and reused for every later logout prompt.
     */
    private AlertDialog mLogOutDialog;

    private TextView mTvOrderCount;

    private ImageView mivMessage;
    private RelativeLayout mlay;
    private TextView t1;
    private TextView t2;

    /**
     * Total order count the server last reported for today, written by RenderData. onLoadMore
     * compares the adapter size against it, and until the first response arrives it is 0, which
     * stops paging.
     */
    private int allGoodsNum = 0;

    /**
     * Built lazily and cached, so the invite code is read from preferences only once, when the
     * dialog is first shown.
     */
    private AlertDialog mCompanyCodeDialog;
    private View viewEmpty;
    private TextView tvMyMoney;
    private TextView tv_customer_total;
    private static final String TAG = "main";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_main_v1);

        // The order matters: initView finds xRecyclerView, initHeadView inflates the header, and
        // initDates then attaches both the header and the adapter to the list.
        initView();

        initHeadView();

        initDates();

        // This loading dialog is dismissed from getOrderList's callbacks, on both failure and
        // response; onResume triggers that request right after creation.
        DialogUtils.showLoadingDialog(this);
        String tag = "";
        if (tag.startsWith("{")) {
            LogUtils.e("w");
        }

    }


    private void initView() {
        xRecyclerView = findViewById(R.id.xRecyclerView);
        viewEmpty = findViewById(R.id.view_empty);
        imgToolBarmenu = findViewById(R.id.img_ToolBarMenu);
        mlay = findViewById(R.id.layMessage);
        mivMessage = findViewById(R.id.img_ToolBarRight);
        t1 = findViewById(R.id.tvToatalNew);
        imgToolBarmenu.setOnClickListener(this);
        mlay.setOnClickListener(this);
    }



    private void initHeadView() {
        // Inflated with no parent because initDates adds it to xRecyclerView as a header view
        // rather than to a layout.
        headView = LayoutInflater.from(this).inflate(R.layout.head_main, null);

        ll_orderManager = headView.findViewById(R.id.ll_orderManager);
        ll_goodsManager = headView.findViewById(R.id.ll_goodsManager);
        llServiceFee = headView.findViewById(R.id.ll_serviceFee);
        ll_groupon = headView.findViewById(R.id.ll_groupon);
        ll_myAccount = headView.findViewById(R.id.ll_myAccount);
        mTvOrderCount = headView.findViewById(R.id.tv_orderCount);
        tvMyMoney = headView.findViewById(R.id.tvMyMoney);
        tv_customer_total = headView.findViewById(R.id.tv_customer_total);
        View llCouponsMessage = headView.findViewById(R.id.llCouponsMessage);
        View llTypeManage = headView.findViewById(R.id.llTypeManage);
        View ll_customerManage = headView.findViewById(R.id.ll_customerManage);

        llCouponsMessage.setOnClickListener(this);
        llTypeManage.setOnClickListener(this);
        ll_customerManage.setOnClickListener(this);
        ll_orderManager.setOnClickListener(this);
        ll_goodsManager.setOnClickListener(this);
        llServiceFee.setOnClickListener(this);
        ll_groupon.setOnClickListener(this);
        ll_myAccount.setOnClickListener(this);

    }

    private void initDates() {
        // Starts with no data. RenderData later clears or appends the orders the server returns.
        adapter = new GoodsOrderAdapter(this, null);
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);

        xRecyclerView.setLayoutManager(lm);
        xRecyclerView.addHeaderView(headView);
        xRecyclerView.setAdapter(adapter);

        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getOrderList(false);
            }

            @Override
            public void onLoadMore() {
                // Example: with allGoodsNum 12 and 10 items held, the next page is requested; at
                // 12 items the footer is reset and a "reached the bottom" toast is shown instead.
                // loadMoreComplete is needed so the footer leaves its loading state.
                if (adapter.getItemCount() >= allGoodsNum) {
                    xRecyclerView.loadMoreComplete();
                    ToastUtil.showToast("已经到底了");
                } else {
                    getOrderList(true);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so all counters and the order list are fetched
        // again; getOrderList(false) replaces the list rather than appending to it.
        initPush();
        getPushMessage();
        getOrderList(false);
        queryAccount();
        qryCustomer();
    }

    /**
     * Reset to 0 on each unread-count response and then set from the response data. It drives the
     * badge in t1.
     */
    private int pushTotal = 0;//消息未读总数
    private int Y = 0;
    /**
     * Set to true only after a successful alias callback, so setAlias is tried again on every
     * onResume until one call succeeds.
     */
    private boolean isAlias = false;

    private void initPush() {

        // When the push service is stopped, it is started here and the registration id it reports
        // is saved to preferences.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
            String DeviceId = JPushInterface.getRegistrationID(this);
            SharedPrefUtil.saveDeviceId(this, DeviceId);
            LogUtils.w("deviceId", "设备ID = " + DeviceId);
        }

        // Push state is checked again after the possible init above. The alias is the stored user
        // number, so pushes can be addressed to this user.
        if (!JPushInterface.isPushStopped(this) && !isAlias) {
            //起设置别名的作用
            JPushInterface.setAlias(this, SharedPrefUtil.getUserNo(this), new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    LogUtils.w("jPush", "别名注册" + i + "(0:成功),msg = " + s);
                    if (i == 0) {
                        isAlias = true;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Ids come from three layouts: the toolbar, the list header and the popup menu built in
        // initMenu.
        switch (v.getId()) {
            case R.id.img_ToolBarMenu:
                toggleMenu();
                break;

            case R.id.layMessage:
                startActivity(new Intent(this, Push_MessageActivity.class));
                break;

            case R.id.ll_orderManager:
                startActivity(new Intent(this, OrderManagerFragmentActivity.class));
                break;
            case R.id.ll_goodsManager:
                startActivity(new Intent(this, GoodsMangerActivity.class));
                break;
            case R.id.llTypeManage:
                startActivity(new Intent(this, TypeTreeActivity.class));
                break;
            case R.id.ll_groupon:
                startActivity(new Intent(this, GrouponGoodsManageActivity.class));
                break;
            case R.id.ll_serviceFee:
                startActivity(new Intent(this, ServiceFeeSetActivity.class));
                break;
            case R.id.llCouponsMessage:
                startActivity(new Intent(this, GroupSaleReportV2Activity.class));
                break;
            case R.id.ll_myAccount:
                startActivity(new Intent(this, AccountActivity.class));
                break;
            case R.id.ll_customerManage:
                startActivity(new Intent(this, CustomerManageActivity.class));
                break;
            // The popup items exist only after initMenu has created menuPopup, so menuPopup is
            // non-null in these cases.
            case R.id.ll_menuUpdate:
                checkUpdate();
                menuPopup.dismiss();
                break;
            case R.id.ll_menuCompanyCode:
                menuPopup.dismiss();
                // The invite code is shown only when the stored actorName equals the administrator
                // role string; any other role gets a refusal toast.
                if ("管理员".equals(SharedPrefUtil.getLoginInfo(this, "actorName"))) {
                    showCompanyCodeDialog();
                }else ToastUtil.showToast("只有管理员才能查看邀请码");

                break;
            case R.id.ll_downloadCode:
                DialogUtils.initImageDialog(this).show();
                menuPopup.dismiss();
                break;

            case R.id.ll_menuExit:
                menuPopup.dismiss();
                showLogOutDialog();
                break;

            default:
                break;
        }
    }

    private void showLogOutDialog() {
        if (mLogOutDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示").setMessage("退出当前登录的账户?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Login data is cleared first. Then LoginActivity is started with CLEAR_TOP
                    // and this activity is finished, so Back cannot return to the home screen.
                    SharedPrefUtil.logout(MainActivityOld.this);
                    Intent intent = new Intent(MainActivityOld.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }).setNegativeButton("取消", null);
            mLogOutDialog = builder.create();
        }
        mLogOutDialog.show();
    }

    private void showCompanyCodeDialog() {
        if (mCompanyCodeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.storeCode)
                    .setMessage(SharedPrefUtil.getLoginInfo(this, "inviteCode"))
                    .setPositiveButton("确定", null);
            mCompanyCodeDialog = builder.create();
        }
        mCompanyCodeDialog.show();
    }

    private void toggleMenu() {
        // Created on the first toggle only; later toggles show or dismiss the same popup.
        if (menuPopup == null) {
            initMenu();
        }
        if (!menuPopup.isShowing()) {
            menuPopup.showAsDropDown(imgToolBarmenu);
        } else {
            menuPopup.dismiss();
        }
    }

    private void initMenu() {
        View rootView = View.inflate(this, R.layout.view_main_menu, null);

        menuPopup = new PopupWindow(rootView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside-touchable together with a non-null transparent background lets a tap outside
        // close the popup, and focusable routes key events to it.
        menuPopup.setOutsideTouchable(true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        menuPopup.setFocusable(true);

        TextView tv_userName = rootView.findViewById(R.id.tv_userName);

        LinearLayout ll_menuUpdate = rootView.findViewById(R.id.ll_menuUpdate);
        LinearLayout ll_menuCompanyCode = rootView.findViewById(R.id.ll_menuCompanyCode);
        LinearLayout ll_menuExit = rootView.findViewById(R.id.ll_menuExit);
        LinearLayout ll_downloadCode = rootView.findViewById(R.id.ll_downloadCode);

        // The user number is written once, when the popup is built.
        tv_userName.setText(SharedPrefUtil.getUserNo(this));

        ll_menuExit.setOnClickListener(this);
        ll_menuCompanyCode.setOnClickListener(this);
        ll_menuUpdate.setOnClickListener(this);
        ll_downloadCode.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

        // An open menu is closed first; the double-press exit check applies only when no menu is
        // showing.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            long now = System.currentTimeMillis();
            // Example: a press at 10000 ms sets lastTime; a press at 11500 ms (1500 ms later)
            // exits through App.exitClient, while one at 12500 ms only restarts the window and
            // shows the toast again.
            if (now - lastTime <= 2000) {
                App.exitClient();
            } else {
                lastTime = now;
                Toast.makeText(this, "双击以退出！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getOrderList(final Boolean isLoad) {

        // Limits the query to a window from the start of the current day up to the current time
        // value from TimeUtil.
        String endTime = TimeUtil.getCurrentDate();
        String startTime = TimeUtil.getDayBegin(endTime);

        // Pages hold 5 orders. A refresh always asks for page 1.
        int pageSize = 5;
        int pageNo = 1;
        if (isLoad)
            pageNo = adapter.getItemCount() / pageSize + 1;
        //按天时间筛选今日新增订单
        Api.GetFilterOrderList(SharedPrefUtil.getSysAccount(this), "", -1, -1, startTime, endTime, pageNo, pageSize, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both the refresh and load-more states are ended whichever one started
                        // the request, and the startup loading dialog is closed.
                        DialogUtils.dismiss();
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the callback thread, before posting, because string()
                // does blocking I/O and the body can be consumed only once.
                final String responseStr = response.body().string();
                // Rendering runs 2000 ms after the response arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        } else {
                            // Parsed twice: first as a plain HttpResult to check the success flag,
                            // then in full as GoodsOrderResult for rendering.
                            HttpResult httpResult = GsonUtil.toBean(responseStr, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                LogUtils.i("main", "主页数据=" + responseStr);
                                GoodsOrderResult orderListResult = GsonUtil.toBean(responseStr, GoodsOrderResult.class);
                                RenderData(orderListResult, isLoad);
                            } else {
                                ToastUtil.showToast(httpResult.message);
                            }
                        }
                    }
                },2000);
            }
        });
    }


    private void queryAccount() {
        // The query string is built by hand and passed to Api.queryAccount.
        String value = "?userNo=" + SharedPrefUtil.getUserNo(this);
        Api.queryAccount(value, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("mainAccount", "查询Account = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject json = new JSONObject(value);
                                // A missing code defaults to -1, which counts as failure and
                                // leaves the balance label unchanged.
                                int code = json.optInt("code", -1);
                                if (code == 0) {
                                    double balance = json.getJSONObject("data").getDouble("balance");
                                    // Example: 1234.5 shows "999+". Otherwise the "##" pattern
                                    // drops decimals with DecimalFormat's default half-even
                                    // rounding, so 12.6 shows "13" and 12.5 shows "12".
                                    if (balance > 999) {
                                        tvMyMoney.setText("999+");
                                    } else {
                                        DecimalFormat df = new DecimalFormat("##");
                                        tvMyMoney.setText(df.format(balance));
                                    }
                                }
                            } catch (JSONException e) {
                                // Parse errors are only printed, and the label keeps its previous
                                // text.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }


    private void RenderData(GoodsOrderResult orderListResult, Boolean isLoad) {

        // A refresh clears the adapter before adding the page; a load-more appends to what is
        // already there.
        allGoodsNum = orderListResult.data.totalRecords;
        if (!isLoad) {
            adapter.clearAllOrder();
        }

        adapter.addData(orderListResult.data.datas);

        // The heading text is reset first, so the count suffix is never appended twice. Example: 7
        // total records gives the heading plus "(7)" at 0.8 text scale, but only when the returned
        // page is non-empty.
        mTvOrderCount.setText("今日新增商品订单");

        if (!orderListResult.data.datas.isEmpty()) {
            mTvOrderCount.append(LazyUtil.getScaleString("(" + orderListResult.data.totalRecords + ")", 0.8f));
        }

        // The empty view depends only on whether the page just returned has items.
        viewEmpty.setVisibility(orderListResult.data.datas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void checkUpdate() {
        Api.CheckUpdate(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("查询更新返回=" + value + "---" + response.code());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            HttpResult r = GsonUtil.toBean(value, HttpResult.class);
                            if (r.isSuccess()) {
                                final NewVersionResult result = GsonUtil.toBean(value, NewVersionResult.class);
                                // The server's systemVersion string is parsed as an int and
                                // compared with the installed version code. Example: "12" against
                                // 11 offers the download, while "11" against 11 shows the
                                // already-latest dialog. A non-success result shows nothing.
                                if (Integer.parseInt(result.data.systemVersion) > LazyUtil.getAppVersionCode(MainActivityOld.this)) {
                                    showDownloadWarnDialog(result);
                                } else {
                                    showNotNeedUpdateDialog();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    private void showDownloadWarnDialog(final NewVersionResult result) {
        // The file name is the app name followed by the version and ".apk", e.g. version 12 gives
        // the app name plus "12.apk".
        final String downName = LazyUtil.getAppName(MainActivityOld.this) + result.data.systemVersion + ".apk";
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityOld.this);
        builder.setTitle("温馨提示")
                .setMessage("发现新的版本,现在更新吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download starts only when the user confirms; the toast tells them to
                        // follow progress in the status bar.
                        new DownloadUtil(MainActivityOld.this).download(result.data.downPath, downName);
                        ToastUtil.showToast("开始下载,可以在状态栏查看");
                    }
                })
                .setNegativeButton("取消", null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    private void showNotNeedUpdateDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityOld.this);
        builder.setTitle("温馨提示")
                .setMessage("已经是最新版本！")
                .setPositiveButton("确定", null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    private void getPushMessage() {

        Api.getPushNoReadNum(SharedPrefUtil.getSysAccount(this), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String data = response.body().string();
                // Reset on the callback thread before posting, so a reply whose code is not 0
                // leaves the total at 0 and hides the badge.
                pushTotal = 0;
                LogUtils.i("pushNoRead", "消息未读总数:" + data);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        } else {
                            try {
                                JSONObject object = new JSONObject(data);
                                // getInt throws when code is missing. The JSONException is only
                                // printed, and the badge keeps its previous state.
                                int code = object.getInt("code");
                                if (code == 0) {
                                    pushTotal = object.optInt("data", 0);
                                }
                                // Example: 5 shows "5" on the white circle background, 42 shows
                                // "42" without changing the background, and 0 hides the badge.
                                if (pushTotal > 0 && pushTotal < 10) {
                                    t1.setVisibility(View.VISIBLE);
                                    t1.setBackgroundResource(R.drawable.shape_circle_white);
                                    t1.setText(pushTotal + "");
                                } else if (pushTotal >= 10) {
                                    t1.setVisibility(View.VISIBLE);
                                    t1.setText(pushTotal + "");
                                } else if (pushTotal > 99) {
                                    t1.setVisibility(View.VISIBLE);
                                    t1.setText(pushTotal + "+");
                                } else {
                                    t1.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });
    }
    /**
     * 查询顾客列表
     */
    private void qryCustomer() {
        // Only the server's totalRecords is used from this reply. On failure nothing happens, and
        // the label keeps its last value.
        Api.qryCustomer(SharedPrefUtil.getUserNo(this), 4, "", 1, 15, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w(TAG, value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            // Success is checked both on the generic HttpResult and on the parsed
                            // CustomerResult before the total is shown.
                            HttpResult r = GsonUtils.toObj(value, HttpResult.class);
                            if (r.isSuccess()) {
                                CustomerResult result = GsonUtil.toBean(value, CustomerResult.class);
                                if (result.isSuccess()) {
                                    int totalRecords = result.data.totalRecords;
                                    String total = String.valueOf(totalRecords);
                                    // Example: 1500 records show "999+", and 37 show "37".
                                    if (totalRecords > 999) {
                                        total = "999+";
                                    }
                                    tv_customer_total.setText(total);
                                }
                            }
                        }
                    }
                });
            }
        });
    }
}
