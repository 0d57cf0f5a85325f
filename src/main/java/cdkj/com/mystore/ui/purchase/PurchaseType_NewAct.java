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
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采购分类列表（新）
 */

public class PurchaseType_NewAct extends BaseActivity implements View.OnClickListener {
    private ImageView mIvPurBrand, mIvPurSort, mIvCar;
    private View mLayPurBrand, mLayPurSort;
    private TextView mTvPurBrand, mTvPurSort, mTvShopCarTotal;
    private EditText medGoods;
    private EditText mTvPurAddr;
    private RelativeLayout mRlayShopCar;
    private ImageButton mIbScan, ibClear;
    private RelativeLayout mrLayCar;
    private List<Order> mlist = new ArrayList<>();
    private Purchase_Adapter adapter;
    private PurchaseThreeAdapter threeAdapter;
    private XRecyclerView mlistView;
    private String brandId = "", categoryId = "", province, distCounty, city, productName = "";//品牌id
    private int levelType = -1;//层级
    private ListView mListviewType;

    private List<OrderShopCart> mShopCart = new ArrayList<>();
    private int pageNo = 1;
    private Dialog loadingDialog;
    private MyDataHelper helper;
    private List<PurPopBean> mListPop = new ArrayList<>();
    private PopupWindow popupWindow;
    private ListView lv_group;
    private int allDataNum;
    private int sort = 1;//排序方式 1默认 2销量

