/*
 * Runs the shop owner's account screen: shop name and logo, money balance, SMS counts, and a menu
 * of rows that open other screens or dialogs. onCreate wires every row to onClick and loads the
 * shop info, and onResume reloads both the shop info and the account data each time the screen
 * comes back. Each load reads the response body on the OkHttp callback thread and then does its UI
 * work on the main thread, setting the shared fields info and myAllMoney that onClick and
 * showMyCode later read. Rows that need info do nothing useful until it has loaded, and back must
 * be pressed twice within two seconds to leave the app.
 */
package cdkj.com.mystore.ui.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.App;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.login.LoginActivity;
import cdkj.com.mystore.ui.shop.bean.ShopInfoObject;
import cdkj.com.mystore.ui.shop.bean.ShopInfoResult;
import cdkj.com.mystore.ui.shop.card.BannerCardDialogActivity;
import cdkj.com.mystore.ui.shop.entergzh.EnterGzhActivity;
import cdkj.com.mystore.ui.shop.imageutils.CircleImageView;
import cdkj.com.mystore.ui.shop.posset.PosSettingActivity;
import cdkj.com.mystore.ui.sms.SmsPayActivity;
import cdkj.com.mystore.ui.sms.SmsTemplateActivity;
import cdkj.com.mystore.utils.CheckUpDataUtil;
import cdkj.com.mystore.utils.Constants;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.ImageUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.wxapi.WXEntryActivity;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCenterActivity extends BaseActivity implements View.OnClickListener {
    private CheckUpDataUtil checkUpDataUtil;
    /**
     * Stays 0 until queryAccount gets a code-0 reply, and the withdrawal row treats exactly 0 as
     * an empty balance.
     */
    private double myAllMoney=0;
    private TextView tvMoney, tvSmsZs, tvSmsCz, tvShopName;
    private ImageView ivShopLogo;
    private long fristTime = 0;//记录第一次点击时间
    private long endTime = 0;//记录第最后一次点击时间
    /**
     * Counts taps on the QR image that each come within 1000 ms of the previous tap; a slower tap
     * resets it to 0.
     */
    private int clickNum = 0;
    /**
     * Null until getShopInfo's first successful reply, then replaced on every later success;
     * onClick and showMyCode read it on the main thread.
     */
    private ShopInfoObject info;
    private static final String TAG = "shopCenter";
    /**
     * Built on the first logout request and reused afterwards, so its listeners are created only
     * once.
     */
    private AlertDialog mLogOutDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop_center);
        initView();
        getShopInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getShopInfo();
        queryAccount();
    }

    private void initView() {
        tvShopName = (TextView) findViewById(R.id.tv_shopName);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        // Kept hidden until queryAccount has a balance to show, so no empty or zero amount appears
        // first.
        tvMoney.setVisibility(View.GONE);
        tvSmsZs = (TextView) findViewById(R.id.tv_sms_zs);
        tvSmsCz = (TextView) findViewById(R.id.tv_sms_cz);
        ivShopLogo = (ImageView) findViewById(R.id.shopCenterImage);
        LinearLayout llBusiness = (LinearLayout) findViewById(R.id.llBusinesshours);
        LinearLayout llBankcard = (LinearLayout) findViewById(R.id.llBankcard);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        View btnPay = findViewById(R.id.btnPay);

        View llShopInfo = findViewById(R.id.ll_shopInfo);
        View llQrCode = findViewById(R.id.llQrCode);
        View llMiniCode = findViewById(R.id.llMiniCode);
        View llUserSet = findViewById(R.id.llUserSet);
        View llPosSet = findViewById(R.id.llPosSet);
        View llStoreCode = findViewById(R.id.llStoreCode);
        View llCompanyCode = findViewById(R.id.llCompanyCode);
        View llQueryUpData = findViewById(R.id.llQueryUpData);
        View btnWithdrawal = findViewById(R.id.btnWithdrawal);
        View llSmsManage = findViewById(R.id.llSmsManage);
        View btnExit = findViewById(R.id.btnExit);
        View llShopTypeSet = findViewById(R.id.llShopTypeSet);
        View llEnterGzh = findViewById(R.id.llEnterGzh);

        llBankcard.setOnClickListener(this);
        llBusiness.setOnClickListener(this);
        llShopInfo.setOnClickListener(this);
        llEnterGzh.setOnClickListener(this);
        llMiniCode.setOnClickListener(this);
        llQrCode.setOnClickListener(this);
        llStoreCode.setOnClickListener(this);
        llCompanyCode.setOnClickListener(this);
        llQueryUpData.setOnClickListener(this);
        btnWithdrawal.setOnClickListener(this);
        llUserSet.setOnClickListener(this);
        llPosSet.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        llSmsManage.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        llShopTypeSet.setOnClickListener(this);

        //版本号
        tvVersion.setText(LazyUtil.getAppVersionName(this));
        // Created once here and used only by the check-update row.
        checkUpDataUtil = new CheckUpDataUtil(this);
    }
