/*
 * Root screen of four tabs, each hosting an activity: store, purchasing, house-keeping (service or
 * open-service) and "my". onCreate sets the user number as the JPush alias and adds the tabs. It
 * then binds the radio group so each checked button switches tabs by tag and gets the highlight
 * color. The third tab depends on the saved housekeepingFlag value, read once into isOpenService;
 * adding and switching both use it, so the tag looked up always matches the tab added. The "from"
 * extra picks the start tab, and two back presses within a second exit the app.
 */
package cdkj.com.mystore.ui.main;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.App;
import cdkj.com.mystore.ui.house_keeping.HouseserviceActivity;
import cdkj.com.mystore.ui.house_keeping.OpenServiceActivity;
import cdkj.com.mystore.ui.purchase.Purchase_Main2_act;
import cdkj.com.mystore.ui.shop.ShopCenterActivity;
import cdkj.com.mystore.utils.SharedPrefUtil;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

public class HomeActivity extends TabActivity {

    private TabHost tabHost;
    private RadioButton mMyStore, mPurchase, mHousekeeping, mMy;
    /**
     * Time of the last back press in ms; 0 means none yet, so the first press always shows the
     * toast.
     */
    long lastTime = 0;

    /**
     * Set in onCreate before the listener can run, so the listener looks up the same tab tag that
     * was added.
     */
    private String isOpenService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //竖屏显示
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题

        setContentView(R.layout.mainactivity_manger);

        // The alias is the saved user number; the callback only logs the result code, so a failed
        // alias is not retried here.
        JPushInterface.setAlias(getApplicationContext(), SharedPrefUtil.getUserNo(this), new TagAliasCallback() {
            @Override
            public void gotResult(int resultCode, String alias, Set<String> tags) {
                System.out.println("set alias result is:" + resultCode);
            }
        });
        mMyStore = (RadioButton) findViewById(R.id.main_mystore);
        mPurchase = (RadioButton) findViewById(R.id.main_Purchase); //商品采购
        mMy = (RadioButton) findViewById(R.id.main_tab_my);
        mHousekeeping = (RadioButton) findViewById(R.id.main_housekeeping);

        tabHost = getTabHost();
        Intent i1 = new Intent().setClass(this, MainActivity.class);
        // Tags are the keys setCurrentTabByTag uses below, so each one must match the string in
        // the listener.
        TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("商城").setIndicator("商城").setContent(i1);
        tabHost.addTab(tabSpec1);

        Intent i2 = new Intent().setClass(this, Purchase_Main2_act.class);
        TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("商品采购").setIndicator("商品采购").setContent(i2);
        tabHost.addTab(tabSpec2);

        TabHost.TabSpec tabSpec3;
        isOpenService = SharedPrefUtil.getLoginInfo(this, "housekeepingFlag");
        System.out.println("isOpenService = " + isOpenService);
        // Only the exact string "true" picks the service tab; any other value gives the
        // open-service tab. Each uses its string resource as the tag, and the listener resolves
        // the same resource.
        if (isOpenService.equals("true")) {
            Intent i3 = new Intent().setClass(this, HouseserviceActivity.class);
            tabSpec3 = tabHost.newTabSpec(getString(R.string.house_service)).setIndicator(getString(R.string.house_service)).setContent(i3);
        } else {
            Intent i3 = new Intent().setClass(this, OpenServiceActivity.class);
            tabSpec3 = tabHost.newTabSpec(getString(R.string.open_services)).setIndicator(getString(R.string.open_services)).setContent(i3);
        }
        tabHost.addTab(tabSpec3);

        Intent i4 = new Intent().setClass(this, ShopCenterActivity.class);
        TabHost.TabSpec tabSpec4 = tabHost.newTabSpec("我的").setIndicator("我的").setContent(i4);
        tabHost.addTab(tabSpec4);


        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each button id maps to a highlight index 1–4 for setTextColor and to the tag of
                // its tab.
                switch (checkedId) {
                    case R.id.main_mystore:
                        setTextColor(1);
                        HomeActivity.this.tabHost.setCurrentTabByTag("商城");
                        break;
                    case R.id.main_Purchase:
                        setTextColor(2);
                        HomeActivity.this.tabHost.setCurrentTabByTag("商品采购");
                        break;
                    case R.id.main_housekeeping:
                        setTextColor(3);
                        if (isOpenService.equals("true")) {
                            HomeActivity.this.tabHost.setCurrentTabByTag(HomeActivity.this.getString(R.string.house_service));
                        } else {
                            HomeActivity.this.tabHost.setCurrentTabByTag(HomeActivity.this.getString(R.string.open_services));
                        }
                        break;
                    case R.id.main_tab_my:
                        setTextColor(4);
                        HomeActivity.this.tabHost.setCurrentTabByTag("我的");
                        break;

                    default:
                        break;
                }
            }
        });

        String from = getIntent().getStringExtra("from");
        // From open-service, index 2 (the third tab added) is shown and the house-keeping button
        // checked, which also runs the listener and highlights it. Any other or missing value
        // shows the first tab with no button highlighted.
        if (!TextUtils.isEmpty(from)) {
            if (from.equals("openService")) {
                tabHost.setCurrentTab(2);
                radioGroup.check(R.id.main_housekeeping);
            } else {
                tabHost.setCurrentTab(0);
            }
        } else {
            tabHost.setCurrentTab(0);
        }

    }

    /**
     * Resets all four buttons to the default color, then highlights only the one for index 1–4;
     * any other index leaves all four in the default color.
     */
    private void setTextColor(int index) {
        mMyStore.setTextColor(Color.parseColor("#323232"));
        mPurchase.setTextColor(Color.parseColor("#323232"));
        mHousekeeping.setTextColor(Color.parseColor("#323232"));
        mMy.setTextColor(Color.parseColor("#323232"));

        switch (index) {
            case 1:
                mMyStore.setTextColor(Color.parseColor("#FF4400"));
                break;
            case 2:
                mPurchase.setTextColor(Color.parseColor("#FF4400"));
                break;
            case 3:
                mHousekeeping.setTextColor(Color.parseColor("#FF4400"));
                break;
            case 4:
                mMy.setTextColor(Color.parseColor("#FF4400"));
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();

        // Two presses at most 1000 ms apart exit through App.exitClient; e.g. presses at 0 and 800
        // ms exit, while at 0 and 1500 ms the second press only resets the timer and shows the
        // toast again.
        if ((currentTime - lastTime) <= 1000) {
            App.exitClient();
        } else {
            lastTime = currentTime;
            Toast.makeText(HomeActivity.this, "双击退出小麦部！", Toast.LENGTH_SHORT).show();
        }

    }
}
