/*
 * Shows one supplier's products for purchase, lets the user add them to a cart kept in a local
 * database, and lets the user filter by supplier, by product name and by sort order. onCreate
 * builds the views and fires two async requests: one for the first page of products and one for
 * the supplier list. Each request posts a JSON "params" form field and the user number, then
 * handles the reply on the UI thread. The filter fields sysAccount, productName and sort are
 * shared state; every filter change or refresh goes through addData, which reloads page 1 and
 * rebuilds the product adapter. Cart quantities from the database are merged into each loaded
 * page. The cart total badge is recomputed whenever the cart changes or the screen resumes.
 */
package cdkj.com.mystore.ui.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.ApiClient;
import cdkj.com.mystore.api.URLs;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.purchase.adapter.PurSupplierAdapter;
import cdkj.com.mystore.ui.purchase.adapter.Purchase_Adapter;
import cdkj.com.mystore.ui.purchase.bean.Order;
import cdkj.com.mystore.ui.purchase.bean.OrderShopCart;
import cdkj.com.mystore.ui.purchase.bean.Product;
import cdkj.com.mystore.ui.purchase.bean.SupplierBean;
import cdkj.com.mystore.ui.purchase.utils.AddCarUtils;
import cdkj.com.mystore.ui.purchase.utils.JsonAnalysisUtils;
import cdkj.com.mystore.ui.purchase.utils.JsonUtils;
import cdkj.com.mystore.ui.purchase.utils.MyDataHelper;
import cdkj.com.mystore.ui.purchase.utils.OnhttpOverCallBack;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseSupplier_Act extends BaseActivity implements View.OnClickListener {
    private EditText mTvPurAddr, medSupGoods;
    private View mLayPurBrand, mLayPurSort;
    private TextView mTvShopCarTotal, mTvPurBrand, mTvPurSort;
    private RelativeLayout mRlayShopCar, mrLayCar;
    private ImageView mIvPurBrand, mIvPurSort, mIvCar;
    private ImageButton mIbScan, mIbClear;
    private ListView mListviewType;
    private XRecyclerView mlistView;
    private View viewEmpty;
    private Dialog loadingDialog;
    /**
     * Page most recently requested. addData resets it to 1, onLoadMore derives it from the
     * adapter's item count, and qrySupplier also sends it.
     */
    private int pageNo = 1;
    private List<Order> mlist = new ArrayList<>();
    private int sort = 1;//排序：1默认、2销量
    private String sysAccount = "";//供应商编号
    private String productName = "";//商品名称
    private Purchase_Adapter adapter;
    /**
     * The totalRecords value from the last successful product reply, compared against the
     * adapter's item count to detect the last page.
     */
    private int allDataNum;
    private ArrayList<SupplierBean> supplierList = new ArrayList<>();
    private PurSupplierAdapter purAdapter;
    private MyDataHelper helper;
    private List<OrderShopCart> mShopCart = new ArrayList<>();//购物车数据
    /**
     * Both screen bounds are filled by onWindowFocusChanged and used by the drag listener to keep
     * the cart button on screen.
     */
    private static int screenHeight;
    private static int screenWidth;
    private int statusBarHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_supplier_act);
        initView();
        event();
    }

    private void initView() {
        helper = MyDataHelper.getMyDataHelper(this);
        // Snapshot of the stored cart; onResume uses it to show the badge total on first display,
        // before any product data has loaded.
        mShopCart = helper.getAllShopCart();//获得所有的数据
        mTvPurAddr = (EditText) findViewById(R.id.tvSupPurAddr);
        mLayPurBrand = findViewById(R.id.laySupPurBrand);
        mLayPurSort = findViewById(R.id.laySupPurSort);
        mTvShopCarTotal = (TextView) findViewById(R.id.tvSupShopCarTotal);
        mIvPurBrand = (ImageView) findViewById(R.id.imgSupPurBrand);
        mIvPurSort = (ImageView) findViewById(R.id.imgSupPurSore);
        mTvPurBrand = (TextView) findViewById(R.id.tvSupPurBrand);
        mTvPurSort = (TextView) findViewById(R.id.tvSupPurSort);
        mRlayShopCar = (RelativeLayout) findViewById(R.id.rlaySupShopCar);
        viewEmpty = findViewById(R.id.view_empty);
        medSupGoods = (EditText) findViewById(R.id.edSupGoods);
        mrLayCar = (RelativeLayout) findViewById(R.id.rLaySupCar);
        mIvCar = (ImageView) findViewById(R.id.ivSupCar);
        mIbScan = (ImageButton) findViewById(R.id.ibSupPurScan);
        mIbClear = (ImageButton) findViewById(R.id.ibSupClear);
        mlistView = (XRecyclerView) findViewById(R.id.SupPurchaseOrderlistView);
        mListviewType = (ListView) findViewById(R.id.lv_SuppurTypeTitle);
        mlist = new ArrayList<>();
        // Empty adapter with no-op click handlers, so the list has an adapter before the first
        // reply; addData replaces it once data arrives.
        adapter = new Purchase_Adapter(this, null, new Purchase_Adapter.ListClick() {
            @Override
            public void onClick(int position, ImageView iv) {

            }
        }, new Purchase_Adapter.ListClick() {
            @Override
            public void onClick(int position, ImageView iv) {

            }
        });
        LinearLayoutManager lm = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        mlistView.setLayoutManager(lm);
        mlistView.setAdapter(adapter);
        //加载采购品牌,获取分类选项数据
        if (loadingDialog == null) {
            loadingDialog = LazyUtil.showLoading(this);
        } else {
            loadingDialog.show();
        }
        // Products and suppliers are requested at the same time, and their replies can come back
        // in either order.
        addData(sort, sysAccount, productName);
        qrySupplier();
    }

    /**
     * 查询采购品牌
     */
    private void addData(int sort, String sysAccount, String productName) {
        // Every call restarts paging, so a filter change or pull-to-refresh always shows page 1
        // with the current sort, supplier and name.
        pageNo = 1;
        //在此处更新购物车中的数据
        selectPurchase(pageNo, sort, sysAccount, productName, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object obj) {
                // A new adapter is built over the freshly loaded mlist, and its handlers read
                // mlist at click time, so positions map to the current list.
                adapter = new Purchase_Adapter(PurchaseSupplier_Act.this, mlist, new Purchase_Adapter.ListClick() {
                    @Override
                    public void onClick(int position, ImageView iv) {//加入购物车
                        // First handler: plays the fly-to-cart animation from the tapped image,
                        // then stores the product in the database.
                        AddCarUtils.addCart(PurchaseSupplier_Act.this, mIvCar, mTvShopCarTotal, mrLayCar,
                                iv, mlist.get(position).getImageUrl());
                        //加入本地数据库
                        setShopCart(mlist.get(position));
                    }
                }, new Purchase_Adapter.ListClick() {
                    @Override
                    public void onClick(int position, ImageView iv) {//当购物车数量发生改变的时候
                        // Second handler: the quantity has already changed on the Order, so only
                        // the stored cart row and badge need updating.
                        setShopCart(mlist.get(position));
                    }
                });
                mlistView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 查询供应商列表
     */
    private void qrySupplier() {
        FormBody.Builder formBuilder = new FormBody.Builder();
        Map<String, String> map = new HashMap<String, String>();
        map.put("userNo", SharedPrefUtil.getUserNo(this));
        map.put("pageSize", "10");
        // addData has set pageNo to 1 before this runs from initView, so the supplier query asks
        // for the first page of 10.
        map.put("pageNo", pageNo + "");
        map.put("isFocus", "1");
        formBuilder.add("params", JsonUtils.toJson(map));
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        ApiClient.postAsynHttp(URLs.PurchaseSupplier, formBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PurchaseSupplier_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the OkHttp background thread; only the parsing and view
                // updates are posted to the UI thread.
                final String value = response.body().string();
                LogUtils.w("typeTree", "查询分类数据 = " + value);
                PurchaseSupplier_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(value);
                            String code = object.getString("code");
                            // A "code" of "0" marks success; any other code shows the server's
                            // "message" text instead.
                            if ("0".equals(code)) {
                                supplierList = JsonAnalysisUtils.Supplier(value, supplierList);
                                purAdapter = new PurSupplierAdapter(PurchaseSupplier_Act.this, supplierList, new PurSupplierAdapter.ListClick() {
                                    @Override
                                    public void onClick(SupplierBean item) {
                                        // Choosing a supplier narrows the product query to that
                                        // supplier and reloads page 1, keeping the current sort
                                        // and name.
                                        sysAccount = item.getSupplierId();
                                        addData(sort, sysAccount, productName);
                                    }
                                });
                                mListviewType.setAdapter(purAdapter);
                                purAdapter.notifyDataSetChanged();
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

    private void event() {
        mIbClear.setOnClickListener(this);
        mIbScan.setOnClickListener(this);
        mTvPurAddr.setOnClickListener(this);
        mLayPurSort.setOnClickListener(this);
        mrLayCar.setOnClickListener(this);
        mRlayShopCar.setOnClickListener(this);
        medSupGoods.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the search box holds text.
                if (LazyUtil.isEmpty(medSupGoods.getText().toString())) {
                    mIbClear.setVisibility(View.GONE);
                } else {
                    mIbClear.setVisibility(View.VISIBLE);
                }
            }
        });
        //购物车拖动
        mRlayShopCar.setOnTouchListener(touch);
        mlistView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新数据，查询第一页
                addData(sort, sysAccount, productName);
            }

            @Override
            public void onLoadMore() {
                // Stops paging once the adapter holds at least totalRecords items. For example, 30
                // loaded of 30 total ends with a toast.
                if (adapter.arrayList != null && adapter.getDataNum() >= allDataNum) {
                    mlistView.loadMoreComplete();
                    ToastUtil.showToast("已经到底了");
                } else {
                    final int pageSize = 10;
                    // The next page is derived from the loaded count with 10 per page: 20 items
                    // gives page 3. The callback only refreshes the adapter, since selectPurchase
                    // has already merged the rows.
                    pageNo = adapter.arrayList.size() / pageSize + 1;
                    selectPurchase(pageNo, sort, sysAccount, productName, new OnhttpOverCallBack() {
                        @Override
                        public void onResult(Object obj) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibSupClear:
                // Clearing the search box also drops the name filter and reloads page 1.
                medSupGoods.setText("");
                productName = "";
                addData(sort, sysAccount, productName);
                break;
            case R.id.rlaySupShopCar:
                //查看购物车
                startActivity(new Intent(this, PurchaseShopCart_Act.class));
                break;
            case R.id.tvSupPurAddr:
                ToastUtil.showToast("敬请期待");
                break;
            case R.id.ibSupPurScan:
                //根据名称查询
                productName = medSupGoods.getText().toString();
                if (LazyUtil.isEmpty(productName)) {
                    ToastUtil.showToast(" 请输入您要查询的商家");
                } else {
                    addData(sort, sysAccount, productName);
                }
                break;
            case R.id.laySupPurSort:
                // The sort state is read from the label text. "排序:默认" switches to sales order (2,
                // orange); any other label switches back to default order (1, grey). Both branches
                // reload page 1.
                String sortContent = mTvPurSort.getText().toString().trim();
                if ("排序:默认".equals(sortContent)) {
                    mTvPurSort.setText("排序:销量");
                    mTvPurSort.setTextColor(Color.parseColor("#ff4400"));
                    sort = 2;
                    addData(sort, sysAccount, productName);
                } else {
                    mTvPurSort.setText("排序:默认");
                    mTvPurSort.setTextColor(Color.parseColor("#8E8E8E"));
                    sort = 1;
                    addData(sort, sysAccount, productName);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        // The check skips the reload on the first resume, which happens before the initial query
        // fills mlist. On later returns, the list and the cart are reloaded so changes made on
        // other screens show here; the cart total shows from the start.
        super.onResume();
        //在此处更新购物车内容
        if(mlist.size()>0){
            //当从其他的页面再返回的时候，更新数据
            addData(sort,sysAccount,productName);
            // The cart is reread so the badge below reflects changes made on other screens.
            mShopCart = helper.getAllShopCart();
        }
        int totalShopCart = 0;
        for(int i=0;i<mShopCart.size();i++){
            OrderShopCart or = mShopCart.get(i);
            totalShopCart+=or.saleQty;
        }
        mTvShopCarTotal.setText(totalShopCart + "");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Request code 1 fills the address field from the "district" extra, but only when
                // the result is OK and the value is non-empty.
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("district");
                    if (!LazyUtil.isEmpty(result)) {
                        mTvPurAddr.setText(result);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 网络数据获取
     *
     * @param pageNo
     * @param sort
     * @param onResult
     */
    private void selectPurchase(final int pageNo, int sort, String sysAccount, String productName, final OnhttpOverCallBack onResult) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Builds the product query with a page size of 10; sysAccount and productName are sent as
        // given, even when empty.
        Product p = new Product();
        p.setPageNo(pageNo);
        p.setPageSize(10);
        p.setSort(sort);
        p.setSysAccount(sysAccount);
        p.setIsProviderPrd("1");
        p.setProductName(productName);
        p.setIsFocus("1");
        String params = JsonUtils.toJson(p);
        System.out.println("提交参数：" + params);
        formBuilder.add("params", params);
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        //从网络上获取采购品牌
        ApiClient.postAsynHttp(URLs.PurchaseByWholesaler, formBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PurchaseSupplier_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, the loading dialog and both pull indicators are closed, so
                        // the list does not stay stuck in a loading state.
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
                PurchaseSupplier_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        mlistView.loadMoreComplete();
                        mlistView.refreshComplete();
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            if ("0".equals(code)) {
                                //查询请求成功
                                JSONObject obj = object.getJSONObject("data");
                                // Total record count across all pages, used by onLoadMore as its
                                // stop condition.
                                allDataNum = obj.getInt("totalRecords");//获取所有数据的总数
                                List<Order> base = mlist;
                                // Page 1 starts from a new empty list so earlier results are
                                // dropped; later pages pass the current mlist as the base.
                                if (1 == pageNo) {
                                    base = new ArrayList<Order>();
                                }
                                mlist = JsonAnalysisUtils.getPurOrder(result, base);
                                //对比本地数据库，如果数据库中有数据，则赋值
                                mShopCart = helper.getAllShopCart();
                                System.out.println("获取本地数据库数据:" + JsonUtils.toJson(mShopCart));
                                for (int i = 0; i < mlist.size(); i++) {
                                    Order order = mlist.get(i);
                                    for (int k = 0; k < mShopCart.size(); k++) {
                                        if (order.getProductId().equals(mShopCart.get(k).productId)) {
                                            mlist.get(i).setSaleQty(mShopCart.get(k).saleQty);
                                        }
                                    }
                                }
                                System.out.println("最终数据" + JsonUtils.toJson(mlist));
                                // The empty placeholder is shown only when the merged list has no
                                // items.
                                if (mlist.size() > 0) {
                                    viewEmpty.setVisibility(View.GONE);
                                } else {
                                    viewEmpty.setVisibility(View.VISIBLE);
                                }
                                // The callback runs only on a "0" reply; on an error code or a
                                // JSON failure the adapter is left as it was.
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
     * 拖动事件
     */
    View.OnTouchListener touch = new View.OnTouchListener() {
        // Finger position at the previous event, updated after each move, so each move shifts the
        // view by the step since the last event.
        float xd = 0; //手指相对于屏幕左边的x坐标值
        float yd = 0; //手指相对于屏幕顶边的y坐标值
        private int xm; //手指滑动的x方向距离
        private int ym; //手指滑动的y方向距离
        // Finger position at ACTION_DOWN, used at ACTION_UP to tell a tap from a drag.
        private float movex = 0;
        private float movey = 0;

        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    xd = event.getRawX();
                    yd = event.getRawY();
                    movex = xd; //图标原位置
                    movey = yd; //图标原位置
                    break;
                case MotionEvent.ACTION_MOVE:
                    xm = (int) (event.getRawX() - xd);  //手指x方向滑动距离
                    ym = (int) (event.getRawY() - yd);  //手指y方向滑动距离
                    // New edges are the current edges shifted by the finger step. The four checks
                    // below pull the view back inside the screen without changing its size.
                    int l = v.getLeft() + xm; //左边距离
                    int b = v.getBottom() + ym;//底部距离
                    int r = v.getRight() + xm;//右边距离
                    int t = v.getTop() + ym;//上边距离
                    //下面判断移动是否超出屏幕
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
                    //图标移动位置
                    v.layout(l, t, r, b);
                    xd = event.getRawX();
                    yd = event.getRawY();
                    v.postInvalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    float up_xd = event.getRawX() - movex;
                    float up_yd = event.getRawY() - movey;
                    // If the net movement since ACTION_DOWN truncates to 0 on both axes, returning
                    // false lets the view's own handling treat it as a click, which opens the
                    // cart. Any drag returns true and consumes the release, so no click fires.
                    if ((int) up_xd == 0 && (int) up_yd == 0) {
                        return false;
                    }
                    return true;
                default:
                    break;
            }
            return false;
        }
    };

    //获取应用区域
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is the status bar height.
        statusBarHeight = frame.top;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // Usable height excludes the status bar. For example, 1920 pixels minus a 72-pixel bar
        // gives 1848.
        screenHeight = dm.heightPixels - statusBarHeight;
    }

    /**
     * 加入数据库，然后从数据库从取出
     */
    private void setShopCart(Order order) {
        // Writes one product's current quantity to the cart database, then refreshes the badge
        // from what is stored.
        OrderShopCart shop = new OrderShopCart();
        mShopCart = helper.getAllShopCart();
        // The database is reread first so the duplicate check below sees the latest rows.
        if (mShopCart.size() > 0) {
            boolean inCart = false;
            for (int i = 0; i < mShopCart.size(); i++) {
                OrderShopCart sp = mShopCart.get(i);
                // On a productId match, the existing row is updated by its _id, using a new record
                // that carries only the order's quantity.
                if (sp.productId.equals(order.getProductId())) {//存在当前数据，需要先修改之前的数据信息
                    int salty = order.getSaleQty();
                    shop.saleQty = salty;
                    helper.update(shop, sp._id);
                    inCart = true;
                }
            }
            // No match: a full row is inserted, and the returned id is kept on the record.
            if (!inCart) {//购物车中没有该商品
                shop.productName = order.getProductName();
                shop.saleQty = order.getSaleQty();
                shop.productId = order.getProductId();
                shop.imageUrl = order.getImageUrl();
                shop.compName = order.getCompName();
                shop.pweightUnit = order.getPweightUnit();
                shop.sysAccount = order.getSysAccount();
                shop.wholesalePrice = order.getWholesalePrice();
                long id = helper.addShopCart(shop);
                shop._id = (int) id;
            }
        } else {//数据库为空
            shop.productName = order.getProductName();
            shop.saleQty = order.getSaleQty();
            shop.productId = order.getProductId();
            shop.imageUrl = order.getImageUrl();
            shop.compName = order.getCompName();
            shop.pweightUnit = order.getPweightUnit();
            shop.sysAccount = order.getSysAccount();
            shop.wholesalePrice = order.getWholesalePrice();
            long id = helper.addShopCart(shop);
            shop._id = (int) id;
        }
        // The badge shows the sum of all stored quantities. Rows holding 2 and 3 show "5".
        mShopCart = helper.getAllShopCart();
        int totalShopCart = 0;
        for (int i = 0; i < mShopCart.size(); i++) {
            OrderShopCart or = mShopCart.get(i);
            totalShopCart += or.saleQty;
        }
        mTvShopCarTotal.setText(totalShopCart + "");
    }
}
