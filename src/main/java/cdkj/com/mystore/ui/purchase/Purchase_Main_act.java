/*
 * Runs the purchasing home screen: a three-column product grid whose header holds a banner, a
 * vertically rolling ticker, four entry tiles and a cart badge, filled from a request for newly
 * published products in the current region. The region lives in the province, city and distCounty
 * fields. They come either from saved preferences or from an AMap location fix that the user
 * confirms in a dialog, and confirming saves them and re-runs the query. onCreate must call
 * initView, initHeadView, initViewPager, addDatas and event in that order, because each later step
 * uses views or the location client that an earlier one creates. Each successful response rebuilds
 * itemList and the ticker lines together, so a ticker position maps onto a list entry.
 */
package cdkj.com.mystore.ui.purchase;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.ApiClient;
import cdkj.com.mystore.api.URLs;
import cdkj.com.mystore.base.App;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.purchase.adapter.PurNewProAdapter;
import cdkj.com.mystore.ui.purchase.bean.Order;
import cdkj.com.mystore.ui.purchase.bean.OrderShopCart;
import cdkj.com.mystore.ui.purchase.manger.PurchaseMangerAct;
import cdkj.com.mystore.ui.purchase.utils.JsonUtils;
import cdkj.com.mystore.ui.purchase.utils.MyDataHelper;
import cdkj.com.mystore.ui.purchase.utils.SharPrefreUtils;
import cdkj.com.mystore.ui.purchase.wordutils.DataSetAdapter;
import cdkj.com.mystore.ui.purchase.wordutils.VerticalRollingTextView;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LocationClientUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 采购模块主类
 *
 */

public class Purchase_Main_act extends BaseActivity implements View.OnClickListener, VerticalRollingTextView.OnItemClickListener {

    /**
     * 顶部ViewPager
     */
    private RollPagerView mPagerView;
    /**
     * 各个模块（ 如供应商、购物车等）
     */
    private LinearLayout l1, l2, l3, l4, mLaySaerch;

    /**
     * 内容列表
     */
    private XRecyclerView mGridView;
    /**
     * Replaced by a new instance on every successful load rather than updated in place.
     */
    private PurNewProAdapter adapter;
    /**
     * Products from the latest response; the list is replaced rather than cleared on each
     * response, and onItemClick indexes it by ticker position.
     */
    private List<Order> itemList = new ArrayList<>();
    /**
     * Local store that onResume reads for the cart rows behind the badge count.
     */
    private MyDataHelper helper;
    /**
     * One ticker line per product, in the same order as itemList; at most the first five are
     * shown.
     */
    private String[] strings;
    /**
     * Time of the last back press that did not exit; it starts at 0, so the first press always
     * only warns.
     */
    private long time;
    private View headView;
    private TextView tvDistrict, tvShopCartTotal;
    private Button mBtGoPur;
    private Dialog loadingDialog;
    /**
     * Banner images; the length of this array is the banner's page count, so one entry gives a
     * single page.
     */
    private int[] imgs = {R.drawable.pur_log1};
    // 内容为空，显示图片和字
    private LinearLayout mLayShow;

    private ImageView imgViewGif = null;
    private AnimationDrawable ad;

    // 上下滚动显示最新动态
    private VerticalRollingTextView mVerticalRollingView;

    // 购物车
    private List<OrderShopCart> mShopCart = new ArrayList<>();

    // 获取地区位置
    private String province;
    /**
     * Together with province, these are sent as the region of every new-products query and shown
     * in the location dialog; preferences, location fixes and the address-switch result all
     * overwrite them.
     */
    private String city;
    private String distCounty;
    /**
     * Rebuilt on each location callback; the dialog's buttons dismiss it through this field.
     */
    private Dialog mDialog;
    private View mView;

