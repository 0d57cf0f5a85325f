/*
 * Searches a wholesaler's products by name, shows them in a paged pull-to-refresh list, and writes
 * quantities the user picks into the local cart database. A search, clear, refresh or resume goes
 * through addData, which asks selectPurchase for page 1 and then binds a new adapter to mlist;
 * load-more asks selectPurchase for the next page and only notifies the adapter. Each response
 * merges cart quantities into the fetched orders by product id. Adapter clicks feed setShopCart,
 * which inserts or updates the cart row and recomputes the badge total. The cart badge can also be
 * dragged within the screen bounds measured when window focus changes.
 */
package cdkj.com.mystore.ui.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.ApiClient;
import cdkj.com.mystore.api.URLs;
import cdkj.com.mystore.ui.purchase.adapter.Purchase_Adapter;
import cdkj.com.mystore.ui.purchase.bean.Order;
import cdkj.com.mystore.ui.purchase.bean.OrderShopCart;
import cdkj.com.mystore.ui.purchase.utils.AddCarUtils;
import cdkj.com.mystore.ui.purchase.utils.JsonAnalysisUtils;
import cdkj.com.mystore.ui.purchase.utils.JsonUtils;
import cdkj.com.mystore.ui.purchase.utils.MyDataHelper;
import cdkj.com.mystore.ui.purchase.utils.OnhttpOverCallBack;
import cdkj.com.mystore.utils.LazyUtil;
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

public class PurSearch_Act extends Activity implements View.OnClickListener {

    private EditText medGoods;
    private ImageView title_back, mIbSearch;
    private ImageButton ibClear;
    private TextView title_text, mTvShopCarTotal;
    private XRecyclerView mlistView;
    private RelativeLayout mRlayShopCar, mLayCar;
    private ImageView mIvCar;

    private MyDataHelper helper;
    /**
     * Page last requested; reset to 1 by addData and recomputed from the loaded row count on
     * load-more.
     */
    private int pageNo = 1;

    /**
     * Current result rows; adapter click positions index into this list, so it must match what the
     * adapter shows.
     */
    private List<Order> mlist = new ArrayList<Order>();

    private Dialog loadingDialog;
    private String productName = "";
    private String sysAccount = "";
    private List<OrderShopCart> mShopCart = new ArrayList<OrderShopCart>();

    private Purchase_Adapter adapter;
    private View viewEmpty;

    private String province, city, distCounty;

