/*
 * Purchase home screen: a three-column grid of newly published products under a header that holds
 * a banner, a rolling line of product announcements, four shortcut tiles and a cart-count badge.
 * onCreate finds the views, inflates the header, builds the banner and grid, then requests the
 * product list through selectNewPru when a province is stored. selectNewPru posts the user number,
 * parses the JSON reply on the UI thread into itemList and a parallel announcement array, replaces
 * the grid adapter and picks either a single text line or the rolling view. onResume re-reads the
 * region from preferences and totals the local cart for the badge. Taps open other purchase
 * screens; product taps pass an Order serialized as JSON under "jsonData".
 */
package cdkj.com.mystore.ui.purchase;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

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
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采购界面
 */
public class Purchase_Main2_act extends BaseActivity implements View.OnClickListener, VerticalRollingTextView.OnItemClickListener {

    private Button mBtGoPur;
    private XRecyclerView mGridView;
    private LinearLayout mLayShow, mLaySaerch;
    private LinearLayout l1, l2, l3, l4;
    private RollPagerView mPagerView;
    private VerticalRollingTextView mVerticalRollingView;
    private TextView tvInfo, tvMorePuct, tvDistrict, tvShopCartTotal;
    /**
     * Replaced by a new list at the start of each successful response; onClick, onItemClick and
     * onLoadMore read it, and its order matches the strings array.
     */
    private List<Order> itemList = new ArrayList<Order>();
    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * is always more than 2000 ms after it.
     */
    private long time;
    /**
     * Filled from SharPrefreUtils in onResume and overwritten by a request-code-1 result; passed
     * on to the search screen.
     */
    private String province, city, distCounty;
    private View headView;
    private PurNewProAdapter adapter;
    /**
     * One announcement line per parsed product, built in the same order as itemList, so an index
     * into one also fits the other.
     */
    private String[] strings;
    private Dialog loadingDialog;