//显示邀请码弹窗
    private void showCompanyCodeDialog(String title, String companyCode) {
        // The confirm button has a null listener, so pressing it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(companyCode)
                .setPositiveButton("确定", null);
        builder.create().show();
    }


    @Override
    public void onClick(View v) {
        // The rows that read info wait for it, since it stays null until the shop info has loaded.
        int id = v.getId();
        if (info == null && (id == R.id.ll_shopInfo || id == R.id.llQrCode || id == R.id.llMiniCode
                || id == R.id.llCompanyCode)) {
            ToastUtil.showToast("正在获取名片数据,请稍后");
            return;
        }
        // Every branch below that reads info is one of the four rows guarded above, so info is
        // non-null whenever they run.
        switch (id) {
            case R.id.ll_shopInfo:
                Intent intentInfo = new Intent(ShopCenterActivity.this, ShopInfoActivity.class);
                intentInfo.putExtra("shopName",info.accountName)
                        .putExtra("shopTel",info.tel)
                        .putExtra("shopAddress",info.province+info.city+info.country+info.addr)
                        .putExtra("shopOrderCount",info.orderCount)
                        .putExtra("shopOrderSum",info.orderTotal)
                        .putExtra("province", info.province)
                        .putExtra("city", info.city)
                        .putExtra("country",info.country)
                        .putExtra("logo",info.logo)
                        .putExtra("mapLatitude",info.mapLatitude)
                        .putExtra("mapLongitude",info.mapLongitude)
                        .putExtra("street", info.addr);
                startActivity(intentInfo);
                break;
            case R.id.btnPay://支付
                startActivity(new Intent(ShopCenterActivity.this, SmsPayActivity.class));
                break;
            case R.id.btnWithdrawal://提现
                // Exact comparison with 0, which also covers the case where the balance has not
                // loaded yet; for example, a balance of 12.5 opens WXEntryActivity with 12.5 under
                // "myAllMoney".
                if (myAllMoney==0){
                    ToastUtil.showToast("余额为空，不能提现");
                }else {
                    Intent withdrawalIntent = new Intent(ShopCenterActivity.this, WXEntryActivity.class);
                    withdrawalIntent.putExtra("myAllMoney",myAllMoney);
                    startActivity(withdrawalIntent);
                }
                break;
            case R.id.llQrCode://店铺二维码
                Intent intent = new Intent(this, BannerCardDialogActivity.class);
                // Hands over the whole loaded info object under the key "dates".
                intent.putExtra("dates", info);
                startActivity(intent);
                break;

            case R.id.llMiniCode:    //小程序二维码
                showMyCode(true);
                break;
            case R.id.llBusinesshours: //营业时间
                Intent intent1=new Intent(ShopCenterActivity.this,BusinesshoursActivity.class);
                startActivity(intent1);
                break;
            case R.id.llEnterGzh: //进入公众号
                startActivity(new Intent(this, EnterGzhActivity.class));
                break;
            case R.id.llBankcard://银行卡
                Intent intent2=new Intent(ShopCenterActivity.this,BankcardActivity.class);
                startActivity(intent2);
                break;
            case R.id.llUserSet://客户下单设置
                startActivity(new Intent(this, UserSetActivity.class));
                break;
            case R.id.llPosSet://POS设置
                startActivity(new Intent(this, PosSettingActivity.class));
                break;
            case R.id.llShopTypeSet://店铺分类设置
                ToastUtil.showToast("敬请期待");
                break;
            case R.id.llSmsManage://短信管理
                startActivity(new Intent(this, SmsTemplateActivity.class));
                break;
            case R.id.llStoreCode://门店邀请码
                // The store code comes from the locally saved login info rather than from info, so
                // this row works before the shop info loads; the company code below reads info,
                // which is why that row is guarded.
                showCompanyCodeDialog("门店邀请码",SharedPrefUtil.getLoginInfo(this, "inviteCode"));
                break;
            case R.id.llCompanyCode://企业邀请码
                showCompanyCodeDialog("企业邀请码",info.inviteCode);
                break;
            case R.id.llQueryUpData: //检查更新
                checkUpDataUtil.checkUpdate();
                break;
            case R.id.btnExit: //退出登录
                showLogOutDialog();
                break;
        }
    }

    private void showLogOutDialog() {
        // Builds the dialog only on the first request; later calls show the same instance again.
        if (mLogOutDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示")
                    .setMessage("退出当前登录的账户?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears the saved login first, then opens the login screen with
                            // FLAG_ACTIVITY_CLEAR_TOP and finishes this screen, so back does not
                            // return here.
                            SharedPrefUtil.logout(ShopCenterActivity.this);
                            Intent intent = new Intent(ShopCenterActivity.this, LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }).setNegativeButton("取消", null);
            mLogOutDialog = builder.create();
        }
        mLogOutDialog.show();
    }

    /**
     * Builds and shows a dialog holding the mini-program code when isMini is true, otherwise the
     * shop QR code, with the name, opening hours, address, logo and a share button; it reads info
     * directly, so onClick must have checked that info is loaded.
     */
    private void showMyCode(final boolean isMini) {

        //如果是小程序，判断是否申请
        if (isMini&&TextUtils.isEmpty(info.wxaCode)){
            ToastUtil.showToast("尚未开通");
            return;
        }
        // A new dialog is made on every call, unlike the cached logout dialog.
        AlertDialog qrCodeDialog = new AlertDialog.Builder(this).create();

        View rootView = View.inflate(this, R.layout.view_qrcode, null);
        final View v = rootView.findViewById(R.id.layQrCode); //整个布局
        final ImageView imgCode = (ImageView) rootView.findViewById(R.id.img_qrCode); //二维码
        CircleImageView ivLog = (CircleImageView) rootView.findViewById(R.id.ivLog); //小程序图标
        final TextView tvName = (TextView) rootView.findViewById(R.id.tv_shopName);  //小程序名称
        TextView tvOpenHours = (TextView) rootView.findViewById(R.id.tv_openHours);  //营业时间
        TextView tvAddress = (TextView) rootView.findViewById(R.id.tv_address);  //地址
        // Opening hours come from a static value in Constants, not from info.
        tvOpenHours.setText(Constants.OpenHours);
        tvAddress.setText(info.province + info.city + info.country + info.addr);
        final CircleImageView ivShopLogo = (CircleImageView) rootView.findViewById(R.id.shopCenterQrImage); //小程序图标
        LinearLayout btShare = (LinearLayout) rootView.findViewById(R.id.btShare); //分享
        imgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap more than 1000 ms after the previous one reloads the code image and resets
                // the count; a faster tap only increments it. Because fristTime moves on every
                // tap, the gap is measured between consecutive taps: taps at 0, 500 and 900 ms
                // give counts 0, 1 and 2. The first tap always reloads, since fristTime starts at
                // 0.
                endTime = System.currentTimeMillis();
                if ((endTime - 1000) > fristTime) {
                    fristTime = endTime;
                    clickNum = 0;
                    if (isMini) {
                        ImageHelper.loadUrlImgFitCenter(ShopCenterActivity.this, info.wxaCode, imgCode);
                    }else{
                        ImageHelper.loadUrlImgFitCenter(ShopCenterActivity.this, info.qrCode, imgCode);
                    }
                } else {
                    fristTime = endTime;
                    clickNum++;
                    // A toast appears only for counts where Constants.getHHH returns non-null;
                    // other fast taps are silent.
                    if (Constants.getHHH(clickNum) != null) {
                        ToastUtil.showToast(Constants.getHHH(clickNum));
                    }
                }
            }
        });
        if (isMini) {
            ImageHelper.loadUrlImgFitCenter(this, info.wxaCode, imgCode);
        } else {
            ImageHelper.loadUrlImgFitCenter(this, info.qrCode, imgCode);
        }
        // In mini-program mode the small logo, the bottom title and the message views are hidden,
        // so only the code, name, hours and address remain.
        if (isMini) {
            ivLog.setVisibility(View.GONE);
            View titleBottom = rootView.findViewById(R.id.titleBottom);
            View message = rootView.findViewById(R.id.message);
            titleBottom.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
        }
        // 判断logo并加载
        if (!LazyUtil.isEmpty(info.logo)) {
            // Both logo views get the same URL; when the logo is empty they keep whatever the
            // layout gives them.
            ImageHelper.loadUrlImgCenterCrop(this, info.logo, ivShopLogo);
            ImageHelper.loadUrlImgCenterCrop(this, info.logo, ivLog);
        }

        tvName.setText(info.accountName); //小程序名称
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures the whole dialog layout as a bitmap, compresses it and writes it to a
                // file; if no file comes back, the tap does nothing.
                File file = ImageUtils.bitMap2File(ImageUtils.compressImage(ImageUtils.getBitmapByView(v)));
                if (file != null) {
                    Uri imageUri = Uri.fromFile(file);
                    final Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "分享图片"));
                }
            }
        });
        // The view must be set before show() so that it appears in the dialog.
        qrCodeDialog.setView(rootView);
        qrCodeDialog.show();
    }

    private void getShopInfo() {
        // The request is keyed by the saved system account; on failure it only logs, and info
        // keeps its previous value.
        Api.GetShopInfo(SharedPrefUtil.getSysAccount(this), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("shopCenter getShopInfo error");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the callback thread, because string() blocks and can
                // only be consumed once; the parsing and view updates are posted through mHandler.
                final String responseStr = response.body().string();
                LogUtils.w(TAG, "店铺信息=" + responseStr);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any non-2xx status is reported as a connection timeout.
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        } else {

                            // The body is parsed twice: first as a plain HttpResult to check the
                            // success flag, then as ShopInfoResult to get the data.
                            HttpResult httpResult = GsonUtil.toBean(responseStr, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                ShopInfoResult infoResult = GsonUtil.toBean(responseStr, ShopInfoResult.class);
                                // From here on the guarded rows in onClick and the QR dialogs
                                // work.
                                info = infoResult.data;
                                tvShopName.setText(info.accountName);
                                LogUtils.d("店铺二维码：" + info.logo);
                                ImageHelper.loadUrlImgCenterCrop(ShopCenterActivity.this, R.drawable.store, info.logo, ivShopLogo);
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
     * 查询账户数据
     */
    private void queryAccount() {
        // The query string is built by hand, for example "?userNo=U1&type=1" for user number U1.
        String value="?userNo="+ SharedPrefUtil.getUserNo(this)+"&type=1";
        Api.queryAccount(value, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("shopCenter queryAccount error");

            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w(TAG, "查询账户数据返回 = " + value);
                // Unlike getShopInfo, this callback returns to the main thread through
                // runOnUiThread.
                ShopCenterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()){
                            try {
                                JSONObject json = new JSONObject(value);
                                // A missing code reads as -1, so any reply without code 0 is
                                // ignored silently and the views stay as they were.
                                int code = json.optInt("code", -1);
                                if (code == 0) {
                                    JSONObject data = json.getJSONObject("data");
                                    // getDouble throws when balance is missing, which skips the
                                    // SMS labels and leaves the balance hidden; the SMS counts
                                    // fall back to 0 through optInt.
                                    myAllMoney = data.getDouble("balance");
                                    int smsCount = data.optInt("smsCount", 0);
                                    int smsBal = data.optInt("smsBal", 0);
                                    tvSmsZs.setText(smsCount + "条");
                                    tvSmsCz.setText(smsBal + "条");
                                    tvMoney.setText(String.valueOf(myAllMoney));
                                    tvMoney.setVisibility(View.VISIBLE);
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
     * Time of the last back press that showed the hint; 0 at first, so the first press always
     * shows the hint.
     */
    private long time; //退出时间

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, a press at time t shows the hint, and a second press at t+1500 exits
            // through App.exitClient, while one at t+2500 shows the hint again and restarts the
            // window; returning true consumes back, so this screen is never simply finished by it.
            if (System.currentTimeMillis() - time < 2000) {
                App.exitClient();
            } else {
                ToastUtil.showToast("再按一次退出");
                time = System.currentTimeMillis();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
