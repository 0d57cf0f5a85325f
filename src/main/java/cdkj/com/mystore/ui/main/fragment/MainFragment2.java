/*
 * Home dashboard for the store app: it inflates the main layout, sends every tile and popup-menu
 * entry to one click handler that opens the matching screen, and refreshes push registration and
 * four server-side figures each time it resumes. Every network call goes through Api with an
 * OkHttp Callback. Each callback reads the response body on the calling thread, then posts to
 * mActivity.runOnUiThread before it touches any view or shows a dialog. The toolbar popup and the
 * two alert dialogs are built on first use and then reused. mActivity is set in onCreateView, and
 * every other method depends on it already being set.
 */
package cdkj.com.mystore.ui.main.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.account.AccountActivity;
import cdkj.com.mystore.ui.comment.CommentActivity;
import cdkj.com.mystore.ui.customer.CustomerManageActivity;
import cdkj.com.mystore.ui.customer.mode.CustomerResult;
import cdkj.com.mystore.ui.goods.ui.AddGoodsActivity;
import cdkj.com.mystore.ui.goods.ui.GoodsMangerActivity;
import cdkj.com.mystore.ui.groupon.AddGrouponGoodsActivity;
import cdkj.com.mystore.ui.groupon.GrouponGoodsManageActivity;
import cdkj.com.mystore.ui.house_keeping.OrderManageActivity;
import cdkj.com.mystore.ui.login.LoginActivity;
import cdkj.com.mystore.ui.login.bean.NewVersionResult;
import cdkj.com.mystore.ui.main.MainSearchActivity;
import cdkj.com.mystore.ui.main.model.AccountResult;
import cdkj.com.mystore.ui.main.model.ShopInfoResult;
import cdkj.com.mystore.ui.marketing.MarketingManagerFragmentActivity;
import cdkj.com.mystore.ui.message_push.Push_MessageActivity;
import cdkj.com.mystore.ui.order.OrderManagerFragmentActivity;
import cdkj.com.mystore.ui.report.group_v2.GroupSaleReportV2Activity;
import cdkj.com.mystore.ui.service_fee.ServiceFeeSetActivity;
import cdkj.com.mystore.ui.type.TypeTreeActivity;
import cdkj.com.mystore.utils.Constants;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.DownloadUtil;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment2 extends Fragment implements View.OnClickListener {
    /**
     * Host activity captured in onCreateView; it is the context for intents, dialogs,
     * SharedPrefUtil lookups and every runOnUiThread hop in the callbacks.
     */
    private Activity mActivity;
    /**
     * Stays null until the first toggleMenu call; the menu-entry cases in onClick call dismiss on
     * it, which works because those entries exist only inside this popup.
     */
    private PopupWindow menuPopup;
    /**
     * Built on the first request and reused, so its message keeps whatever value was read when it
     * was created.
     */
    private AlertDialog mCompanyCodeDialog;
    private AlertDialog mLogOutDialog;
    /**
     * Kept as a field because the popup menu is anchored below it in toggleMenu.
     */
    private View imgToolBarmenu;
    /**
     * Shows the balance, capped at "999+" by queryAccount.
     */
    private TextView tvMyMoney;
    private TextView tv_customer_total;
    /**
     * Unread badge; getPushMessage hides it when the count is not positive.
     */
    private TextView tv_noReadTotal;
    private TextView tv_shopName;
    private TextView tv_msg;
    private TextView tv_shopLaunchTime;
    private TextView tv_groupLaunch;
    private TextView tv_goodsLaunch;

    /**
     * The three today-order counters, filled from the shop-info response in getShopInfo.
     */
    private TextView tv_groupTodayOrder;
    private TextView tv_goodsTodayOrder;
    private TextView tv_houseTodayOrder;
    private ImageView img_logo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be assigned before initView and before onResume fires the requests, because both
        // use it as their context.
        mActivity=getActivity();
        View view=inflater.inflate(R.layout.frg_main_v2,container,false);
        initView(view);
        return view;
    }

    /**
     * Runs on every return to this fragment, so the figures refresh after the user comes back from
     * any screen opened here. The four requests are independent and asynchronous, so their results
     * can arrive in any order.
     */
    @Override
    public void onResume() {
        super.onResume();
        //初始化推送
        initPush();
        //查询余额
        queryAccount();
        //获取未读消息总数
        getPushMessage();
        //查询客户数量
        qryCustomer();
        //查询店铺信息
        getShopInfo();

    }

    /**
     * Every id looked up here must exist in frg_main_v2; a missing one returns null and the
     * setOnClickListener calls below then throw.
     */
    private void initView(View headView) {
        View ll_orderManager = headView.findViewById(R.id.ll_orderManager);
        View ll_goodsManager = headView.findViewById(R.id.ll_goodsManager);
        View llServiceFee = headView.findViewById(R.id.ll_serviceFee);
        View ll_groupOn = headView.findViewById(R.id.ll_groupon);
        View llTypeManage = headView.findViewById(R.id.llTypeManage);
        View ll_myAccount = headView.findViewById(R.id.ll_myAccount);
        View llCouponsMessage = headView.findViewById(R.id.llCouponsMessage);
        View layMessage = headView.findViewById(R.id.layMessage);
        View ll_customerManage = headView.findViewById(R.id.ll_customerManage);
        View ll_cardSetCategory = headView.findViewById(R.id.ll_cardSetCategory);
        View ll_cardAddGroupOn = headView.findViewById(R.id.ll_cardAddGroupOn);
        View ll_cardAddGoods = headView.findViewById(R.id.ll_cardAddGoods);

        View ll_search = headView.findViewById(R.id.ll_search);
        View ll_groupToday = headView.findViewById(R.id.ll_groupToday);
        View ll_goodsToday = headView.findViewById(R.id.ll_goodsToday);
        View ll_houseToday = headView.findViewById(R.id.ll_houseToday);
        View ll_groupLaunch = headView.findViewById(R.id.ll_groupLaunch);
        View ll_goodsLaunch = headView.findViewById(R.id.ll_goodsLaunch);
        View llCommentMessage = headView.findViewById(R.id.llCommentMessage);
        View llReportManage = headView.findViewById(R.id.llReportManage);
        imgToolBarmenu = headView.findViewById(R.id.img_ToolBarMenu);
        tvMyMoney = (TextView) headView.findViewById(R.id.tvMyMoney);
        tv_customer_total = (TextView) headView.findViewById(R.id.tv_customer_total);
        tv_noReadTotal = (TextView) headView.findViewById(R.id.tv_noReadTotal);
        tv_shopName = (TextView) headView.findViewById(R.id.tv_shopName);
        tv_msg = (TextView) headView.findViewById(R.id.tv_msg);
        tv_shopLaunchTime = (TextView) headView.findViewById(R.id.tv_shopLaunchTime);
        tv_groupLaunch = (TextView) headView.findViewById(R.id.tv_groupLaunch);
        tv_goodsLaunch = (TextView) headView.findViewById(R.id.tv_goodsLaunch);
        tv_groupTodayOrder = (TextView) headView.findViewById(R.id.tv_groupTodayOrder);
        tv_goodsTodayOrder = (TextView) headView.findViewById(R.id.tv_goodsTodayOrder);
        tv_houseTodayOrder = (TextView) headView.findViewById(R.id.tv_houseTodayOrder);
        img_logo = (ImageView) headView.findViewById(R.id.img_logo);

        // All tiles share this fragment as their listener, and onClick dispatches on the view id.
        llCouponsMessage.setOnClickListener(this);
        layMessage.setOnClickListener(this);
        llTypeManage.setOnClickListener(this);
        ll_customerManage.setOnClickListener(this);

        ll_orderManager.setOnClickListener(this);
        ll_goodsManager.setOnClickListener(this);
        llServiceFee.setOnClickListener(this);
        ll_groupOn.setOnClickListener(this);
        ll_myAccount.setOnClickListener(this);
        ll_cardSetCategory.setOnClickListener(this);
        ll_cardAddGroupOn.setOnClickListener(this);
        ll_cardAddGoods.setOnClickListener(this);

        ll_search.setOnClickListener(this);
        ll_groupToday.setOnClickListener(this);
        ll_goodsToday.setOnClickListener(this);
        ll_houseToday.setOnClickListener(this);
        ll_groupLaunch.setOnClickListener(this);
        ll_goodsLaunch.setOnClickListener(this);
        imgToolBarmenu.setOnClickListener(this);
        llCommentMessage.setOnClickListener(this);
        llReportManage.setOnClickListener(this);

    }

    /**
     * The invite code is read from stored login info only when the dialog is first built; later
     * opens reuse that text.
     */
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

    /**
     * Built once and reused; only the positive button acts, and the negative button just closes
     * it.
     */
    private void showLogOutDialog() {
        if (mLogOutDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle("提示")
                    .setMessage("退出当前登录的账户?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //退出登陆,跳转登陆页面
                            SharedPrefUtil.logout(mActivity);
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            // CLEAR_TOP removes any activities above an existing LoginActivity in
                            // the task; finishing the host below means Back cannot return to this
                            // dashboard.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            mActivity.finish();

                        }
                    }).setNegativeButton("取消", null);
            mLogOutDialog = builder.create();
        }
        mLogOutDialog.show();
    }

    /**
     * 显示或隐藏menu
     */
    private void toggleMenu() {
        // The popup is created lazily on the first tap of the toolbar menu icon.
        if (menuPopup == null) {
            initMenu();
        }
        // The same icon both opens the popup below itself and closes it when it is already
        // showing.
        if (!menuPopup.isShowing())
            menuPopup.showAsDropDown(imgToolBarmenu);
        else {
            menuPopup.dismiss();

        }

    }

    /**
     * Inflates the menu layout into a wrap-content popup and wires its four entries to this
     * fragment's onClick.
     */
    private void initMenu() {
        View rootView = View.inflate(mActivity, R.layout.view_main_menu, null);
        menuPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setOutsideTouchable(true);//使得PopupWindow外部Touch也有响应

        // Outside-touchable, a non-null transparent background and focusable together let a tap
        // outside the popup or the Back key dismiss it.
        menuPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        menuPopup.setFocusable(true);
        TextView tv_userName = (TextView) rootView.findViewById(R.id.tv_userName);
        LinearLayout ll_menuUpdate = (LinearLayout) rootView.findViewById(R.id.ll_menuUpdate);
        LinearLayout ll_menuCompanyCode = (LinearLayout) rootView.findViewById(R.id.ll_menuCompanyCode);
        LinearLayout ll_menuExit = (LinearLayout) rootView.findViewById(R.id.ll_menuExit);
        LinearLayout ll_downloadCode = (LinearLayout) rootView.findViewById(R.id.ll_downloadCode);


        // The user number is set once when the popup is built, so later opens show the value read
        // at that time.
        tv_userName.setText(SharedPrefUtil.getUserNo(mActivity));
        ll_menuExit.setOnClickListener(this);
        ll_menuCompanyCode.setOnClickListener(this);
        ll_menuUpdate.setOnClickListener(this);

        ll_downloadCode.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        // Shared only by the cases that attach a "type" extra; the other cases build their own
        // intents.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_search:
                startActivity(new Intent(mActivity, MainSearchActivity.class));
                break;
            case R.id.ll_cardAddGoods:
                startActivity(new Intent(mActivity, AddGoodsActivity.class));
                break;
            case R.id.ll_cardAddGroupOn:
                startActivity(new Intent(mActivity, AddGrouponGoodsActivity.class));
                break;
            //跳转商品类型管理
            case R.id.ll_cardSetCategory:
                startActivity(new Intent(mActivity, TypeTreeActivity.class));
                break;
            case R.id.ll_groupLaunch:
                startActivity(new Intent(mActivity, GrouponGoodsManageActivity.class));
                break;

            case R.id.ll_goodsLaunch:
                intent = new Intent(mActivity, GoodsMangerActivity.class);
                intent.putExtra("type", 10); //商品类型为10 为上架商品
                startActivity(intent);
                break;
            case R.id.ll_groupToday:
                intent = new Intent(mActivity, OrderManagerFragmentActivity.class);
                // Opens the same screen as ll_orderManager, but with a type extra that the plain
                // entry leaves out.
                intent.putExtra("type", 8);
                startActivity(intent);
                break;
            case R.id.ll_goodsToday:
                intent = new Intent(mActivity, OrderManagerFragmentActivity.class);
                intent.putExtra("type", 7);
                startActivity(intent);
                break;
            case R.id.ll_houseToday:
                // Goes to OrderManageActivity, which is a different screen from the other order
                // tiles.
                intent = new Intent(mActivity, OrderManageActivity.class);
                intent.putExtra("type", 9); //9 门店家政
                startActivity(intent);
                break;
            //显示Menu
            case R.id.img_ToolBarMenu:
                // Opens or closes the popup; the menu cases below handle taps inside it.
                toggleMenu();
                break;
            //跳转推送消息列表页面
            case R.id.layMessage:
                Intent intentLayMessage = new Intent(mActivity, Push_MessageActivity.class);
                startActivity(intentLayMessage);
                break;
            //跳转订单管理
            case R.id.ll_orderManager:
                Intent intentOrderManage = new Intent(mActivity, OrderManagerFragmentActivity.class);
                startActivity(intentOrderManage);
                break;
            //跳转商品管理
            case R.id.ll_goodsManager:
                Intent intentGoodsManage = new Intent(mActivity, GoodsMangerActivity.class);
                startActivity(intentGoodsManage);
                break;
            //跳转首页商品类型管理
            case R.id.llTypeManage:
                Intent intentTypeManage = new Intent(mActivity, TypeTreeActivity.class);
                startActivity(intentTypeManage);
                break;
            //跳转拼团跟进
            case R.id.ll_groupon:
                Intent intentGroupon = new Intent(mActivity, GrouponGoodsManageActivity.class);
                startActivity(intentGroupon);
                break;
            //跳转服务费管理
            case R.id.ll_serviceFee:
                Intent intentServiceFee = new Intent(mActivity, ServiceFeeSetActivity.class);
                startActivity(intentServiceFee);
                break;
            //跳转活动管理
            case R.id.llCouponsMessage:
                Intent intentMessage = new Intent(mActivity, MarketingManagerFragmentActivity.class);
                startActivity(intentMessage);
                break;
            //跳转我的账户
            case R.id.ll_myAccount:
                Intent intentAccount = new Intent(mActivity, AccountActivity.class);
                startActivity(intentAccount);
                break;

            //跳转用户管理
            case R.id.ll_customerManage:
                Intent intentCustomer = new Intent(mActivity, CustomerManageActivity.class);
                startActivity(intentCustomer);
                break;
            case R.id.llCommentMessage:
                Intent intentComment = new Intent(mActivity, CommentActivity.class);
                startActivity(intentComment);
                break;
            case R.id.llReportManage:
                Intent intentReport = new Intent(mActivity, GroupSaleReportV2Activity.class);
                startActivity(intentReport);
                break;

            //检查更新新的版本
            case R.id.ll_menuUpdate:
                // The update request is asynchronous, so the popup closes straight away and the
                // result dialog appears later.
                checkUpdate();
                menuPopup.dismiss();
                break;
            //显示邀请码
            case R.id.ll_menuCompanyCode:
                menuPopup.dismiss();
                // The literal sits on the left, so a missing actorName falls through to the toast
                // instead of throwing.
                if ("管理员".equals(SharedPrefUtil.getLoginInfo(mActivity, "actorName"))) {

                    showCompanyCodeDialog();
                } else {
                    ToastUtil.showToast("只有管理员才能查看邀请码");
                }
                break;

            case R.id.ll_downloadCode:
                // A new image dialog is built and shown on every tap; nothing is cached here.
                DialogUtils.initImageDialog(mActivity).show();
                menuPopup.dismiss();

                break;

            //退出
            case R.id.ll_menuExit:
                // The popup is closed first so the confirmation dialog is not shown on top of it.
                menuPopup.dismiss();
                showLogOutDialog();

                break;
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        //发送请求到后台查询软件最新版本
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
                // The body is read on the callback thread because string() blocks on I/O, and it
                // can be read only once; the final copy is what the UI runnable uses.
                final String value = response.body().string();
                LogUtils.w("查询更新返回=" + value + "---" + response.code());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-2xx status or a body whose success flag is false ends silently,
                        // with no dialog and no toast.
                        if (response.isSuccessful()) {
                            // The body is parsed twice: first as the generic HttpResult to check
                            // the success flag, then as NewVersionResult for the version fields.
                            HttpResult httpResult = GsonUtil.toBean(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                //查询成功,判断是否需要更新
                                NewVersionResult versionResult = GsonUtil.toBean(value, NewVersionResult.class);
                                // The server's systemVersion string is parsed as an integer and
                                // compared with the installed version code. For example, a server
                                // "12" against an installed 11 prompts a download, while 11
                                // against 11 shows the up-to-date dialog. A non-numeric value
                                // makes parseInt throw.
                                if (Integer.parseInt(versionResult.data.systemVersion) > LazyUtil.getAppVersionCode(mActivity)) {

                                    //需要更新
                                    showDownloadWarnDialog(versionResult);
                                } else {
                                    //已经是最新版本
                                    showNotNeedUpdateDialog();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 询问是否需要更新版本
     */
    private void showDownloadWarnDialog(final NewVersionResult versionResult) {

        // The file name is the app name, then the server version, then ".apk"; with an app name
        // "Store" and version "12" it becomes "Store12.apk".
        String downName = LazyUtil.getAppName(mActivity) + versionResult.data.systemVersion + ".apk";
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("温馨提示")
                .setMessage("发现新的版本,现在更新吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //开始更新
                        new DownloadUtil(mActivity).download(versionResult.data.downPath, downName);
                        ToastUtil.showToast("开始下载,可以在状态栏查看");
                    }
                })
                .setNegativeButton("取消", null);

        // runOnUiThread runs the code at once when already on the UI thread, as it is when called
        // from checkUpdate, and posts it otherwise, so this method works from any thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                builder.show();
            }
        });


    }

    /**
     * 已经是最新版本
     */
    private void showNotNeedUpdateDialog() {

        // Information-only dialog with a single button that just closes it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("温馨提示")
                .setMessage("已经是最新版本！")
                .setPositiveButton("确定", null);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                builder.show();
            }
        });
    }

    //------------------------极光推送初始化----------------------
    /**
     * 别名是否已注册成功
     */
    private boolean isAlias = false;

    /**
     * 初始化极光推送
     */
    private void initPush() {
        //极光推送初始化
        if (JPushInterface.isPushStopped(mActivity)) {//开启推送服务
            JPushInterface.setDebugMode(true);        // 设置开启日志
            JPushInterface.init(mActivity);

            //保存deviceId
            final String DeviceId = JPushInterface.getRegistrationID(mActivity);
            SharedPrefUtil.saveDeviceId(mActivity, DeviceId);
            LogUtils.w("deviceId", "设备ID = " + DeviceId);
        }

        // The alias is registered only while push is running and no earlier call in this instance
        // has succeeded; the alias value is the logged-in user number.
        if (!JPushInterface.isPushStopped(mActivity) && !isAlias)
            JPushInterface.setAlias(mActivity, SharedPrefUtil.getUserNo(mActivity), new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    LogUtils.w("jPush", "别名注册" + i + "(0:成功)" + ",msg = " + s);
                    // Only result 0 counts as success, as the log text shows; any other code
                    // leaves isAlias false, so the next onResume retries.
                    if (i == 0) {
                        isAlias = true;
                    }

                }
            });


    }
    //------------------------初始化推送完成------------------------

    /**
     * 查询账户余额
     */
    private void queryAccount() {
        LogUtils.w("mainAccount", "查询账户信息--余额");
        // The full query string, including the leading "?", is built here and passed to
        // Api.queryAccount as is.
        final String userNo = "?userNo=" + SharedPrefUtil.getUserNo(mActivity);
        Api.queryAccount(userNo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("主页查账户余额出错");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("mainAccount", "查询Account = " + value);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            //请求成功
                            HttpResult httpResult = GsonUtils.toObj(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                AccountResult accountResult = GsonUtils.toObj(value, AccountResult.class);
                                // Display cap: a balance of 1500 shows "999+", while 250 shows
                                // "250".
                                if (accountResult.data.balance > 999) {
                                    tvMyMoney.setText("999+");
                                } else {

                                    tvMyMoney.setText(String.valueOf(accountResult.data.balance));
                                }
                                // Returning here skips the error log below, so any failed status
                                // or failed success flag ends at that log.
                                return;
                            }
                        }
                        LogUtils.e("主页查询Account错误");
                    }
                });
            }
        });
    }

    //查询店铺信息
    private void getShopInfo() {

        LogUtils.w("mainShopInfo", "查询店铺信息");


        // Unlike the balance and customer queries, which use the user number, this request is
        // keyed by the system account.
        Api.GetShopInfo(SharedPrefUtil.getSysAccount(mActivity), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("主页查询店铺信息错误");

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseStr = response.body().string();
                LogUtils.w("mainShopInfo", "店铺信息=" + responseStr);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            //请求成功
                            HttpResult httpResult = GsonUtils.toObj(responseStr, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                ShopInfoResult infoResult = GsonUtils.toObj(responseStr, ShopInfoResult.class);
                                tv_shopName.setText(infoResult.data.accountName);
                                tv_groupLaunch.setText(infoResult.data.groupCount);
                                tv_goodsLaunch.setText(infoResult.data.productCount);

                                tv_groupTodayOrder.setText(infoResult.data.groupOrderCount);
                                tv_goodsTodayOrder.setText(infoResult.data.orderCount);
                                tv_houseTodayOrder.setText(infoResult.data.hmOrderCount);
                                ImageHelper.loadUrlImgCenterCrop(mActivity,R.drawable
                                        .store,infoResult.data.logo,img_logo);
                                // Province, city, county and street are joined with no separators
                                // and stored in a static field, so the value outlives this
                                // fragment.
                                Constants.ShopAaddress=infoResult.data.province+infoResult
                                        .data.city+infoResult.data.country+infoResult.data.addr;
                                // A fee of 0 shows the free-delivery text; a fee of 30 shows
                                // "满￥30元起送".
                                if (infoResult.data.distributionFee == 0) {
                                    tv_msg.setText("免费配送");
                                } else {
                                    tv_msg.setText("满￥" + infoResult.data.distributionFee + "元起送");
                                }
                                // Builds the opening-hours line. Each enabled entry adds "
                                // from-to", and disabled entries are skipped. For example, two
                                // enabled entries 09:00-12:00 and 14:00-18:00 give "营业时间:
                                // 09:00-12:00 14:00-18:00". An enabled entry with an empty
                                // timeFrom blanks the whole text and stops the loop, and a list
                                // with no enabled entries leaves only the label.
                                List<ShopInfoResult.DataBean.HoursListBean> hoursListBeen = infoResult
                                        .data.hoursList;
                                String open="营业时间:";
                                for(ShopInfoResult.DataBean.HoursListBean bean:hoursListBeen){

                                        if(bean.enable==1){
                                            if(TextUtils.isEmpty(bean.timeFrom)){
                                                open="";
                                                break;
                                            }
                                            open=open+" "+bean.timeFrom+"-"+bean.timeEnd;
                                        }

                                }

                                // Stored statically alongside the shop address, then shown on the
                                // dashboard.
                                Constants.OpenHours=open;

                                tv_shopLaunchTime.setText(open);

                                return;
                            }
                            // A body whose success flag is false shows the server's message as a
                            // toast; a non-2xx status shows nothing.
                            ToastUtil.showToast(httpResult.message);
                        }
                    }
                });
            }
        });

    }

    /**
     * 获取消息未读总数
     */
    private void getPushMessage() {
        LogUtils.w("pushNoRead", "查询消息未读总数");
        Api.getPushNoReadNum(SharedPrefUtil.getSysAccount(mActivity), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("主页查询消息未读总数错误");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String data = response.body().string();
                LogUtils.w("pushNoRead", "消息未读总数:" + data);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            //请求成功
                            try {
                                // Parsed with org.json instead of Gson. getInt throws when "code"
                                // is missing, and the catch then falls through to the error log.
                                JSONObject object = new JSONObject(data);
                                if (object.getInt("code") == 0) {
                                    //查询成功
                                    int pushTotal = object.optInt("data", 0);
                                    // Badge rule: 1 to 99 shows the number, 150 shows "99+", and 0
                                    // or less hides the badge and leaves its old text in place.
                                    if (pushTotal > 0&&pushTotal<=99)
                                        tv_noReadTotal.setText(""+pushTotal);
                                    if (pushTotal>99){
                                        tv_noReadTotal.setText("99+");
                                    }
                                    tv_noReadTotal.setVisibility(pushTotal > 0 ? View
                                            .VISIBLE : View.GONE);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtils.e("主页查询消息未读总数错误");
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询客户总数
     */
    private void qryCustomer() {
        LogUtils.w("mainCustomer", "查询客户数量");
        // Only the response's totalRecords is used here; the returned customer rows are ignored.
        Api.qryCustomer(SharedPrefUtil.getUserNo(mActivity), 4, "", 1, 15, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This failure path only logs and touches no view, so it does not switch to the UI
                // thread.
                LogUtils.e("主页查询客户数量出错");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("mainCustomer", "查询客户数量:" + value);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            // Two success checks in turn, the generic HttpResult and then
                            // CustomerResult's own; either failing leaves the previous count on
                            // screen.
                            HttpResult result = GsonUtils.toObj(value, HttpResult.class);
                            if (result.isSuccess()) {
                                CustomerResult customerResult = GsonUtil.toBean(value, CustomerResult
                                        .class);
                                if (customerResult.isSuccess()) {
                                    int totalRecords = customerResult.data.totalRecords;
                                    String total=String.valueOf(totalRecords);
                                    // Display cap: 1200 records show "999+", while 40 shows "40".
                                    if (totalRecords > 999) {
                                        total="999+";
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