    /**
     * Banner images; with one entry the banner has a single page, since getCount returns this
     * array's length.
     */
    private int[] imgs = {
            R.drawable.pur_log1
    };
    private ImageView imgViewGif = null;
    private AnimationDrawable ad;
    private MyDataHelper helper;
    /**
     * Reloaded from the local helper in each onResume, only to total the badge.
     */
    private List<OrderShopCart> mShopCart = new ArrayList<OrderShopCart>();
    // number of failed load attempts; retried until it reaches 3
    private int loadState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_main);
        initView();
        initHeadView();
        initViewPager();
        addDatas();
        event();
    }

    private void initView() {
        // The helper is obtained here so it exists before onResume, which runs after onCreate,
        // reads the cart.
        helper = MyDataHelper.getMyDataHelper(this);
        mGridView = (XRecyclerView) findViewById(R.id.newGridView);
        mLayShow = (LinearLayout) findViewById(R.id.layView_empty);
        mBtGoPur = (Button) findViewById(R.id.btGoPur);
        tvDistrict = (TextView) findViewById(R.id.tvDistrict);
        mLaySaerch = (LinearLayout) findViewById(R.id.laySearch);
    }

    private void initHeadView() {
        // Inflated without a parent, so its child views are looked up on headView rather than the
        // activity until addDatas adds it as the grid header.
        headView = LayoutInflater.from(this).inflate(R.layout.pur_main_head, null);
        imgViewGif = (ImageView) headView.findViewById(R.id.gif);
        // The gif view's background has to be an AnimationDrawable, or this cast throws
        // ClassCastException.
        ad = (AnimationDrawable) imgViewGif.getBackground();
        ad.start();
        mVerticalRollingView = (VerticalRollingTextView) headView.findViewById(R.id.verticalRollingView);
        l1 = (LinearLayout) headView.findViewById(R.id.l1);
        l2 = (LinearLayout) headView.findViewById(R.id.l2);
        l3 = (LinearLayout) headView.findViewById(R.id.l3);
        l4 = (LinearLayout) headView.findViewById(R.id.l4);
        tvMorePuct = (TextView) headView.findViewById(R.id.tvMorePuct);
        tvShopCartTotal = (TextView) headView.findViewById(R.id.tvShopCartTotal);
        tvInfo = (TextView) headView.findViewById(R.id.tvInfo);
        mPagerView = (RollPagerView) headView.findViewById(R.id.Main_ViewPager);

    }

    /**
     * The loading dialog is shown before the grid is set up. A load is only started when a
     * province is stored; if none is stored the dialog is dismissed straight away.
     */
    private void addDatas() {
        if (loadingDialog == null) {
            loadingDialog = LazyUtil.showLoading(this);
        } else {
            loadingDialog.show();
        }
        // Starts with a null list as a placeholder; onResponse builds a new adapter from itemList.
        adapter = new PurNewProAdapter(this, null);
        // Three products per row.
        GridLayoutManager gm = new GridLayoutManager(this, 3);
        mGridView.addHeaderView(headView);
        mGridView.setLayoutManager(gm);
        mGridView.setAdapter(adapter);
        // The gate reads the province through SharedPrefUtil, while onResume reads region fields
        // through SharPrefreUtils.
        if (!LazyUtil.isEmpty(SharedPrefUtil.getProvince(this))) {
            selectNewPru();
        } else {
            loadingDialog.dismiss();
        }

    }

    private void event() {
        l1.setOnClickListener(this);
        l2.setOnClickListener(this);
        l3.setOnClickListener(this);
        l4.setOnClickListener(this);
        mBtGoPur.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        mLaySaerch.setOnClickListener(this);
        tvMorePuct.setOnClickListener(this);
        tvInfo.setOnClickListener(this);
        mVerticalRollingView.setOnItemClickListener(this);
        mGridView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mGridView.loadMoreComplete();
                selectNewPru();
            }

            @Override
            public void onLoadMore() {
                mGridView.refreshComplete();
                mGridView.loadMoreComplete();
                ToastUtil.showToast("已经到底了");
                if (itemList.size() > 1) {
                    mVerticalRollingView.run();
                }
            }
        });
    }

    private void initViewPager() {
        // 300000 ms means the banner changes page every five minutes, with a 500 ms slide
        // animation.
        mPagerView.setPlayDelay(300000);
        mPagerView.setAnimationDurtion(500);
        mPagerView.setAdapter(new StaticPagerAdapter() {
            @Override
            public View getView(ViewGroup container, int position) {
                ImageView iv = new ImageView(Purchase_Main2_act.this);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // position stays below getCount, so it always indexes into imgs.
                iv.setImageResource(imgs[position]);
                return iv;
            }

            @Override
            public int getCount() {
                return imgs.length;
            }
        });
        mPagerView.setHintView(new ColorPointHintView(this, Color.YELLOW, Color.WHITE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read every time the screen returns to the foreground so region changes made elsewhere
        // show up; the district button shows the city.
        province = SharPrefreUtils.getProvince(this);
        city = SharPrefreUtils.getCity(this);
        distCounty = SharPrefreUtils.getDistCounty(this);
        tvDistrict.setText(city);
        mShopCart = helper.getAllShopCart();
        if (mShopCart.size() > 0) {
            int i1 = 0;
            // The badge sums saleQty over all cart rows, e.g. rows with 2 and 3 show 5; it is
            // hidden when the cart is empty.
            for (int i = 0; i < mShopCart.size(); i++) {
                OrderShopCart shopCart = mShopCart.get(i);
                i1 += shopCart.saleQty;
            }
            tvShopCartTotal.setText(i1 + "");
            tvShopCartTotal.setVisibility(View.VISIBLE);
        } else {
            tvShopCartTotal.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvInfo:
                // tvInfo is the static line shown for one product or none; a tap opens the first
                // product only when any were loaded.
                if (itemList.size() > 0) {
                    Intent intent = new Intent(this, Purchase_ShopDetial_Act.class);
                    Bundle bundle = new Bundle();
                    Map<String, Object> map = new HashMap<>();
                    // The Order is wrapped under the key "data" before being serialized, so the
                    // detail screen gets an object, not a bare product.
                    map.put("data", itemList.get(0));
                    bundle.putString("jsonData", JsonUtils.toJson(map));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.l1:
                startActivity(new Intent(this, PurchaseMangerAct.class));
                break;
            case R.id.l2:
                Intent intent = new Intent();
                intent.setClass(this, PurchaseSupplierMange_Act.class);
                // Request code 2 is handled in onActivityResult, which reloads the products when
                // the supplier screen returns state "1".
                startActivityForResult(intent, 2);
                break;
            case R.id.l3:
                startActivity(new Intent(this, PurchaseShopCart_Act.class));
                break;
            case R.id.l4:
                startActivity(new Intent(this, PurchaseMyOrder_Act.class));
                break;
            case R.id.tvMorePuct:
                startActivity(new Intent(this, PurchaseMangerAct.class));
                break;
            case R.id.tvDistrict:
                // The region button only shows a "not open yet" toast.
                ToastUtil.showToast("暂未开放");
                break;
            case R.id.laySearch:
                // The search screen receives a title and the current province, city and district
                // values.
                Intent intent1 = new Intent(this, PurSearch_Act.class);
                Bundle bund1 = new Bundle();
                bund1.putString("compName", "商品查询");
                bund1.putString("province", province);
                bund1.putString("city", city);
                bund1.putString("distCounty", distCounty);
                intent1.putExtras(bund1);
                startActivity(intent1);
                break;
            case R.id.btGoPur:
                startActivity(new Intent(this, PurchaseMangerAct.class));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms call App.exitClient; otherwise the toast asks for a
            // second press and the time is recorded. Returning true consumes the key, so the
            // default back handling never finishes the activity.
            if ((System.currentTimeMillis() - time) < 2000) {
                App.exitClient();
            } else {
                ToastUtil.showToast("再按一次退出");
                time = System.currentTimeMillis();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void selectNewPru() {
        // Posts the stored user number as a form to URLs.PurchaseNewPub; OkHttp calls back on a
        // background thread, so every view update is posted with runOnUiThread.
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(Purchase_Main2_act.this));
        ApiClient.postAsynHttp(URLs.PurchaseNewPub, formBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both XRecyclerView indicators are stopped because the request may have
                        // started from either pull-to-refresh or first load.
                        mGridView.loadMoreComplete();
                        mGridView.refreshComplete();
                        loadingDialog.dismiss();
                        // Traced: the first failure makes the count 1 and retries, the second
                        // makes it 2 and retries, the third makes it 3 and shows the timeout toast
                        // with the empty layout and the "no new products" line.
                        loadState++;
                        if (loadState < 3) {
                            selectNewPru();
                        } else {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                            mLayShow.setVisibility(View.VISIBLE);
                            tvInfo.setVisibility(View.VISIBLE);
                            mVerticalRollingView.setVisibility(View.GONE);
                            tvInfo.setText("暂无新品发布!");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the background thread because string() does blocking
                // I/O; the final copy lets the Runnable use it.
                final String result = response.body().string();
                System.out.println("我的最新商品数据" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGridView.loadMoreComplete();
                        mGridView.refreshComplete();
                        loadingDialog.dismiss();
                        // A fresh list on every response keeps a refresh from appending duplicates
                        // to the old rows.
                        itemList = new ArrayList<Order>();
                        try {
                            JSONObject object = new JSONObject(result);
                            // A code of "0" is success; any other code goes to the else branch,
                            // which shows the server's message.
                            if ("0".equals(object.getString("code"))) {
                                JSONArray array = object.getJSONArray("data");
                                strings = new String[array.length()];
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    // Announcement line: company, the word for "published",
                                    // product name, wholesale price, "/", unit; e.g. price 12.5
                                    // and unit "kg" end the line with "12.5/kg".
                                    strings[i] = obj.getString("compName") + "发布了" + obj.getString("productName") + obj.getDouble("wholesalePrice") + "/" + obj.getString("unit");
                                    Order order = new Order();
                                    order.setProductName(obj.getString("productName"));
                                    // saleQty, unit and photo are optional and default to 0 or "";
                                    // the other keys are read with get methods that throw
                                    // JSONException when missing, which jumps to the catch with
                                    // itemList holding only the rows parsed so far and the grid
                                    // keeping its old adapter.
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
                                    // The four address parts are joined with no separator between
                                    // them.
                                    order.setAddress(obj.getString("province")+obj.getString("city")+obj.getString("distCounty")+obj.getString("address"));
                                    itemList.add(order);
                                }
                                String[] str = new String[5];
                                LogUtils.w("strings长度", strings.length + "");
                                // A new adapter is set on every success rather than updating the
                                // old one's data.
                                adapter = new PurNewProAdapter(Purchase_Main2_act.this, itemList);
                                mGridView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();

                                if (itemList.size() > 0) {
                                    mLayShow.setVisibility(View.GONE);
                                    tvMorePuct.setVisibility(View.VISIBLE);
                                    // More than five products: the rolling view gets the first
                                    // five lines; exactly one: the static tvInfo line; two to
                                    // five: every line rolls.
                                    if (strings.length > 5) {
                                        tvInfo.setVisibility(View.GONE);
                                        mVerticalRollingView.setVisibility(View.VISIBLE);
                                        // Copies indexes 0 to 4 only, so str holds exactly five
                                        // lines.
                                        for (int i = 0; i < strings.length; i++) {
                                            if (i < 5) {
                                                str[i] = strings[i];
                                            }
                                        }
                                        mVerticalRollingView.setDataSetAdapter(new DataSetAdapter<String>(Arrays.asList(str)) {
                                            @Override
                                            protected String text(String s) {
                                                return s;
                                            }
                                        });
                                    } else if (strings.length == 1) {
                                        tvInfo.setVisibility(View.VISIBLE);
                                        mVerticalRollingView.setVisibility(View.GONE);
                                        tvInfo.setText(strings[0]);
                                        // Returning here skips starting the rolling view, which is
                                        // hidden in this case.
                                        return;
                                    } else if (strings.length == 0) {
                                        tvInfo.setVisibility(View.VISIBLE);
                                        mVerticalRollingView.setVisibility(View.GONE);
                                        tvInfo.setText("暂无新品发布!");
                                        return;
                                    } else {
                                        tvInfo.setVisibility(View.GONE);
                                        mVerticalRollingView.setVisibility(View.VISIBLE);
                                        mVerticalRollingView.setDataSetAdapter(new DataSetAdapter<String>(Arrays.asList(strings)) {
                                            @Override
                                            protected String text(String s) {
                                                return s;
                                            }
                                        });
                                    }
                                    // Stopping first lets a view that was already rolling restart
                                    // with the new lines.
                                    if (mVerticalRollingView.isRunning()) {
                                        mVerticalRollingView.stop();
                                    }
                                    mVerticalRollingView.run();
                                } else {
                                    mLayShow.setVisibility(View.VISIBLE);
                                    tvMorePuct.setVisibility(View.GONE);
                                    tvInfo.setVisibility(View.VISIBLE);
                                    mVerticalRollingView.setVisibility(View.GONE);
                                    tvInfo.setText("暂无新品发布!");
                                }
                            } else {
                                // On a non-zero code the empty layout shows and the rolling view
                                // gets a single "no new products" line.
                                ToastUtil.showToast(object.getString("message"));
                                mLayShow.setVisibility(View.VISIBLE);
                                String[] strs = new String[1];
                                strs[0] = "暂无新品发布!";
                                mVerticalRollingView.setDataSetAdapter(new DataSetAdapter<String>(Arrays.asList(strs)) {
                                    @Override
                                    protected String text(String s) {
                                        return s;
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed; the loading dialog and spinners were
                            // already stopped above.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(VerticalRollingTextView verticalRollingView, int index) {
        if (itemList.size() == 0) {
            ToastUtil.showToast("暂无新品发布");
        } else {
            Intent intent = new Intent(this, Purchase_ShopDetial_Act.class);
            Bundle bundle = new Bundle();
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
            case 1:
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
                if (resultCode == RESULT_OK) {
                    String state = data.getStringExtra("state");
                    if ("1".equals(state)) {
                        if (mVerticalRollingView.isRunning()) {
                            mVerticalRollingView.stop();
                        }
                        selectNewPru();
                    }
                }
                break;
        }
    }
}
