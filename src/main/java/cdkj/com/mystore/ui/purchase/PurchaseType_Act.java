/*
 * Shows a wholesaler's product list for purchasing, filtered by category, brand, sort order and
 * product name, and keeps a locally stored shopping cart in step with it. The filter values live
 * in fields, and each filter change calls addData, which resets to page 1 and calls
 * selectPurchase. selectPurchase posts the filters, copies cart quantities onto the parsed rows,
 * and then hands them to a callback that rebuilds or refreshes the adapter. Categories come from
 * qryUserCategorys, and brands come from selectPurBrand into a popup built by showWindow.
 * setShopCart writes a row's quantity to the MyDataHelper store and recomputes the cart badge
 * total. A draggable cart button is kept on screen using bounds captured in onWindowFocusChanged.
 */
package cdkj.com.mystore.ui.purchase;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.api.ApiClient;
import cdkj.com.mystore.api.URLs;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.purchase.adapter.PopAdapter;
import cdkj.com.mystore.ui.purchase.adapter.PurchaseThreeAdapter;
import cdkj.com.mystore.ui.purchase.adapter.Purchase_Adapter;
import cdkj.com.mystore.ui.purchase.bean.Order;
import cdkj.com.mystore.ui.purchase.bean.OrderShopCart;
import cdkj.com.mystore.ui.purchase.bean.PurPopBean;
import cdkj.com.mystore.ui.purchase.utils.AddCarUtils;
import cdkj.com.mystore.ui.purchase.utils.JsonAnalysisUtils;
import cdkj.com.mystore.ui.purchase.utils.JsonUtils;
import cdkj.com.mystore.ui.purchase.utils.MyDataHelper;
import cdkj.com.mystore.ui.purchase.utils.OnhttpOverCallBack;
import cdkj.com.mystore.ui.purchase.utils.SharPrefreUtils;
import cdkj.com.mystore.ui.type.model.TreeItemModel;
import cdkj.com.mystore.ui.type.model.TypeTreeModel;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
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
 * Activity that acts as the click listener for most of its views; the brand row gets its own
 * listener in event.
 */
public class PurchaseType_Act extends BaseActivity implements View.OnClickListener {


    private EditText mTvPurAddr;
    private View mLayPurBrand;
    private View mLayPurSort;
    private TextView mTvShopCarTotal;
    private ImageView mIvPurBrand;
    private ImageView mIvPurSort;
    private TextView mTvPurBrand;
    private TextView mTvPurSort;
    private RelativeLayout mRlayShopCar;
    private View viewEmpty;
    private EditText medGoods;//关键字
    private ImageButton ibClear;//清除输入框按钮
    private XRecyclerView mlistView;//商品数据
    private RelativeLayout mrLayCar;
    private ImageView mIvCar;
    private ImageButton mIbScan;
    private ListView mListviewType;//三级类目名称


    private PurchaseThreeAdapter threeAdapter;
    private Purchase_Adapter adapter;


    /**
     * Page requested next: addData resets it to 1, and onLoadMore recomputes it from the number of
     * rows already loaded.
     */
    private int pageNo = 1;


