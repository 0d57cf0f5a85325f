/*
 * Shows a full-screen splash image, initialises JPush, then checks the network and the server's
 * latest version before routing the user on. Without a connection only an exit dialog appears;
 * otherwise checkUpdate queries the server and compares data.systemVersion with the installed
 * version code. A newer version leads through a storage-permission check to an update dialog,
 * which is mandatory when data.forcedType is 1. Otherwise jumpToMain waits, plays a zoom animation
 * and opens LoginActivity or HomeActivity depending on whether a user ID is cached. Failed checks
 * are retried by reUp, counted in connNumber, before the exit dialog is shown.
 */
package cdkj.com.mystore.ui.login;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.App;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.login.bean.NewVersionResult;
import cdkj.com.mystore.ui.main.HomeActivity;
import cdkj.com.mystore.utils.DownloadUtil;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.NetWorkUtils;
import cdkj.com.mystore.utils.PermissionUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import cn.jpush.android.api.JPushInterface;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**开屏界面
 */
public class SplashActivity extends Activity {


    /**
     * Duration in milliseconds of the zoom animation played by startAnim.
     */
    private static final int	ANIMATION_TIME	= 1500;						// 动画执行时间
    /**
     * Final scale on both axes; the image grows from 1.0 to 1.35 times its size.
     */
    private static final float	SCALE_END			= 1.35F;					// 放大后的结束大小
    /**
     * Created while the activity is constructed, so reUp's delayed retries run on that thread's
     * looper.
     */
    Handler handler = new Handler();
    private ImageView img_splash;
    /**
     * Set by a successful update check and read later by the download dialog and the permission
     * callback.
     */
    private  NewVersionResult versionResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("准备开始启动APP");
        //设置该Activity为全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 实例化启动界面
        setContentView(R.layout.act_splash);
        //推送初始化
        JPushInterface.init(getApplicationContext());
        System.out.println("设备Id:" + JPushInterface.getUdid(this) + "\n"
                + "regisId:" + JPushInterface.getRegistrationID(getApplicationContext())
                + "手机型号" + LazyUtil.getSystemModel());