    private View view, view1, viewEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_type_act);
        this.initView();
        this.event();
    }

    private int statusBarHeight = 0;
    private static int screenWidth; // 屏幕宽（像素，如：3200px）
    private static int screenHeight;// 屏幕高（像素，如：1134px）

    private void initView() {
        mTvPurAddr = (EditText) findViewById(R.id.tvPurAddr);
        mLayPurBrand = findViewById(R.id.layPurBrand);
        mLayPurSort = findViewById(R.id.layPurSort);
        mTvShopCarTotal = (TextView) findViewById(R.id.tvShopCarTotal);
        mIvPurBrand = (ImageView) findViewById(R.id.imgPurBrand);//品牌TVImage
        mIvPurSort = (ImageView) findViewById(R.id.imgPurSore);//排序TVImage
        mTvPurBrand = (TextView) findViewById(R.id.tvPurBrand);//品牌TV
        mTvPurSort = (TextView) findViewById(R.id.tvPurSort);//排序TV
        mRlayShopCar = (RelativeLayout) findViewById(R.id.rlayShopCar);

        viewEmpty = findViewById(R.id.view_empty);

        helper = MyDataHelper.getMyDataHelper(this);
        mShopCart = helper.getAllShopCart();
        province = SharPrefreUtils.getProvince(this);
        city = SharPrefreUtils.getCity(this);
        distCounty = SharPrefreUtils.getDistCounty(this);
        mTvPurAddr.setText(city);//地址
        System.out.println("获取本地数据库数据:" + JsonUtils.toJson(mShopCart));

        medGoods = (EditText) findViewById(R.id.edGoods);//商品名
        mrLayCar = (RelativeLayout) findViewById(R.id.rLayCar);//商品右上角添加购物车
        mIvCar = (ImageView) findViewById(R.id.ivCar);//商品右上角添加购物车
        mIbScan = (ImageButton) findViewById(R.id.ibPurScan);
        mlistView = (XRecyclerView) findViewById(R.id.PurchaseOederlistView);
        mListviewType = (ListView) findViewById(R.id.lv_purTypeTitle);
        ibClear = (ImageButton) findViewById(R.id.ibClear);

        // 列表数据
        mlist = new ArrayList<>();// 创建List对象
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mlistView.setLayoutManager(manager);

        mlistView.setRefreshProgressStyle(9);
        mlistView.setLoadingMoreProgressStyle(0);

        mlistView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                addData(categoryId, sort, brandId, levelType, productName);
            }

            @Override
            public void onLoadMore() {
                // Stops paging once the adapter holds at least totalRecords rows from the last
                // response. If the adapter's list is null, control falls to the else branch, which
                // reads its size.
                if (adapter.arrayList != null && adapter.getDataNum() >= allDataNum) {
                    mlistView.loadMoreComplete();
                    ToastUtil.showToast("已经到底了");
                } else {
                    int pageSize = 10;
                    // Next page number from rows already loaded, at 10 rows per page: 25 rows
                    // gives 25 / 10 + 1 = 3. A partial last page would be requested again, so the
                    // page size must match the "pageSize" sent in selectPurchase.
                    pageNo = adapter.arrayList.size() / pageSize + 1;
                    selectPurchase(pageNo, sort, categoryId, brandId, levelType, productName, new OnhttpOverCallBack() {
                        @Override
                        public void onResult(Object obj) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

            }
        });

        adapter = new Purchase_Adapter(this, null, new Purchase_Adapter.ListClick() {
            @Override
            public void onClick(int position, ImageView iv) {

            }
        }, new Purchase_Adapter.ListClick() {
            @Override
            public void onClick(int position, ImageView iv) {

            }
        });
        mlistView.setAdapter(adapter);

        // The refresh indicator and the loading dialog are both shown before the first query. The
        // category tree and the first page are requested at the same time.
        mlistView.setRefreshing(true);
        if (null == loadingDialog) {
            loadingDialog = LazyUtil.showLoading(this);
        } else {
            loadingDialog.show();
        }
        qryUserCategorys();
        addData(categoryId, sort, brandId, levelType, productName);
    }


    /**
     * 从第一页重新查询列表，并重建带加号的适配器
     */
    private void addData(final String categoryId, final int sort, final String brandId, final int levelType, final String productName) {
        // Always restarts at page 1. onLoadMore works out later pages separately.
        pageNo = 1;
        selectPurchase(pageNo, sort, categoryId, brandId, levelType, productName, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object obj) {
                // The adapter is rebuilt on every first-page load so its click handlers read the
                // current mlist. Those handlers index mlist by position, so mlist and the
                // adapter's rows must stay the same list.
                adapter = new Purchase_Adapter(PurchaseType_NewAct.this, mlist, new Purchase_Adapter.ListClick() {
                    @Override
                    public void onClick(int position, ImageView iv) {
                        AddCarUtils.addCart(PurchaseType_NewAct.this,
                                mIvCar,
                                mTvShopCarTotal, mrLayCar, iv, mlist.get(position).getImageUrl());
                        setShopCart(mlist.get(position));
                    }
                }, new Purchase_Adapter.ListClick() {
                    @Override
                    public void onClick(int position, ImageView iv) {
                        //修改购物车内数据。
                        setShopCart(mlist.get(position));

                    }
                });
                mlistView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 查询采购分类
     */
    private void qryUserCategorys() {
        Api.qryPurchCategorys(SharedPrefUtil.getSysAccount(this), new okhttp3.Callback() {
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
                System.out.println("查询分类数据 = " + value);
                LogUtils.w("typeTree", "查询分类数据 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            // A non-2xx response skips parsing and only shows the status code.
                            HttpResult result = GsonUtil.toBean(value, HttpResult.class);
                            if (result.isSuccess()) {

                                threeAdapter = new PurchaseThreeAdapter(PurchaseType_NewAct.this,
                                        TypeTreeModel.purchParseModel(value),
                                        new PurchaseThreeAdapter.ListClick() {
                                            @Override
                                            public void onClick(TreeItemModel item) {
                                                categoryId = item.getId() + "";
                                                levelType = item.getLevel();//层级
                                                mTvPurBrand.setText("品牌:全部");//点击分类将品牌置为全部
                                                brandId = "";
                                                // The "全部" entry clears the category filter instead
                                                // of sending its id.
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
        // Replaces the listener this activity set on the brand row just above, so onClick never
        // sees that id.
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
                if (LazyUtil.isEmpty(medGoods.getText().toString())) {
                    ibClear.setVisibility(View.GONE);
                } else {
                    ibClear.setVisibility(View.VISIBLE);
                }
            }
        });
        mRlayShopCar.setOnTouchListener(touch);
    }

    /**
     * 刷新或加载完成
     */
    private void Complete(boolean load) {
        if (load) {//是否在加载
            mlistView.loadMoreComplete();// 结束加载
        } else {
            mlistView.refreshComplete();// 结束刷新
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The address field is shown for reference only. Tapping it gives a message instead of
            // opening a picker.
            case R.id.tvPurAddr://获取地址
                ToastUtil.showToast("您已在首页选择过地址了，无需再次切换");
                break;
            case R.id.ibClear://清除输入框内商品名
                medGoods.setText("");
                productName = "";
                addData(categoryId, sort, brandId, levelType, productName);
                break;
            // Searching needs a non-empty name. Clearing the field goes through ibClear, which
            // reloads with no name filter.
            case R.id.ibPurScan://搜索商品
                productName = medGoods.getText().toString();
                if (LazyUtil.isEmpty(productName)) {
                    ToastUtil.showToast(" 请输入您要查询的商品名");
                    return;
                } else {
                    addData(categoryId, sort, brandId, levelType, productName);
                }
                break;
            case R.id.layPurSort://排序
                // The sort label text is the sort state. Changing the label strings breaks the
                // toggle.
                String sortContent = mTvPurSort.getText().toString().trim();
                if ("排序:默认".equals(sortContent)) {//按默认排序
                    mTvPurSort.setText("排序:销量");
                    mTvPurSort.setTextColor(Color.parseColor("#ff4400"));
                    sort = 2;//销量排序
                    addData(categoryId, sort, brandId, levelType, productName);
                } else {
                    mTvPurSort.setText("排序:默认");
                    mTvPurSort.setTextColor(Color.parseColor("#8E8E8E"));
                    sort = 1;//默认排序
                    addData(categoryId, sort, brandId, levelType, productName);
                }
                break;
            case R.id.rlayShopCar://右下角进入采购的购物车-->PurchaseShopCart_Act
                startActivity(new Intent(this, PurchaseShopCart_Act.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a first page has loaded it re-reads the cart, for example after a return from
        // the cart screen, and reloads; the total item count shows from the start.
        if (mlist.size() > 0) {
            mShopCart = helper.getAllShopCart();
            addData(categoryId, sort, brandId, levelType, productName);
        }

        // The badge shows the sum of all cart quantities, not the number of products:
        // quantities 2 and 3 show "5".
        int totalShopCart = 0;
        for (int i = 0; i < mShopCart.size(); i++) {
            OrderShopCart or = mShopCart.get(i);
            totalShopCart = totalShopCart + or.saleQty;
        }
        mTvShopCarTotal.setText(totalShopCart + "");
    }

    /**
     * requestCode 返回的requestCode
     * resultCode 返回的resultCode
     * data 返回的Intent
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 returns a district choice. The address is then read again from saved
            // preferences, not from the intent.
            case 1:
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("district");
                    if (!LazyUtil.isEmpty(result)) {
                        province = SharPrefreUtils.getProvince(this);
                        city = SharPrefreUtils.getCity(this);
                        distCounty = SharPrefreUtils.getDistCounty(this);
                        mTvPurAddr.setText(city);
                    }
                }
                break;
        }
    }


    /**
     * 查询列表信息
     */
    private void selectPurchase(final int pageNo, int sort, String categoryId, String brandId, int levelType, String productName, final OnhttpOverCallBack onResult) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("brandId", brandId);
        map.put("categoryId", categoryId);
        map.put("pageSize", 10);
        map.put("sort", sort);
        map.put("productName", productName);
        // A level of -1 means no category level is chosen, so the key is left out of the request.
        // categoryId is then "".
        if (-1 != levelType) {
            map.put("levelType", levelType);
        }

        String params = JsonUtils.toJson(map);
        System.out.println("提交参数：" + params);
        formBuilder.add("params", params);
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));

        ApiClient.postAsynHttp(URLs.PurchaseByWholesaler, formBuilder.build(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every response path closes the dialog and both XRecyclerView indicators,
                        // because it cannot tell whether the call came from a refresh or a
                        // load-more.
                        loadingDialog.dismiss();
                        mlistView.loadMoreComplete();
                        mlistView.refreshComplete();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                System.out.println("得到数据" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        mlistView.loadMoreComplete();
                        mlistView.refreshComplete();
                        // Page 1 starts a fresh list so that a refresh, a filter change or a new
                        // search replaces the rows. Later pages are added to the current list by
                        // getPurOrder.
                        try {
                            JSONObject object = new JSONObject(result);
                            if ("0".equals(object.getString("code"))) {//成功
                                JSONObject obj = object.getJSONObject("data");
                                allDataNum = obj.getInt("totalRecords");
                                if (1 == pageNo) {
                                    mlist = new ArrayList<>();
                                }
                                mlist = JsonAnalysisUtils.getPurOrder(result, mlist);
                                mShopCart = helper.getAllShopCart();
                                System.out.println("获取本地数据库数据:" + JsonUtils.toJson(mShopCart));
                                // Copies each quantity from the local cart onto the matching
                                // product row, so rows show what is already in the cart. If a
                                // product appears in the cart more than once, the last match wins.
                                for (int i = 0; i < mlist.size(); i++) {
                                    Order order = mlist.get(i);
                                    for (int k = 0; k < mShopCart.size(); k++) {
                                        if (order.getProductId().equals(mShopCart.get(k).productId)) {
                                            mlist.get(i).setSaleQty(mShopCart.get(k).saleQty);
                                        }
                                    }
                                }
                                System.out.println("最终数据" + JsonUtils.toJson(mlist));
                                // The empty view depends only on the merged list. A failed or
                                // non-zero response leaves it as it was.
                                if (mlist.size() > 0) {//数据是否为空
                                    viewEmpty.setVisibility(View.GONE);
                                } else {
                                    viewEmpty.setVisibility(View.VISIBLE);
                                }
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


    /**
     * The bounds are taken when focus changes because the visible frame reports the status bar
     * only once the window is laid out.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //当前Activity的顶部距离手机顶端的距离（单位：像素）
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;//statusBarHeight是上面所求的状态栏的高度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;//屏幕宽（像素，如：3200px）
        //一般屏幕高=可测量高+状态栏的高度（顶部的那个时间栏）
        screenHeight = dm.heightPixels - statusBarHeight;//屏幕高（像素，如：1134px）
    }


    /**
     * Lets the cart button be dragged, clamped to the screen bounds worked out in
     * onWindowFocusChanged.
     */
    View.OnTouchListener touch = new View.OnTouchListener() {
        float xd = 0, yd = 0;
        //获取相对滑动组件的坐标
        private int xm = 0;
        private int ym = 0;
        private float movex = 0;
        private float movey = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // 开始拖动
                case android.view.MotionEvent.ACTION_DOWN:
                    xd = event.getRawX();
                    yd = event.getRawY();
                    movex = xd;
                    movey = yd;
                    break;

                // 再次拖动
                case android.view.MotionEvent.ACTION_MOVE:
                    //获取相对初次位移的坐标
                    xm = (int) (event.getRawX() - xd);
                    ym = (int) (event.getRawY() - yd);
                    //获取控件的位置坐标
                    int l = v.getLeft() + xm;
                    int b = v.getBottom() + ym;
                    int r = v.getRight() + xm;
                    int t = v.getTop() + ym;
                    //判断各坐标点是否超出屏幕
                    if (l < 0) {
                        l = 0;
                        r = l + v.getWidth();
                    }

                    if (t < 0) {
                        t = 0;
                        b = t + v.getHeight();
                    }

                    if (r > screenWidth) {
                        r = screenWidth;
                        l = r - v.getWidth();
                    }

                    if (b > screenHeight) {
                        b = screenHeight;
                        t = b - v.getHeight();
                    }
                    v.layout(l, t, r, b);

                    xd = event.getRawX();
                    yd = event.getRawY();
                    v.postInvalidate();

                    break;
                // Net travel measured from the first press. Any travel at all consumes the release
                // so that no click fires. A release with no travel returns false, so the click
                // listener still runs.
                case android.view.MotionEvent.ACTION_UP:

                    int x = (int) (event.getRawX() - movex);
                    int y = (int) (event.getRawY() - movey);
                    if (x == 0 && y == 0) {
                        //未移动，按点击处理

                    } else {
                        return true;
                    }

                    break;
            }
            return false;
        }
    };

    /**
     * 购物车添加
     *
     * @param order
     */
    private void setShopCart(Order order) {
        // A cart row is stored once per product id. A product already in the cart has only its
        // quantity updated. Otherwise a new row is inserted with all product fields and marked as
        // checked.
        OrderShopCart shop = new OrderShopCart();
        //添加至数据库，接着要判断数据库数据是否为空
        mShopCart = helper.getAllShopCart();
        // The empty-cart branch and the not-found branch insert the same fields.
        if (mShopCart.size() > 0) {
            boolean found = false;
            for (int i = 0; i < mShopCart.size(); i++) {
                OrderShopCart sp = mShopCart.get(i);
                if (sp.productId.equals(order.getProductId())) {
                    int saleQty = order.getSaleQty();
                    shop.saleQty = saleQty;
                    helper.update(shop, sp._id);
                    found = true;
                }
            }
            if (!found) {
                shop.productName = order.getProductName();
                shop.saleQty = order.getSaleQty();
                shop.productId = order.getProductId();
                shop.imageUrl = order.getImageUrl();
                shop.compName = order.getCompName();
                shop.pweightUnit = order.getPweightUnit();
                shop.sysAccount = order.getSysAccount();
                shop.wholesalePrice = order.getWholesalePrice();
                shop.isCheck = true;
                long id = helper.addShopCart(shop);
                shop._id = (int) id;
            }
        } else {
            shop.productName = order.getProductName();
            shop.saleQty = order.getSaleQty();
            shop.productId = order.getProductId();
            shop.imageUrl = order.getImageUrl();
            shop.compName = order.getCompName();
            shop.pweightUnit = order.getPweightUnit();
            shop.sysAccount = order.getSysAccount();
            shop.wholesalePrice = order.getWholesalePrice();
            long id = helper.addShopCart(shop);
            shop.isCheck = true;
            shop._id = (int) id;
        }
        mShopCart = helper.getAllShopCart();

        int totalShopCart = 0;
        for (int i = 0; i < mShopCart.size(); i++) {
            OrderShopCart or = mShopCart.get(i);
            totalShopCart = totalShopCart + or.saleQty;
        }
        mTvShopCarTotal.setText(totalShopCart + "");
    }

    private void showWindow(View parent) {
        if (popupWindow == null) {

            // 加载popupWindow的布局文件
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.pur_popwindow, null);
            lv_group = (ListView) view.findViewById(R.id.listview_pop);
            view1 = view.findViewById(R.id.view_empty);

            // Run only when the popup is first built. The brand-row click calls selectPurBrand
            // before showWindow, so on that first open the brand query is sent twice.
            selectPurBrand(categoryId);

            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The popup is three quarters of the display width and half of its height. It is built
            // once and reused.
            popupWindow.setWidth(windowManager.getDefaultDisplay().getWidth() * 3 / 4);
            popupWindow.setHeight(windowManager.getDefaultDisplay().getHeight() / 2);
        }
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 显示位置
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final int popWindowX = windowManager.getDefaultDisplay().getWidth() / 2 - popupWindow.getWidth() / 2;
        popupWindow.showAsDropDown(parent, 5, 0);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                mTvPurBrand.setText("品牌:" + mListPop.get(position).getContent());
                // The chosen brand is kept in brandId, so a later refresh, sort or search keeps it.
                brandId = mListPop.get(position).getBrandId();
                addData(categoryId, sort, brandId, levelType, productName);
            }
        });
    }


    /**
     * 查询品牌
     */
    private void selectPurBrand(String categoryId) {
        System.out.println("提交参数：sysCount=" + SharedPrefUtil.getSysAccount(this) + "categoryId=" + categoryId);
        Api.qryPurBrand(categoryId, new okhttp3.Callback() {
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
                // mListPop is replaced at the start of the UI runnable that fills it, so the popup
                // holds the brands of this response only. The popup click handler reads the list
                // by position.

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListPop = new ArrayList<>();
                        try {
                            JSONObject object = new JSONObject(value);
                            if ("0".equals(object.getString("code"))) {
                                JSONArray array = object.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    PurPopBean bean = new PurPopBean();
                                    bean.setContent(obj.getString("brandName"));
                                    bean.setBrandId(obj.getString("id"));
                                    mListPop.add(bean);
                                }
                                if (mListPop.size() > 0) {//数据是否为空
                                    // view1 and lv_group exist only after showWindow has inflated
                                    // the popup. If the response arrives earlier, these lines see
                                    // null.
                                    view1.setVisibility(View.GONE);
                                } else {
                                    view1.setVisibility(View.VISIBLE);
                                }
                                PopAdapter adapter = new PopAdapter(PurchaseType_NewAct.this, mListPop);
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
}