    // 定位的对象和设置
    private AMapLocationClient locationClient = null;
    /**
     * Reapplied before every start; destroyLocation nulls both location fields.
     */
    private AMapLocationClientOption locationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_main);
        // 初始化各个控件
        initView();
        // 初始化头部
        initHeadView();
        // 初始化ViewPager
        initViewPager();
        // 添加数据
        addDatas();
        // 各种组件的监听事件
        event();
    }

    /**
     * 初始化控件
     */
    private void initView() {

        helper = MyDataHelper.getMyDataHelper(this);
        mGridView = (XRecyclerView) findViewById(R.id.newGridView);
        mLayShow = (LinearLayout) findViewById(R.id.layView_empty);
        mBtGoPur = (Button) findViewById(R.id.btGoPur);
        tvDistrict = (TextView) findViewById(R.id.tvDistrict);
        mLaySaerch = (LinearLayout) findViewById(R.id.laySearch);

        // 初始化定位对象和设置 并开始定位
        initLocation();
        // initLocation must come first because getLocation may start locating through
        // locationClient, and tvDistrict is looked up above because getLocation writes to it.
        getLocation();

    }


    /**
     * 初始化头部布局
     */

    private void initHeadView() {
        // Inflated without a parent and attached as the grid header in addDatas, so initHeadView
        // must run before addDatas, initViewPager and event.
        headView = LayoutInflater.from(this).inflate(R.layout.pur_main_head,
                null);
        imgViewGif = (ImageView) headView.findViewById(R.id.gif);
        // The cast throws ClassCastException unless the view's background is an AnimationDrawable;
        // the animation starts as soon as the header is built.
        ad = (AnimationDrawable) imgViewGif.getBackground();
        ad.start();

        mVerticalRollingView = (VerticalRollingTextView) headView.findViewById(R.id.verticalRollingView);
        l1 = (LinearLayout) headView.findViewById(R.id.l1);
        l2 = (LinearLayout) headView.findViewById(R.id.l2);
        l3 = (LinearLayout) headView.findViewById(R.id.l3);
        l4 = (LinearLayout) headView.findViewById(R.id.l4);

        tvShopCartTotal = (TextView) headView.findViewById(R.id.tvShopCartTotal);
        mPagerView = (RollPagerView) headView.findViewById(R.id.Main_ViewPager);
    }


    /***
     * 为列表添加数据
     */
    private void addDatas() {
        // One loading dialog is reused, and only selectNewPru's callbacks dismiss it, so it stays
        // up until a query completes.
        if (loadingDialog == null) {
            loadingDialog = LazyUtil.showLoading(this);
        } else {
            loadingDialog.show();
        }

        // The adapter starts with a null list so the grid can show its header before any data
        // arrives.
        adapter = new PurNewProAdapter(this, null);
        GridLayoutManager gm = new GridLayoutManager(this, 3);
        mGridView.addHeaderView(headView);
        mGridView.setLayoutManager(gm);
        mGridView.setAdapter(adapter);
        // The query runs only when a province is saved; otherwise the first query waits until the
        // user confirms a location fix in the dialog.
        if (!LazyUtil.isEmpty(SharedPrefUtil.getProvince(this))) {
            selectNewPru();
        }

    }

    /***
     * 监听模块点击事件
     */
    private void event() {

        l1.setOnClickListener(this);
        l2.setOnClickListener(this);
        l3.setOnClickListener(this);
        l4.setOnClickListener(this);
        mBtGoPur.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        mLaySaerch.setOnClickListener(this);
        mVerticalRollingView.setOnItemClickListener(this);

        mGridView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Ends any load-more state and re-runs the query; the query's callbacks clear the
                // refresh indicator.
                mGridView.loadMoreComplete();
                selectNewPru();
            }

            @Override
            public void onLoadMore() {
                // Every product arrives in one response, so this ends both indicators at once,
                // tells the user the end was reached and restarts the ticker.
                mGridView.refreshComplete();
                mGridView.loadMoreComplete();
                ToastUtil.showToast("已经到底了");
                // 加载更多时，滚动显示动态
                mVerticalRollingView.run();
            }
        });
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {

        // 300000 ms is five minutes between automatic page turns; each transition lasts 500 ms.
        mPagerView.setPlayDelay(300000);
        mPagerView.setAnimationDurtion(500);
        mPagerView.setAdapter(new StaticPagerAdapter() {
            @Override
            public View getView(ViewGroup container, int position) {
                ImageView iv = new ImageView(Purchase_Main_act.this);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // position runs from 0 to imgs.length - 1, as getCount reports.
                iv.setImageResource(imgs[position]);
                return iv;
            }

            @Override
            public int getCount() {
                return imgs.length;
            }
        });
        mPagerView.setHintView(new ColorPointHintView(this, Color.YELLOW,
                Color.WHITE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次显示该页面时重新读取地址

        province = SharPrefreUtils.getProvince(this);
        // The region is reloaded from SharPrefreUtils on every resume, so values saved by
        // getLocation or the dialog's confirm button show here, and the city replaces the district
        // text that getLocation set during onCreate.
        city = SharPrefreUtils.getCity(this);
        distCounty = SharPrefreUtils.getDistCounty(this);
        tvDistrict.setText(city);
        // The badge shows the sum of saleQty over all cart rows, not the row count: rows with 2
        // and 3 give 5. With no rows the badge is hidden.
        mShopCart = helper.getAllShopCart();
        int totalShopCart = 0;
        if (mShopCart.size() > 0) {
            for (int i = 0; i < mShopCart.size(); i++) {
                OrderShopCart or = mShopCart.get(i);
                totalShopCart += or.saleQty.intValue();
            }
            tvShopCartTotal.setText(totalShopCart + "");
            tvShopCartTotal.setVisibility(View.VISIBLE);
        } else {
            tvShopCartTotal.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.l1:
                // 我的采购

                startActivity(new Intent(this, PurchaseMangerAct.class));
                break;
            case R.id.l2:
                // 我的供应商

                Intent intent = new Intent();
                intent.setClass(this, PurchaseSupplierMange_Act.class);
                // Request code 2 lets onActivityResult refresh the products when the supplier
                // screen returns state "1".
                startActivityForResult(intent, 2);
                break;
            case R.id.l3:
                // 购物车

                startActivity(new Intent(this, PurchaseShopCart_Act.class));
                break;
            case R.id.l4:
                // 我的订单
                startActivity(new Intent(this, PurchaseMyOrder_Act.class));
                break;
            // The district label does not open a picker; tapping it only shows a toast.
            case R.id.tvDistrict:
                ToastUtil.showToast("暂未开放");
                break;
            case R.id.laySearch:
                // 跳转商品查询界面
                Intent sIntent = new Intent(this, PurSearch_Act.class);
                // The search screen receives the current region fields and a fixed title.
                Bundle bundle = new Bundle();
                bundle.putString("compName", "商品查询");
                bundle.putString("province", province);
                bundle.putString("city", city);
                bundle.putString("distCounty", distCounty);
                sIntent.putExtras(bundle);
                startActivity(sIntent);
                break;
            // Opens the same screen as the l1 tile.
            case R.id.btGoPur:
                // 采购
                startActivity(new Intent(this, PurchaseMangerAct.class));
                break;
        }

    }

    /**
     * 两秒内连按两次返回键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and never reaches super; other keys are passed on. A second press
        // within 2000 ms calls App.exitClient: presses at 10000 and 11500 ms exit, while presses
        // at 10000 and 12500 ms only warn again and reset the timer.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - time < 2000L) {
                App.exitClient();
            } else {
                ToastUtil.showToast("再按一次退出");
                time = System.currentTimeMillis();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    /**
     * 查询最新发布的商品
     */
    private void selectNewPru() {

        // Posts userNo and a JSON params string with the keys province, city and country (the
        // distCounty value). The region fields are read at call time, so later changes don't
        // affect a request already sent.
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        Map<String, String> map = new HashMap<>();
        map.put("province", province);
        map.put("city", city);
        map.put("country", distCounty);
        formBuilder.add("params", JsonUtils.toJson(map));
        // okhttp runs these callbacks off the UI thread, so both paths switch to runOnUiThread
        // before touching views.
        ApiClient.postAsynHttp(URLs.PurchaseNewPub, formBuilder.build(), new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears both list indicators and the loading dialog, then shows the empty
                        // layout and a single placeholder ticker line; itemList keeps its previous
                        // contents.
                        mGridView.loadMoreComplete();
                        mGridView.refreshComplete();
                        loadingDialog.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                        mLayShow.setVisibility(View.VISIBLE);
                        // 显示暂无新品
                        String[] str = {"暂无新品发布!"};
                        mVerticalRollingView.setDataSetAdapter(new DataSetAdapter<String>(Arrays.asList(str)) {
                            @Override
                            protected String text(String s) {
                                return s;
                            }
                        });

                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // The body is a network read, so it is read here on the callback thread, and only
                // the resulting string goes to the UI runnable.
                final String result = response.body().string();
                System.out.println("我的最新商品数据" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mGridView.loadMoreComplete();
                        mGridView.refreshComplete();
                        loadingDialog.dismiss();
                        // itemList is replaced before parsing starts, so an exception below leaves
                        // it holding only the orders parsed up to that point.
                        itemList = new ArrayList<>();
                        try {
                            JSONObject object = new JSONObject(result);
                            // A code of "0" means success; any other code shows the server message
                            // and the empty state.
                            if ("0".equals(object.getString("code"))) {
                                JSONArray array = object.getJSONArray("data");
                                strings = new String[array.length()];

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    Order order = new Order();
                                    // For example, compName A, productName B, wholesalePrice 12.5
                                    // and unit kg give the line A发布了B12.5/kg.
                                    strings[i] = obj.getString("compName") + "发布了" + obj.getString("productName") + obj.getDouble("wholesalePrice") + "/" + obj.getString("unit");
                                    order.setProductName(obj.getString("productName"));
                                    // saleQty, unit and photo fall back to 0 or an empty string
                                    // when absent. The other keys use getString or getDouble,
                                    // which throw JSONException when a key is missing, and that
                                    // ends the whole parse in the catch below.
                                    order.setSaleQty(obj.has("saleQty") ? obj.getInt("saleQty") : 0);
                                    order.setPweightUnit(obj.has("unit") ? obj.getString("unit") : "");
                                    order.setImageUrl(obj.has("photo") ? obj.getString("photo") : "");
                                    order.setWholesalePrice(obj.getDouble("wholesalePrice"));
                                    order.setPweightUnit(obj.getString("unit"));
                                    order.setProductId(obj.getString("productId"));
                                    order.setProductCode(obj.getString("productCode"));
                                    order.setSysAccount(obj.getString("sysAccount"));
                                    order.setCompName(obj.getString("compName"));
                                    order.setFuncDescription(obj.getString("funcDescription"));
                                    order.setRetailPrice(obj.getDouble("retailPrice"));

                                    // 设置发布产品的地址
                                    order.setAddress(obj.getString("province") + obj.getString("city") + obj.getString("distCounty") + obj.getString("address"));
                                    itemList.add(order);
                                }

                                // 判断是否少于5条 少于5条的就有多少条显示多少条
                                String[] str = new String[5];
                                // With more than five lines only the first five are copied, so
                                // eight products give five ticker lines. Five or fewer are shown
                                // as they are, and zero gives an empty list that the empty-list
                                // branch below replaces with the placeholder.
                                if (strings.length > 5) {
                                    for (int i = 0; i < 5; i++) {
                                        str[i] = strings[i];
                                    }
                                    mVerticalRollingView.setDataSetAdapter(new DataSetAdapter<String>(Arrays.asList(str)) {
                                        @Override
                                        protected String text(String s) {
                                            return s;
                                        }
                                    });
                                } else {
                                    mVerticalRollingView.setDataSetAdapter(new DataSetAdapter<String>(Arrays.asList(strings)) {
                                        @Override
                                        protected String text(String s) {
                                            return s;
                                        }
                                    });
                                }

                                // A new adapter is set over the new list, so the grid rebinds all
                                // of its items.
                                adapter = new PurNewProAdapter(Purchase_Main_act.this, itemList);
                                mGridView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                if (itemList.size() > 0) {
                                    mLayShow.setVisibility(View.GONE);
                                } else {
                                    mLayShow.setVisibility(View.VISIBLE);
                                    // 显示暂无新品
                                    String[] strs = {"暂无新品发布!"};
                                    mVerticalRollingView.setDataSetAdapter(new DataSetAdapter<String>(Arrays.asList(strs)) {
                                        @Override
                                        protected String text(String s) {
                                            return s;
                                        }
                                    });

                                }

                                // The ticker is stopped first if it is running, so run starts over
                                // with the new data set.
                                if (mVerticalRollingView.isRunning()) {
                                    mVerticalRollingView.stop();
                                }
                                // 调用滚动
                                mVerticalRollingView.run();

                            } else {
                                ToastUtil.showToast(object.getString("message"));
                                // 显示暂无新品
                                mLayShow.setVisibility(View.VISIBLE);
                                String[] strs = {"暂无新品发布!"};
                                mVerticalRollingView.setDataSetAdapter(new DataSetAdapter<String>(Arrays.asList(strs)) {
                                    @Override
                                    protected String text(String s) {
                                        return s;
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            // The exception is only printed. The indicators and loading dialog
                            // were already cleared above, but the grid keeps its previous adapter.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(VerticalRollingTextView view, int index) {

        // Ticker lines are built in list order and only the first five at most are shown, so index
        // maps straight onto itemList. When the list is empty the placeholder line is showing, so
        // a toast is given instead.
        if (itemList.size() == 0) {
            ToastUtil.showToast("暂无新品发布");
        } else {

            Intent intent = new Intent(this, Purchase_ShopDetial_Act.class);
            Bundle bundle = new Bundle();
            // The order is wrapped under the key data, and the map is passed as one JSON string in
            // the jsonData extra.
            Map<String, Object> map = new HashMap<>();
            map.put("data", itemList.get(index));
            bundle.putString("jsonData", JsonUtils.toJson(map));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Reads the province, city and district extras. It only updates the fields and the
            // label, writing the label only when the district is non-empty, and it does not
            // re-query.
            case 1:
                // 切换地址
                if (resultCode == RESULT_OK) {
                    province = data.getStringExtra("province");
                    city = data.getStringExtra("city");
                    distCounty = data.getStringExtra("district");

                    if (!LazyUtil.isEmpty(distCounty)) {
                        tvDistrict.setText(distCounty);
                    }
                }
                break;
            case 2:
                // 供应商返回
                if (resultCode == RESULT_OK) {
                    // A state of "1" from the supplier screen re-runs the new-products query; any
                    // other state leaves the list as it is.
                    String state = data.getStringExtra("state");
                    if ("1".equals(state)) {
                        // 刷新新品数据
                        selectNewPru();
                    }
                }
                break;
        }
    }


    /**
     * 获取位置
     */

    private void getLocation() {
        // With no saved province the device is located and the dialog follows. Otherwise the saved
        // region in SharedPrefUtil is copied into SharPrefreUtils, which onResume reads from.
        if (LazyUtil.isEmpty(SharedPrefUtil.getProvince(this))) {
            // 定位自己的位置
            startLocation();
        } else {
            province = SharedPrefUtil.getProvince(this);
            city = SharedPrefUtil.getCity(this);
            distCounty = SharedPrefUtil.getCountry(this);
            // 保存到本地
            SharPrefreUtils.setSaveLocation(this, province, city, distCounty);
            tvDistrict.setText(distCounty);
        }

    }


    /**
     * 定位监听 定位方式为高德地图定位，监听定位结果
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null location is ignored. On success the fields take the fix and stopLocation is
            // called; on failure the fields keep their earlier values, a toast shows the error and
            // stopLocation is not called.
            if (null != location) {
                if (location.getErrorCode() == 0) {

                    // 定位成功回调信息，设置给相应的省市县对象中保存
                    province = location.getProvince();
                    city = location.getCity();
                    distCounty = location.getDistrict();
                    // 停止定位
                    stopLocation();
                } else {
                    // 定位失败，提示错误码、错误信息和错误描述
                    ToastUtil.showToast("定位失败," + "错误码:" + location.getErrorCode() + "错误信息:" + location.getErrorInfo()
                            + "错误描述:" + location.getLocationDetail());
                }
                // For any non-null result, success or failure, a new dialog is built from the
                // current field values and shown. It cannot be cancelled, so the user must press
                // cancel or confirm. Cancel leaves the located values in the fields until onResume
                // reloads them from SharPrefreUtils.
                tvDistrict.setText(city);
                mView = getViewOnDialog();
                mDialog = new Dialog(Purchase_Main_act.this, R.style.Dialog);
                mDialog.setContentView(mView);
                mDialog.setCancelable(false);
                dialogWide();
            }
        }
    };

    /**
     * 初始化定位
     */
    private void initLocation() {
        // 初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        // The client uses the application context, and its listener is attached here once;
        // startLocation only reapplies the option.
        locationOption = LocationClientUtil.getDefaultOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // 重新设置定位参数
        locationClient.setLocationOption(locationOption);
        // 开始定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // The null check skips the release when the references have already been cleared.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The location client is released after super.onDestroy.
        super.onDestroy();
        // 销毁定位
        destroyLocation();
    }


    /**
     * 获取弹出dialog的对象
     */

    private View getViewOnDialog() {
        // Inflated without a parent; the message joins the current province, city and distCounty
        // into one string.
        View v = LayoutInflater.from(this).inflate(R.layout.location_dialog,
                null);
        TextView tvAddr = (TextView) v.findViewById(R.id.tvDiaAddr);
        TextView t1 = (TextView) v.findViewById(R.id.tvDiaCancel);
        TextView t2 = (TextView) v.findViewById(R.id.tvDiaSure);

        tvAddr.setText("定位您在" + province + city + distCounty + ",是否切换?");
        t1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        t2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm writes the region to both preference stores: SharPrefreUtils for
                // onResume and SharedPrefUtil for the checks in addDatas and getLocation. It then
                // re-queries with the new region.
                mDialog.dismiss();
                SharPrefreUtils.setSaveLocation(Purchase_Main_act.this, province, city, distCounty);
                // 保存到本地
                SharedPrefUtil.setSaveLocation(Purchase_Main_act.this, province, city, distCounty);
                selectNewPru();// 定位刷新
            }
        });
        return v;
    }

    /**
     * 设置dialog宽度
     */
    private void dialogWide() {

        // The dialog is shown first, then its window is sized to 80 percent of the display width,
        // so a 1080 px display gives 864 px.
        mDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8); // 设置宽度

        mDialog.getWindow().setAttributes(lp);
    }
}