        LogUtils.e("APP启动");
        initView();

    }

    private void initView(){
        img_splash = (ImageView) findViewById(R.id.img_splash);
        //检查网路
        if (NetWorkUtils.isConnect(this)){
            checkUpdate();
        } else {
            showHintDialog();
        }

    }

    private void jumpToMain(){
        // Holds the still splash image for 1500 ms before the zoom animation starts.
        img_splash.postDelayed(new Runnable() {

            @Override
            public void run() {
                startAnim();
            }
        }, 1500);
    }

    /**
     * 播放放大动画,结束后根据是否有缓存的用户ID进入主界面或登录界面
     */
    private void startAnim() {
        // 有缓存的用户ID,进入主页面,否则进入登录界面
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(img_splash,
                "scaleX", 1.0F, SCALE_END);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(img_splash,
                "scaleY", 1.0F, SCALE_END);
        AnimatorSet as = new AnimatorSet();
        // play().with() runs both scale animators together for ANIMATION_TIME, so width and height
        // grow evenly.
        as.setDuration(ANIMATION_TIME).play(animatorX).with(animatorY);
        as.start();
        // Adding the listener after start() still works because onAnimationEnd fires only when the
        // animation finishes later.
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.d("userId==" + SharedPrefUtil.getUserId(SplashActivity.this));
                // An empty or missing cached user ID sends the user to LoginActivity; both
                // branches finish the splash so Back does not return to it.
                if (TextUtils.isEmpty(SharedPrefUtil.getUserId(SplashActivity.this))) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                    SplashActivity.this.finish();
                } else {
                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                    SplashActivity.this.finish();
                }
            }
        });
    }

    private void checkUpdate(){

        Api.CheckUpdate(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("查询更新失败");
                reUp();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read once here on the callback thread and kept as a string, because
                // an OkHttp body cannot be read twice and it is parsed twice below.
                final String  responseStr = response.body().string();
                LogUtils.w("查询更新返回=" + responseStr + "---" + response.code());
                LogUtils.w("当前Version=" + LazyUtil.getAppVersionCode(SplashActivity.this));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A non-successful HTTP status and a body whose HttpResult reports failure
                        // are both treated as a failed check and retried.
                        if (response.isSuccessful()) {

                            HttpResult httpResult = GsonUtil.toBean(responseStr, HttpResult.class);
                            if (httpResult.isSuccess()) {

                                versionResult = GsonUtils.toObj(responseStr,NewVersionResult.class);
                              //查询到新版本,提示更新
                                if (Integer.parseInt(versionResult.data.systemVersion)> LazyUtil.getAppVersionCode(SplashActivity.this)){
                                    showDownloadWarnDialog();
                                } else {
                                    //当前的版本已经是最新的版本不再进行更新操作,跳转到下一环节
                                    jumpToMain();
                                }
                            } else {
                                reUp();
                            }
                        }else {
                            reUp();
                        }
                    }
                });



            }
        });


    }

    /**
     * Retries already made by reUp; it is never reset, so at most three retries happen during the
     * activity's life.
     */
    private int connNumber = 0;

   /**
    * 下载弹出框
    */
   private void showDownloadWarnDialog(){
       // If this returns false nothing is shown here; onRequestPermissionsResult with
       // PermissionUtils.DEFAULT_MORE re-enters this method once every permission is granted.
       if (PermissionUtils.applyFiltratePermission(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})){
           final int forcedType = versionResult.data.forcedType;
           String massageStr ="发现新的版本,现在更新吗?\n"+versionResult.data.remark;
           String negative = "取消";
           // forcedType 1 marks a mandatory update: the message changes and the negative button
           // exits the app instead of continuing.
           if (forcedType == 1){
               massageStr = "检测到有重大更新,为保证正常使用,请立即更新\n"+versionResult.data.remark;
               negative = "退出";
           }
           // The APK name embeds the version, e.g. systemVersion 12 gives mystore12.apk.
           final String downName = "mystore"+versionResult.data.systemVersion+".apk";
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
           // Not cancelable, so Back cannot dismiss the dialog and leave the splash with no next
           // step.
           builder.setCancelable(false);
           builder.setTitle("温馨提示").setMessage(massageStr).setPositiveButton("更新", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   DownloadUtil downloadUtil = new DownloadUtil(SplashActivity.this);
                   // Choosing update starts the download and does not call jumpToMain, so the
                   // splash stays on screen.
                   downloadUtil.download(versionResult.data.downPath,downName);
               }

           }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   if (forcedType ==1){
                       App.exitClient();
                       finish();
                   } else {
                       jumpToMain();
                   }
               }
           }).show();
       }
   }

    /**
     * 弹出提示并关闭程序框
     */
    private void showHintDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // The only button exits, so without a network the app never moves past the splash.
        builder.setTitle("温馨提示").setMessage("网络异常,请保持网络通畅后再次进入").setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                App.exitClient();
                finish();
            }
        }).show();
    }




    //查询更新失败,重新连接查询更新操作最多三次
    private void reUp(){
        // Each retry waits one second; three failures produce toasts for attempts 1, 2 and 3, and
        // a fourth failure finds connNumber at 3 and shows the exit dialog.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connNumber >= 3){
                    showHintDialog();
                } else {
                    connNumber ++;
                    ToastUtil.showToast("连接服务器失败,正在第"+connNumber+"次尝试重新连接");
                    checkUpdate();
                }
            }
        },1000L);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PermissionUtils.DEFAULT_MORE){
            // Starts true only when results exist, so an empty array (an interrupted request)
            // counts as denied, and any single denial clears it.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                showDownloadWarnDialog();
            } else if (versionResult.data.forcedType == 1) {
                App.exitClient();
                finish();
            } else {
                jumpToMain();
            }
        }
    }
}
