package cdkj.com.mystore.ui.main.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后的主页
 */

public class MainFragment extends Fragment implements View.OnClickListener {


    private static final String TAG = "main";

    private Activity mActivity;

    private XRecyclerView xRecyclerView;


    //未读消息数
    private TextView tvTotalNew;

    //今日新增订单数
    private TextView mTvOrderCount;

    private View headView;

    private PopupWindow menuPopup;



    private ImageView mivMessage;

    private RelativeLayout mlay;

    private LinearLayout ll_goodsManager, ll_orderManager;

    private LinearLayout llServiceFee;


    private LinearLayout ll_groupon;


    private LinearLayout ll_myAccount;
    private TextView tvMyMoney;
    private TextView tv_customer_total;

    private AppCompatImageView imgToolBarmenu;
    private View viewEmpty;

    private GoodsOrderAdapter adapter;


    private int allGoodsNum = 0;
    //未读消息总数
    private int pushTotal = 0;
    private TextView tvUnusedLabel;
    private int unusedCount = 0;
    private long lastTime;

    private boolean isAlias = false;
    private AlertDialog mLogOutDialog;

    private void initView(View view) {
        xRecyclerView = view.findViewById(R.id.xRecyclerView);
        viewEmpty = view.findViewById(R.id.view_empty);
        imgToolBarmenu = view.findViewById(R.id.img_ToolBarMenu);
        mlay = view.findViewById(R.id.layMessage);
        mivMessage = view.findViewById(R.id.img_ToolBarRight);
        tvTotalNew = view.findViewById(R.id.tvToatalNew);
        imgToolBarmenu.setOnClickListener(this);
        mlay.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.frg_main_v1, container, false);
        initView(view);
        initHeadView();
        initDates();
        DialogUtils.showLoadingDialog(mActivity);
        return view;
    }

    private void initHeadView() {
        headView = LayoutInflater.from(mActivity).inflate(R.layout.head_main, null);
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
        adapter = new GoodsOrderAdapter(mActivity, null);
        LinearLayoutManager lm = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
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
    public void onResume() {
        super.onResume();
        initPush();
        getPushMessage();
        getOrderList(false);
        queryAccount();
        qryCustomer();
    }

    private void initPush() {
        //极光推送
        if (JPushInterface.isPushStopped(mActivity)) {
            JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
            JPushInterface.init(mActivity); // 初始化 JPush
            String DeviceId = JPushInterface.getRegistrationID(mActivity);
            SharedPrefUtil.saveDeviceId(mActivity, DeviceId);
            LogUtils.w("deviceId", "设备ID = " + DeviceId);
        }
        if (JPushInterface.isPushStopped(mActivity) || isAlias) {
        } else {
            JPushInterface.setAlias(mActivity, SharedPrefUtil.getUserNo(mActivity),
                    new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {
                            LogUtils.w("jPush", "别名注册" + i + "(0:成功)," + "msg = " + s);
                            if (i == 0) {
                                isAlias = true;
                            }
                        }
                    });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //菜单
            case R.id.img_ToolBarMenu:
                toggleMenu();
                break;

            //信息提示
            case R.id.layMessage:
                startActivity(new Intent(mActivity, Push_MessageActivity.class));
                break;


            //订单管理
            case R.id.ll_orderManager:
                startActivity(new Intent(mActivity, OrderManagerFragmentActivity.class));
                break;

            //商品管理
            case R.id.ll_goodsManager:
                startActivity(new Intent(mActivity, GoodsMangerActivity.class));
                break;

            //类型管理
            case R.id.llTypeManage:
                startActivity(new Intent(mActivity, TypeTreeActivity.class));
                break;

            //拼团管理
            case R.id.ll_groupon:
                startActivity(new Intent(mActivity, GrouponGoodsManageActivity.class));
                break;

            //服务费管理
            case R.id.ll_serviceFee:
                startActivity(new Intent(mActivity, ServiceFeeSetActivity.class));
                break;
            case R.id.llCouponsMessage:
                startActivity(new Intent(mActivity, GroupSaleReportV2Activity.class));
                break;

            case R.id.ll_myAccount:
                startActivity(new Intent(mActivity, AccountActivity.class));
                break;
            //客户管理
            case R.id.ll_customerManage:
                startActivity(new Intent(mActivity, CustomerManageActivity.class));
                break;


            /**
             * 菜单弹窗
             */
            //检测更新
            case R.id.ll_menuUpdate:
                checkUpdate();
                menuPopup.dismiss();
                break;
            //查看企业邀请码
            case R.id.ll_menuCompanyCode:
                menuPopup.dismiss();
                //邀请码弹窗 (判断是不是管理员)
                if ("管理员".equals(SharedPrefUtil.getLoginInfo(mActivity, "actorName"))) {
                    showCompanyCodeDialog();
                } else {
                    ToastUtil.showToast("只有管理员才能查看邀请码");
                }

                break;
            case R.id.ll_downloadCode:
                DialogUtils.initImageDialog(mActivity).show();
                menuPopup.dismiss();
                break;
            //退出登录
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
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("提示").setMessage("退出当前登录的账户?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPrefUtil.logout(mActivity);
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            mActivity.finish();
                        }
                    }).setNegativeButton("取消", null);
            mLogOutDialog = builder.create();
        }
        mLogOutDialog.show();
    }

    private AlertDialog mCompanyCodeDialog;

    private void showCompanyCodeDialog() {
        if (mCompanyCodeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.storeCode)
                    .setMessage(SharedPrefUtil.getLoginInfo(mActivity, "inviteCode"))
                    .setPositiveButton("确定", null);
            mCompanyCodeDialog = builder.create();
        }
        mCompanyCodeDialog.show();
    }

    //菜单弹窗
    private void toggleMenu() {
        if (menuPopup == null) {
            initMenu();
        }
        if (!menuPopup.isShowing()) {
            menuPopup.showAsDropDown(imgToolBarmenu);
        } else {
            menuPopup.dismiss();
        }
    }

    /**
     * 菜单弹窗
     */
    private void initMenu() {
        //初始化view
        View rootView = View.inflate(mActivity, R.layout.view_main_menu, null);
        menuPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setOutsideTouchable(true);

        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuPopup.setFocusable(true);
        TextView tv_userName = rootView.findViewById(R.id.tv_userName);
        LinearLayout ll_menuUpdate = rootView.findViewById(R.id.ll_menuUpdate);
        LinearLayout ll_menuCompanyCode = rootView.findViewById(R.id.ll_menuCompanyCode);
        LinearLayout ll_menuExit = rootView.findViewById(R.id.ll_menuExit);
        LinearLayout ll_downloadCode = rootView.findViewById(R.id.ll_downloadCode);

        tv_userName.setText(SharedPrefUtil.getUserNo(mActivity));
        ll_menuExit.setOnClickListener(this);
        ll_menuCompanyCode.setOnClickListener(this);
        ll_menuUpdate.setOnClickListener(this);
        ll_downloadCode.setOnClickListener(this);
    }


    //获取订单数据
    private void getOrderList(Boolean isLoad) {
        String endTime = TimeUtil.getCurrentDate();   //今天的日期
        String startTime = TimeUtil.getDayBegin(endTime);  //获取今天的开始时间
        int pageSize = 5;
        int pageNo = 1;
        if (isLoad) {
            pageNo = adapter.getItemCount() / pageSize + 1;
        }
        Api.GetFilterOrderList(SharedPrefUtil.getSysAccount(mActivity), "", -1, -1, startTime, endTime, pageNo, pageSize,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismiss();
                                xRecyclerView.refreshComplete();
                                xRecyclerView.loadMoreComplete();
                                ToastUtil.showToast("连接超时，请检查网络连接");
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        final String responseStr = response.body().string();

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismiss();
                                xRecyclerView.refreshComplete();
                                xRecyclerView.loadMoreComplete();
                                if (!response.isSuccessful()) {
                                    ToastUtil.showToast("连接超时，请检查网络连接");
                                } else {
                                    HttpResult httpResult = GsonUtil.toBean(responseStr, HttpResult.class);
                                    if (httpResult.isSuccess()) {
                                        LogUtils.i(TAG, "主页数据=" + responseStr);
                                        //商品订单数据
                                        GoodsOrderResult orderListResult = GsonUtil.toBean(responseStr, GoodsOrderResult.class);
                                        RenderData(orderListResult, isLoad
                                        );
                                    } else {
                                        ToastUtil.showToast(httpResult.message);
                                    }
                                }
                            }
                        });
                    }
                });
    }

    //获取账户余额
    private void queryAccount() {
        String value = "?userNo=" + SharedPrefUtil.getUserNo(mActivity);
        Api.queryAccount(value, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String value = response.body().string();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            try {
                                JSONObject json = new JSONObject(value);
                                int code = json.optInt("code", -1);
                                if (code == 0) {
                                    double balance = json.getJSONObject("data").getDouble("balance");
                                    if (balance > 999) {
                                        tvMyMoney.setText("999+");
                                    } else {
                                        DecimalFormat df = new DecimalFormat("##");
                                        tvMyMoney.setText(df.format(balance));
                                    }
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


    private void RenderData(GoodsOrderResult orderListResult, Boolean isLoad) {
        allGoodsNum = orderListResult.data.totalRecords;
        if (!isLoad) {
            adapter.clearAllOrder();
        }

        adapter.addData(orderListResult.data.datas);

        mTvOrderCount.setText("今日新增商品订单");

        if (!orderListResult.data.datas.isEmpty()) {
            mTvOrderCount.append(LazyUtil.getScaleString("("
                    + orderListResult.data.totalRecords
                    + ")", 0.8f));
        }

        viewEmpty.setVisibility(orderListResult.data.datas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void checkUpdate() {
        Api.CheckUpdate(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("查询更新返回=" + value + "---" + response.code());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            HttpResult httpResult = GsonUtil.toBean(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                final NewVersionResult versionResult = GsonUtil.toBean(value, NewVersionResult.class);
                                if (Integer.parseInt(versionResult.data.systemVersion) > LazyUtil.getAppVersionCode(mActivity)) {
                                    //可以升级
                                    showDownloadWarnDialog(versionResult);

                                } else {
                                    //不可以升级
                                    showNotNeedUpdateDialog();
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    private void showDownloadWarnDialog(final NewVersionResult versionResult) {
        final String downName = LazyUtil.getAppName(mActivity) + versionResult.data.systemVersion + ".apk";
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("温馨提示").setMessage("发现新的版本,现在更新吗?").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadUtil downloadUtil = new DownloadUtil(mActivity);
                        downloadUtil.download(versionResult.data.downPath, downName);
                        ToastUtil.showToast("开始下载,可以在状态栏查看");

                    }
                }).setNegativeButton("取消", null);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    /**
     * 弹窗提示不需要升级
     */
    private void showNotNeedUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("温馨提示").setMessage("已经是最新版本！").setPositiveButton("确定", null);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    //查询未读消息总数
    private void getPushMessage() {
        Api.getPushNoReadNum(SharedPrefUtil.getSysAccount(mActivity), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String data = response.body().string();
                pushTotal = 0;
                LogUtils.i("pushNoRead", "消息未读总数:" + data);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        } else {
                            try {
                                JSONObject object = new JSONObject(data);
                                if (object.getInt("code") == 0) {
                                    pushTotal = object.optInt("data", 0);
                                }
                                if (pushTotal > 0 && pushTotal < 10) {
                                    tvTotalNew.setVisibility(View.VISIBLE);
                                    tvTotalNew.setBackgroundResource(R.drawable.shape_circle_white);
                                    tvTotalNew.setText(pushTotal + "");
                                } else if (pushTotal > 99) {
                                    tvTotalNew.setVisibility(View.VISIBLE);
                                    tvTotalNew.setText(pushTotal + "+");
                                } else if (pushTotal >= 10) {
                                    tvTotalNew.setVisibility(View.VISIBLE);
                                    tvTotalNew.setText(pushTotal + "");
                                } else {
                                    tvTotalNew.setVisibility(View.GONE);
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


    private void qryCustomer() {
        Api.qryCustomer(SharedPrefUtil.getUserNo(mActivity),
                4,
                "",
                1,
                15,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String value = response.body().string();

                        LogUtils.w(TAG, value);


                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response.isSuccessful()) {
                                    HttpResult httpResult = GsonUtils.toObj(value, HttpResult.class);
                                    if (httpResult.isSuccess()) {
                                        CustomerResult customerResult = GsonUtil.toBean(value, CustomerResult.class);
                                        if (customerResult.isSuccess()) {
                                            int totalRecords = customerResult.data.totalRecords;

                                            String total = String.valueOf(totalRecords);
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