    /**
     * Total matching records reported by the server, used by load-more to decide when the end is
     * reached.
     */
    private int allDataNum;
    private int statusBarHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pur_search_act);

        initView();
        event();
    }

    private void initView() {
        // The cart is read from the local database once here so mShopCart is filled before any
        // response arrives.
        helper = MyDataHelper.getMyDataHelper(this);
        mShopCart = helper.getAllShopCart();

        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);
        medGoods = (EditText) findViewById(R.id.edSearchProduct);
        mIbSearch = (ImageView) findViewById(R.id.ivSearSearch);
        ibClear = (ImageButton) findViewById(R.id.ibSearchClear);
        mRlayShopCar = (RelativeLayout) findViewById(R.id.rlaySerShopCar);
        viewEmpty = findViewById(R.id.viewEmpty);
        mlistView = (XRecyclerView) findViewById(R.id.searXRecyclerView);
        mTvShopCarTotal = (TextView) findViewById(R.id.tvSerShopCarTotal);

        mLayCar = (RelativeLayout) findViewById(R.id.rLaySear);
        mIvCar = (ImageView) findViewById(R.id.ivSerCar);

        // Expects the launching Intent to carry extras with the account, company name and location
        // keys; getExtras returns null when it has none.
        Bundle bundle = getIntent().getExtras();
        sysAccount = bundle.getString("sysAccount");

        title_text.setText(bundle.getString("compName"));

        // 获取当前省、市级及区县
        province = bundle.getString("province");
        city = bundle.getString("city");
        distCounty = bundle.getString("distCounty");

        mlist = new ArrayList<Order>();

        // Placeholder adapter with no data and no-op clicks, so the list has an adapter before the
        // first search binds a real one.
        adapter = new Purchase_Adapter(this, null, new Purchase_Adapter.ListClick() {
            @Override
            public void onClick(int position, ImageView iv) {

            }
        }, new Purchase_Adapter.ListClick() {
            @Override
            public void onClick(int position, ImageView iv) {

            }
        });
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mlistView.setLayoutManager(lm);
        mlistView.setAdapter(adapter);
    }

    private void event() {
        mRlayShopCar.setOnClickListener(this);
        // The touch listener runs before the click listener; it lets a click through only when the
        // badge was not moved (see ACTION_UP below).
        mRlayShopCar.setOnTouchListener(touch);
        title_back.setOnClickListener(this);
        mIbSearch.setOnClickListener(this);
        ibClear.setOnClickListener(this);

        medGoods.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible only while the field holds text.
                if (LazyUtil.isEmpty(medGoods.getText().toString())) {
                    ibClear.setVisibility(View.GONE);
                } else {
                    ibClear.setVisibility(View.VISIBLE);
                }
            }
        });
        mlistView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                addData( sysAccount, productName, province, city, distCounty);
            }

            @Override
            public void onLoadMore() {
                // Stops paging once the adapter holds as many rows as the server total, e.g. 30
                // loaded of 30 ends load-more with a bottom-reached toast.
                if(adapter.arrayList!=null&&adapter.getDataNum()>=allDataNum){
                    mlistView.loadMoreComplete();
                    ToastUtil.showToast("已经到底了");
                }else{
                    int pageSize=10;
                    // Integer division gives the next page: 20 rows yields page 3, and 25 rows
                    // also yields 3, since 25/10 is 2.
                    pageNo=(adapter.arrayList.size()/pageSize)+1;
                    selectPurchase(pageNo,sysAccount,productName,
                            province,city,distCounty, new OnhttpOverCallBack() {
                        @Override
                        public void onResult(Object obj) {
                            // Only notifies the current adapter; unlike addData, it does not
                            // create a new adapter for the reassigned mlist.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.ibSearchClear:
                // Clearing also resets the stored name, so later refreshes and resumes query with
                // an empty name.
                medGoods.setText("");
                productName = "";
                addData(sysAccount, productName,province, city, distCounty);
                break;
            case R.id.ivSearSearch:
                productName = medGoods.getText().toString();
                // An empty name is rejected here with a toast, so the search button never sends an
                // empty query; only the clear button does.
                if (LazyUtil.isEmpty(productName)) {
                    ToastUtil.showToast(" 请输入您要查询的商品名");
                } else {
                    addData(sysAccount, productName,province, city, distCounty);
                }
                break;
            case R.id.rlaySerShopCar:
                // Returning from the cart screen runs onResume, which reloads the list and the
                // badge total.
                startActivity(new Intent(this, PurchaseShopCart_Act.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads only after a search has produced rows, so quantities edited on the cart screen
        // show up in the list.
        if (mlist.size() > 0) {
            addData(sysAccount, productName,province, city, distCounty);
        }

        mShopCart = helper.getAllShopCart();

        // The badge shows the sum of saleQty over all cart rows, e.g. rows with 2 and 3 show "5".
        int totalShopCart = 0;
        for (int i = 0; i < mShopCart.size(); i++) {
            OrderShopCart or = mShopCart.get(i);
            totalShopCart += or.saleQty;
        }
        mTvShopCarTotal.setText(totalShopCart + "");
    }

    private void addData(String sysAccount, String productName,String province, String city, String distCounty) {
       // 重新加载时从第一页开始
       pageNo = 1;
       selectPurchase(pageNo, sysAccount, productName, province, city,distCounty, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object obj) {
                // A successful reload builds a fresh adapter around the new mlist, so click
                // positions and displayed rows come from the same list.
                pageNo = 1;
                adapter = new Purchase_Adapter(PurSearch_Act.this, mlist, new Purchase_Adapter.ListClick() {
                    @Override
                    public void onClick(int position, ImageView iv) {
                        // The first handler passes the car icon, badge text, layout, tapped image
                        // and product image URL to AddCarUtils.addCart before saving the row; the
                        // second handler only saves.
                        AddCarUtils.addCart(PurSearch_Act.this, mIvCar, mTvShopCarTotal, mLayCar, iv,
                                mlist.get(position).getImageUrl());
                        setShopCart(mlist.get(position));
                    }
                }, new Purchase_Adapter.ListClick() {
                    @Override
                    public void onClick(int position, ImageView iv) {
                        setShopCart(mlist.get(position));
                    }
                });
                mlistView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void selectPurchase(final int pageNo, String sysAccount, String productName,String province, String city, String distCounty,final OnhttpOverCallBack onResult) {
        // 网络请求
        loadingDialog = LazyUtil.showLoading(this);
        loadingDialog.show();

        FormBody.Builder formBuilder = new FormBody.Builder();
        Map<String, Object> map = new HashMap<String, Object>();
        // The server receives paging and the name as a JSON string in the "params" form field;
        // pageSize 10 must match the size used by load-more to compute the next page.
        map.put("pageNo",pageNo);
        map.put("pageSize",10);
        map.put("productName",productName);
        map.put("isProviderPrd","1");

        String params = JsonUtils.toJson(map);
        System.out.println("提交参数：" + params);
        formBuilder.add("params", params);
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        ApiClient.postAsynHttp(URLs.PurchaseByWholesaler,formBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PurSearch_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        mlistView.loadMoreComplete();
                        mlistView.refreshComplete();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread, since it cannot be read on the
                // main thread and can be consumed only once; views are touched only inside
                // runOnUiThread.
                final String result = response.body().string();
                System.out.println("得到数据" + result);
                PurSearch_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        mlistView.loadMoreComplete();
                        mlistView.refreshComplete();
                        // This pageNo is the parameter, not the field. Only a successful
                        // first-page response starts a fresh list; for later pages the current
                        // mlist is passed into getPurOrder together with the new response.

                        try {
                            JSONObject object = new JSONObject(result);
                            // A code of "0" means success; any other code shows the server
                            // message, and the callback is not invoked, so the adapter is left
                            // unchanged.
                            if ("0".equals(object.getString("code"))) {
                                JSONObject obj = object.getJSONObject("data");
                                allDataNum=obj.getInt("totalRecords");
                                mlist = JsonAnalysisUtils.getPurOrder(result,
                                        1 == pageNo ? new ArrayList<Order>() : mlist);
                                mShopCart = helper.getAllShopCart();

                                System.out.println("获取本地数据库数据:" + JsonUtils.toJson(mShopCart));

                                // For each order, every cart row with the same product id copies
                                // its saleQty onto the order; if several rows match, the last one
                                // wins.
                                for (int i = 0; i < mlist.size(); i++) {
                                    Order order = mlist.get(i);
                                    for (int k = 0; k < mShopCart.size(); k++) {
                                        if (order.getProductId().equals(mShopCart.get(k).productId)) {
                                            mlist.get(i).setSaleQty(mShopCart.get(k).saleQty);
                                        }
                                    }
                                }

                                System.out.println("最终数据" + JsonUtils.toJson(mlist));

                                // The empty view shows only when the merged list has no rows.
                                if (mlist.size() > 0) {
                                    viewEmpty.setVisibility(View.GONE);
                                } else {
                                    viewEmpty.setVisibility(View.VISIBLE);
                                }
                                onResult.onResult(mlist);   //成功回调
                            }else {
                                ToastUtil.showToast(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            // A malformed response is only printed; the callback is not invoked.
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
        // Treats the top of the visible display frame as the status bar height, e.g. a 1920 px
        // display with top 72 gives a drag height of 1848.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - statusBarHeight;
    }

    // 拖动购物车图标 Start
    private static int screenWidth;
    private static int screenHeight;
    View.OnTouchListener touch = new View.OnTouchListener() {
        // Last raw pointer position, updated after each move so each step applies only the
        // distance since the previous event.
        float xd = 0;
        float yd = 0;
        private int xm = 0;
        private int ym = 0;
        // Raw position at ACTION_DOWN, kept to measure the total displacement when the finger
        // lifts.
        private float movex = 0;
        private float movey = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xd = event.getRawX();
                    yd = event.getRawY();
                    movex = xd;
                    movey = yd;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Delta from the previous event shifts all four edges of the view by the same
                    // amount.
                    xm = (int) (event.getRawX() - xd);
                    ym = (int) (event.getRawY() - yd);
                    int l = v.getLeft() + xm;
                    int b = v.getBottom() + ym;
                    int r = v.getRight() + xm;
                    int t = v.getTop() + ym;

                    // Clamps keep the view inside the screen while preserving its size: a view at
                    // left 100 and 50 wide dragged 130 left gets l=-30, clamped to l=0 and r=50.
                    // Right and bottom are checked after left and top, so they take effect when
                    // the view is larger than the bounds.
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

                case MotionEvent.ACTION_UP:
                    int xup = (int) (event.getRawX() - movex);
                    int yup = (int) (event.getRawY() - movey);
                    // With no net movement it returns false, so the view's own touch handling
                    // still sees ACTION_UP and fires the click that opens the cart; any drag
                    // returns true and suppresses that click.
                    if (xup == 0 && yup == 0) {
                        return false;
                    }
                    return true;
            }
            // DOWN and MOVE also return false, so the view keeps getting the whole gesture as a
            // possible click.
            return false;
        }
    };
    // 拖动购物车图标 End

    // 将商品加入或更新到本地购物车
    private void setShopCart(Order order) {
        // The same object is used either as a quantity-only update or as a full new row, depending
        // on whether the product is already in the cart.
        OrderShopCart shop = new OrderShopCart();
        // The cart is reread from the database so the lookup sees rows changed on other screens.
        mShopCart = helper.getAllShopCart();
        if (mShopCart.size() > 0) {

            // 购物车不为空：已有该商品则更新数量，否则新增
            boolean inCart = false;
            for (int i = 0; i < mShopCart.size(); i++) {
                OrderShopCart sp = mShopCart.get(i);
                // Matches by product id; each matching row gets the order's current saleQty,
                // written by its database _id.
                if (sp.productId.equals(order.getProductId())) {
                    shop.saleQty = order.getSaleQty();
                    helper.update(shop, sp._id);
                    inCart = true;
                }
            }
            if (!inCart) {

                shop.productName = order.getProductName();
                shop.saleQty = order.getSaleQty();
                shop.productId = order.getProductId();
                shop.imageUrl = order.getImageUrl();
                shop.compName = order.getCompName();
                shop.pweightUnit = order.getPweightUnit();
                shop.sysAccount = order.getSysAccount();
                shop.wholesalePrice = order.getWholesalePrice();
                shop.isCheck = true;

                // The generated row id is kept on the object as an int.
                long id = helper.addShopCart(shop);
                shop._id = (int) id;
            }
        } else {
            // 购物车为空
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

        // Recounts from the database after the write, so the badge matches the stored rows rather
        // than the in-memory list.
        mShopCart = helper.getAllShopCart();
        int totalShopCart = 0;
        for (int i = 0; i < mShopCart.size(); i++) {
            OrderShopCart or = mShopCart.get(i);
            totalShopCart += or.saleQty;
        }
        mTvShopCarTotal.setText(totalShopCart + "");
    }
}