    /**
     * Rows shown in the list; each successful response replaces it, and the row click handlers
     * index into it by adapter position.
     */
    private List<Order> mlist = new ArrayList<>();//商品列表
    /**
     * Empty until a brand is picked in the popup; it is sent as-is in every product query, so the
     * chosen brand persists across reloads.
     */
    private String brandId = "";
    /**
     * 1 for the default ordering and 2 after the sort row is toggled to the sales label; sent
     * unchanged to the server.
     */
    private int sort = 1;
    /**
     * Empty for the "all" category entry; otherwise the id of the tapped tree item, converted to a
     * string.
     */
    private String categoryId = "";
    private String productName = "";
    /**
     * Created lazily in initView; both the failure and the response paths of selectPurchase
     * dismiss it.
     */
    private Dialog loadingDialog;
    private MyDataHelper helper;
    /**
     * Snapshot of stored cart rows, re-read from the helper before each use rather than kept up to
     * date.
     */
    private List<OrderShopCart> mShopCart = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_type_act);
        initView();
        event();
    }

    /**
     * totalRecords from the last successful product response; onLoadMore stops paging once the
     * adapter holds at least this many rows.
     */
    private int allDataNum;
    /**
     * Address parts read from SharPrefreUtils; of the three, only city is displayed.
     */
    private String province;
    private String city;
    private String distCounty;

    //初始化视图
    private void initView() {
        mTvPurAddr = findViewById(R.id.tvPurAddr);
        mLayPurBrand = findViewById(R.id.layPurBrand);
        mLayPurSort = findViewById(R.id.layPurSort);
        mTvShopCarTotal = findViewById(R.id.tvShopCarTotal);
        mIvPurBrand = findViewById(R.id.imgPurBrand);
        mIvPurSort = findViewById(R.id.imgPurSore);
        mTvPurBrand = findViewById(R.id.tvPurBrand);
        mTvPurSort = findViewById(R.id.tvPurSort);
        mRlayShopCar = findViewById(R.id.rlayShopCar);
        viewEmpty = findViewById(R.id.view_empty);
        // The helper must be obtained before the cart is read on the next line.
        helper = MyDataHelper.getMyDataHelper(PurchaseType_Act.this);
        mShopCart = helper.getAllShopCart();
        province = SharPrefreUtils.getProvince(PurchaseType_Act.this);
        city = SharPrefreUtils.getCity(PurchaseType_Act.this);
        distCounty = SharPrefreUtils.getDistCounty(this);
        mTvPurAddr.setText(city);

        System.out.println("获取本地数据库数据:" + JsonUtils.toJson(mShopCart));
        medGoods = findViewById(R.id.edGoods);
        mrLayCar = findViewById(R.id.rLayCar);
        mIvCar = findViewById(R.id.ivCar);
        mIbScan = findViewById(R.id.ibPurScan);
        mlistView = findViewById(R.id.PurchaseOederlistView);
        mListviewType = findViewById(R.id.lv_purTypeTitle);

        ibClear = findViewById(R.id.ibClear);
        mlist = new ArrayList<>();
        // Placeholder adapter with no data and empty click handlers, so the list has an adapter
        // before the first response; addData replaces it.
        adapter = new Purchase_Adapter(PurchaseType_Act.this, null, new Purchase_Adapter.ListClick() {
            @Override
            public void onClick(int position, ImageView iv) {

            }
        }, new Purchase_Adapter.ListClick() {
            @Override
            public void onClick(int position, ImageView iv) {

            }
        });
        LinearLayoutManager lm = new LinearLayoutManager(PurchaseType_Act.this, LinearLayoutManager.VERTICAL, false);
        mlistView.setLayoutManager(lm);
        mlistView.setAdapter(adapter);

        // Reuses an existing dialog if one exists. The addData call below runs with levelType
        // still at -1, so the first query has no level filter.
        if (null == loadingDialog) {
            loadingDialog = LazyUtil.showLoading(PurchaseType_Act.this);
        } else {
            loadingDialog.show();
        }
        //查询商品数据
        addData(categoryId, sort, brandId, levelType, productName);
        //查询三级类目
        qryUserCategorys();
    }

    //查询商品数据
    private void addData(String categoryId, int sort, String brandId, int levelType, String productName) {
        // Page 1 makes selectPurchase start a fresh list instead of appending to mlist.
        pageNo = 1;
        selectPurchase(pageNo, sort, categoryId, brandId, levelType, productName, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object obj) {
                // Each page-1 load builds a new adapter on the current mlist. The first handler
                // plays the add-to-cart animation before saving, and the second only saves.
                adapter = new Purchase_Adapter(PurchaseType_Act.this, mlist, new Purchase_Adapter.ListClick() {
                    @Override
                    public void onClick(int position, ImageView iv) {

                        // Animates the row image toward the cart icon, then stores whatever
                        // saleQty the row's Order holds at that moment.
                        AddCarUtils.addCart(PurchaseType_Act.this, mIvCar, mTvShopCarTotal, mrLayCar, iv, mlist.get(position).getImageUrl());
                        setShopCart(mlist.get(position));
                    }
                }, new Purchase_Adapter.ListClick() {
                    @Override
                    public void onClick(int position, ImageView iv) {
                        setShopCart(mlist.get(position));

                    }
                });
                // Setting a new adapter discards the previous one, along with its scroll position.
                mlistView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });


    }

    private View view;
    private View view1;

    //查询三级类目
    private void qryUserCategorys() {

        // OkHttp callbacks run off the main thread, so each branch posts its UI work with
        // runOnUiThread.
        Api.qryPurchCategorys(SharedPrefUtil.getSysAccount(this), new Callback() {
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
                // The body is read on the callback thread and captured as final for the UI
                // runnable.
                final String value = response.body().string();
                System.out.println("查询分类数据 = " + value);

                LogUtils.w("typeTree", "查询分类数据 = " + value);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (response.isSuccessful()) {
                            // The success flag is checked before the tree is parsed; otherwise the
                            // server message is shown.
                            HttpResult result = GsonUtil.toBean(value, HttpResult.class);
                            if (result.isSuccess()) {
                                // The category tree is parsed from the same raw JSON. Tapping an
                                // item stores its id and level, resets the brand label, and
                                // reloads page 1.
                                threeAdapter = new PurchaseThreeAdapter(PurchaseType_Act.this, TypeTreeModel.purchParseModel(value), new PurchaseThreeAdapter.ListClick() {
                                    @Override
                                    public void onClick(TreeItemModel item) {
                                        categoryId = item.getId() + "";
                                        levelType = item.getLevel();
                                        mTvPurBrand.setText("品牌:全部");
                                        // The "all" entry clears categoryId and sets levelType to
                                        // -1. For example, tapping it after a level-3 category
                                        // sends no categoryId value and no levelType key.
                                        if ("全部".equals(item.getContentText())) {
                                            categoryId = "";
                                            levelType = -1;
                                        }
                                        addData(categoryId, sort, brandId, levelType, productName);
                                    }
                                });
                                mListviewType.setAdapter(threeAdapter);
                                threeAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            ToastUtil.showToast("错误 " + response.code());
                        }
                    }
                });


            }
        });


    }

    private void event() {
        ibClear.setOnClickListener(this);
        mIbScan.setOnClickListener(this);
        mTvPurAddr.setOnClickListener(this);
        mLayPurBrand.setOnClickListener(this);
        mLayPurSort.setOnClickListener(this);
        mrLayCar.setOnClickListener(this);
        mRlayShopCar.setOnClickListener(this);

        // Replaces the activity as this row's click listener, so onClick never receives it. The
        // brand query starts before the popup is shown, and the list fills in when the response
        // arrives.
        mLayPurBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPurBrand(categoryId);
                showWindow(v);
            }
        });

        medGoods.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the search box has text.
                if (LazyUtil.isEmpty(medGoods.getText().toString())) {
                    ibClear.setVisibility(View.GONE);
                } else {
                    ibClear.setVisibility(View.VISIBLE);
                }
            }
        });
        // Lets the floating cart button be dragged. Taps still reach onClick because the listener
        // returns false for clicks.
        mRlayShopCar.setOnTouchListener(touch);

        // Pull-to-refresh reloads page 1 with the current filters.
        mlistView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                addData(categoryId, sort, brandId, levelType, productName);
            }

            @Override
            public void onLoadMore() {
                // Paging stops when the adapter already holds totalRecords rows, or more.
                if (adapter.arrayList != null && adapter.getDataNum() >= allDataNum) {
                    mlistView.loadMoreComplete();
                    ToastUtil.showToast("已经到底了");
                } else {
                    int pageSize = 10;
                    int loaded = adapter.arrayList == null ? 0 : adapter.arrayList.size();
                    // Integer division gives the next page. For example, 20 loaded rows give page
                    // 3, and 25 rows also give 25/10+1 = 3.
                    pageNo = loaded / pageSize + 1;
                    // Later pages are merged inside selectPurchase; this callback only notifies
                    // the existing adapter, which is not rebuilt for pages after the first.
                    selectPurchase(pageNo, sort, categoryId, brandId, levelType, productName, new OnhttpOverCallBack() {
                        @Override
                        public void onResult(Object obj) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

    }

    /**
     * Drag bounds, set in onWindowFocusChanged; both stay 0 until the window first gains focus.
     */
    private static int screenWidth;
    private static int screenHeight;
    View.OnTouchListener touch = new View.OnTouchListener() {

        // Last raw pointer position, updated after each move, so each move shifts the view by the
        // distance since the previous event.
        float xd = 0;
        float yd = 0;
        private int xm;
        private int ym;
        // Raw position at ACTION_DOWN, kept to tell a tap from a drag on ACTION_UP.
        private float movex = 0;
        private float movey = 0;

        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xd = event.getRawX();
                    yd = event.getRawY();
                    movex = xd;
                    movey = yd;
                    break;

                case MotionEvent.ACTION_UP:
                    // Total displacement since the finger went down. Zero on both axes counts as a
                    // tap and falls through to return false, so the click fires; any movement
                    // returns true and consumes the release.
                    int finaltouchx = (int) (event.getRawX() - movex);
                    int finaltouchy = (int) (event.getRawY() - movey);
                    if (finaltouchx == 0 && finaltouchy == 0) {// 说明是点击动作

                    } else {

                        return true;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:


                    // Incremental delta since the previous move event.
                    xm = (int) (event.getRawX() - xd);
                    ym = (int) (event.getRawY() - yd);

                    // Every edge is shifted by the same delta, so width and height are preserved.
                    int l = v.getLeft() + xm;
                    int b = v.getBottom() + ym;
                    int r = v.getRight() + xm;
                    int t = v.getTop() + ym;

                    // Clamping keeps the size. For example, with left at -15 and width 100, left
                    // becomes 0 and right becomes 100.
                    if (l < 0) {    // left bound
                        l = 0;
                        r = l + v.getWidth();
                    }
                    if (t < 0) {
                        t = 0;
                        b = t + v.getHeight();
                    }
                    // For example, with screenWidth 1080 and right at 1100 for a 100-wide view,
                    // right becomes 1080 and left becomes 980.
                    if (r > screenWidth) {  // right bound
                        r = screenWidth;
                        l = r - v.getWidth();

                    }
                    if (b > screenHeight) {
                        b = screenHeight;
                        t = b - v.getHeight();
                    }

                    v.layout(l, t, r, b);
                    // The reference point is reset so the next delta is measured from here.
                    xd = event.getRawX();
                    yd = event.getRawY();
                    v.postInvalidate();

                    break;
            }

            // Down and move events are not consumed, so the view's own handling still sees the
            // gesture.
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The address field only shows a toast here; the address is changed elsewhere.
            case R.id.tvPurAddr:
                ToastUtil.showToast("您已在首页选择过地址了，无需再次切换");
                break;
            case R.id.ibClear:
                // Clears both the box and the stored name, then reloads page 1 without a name
                // filter.
                medGoods.setText("");
                productName = "";
                addData(categoryId, sort, brandId, levelType, productName);
                break;

            case R.id.ibPurScan:
                // The name is taken from the box only on search. Empty input shows a toast and
                // sends no query.
                productName = medGoods.getText().toString();
                if (LazyUtil.isEmpty(productName)) {
                    ToastUtil.showToast(" 请输入您要查询的商品名");
                    return;
                }
                addData(categoryId, sort, brandId, levelType, productName);
                break;
            case R.id.layPurSort:
                // Toggles by comparing the displayed label. The default label switches to the
                // sales label, highlighted, with sort 2; any other text switches back to default
                // with sort 1.
                String sortContent = mTvPurSort.getText().toString().trim();
                if ("排序:默认".equals(sortContent)) {
                    mTvPurSort.setText("排序:销量");
                    mTvPurSort.setTextColor(Color.parseColor("#ff4400"));
                    sort = 2;
                    addData(categoryId, sort, brandId, levelType, productName);
                } else {
                    mTvPurSort.setText("排序:默认");
                    mTvPurSort.setTextColor(Color.parseColor("#8E8E8E"));
                    sort = 1;
                    addData(categoryId, sort, brandId, levelType, productName);
                }

                break;

            case R.id.rlayShopCar:
                // On return from the cart screen, onResume re-reads the cart and reloads the list.
                startActivity(new Intent(PurchaseType_Act.this, PurchaseShopCart_Act.class));
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the screen becomes visible, including right after onCreate, so the first
        // display sends two page-1 queries.
        mShopCart = helper.getAllShopCart();
        addData(categoryId, sort, brandId, levelType, productName);

        // The badge shows the sum of saleQty over all stored rows; for example, rows with 2 and 3
        // show 5.
        int totalShopCart = 0;
        for (int i = 0; i < mShopCart.size(); i++) {
            OrderShopCart or = mShopCart.get(i);
            totalShopCart = totalShopCart + or.saleQty;
        }
        mTvShopCarTotal.setText(totalShopCart + "");
    }

    //获取收货地址的返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK and a non-empty district extra re-reads the address
        // from preferences.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("district");
                    if (!LazyUtil.isEmpty(result)) {
                        province = SharPrefreUtils.getProvince(PurchaseType_Act.this);
                        city = SharPrefreUtils.getCity(PurchaseType_Act.this);
                        distCounty = SharPrefreUtils.getDistCounty(this);
                        mTvPurAddr.setText(city);

                    }
                }

                break;
            default:
        }
    }

    /**
     *
     * @param pageNo 第几页
     */
    private void selectPurchase(final int pageNo, int sort, String categoryId, String brandId, int levelType, String productName, final OnhttpOverCallBack onResult) {
        // All filters are serialized into one JSON string sent as the "params" form field, next to
        // userNo.
        FormBody.Builder formBuilder = new FormBody.Builder();
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("pageNo", pageNo);
        map.put("brandId", brandId);
        map.put("categoryId", categoryId);
        // The page size of 10 must match the pageSize used by onLoadMore to compute the next page.
        map.put("pageSize", 10);
        map.put("sort", sort);
        map.put("productName", productName);
        //不为全部 才添加
        if (-1 != levelType) {
            // A levelType of -1 means "all", and the key is left out of the request.
            map.put("levelType", levelType);
        }
        String params = JsonUtils.toJson(map);
        System.out.println("提交参数：" + params);
        formBuilder.add("params", params);
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        ApiClient.postAsynHttp(URLs.PurchaseByWholesaler, formBuilder.build(), new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed and refresh and load-more are ended on failure
                        // too, so the spinners stop.
                        loadingDialog.dismiss();
                        mlistView.loadMoreComplete();
                        mlistView.refreshComplete();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String result = response.body().string();

                System.out.println("得到数据" + result);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        mlistView.loadMoreComplete();
                        mlistView.refreshComplete();
                        // Page 1 starts from an empty list; later pages build on the current
                        // mlist.
                        List<Order> base = mlist;
                        if (1 == pageNo) {
                            base = new ArrayList<>();
                        }

                        //服务器获取数据
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            // The code "0" marks success; any other code shows the server message.
                            if ("0".equals(code)) {
                                JSONObject obj = object.getJSONObject("data");
                                // Stored for onLoadMore's end-of-data check.
                                allDataNum = obj.getInt("totalRecords");
                                mlist = JsonAnalysisUtils.getPurOrder(result, base);
                                //查找本地数据库里面的购物车数据
                                mShopCart = helper.getAllShopCart();
                                System.out.println("获取本地数据库数据:" + JsonUtils.toJson(mShopCart));

                                //比对数据，确定是否需要设置数量
                                for (int i = 0; i < mlist.size(); i++) {
                                    Order order = mlist.get(i);
                                    for (int k = 0; k < mShopCart.size(); k++) {
                                        if (order.getProductId().equals(mShopCart.get(k).productId)) {
                                            mlist.get(i).setSaleQty(mShopCart.get(k).saleQty);
                                        }
                                    }
                                }
                                System.out.println("最终数据" + JsonUtils.toJson(mlist));

                                // The empty view reflects the merged list.
                                if (mlist.size() > 0) {
                                    viewEmpty.setVisibility(View.GONE);
                                } else {
                                    viewEmpty.setVisibility(View.VISIBLE);
                                }
                                // The callback runs only on success. A non-zero code or a JSON
                                // error leaves the adapter unchanged.
                                onResult.onResult(mlist);
                            } else {
                                ToastUtil.showToast(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });


            }
        });

    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The top of the visible frame is taken as the status bar height and subtracted from the
        // screen height, which becomes the drag's bottom bound.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        statusBarHeight = frame.top;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 获取屏幕的宽度和高度
        screenWidth = dm.widthPixels;//屏幕宽
        screenHeight = dm.heightPixels - statusBarHeight;//屏幕高

    }

    private int statusBarHeight = 0;

    //往数据库添加和更新数据
    private void setShopCart(Order order) {
        OrderShopCart shop = new OrderShopCart();
        //往数据库增加对象数据
        mShopCart = helper.getAllShopCart();
        // Row id returned by addShopCart, kept on the local object.
        int id;
        // For an empty cart one new row is always inserted. Otherwise each stored row is visited:
        // a row with the same productId gets its quantity updated, and when no row matches the
        // order is inserted once, at the last row.
        if (mShopCart.size() > 0) {
            boolean found = false;
            for (int i = 0; i < mShopCart.size(); i++) {
                OrderShopCart sp = mShopCart.get(i);
                if (sp.productId.equals(order.getProductId())) {
                    // The update object carries only saleQty; the stored row is addressed by its
                    // _id.
                    int salty = order.getSaleQty();
                    shop.saleQty = salty;
                    helper.update(shop, sp._id);
                    found = true;
                } else if (!found && i == mShopCart.size() - 1) {
                    shop.productName = order.getProductName();
                    shop.saleQty = order.getSaleQty();
                    shop.productId = order.getProductId();
                    shop.imageUrl = order.getImageUrl();
                    shop.compName = order.getCompName();
                    shop.pweightUnit = order.getPweightUnit();
                    shop.sysAccount = order.getSysAccount();
                    shop.wholesalePrice = order.getWholesalePrice();
                    shop.isCheck = true;
                    // The helper's insert result is cast to int and kept as this object's _id.
                    id = (int) helper.addShopCart(shop);
                    shop._id = id;
                }

            }
        } else {//判断当数据库数据为0的时候
            shop.productName = order.getProductName();
            shop.saleQty = order.getSaleQty();
            shop.productId = order.getProductId();
            shop.imageUrl = order.getImageUrl();
            shop.compName = order.getCompName();
            shop.pweightUnit = order.getPweightUnit();
            shop.sysAccount = order.getSysAccount();
            shop.wholesalePrice = order.getWholesalePrice();
            id = (int) helper.addShopCart(shop);
            shop.isCheck = true;
            shop._id = id;
        }

        // The store is re-read so the badge total includes the update or insert just made.
        mShopCart = helper.getAllShopCart();

        int totalShopCart = 0;
        for (int i = 0; i < mShopCart.size(); i++) {
            OrderShopCart or = mShopCart.get(i);
            totalShopCart = totalShopCart + or.saleQty;
        }
        mTvShopCarTotal.setText(totalShopCart + "");


    }

    /**
     * Created by the first showWindow call; selectPurBrand sets its adapter when a brand response
     * arrives.
     */
    private ListView lv_group;
    /**
     * Replaced by each brand response; the popup's item clicks index into it.
     */
    private List<PurPopBean> mListPop = new ArrayList<>();
    /**
     * Built once and reused; later calls only re-show it.
     */
    private PopupWindow popupWindow;

    private void showWindow(View parent) {

        // The first call inflates the layout, finds the list and its empty view, and starts a
        // brand query; later calls reuse all of them.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.pur_popwindow,
                    null);
            lv_group = (ListView) view.findViewById(R.id.listview_pop);
            view1=view.findViewById(R.id.view_empty);
            //自定义PopAdapter,实现数据绑定

            selectPurBrand(categoryId);
            popupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // 取得屏幕的宽度和高度

            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);


            // Sized to three quarters of the display width and half its height; for example, a
            // 1080x1920 display gives 810x960.
            popupWindow.setWidth(windowManager.getDefaultDisplay().getWidth() * 3 / 4);
            popupWindow.setHeight(windowManager.getDefaultDisplay().getHeight() / 2);


        }

        // These settings are applied on every show, not only when the popup is first built.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);


        int   popupX = windowManager.getDefaultDisplay().getWidth() / 2
                - popupWindow.getWidth() / 2;


       // Shown below the tapped brand row, shifted 5 pixels to the right.
       popupWindow.showAsDropDown(parent,5,0);  //设置popWindow自定义位置

        // Reassigned on each show. A tap closes the popup, updates the label, stores the brand,
        // and reloads page 1.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (popupWindow != null)
                    popupWindow.dismiss();

                // The position indexes the list that the current PopAdapter was built from.
                mTvPurBrand.setText("品牌:" + mListPop.get(position).getContent());
                // The chosen brand is kept in brandId, so later refreshes, sort changes and page
                // loads keep it.
                brandId = mListPop.get(position).getBrandId();
                addData(categoryId, sort, brandId, levelType, productName);


            }
        });

    }

    private void selectPurBrand(String categoryId) {

        System.out.println("提交参数：sysCount=" + SharedPrefUtil.getSysAccount(this) + "categoryId=" + categoryId);
        // The categoryId passed in is empty when "all" is selected.
        Api.qryPurBrand(categoryId, new Callback() {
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
                System.out.println("查询品牌数据 = " + value);

                LogUtils.w("typeTree", "查询分类数据 = " + value);
                // The list is replaced at the start of the UI runnable that fills it, so the popup
                // holds the brands of this response only.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListPop = new ArrayList<>();

                        try {
                            JSONObject object = new JSONObject(value);
                            String code = object.getString("code");
                            // The code "0" marks success; each data element supplies one brand
                            // name and id.
                            if ("0".equals(code)) {


                                JSONArray array = object.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    PurPopBean bean = new PurPopBean();
                                    bean.setContent(obj.getString("brandName"));
                                    bean.setBrandId(obj.getString("id"));
                                    mListPop.add(bean);
                                }
                                // The popup's empty view is shown when the response has no brands.
                                if (mListPop.size() > 0) {
                                    view1.setVisibility(View.GONE);
                                } else {
                                    view1.setVisibility(View.VISIBLE);
                                }
                                // A new adapter is set for each response.
                                PopAdapter adapter = new PopAdapter(PurchaseType_Act.this, mListPop);
                                lv_group.setAdapter(adapter);
                            } else {
                                ToastUtil.showToast(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });


            }
        });


    }

    /**
     * -1 means no level filter and is omitted from requests; otherwise it holds the level of the
     * tapped category.
     */
    private int levelType = -1;
}
