/*
 * Shows one supplier's products as a paged, filterable list and keeps a local shopping cart in
 * step with it. The supplier account, name and region arrive as intent extras. Each filter change
 * writes the shared filter fields and calls addData: a category tap, a brand pick, the sort
 * toggle, a name search or a clear. addData asks selectPurchase for page 1 and rebuilds the list
 * adapter, while load-more asks selectPurchase for the next page. Each page response is merged
 * with quantities from the local cart database, and cart taps write back through setShopCart,
 * which also refreshes the cart total badge. The cart button can be dragged within screen bounds
 * captured in onWindowFocusChanged and still opens the cart screen on a plain tap.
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
import android.widget.LinearLayout;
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
 * The activity is its own click listener, so the back, search, clear, sort and cart views share
 * one switch in onClick; the brand row has a separate listener because it also opens the popup.
 */
public class PurSupDetial_Act extends BaseActivity implements View.OnClickListener {

    private TextView title_text;

    private ImageView title_back;
    private XRecyclerView mlistView;

    private Dialog loadingDialog;
    /**
     * Page asked for by the last load-more request; addData sets it back to 1 before each full
     * load.
     */
    private int pageNo = 1;
    private Purchase_Adapter adapter;
    /**
     * Total record count from the last successful response; load-more stops once the adapter holds
     * this many items.
     */
    private int allDataNum;
    /**
     * Products currently shown; a page-1 response replaces it with a new list and later pages are
     * passed it to extend.
     */
    private List<Order> mlist = new ArrayList<>();

    /**
     * Brand, sort, category and name filters shared by every reload; an empty string means no
     * filter and is still sent as a key in the request.
     */
    private String brandId="";
    /**
     * 1 is the default order and 2 is order by sales, switched by the sort row.
     */
    private int sort=1;
    private String categoryId = "";
    private String productName="";
    private PopupWindow popupWindow;
    private PurchaseThreeAdapter threeAdapter;
    private ListView mListviewType;
    /**
     * Supplier account from the intent; when empty, the category list and filter bar are hidden
     * and requests leave out the sysAccount key.
     */
    private String sysAccount="";
    private RelativeLayout mRlayShopCar;
    private ListView lv_group;
    private List<PurPopBean> mListPop =new ArrayList<>();
    private TextView mTvShopCarTotal;

    /**
     * Level of the chosen category node, sent only when it is not -1; -1 means no category, as
     * after picking the all entry.
     */
    private int levelType = -1;
    private MyDataHelper helper;
    /**
     * Cart rows from the local database, read again before each use instead of relying on an
     * earlier snapshot.
     */
    private List<OrderShopCart> mShopCart= new ArrayList<>();
    private RelativeLayout mLayCar;
    private View view;
    private View view1;
    private EditText medGoods;
    private ImageButton ibClear;
    private View viewEmpty;
    private ImageView mIbSearch;
    private ImageView mIvCar;
    private String province;
    private String city;
    private String distCounty;
    private LinearLayout layTitle;
    private View mLayPurBrand;
    private View mLayPurSort;
    private TextView mTvPurBrand;
    private TextView mTvPurSort;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pur_supplier_detial);
        // Views must be bound in initView before event attaches listeners to them.
        initView();
        event();
    }

    private void initView() {
        // The cart helper must exist before any list response arrives, because selectPurchase
        // merges its rows into each page.
        helper = MyDataHelper.getMyDataHelper(this);
        mShopCart = helper.getAllShopCart();

        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);

        mLayPurBrand = findViewById(R.id.layPurBrandSup);
        mLayPurSort = findViewById(R.id.layPurSortSup);
        mTvPurBrand = (TextView) findViewById(R.id.tvPurBrandSup);
        mTvPurSort = (TextView) findViewById(R.id.tvPurSortSup);

        mListviewType = (ListView) findViewById(R.id.lv_purSupTypeTitle);
        medGoods = (EditText) findViewById(R.id.edSupplierProduct);
        mIbSearch = (ImageView) findViewById(R.id.ivSupSearch);
        ibClear = (ImageButton) findViewById(R.id.ibSupClear);

        layTitle = (LinearLayout) findViewById(R.id.layTitle);

        mRlayShopCar = (RelativeLayout) findViewById(R.id.rlaySupShopCar);

        viewEmpty = findViewById(R.id.viewEmpty);

        mlistView = (XRecyclerView) findViewById(R.id.supXRecyclerView);

        mTvShopCarTotal = (TextView) findViewById(R.id.tvSupShopCarTotal);

        mLayCar = (RelativeLayout) findViewById(R.id.rLaySup);

        mIvCar = (ImageView) findViewById(R.id.ivSupCar);

        // The screen expects extras holding sysAccount, compName and the three region fields.
        Bundle bundle = getIntent().getExtras();
        sysAccount = bundle.getString("sysAccount");
        title_text.setText(bundle.getString("compName"));

        province = bundle.getString("province");
        city = bundle.getString("city");
        distCounty = bundle.getString("distCounty");


        mlist = new ArrayList<>();
        // Placeholder adapter with no data and empty handlers, so the list has an adapter before
        // the first response; addData replaces it.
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

        // The dialog is dismissed in both the failure and response callbacks of selectPurchase, so
        // it stays up until the first product request ends.
        if (loadingDialog == null) {
            loadingDialog = LazyUtil.showLoading(this);
        } else {
            loadingDialog.show();
        }


        // Without a supplier account no category tree is loaded and no load starts here; onResume
        // still calls addData, so the list loads without the sysAccount key.
        if (LazyUtil.isEmpty(sysAccount)) {
            sysAccount = "";
            mListviewType.setVisibility(View.GONE);
            layTitle.setVisibility(View.GONE);
        } else {
            addData(categoryId, sort, brandId, sysAccount, productName, levelType,province,city,distCounty);

            mListviewType.setVisibility(View.VISIBLE);
            layTitle.setVisibility(View.VISIBLE);
            qryUserCategorys();
        }
    }

    private void event() {
        mRlayShopCar.setOnClickListener(this);
        // The view has both a click and a touch listener; the touch listener returns false for a
        // release with no movement, so the click reaches onClick, and true after a drag, so
        // dragging does not open the cart.
        mRlayShopCar.setOnTouchListener(touch);
        title_back.setOnClickListener(this);

        mIbSearch.setOnClickListener(this);
        mLayPurSort.setOnClickListener(this);
        ibClear.setOnClickListener(this);

        mLayPurBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Brands are requested for the current category before the popup opens, so the
                // popup lists brands of that category.
                selectPurBrand(categoryId);
                showWindow(view);
            }
        });

        medGoods.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button shows only while the search box holds text.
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

                // Pull-to-refresh uses the full reload, which restarts at page 1 with the current
                // filters.
                addData(categoryId, sort, brandId, sysAccount, productName, levelType,province,city,distCounty);
            }

            @Override
            public void onLoadMore() {
                // Stops once the adapter already holds as many items as the last totalRecords.
                if (adapter.arrayList != null && adapter.getDataNum() >= allDataNum) {
                    mlistView.loadMoreComplete();
                    ToastUtil.showToast("已经到底了");
                } else {
                    int pageSize = 10;
                    // The next page comes from the items already loaded at 10 per page: 20 items
                    // give page 3, and 25 items also give page 3 because of integer division.
                    pageNo = adapter.arrayList.size() / pageSize + 1;

                    selectPurchase(pageNo, sort, categoryId, brandId, sysAccount, productName, levelType,province,city,distCounty, new OnhttpOverCallBack() {
                        @Override
                        public void onResult(Object obj) {
                            // Only refreshes the adapter; unlike addData, the adapter object is
                            // not rebuilt here.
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
            case R.id.title_back:
                finish();
                break;
            case R.id.ibSupClear:
                // Clearing the box also clears the name filter and reloads; the text watcher then
                // hides this button.
                medGoods.setText("");
                productName = "";
                addData(categoryId, sort, brandId, sysAccount, productName, levelType,province,city,distCounty);
                break;
            case R.id.ivSupSearch:
                // productName takes the box text before the check, so an empty search leaves the
                // filter empty but starts no reload.
                productName = medGoods.getText().toString();
                if (LazyUtil.isEmpty(productName)) {
                    ToastUtil.showToast(" 请输入您要查询的商品名");
                } else {
                    addData(categoryId, sort, brandId, sysAccount, productName, levelType,province,city,distCounty);
                }
                break;
            case R.id.layPurSortSup:
                // The label text holds the toggle state: the default label switches to sales order
                // with sort 2 and a highlight color, and any other label switches back to sort 1.
                String sortContent = mTvPurSort.getText().toString().trim();
                if ("排序:默认".equals(sortContent)) {
                    mTvPurSort.setText("排序:销量");
                    mTvPurSort.setTextColor(Color.parseColor("#ff4400"));
                    sort = 2;
                    addData(categoryId, sort, brandId, sysAccount, productName, levelType,province,city,distCounty);
                } else {
                    mTvPurSort.setText("排序:默认");
                    mTvPurSort.setTextColor(Color.parseColor("#8E8E8E"));
                    sort = 1;
                    addData(categoryId, sort, brandId, sysAccount, productName, levelType,province,city,distCounty);
                }
                break;
            case R.id.rlaySupShopCar:
                startActivity(new Intent(this, PurchaseShopCart_Act.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including just after onCreate, so quantities changed
        // in the cart screen are merged into a fresh page-1 list.
        addData(categoryId, sort, brandId, sysAccount, productName, levelType,province,city,distCounty);

        // The badge shows the sum of saleQty over all cart rows, not the row count: rows of 2 and
        // 3 show 5.
        mShopCart=helper.getAllShopCart();
        int totalShopCart = 0;
        for (int i = 0; i < mShopCart.size(); i++) {
            OrderShopCart or = mShopCart.get(i);
            totalShopCart += or.saleQty;
        }
        mTvShopCarTotal.setText(totalShopCart + "");
    }

    /**
     * Full reload: requests page 1 with the given filters and, on success, attaches a new adapter
     * over mlist whose two handlers add to the cart with an animation or save a changed quantity.
     */
    private void addData(String categoryId, int sort, String brandId, String sysAccount, String productName, int levelType , String province, String city, String distCounty) {
        // A full load always starts at the first page, even after load-more advanced pageNo.
        pageNo = 1;
        selectPurchase(pageNo, sort, categoryId, brandId, sysAccount, productName, levelType,province,city,distCounty, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object obj) {
                pageNo = 1;
                // Handlers read mlist at tap time, and setShopCart stores the saleQty the tapped
                // order holds at that moment.
                adapter = new Purchase_Adapter(PurSupDetial_Act.this, mlist, new Purchase_Adapter.ListClick() {
                    @Override
                    public void onClick(int position, ImageView iv) {//添加购物车
                        //判断本地购物车数据是否更新，再在购物车上显示总数量

                        AddCarUtils.addCart(PurSupDetial_Act.this, mIvCar, mTvShopCarTotal, mLayCar, iv, mlist.get(position).getImageUrl());//动画

                        // Persists the tapped product and refreshes the badge after the
                        // fly-to-cart animation starts.
                        setShopCart(mlist.get(position));//添加购物车
                    }
                }, new Purchase_Adapter.ListClick() {
                    @Override
                    public void onClick(int position, ImageView iv) {//更新购物车的订单商品数量

                        // Saves the quantity the adapter set on the order; the same
                        // insert-or-update path is used as for adding.
                        setShopCart(mlist.get(position));
                    }
                });
                mlistView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        });
    }


    /**
     * 查询分类数据
     */
    private void qryUserCategorys() {
        // Categories are requested with the account kept in shared preferences, not the supplier
        // account from the intent.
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
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read on the network thread, and only the string is passed to the UI
                // thread.
                final String value = response.body().string();
                System.out.println("查询分类数据 = " + value);
                LogUtils.w("typeTree", "查询分类数据 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An HTTP error status shows its code; a success status with a failed
                        // result shows the server message.
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtil.toBean(value, HttpResult.class);
                            if (result.isSuccess()) {

                                // A category tap resets the brand filter and label because brands
                                // are listed per category, then reloads; the all entry clears both
                                // category and level.
                                threeAdapter = new PurchaseThreeAdapter(PurSupDetial_Act.this, TypeTreeModel.purchParseModel(value), new PurchaseThreeAdapter.ListClick() {
                                    @Override
                                    public void onClick(TreeItemModel item) {
                                        categoryId = item.getId() + "";
                                        levelType = item.getLevel();

                                        mTvPurBrand.setText("品牌:全部");//品牌名称复位
                                        brandId = "";

                                        if ("全部".equals(item.getContentText())) {
                                            categoryId = "";
                                            levelType = -1;
                                        }

                                        addData(categoryId, sort, brandId, sysAccount, productName, levelType,province,city,distCounty);
                                    }
                                });
                                // The category adapter is built from the same response string,
                                // parsed into tree items by TypeTreeModel.
                                mListviewType.setAdapter(threeAdapter);
                                threeAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else
                            ToastUtil.showToast("错误 " + response.code());
                    }
                });
            }
        });
    }

    /**
     * Posts one page request. A response with code "0" sets allDataNum, builds or extends mlist,
     * merges cart quantities, toggles the empty view and calls onResult. Any other code only shows
     * the message and skips onResult.
     */
    private void selectPurchase(int pageNo, int sort, String categoryId, String brandId, String sysAccount, String productName, int levelType , String province, String city, String distCounty, final OnhttpOverCallBack onResult) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("brandId", brandId);
        map.put("categoryId", categoryId);
        map.put("pageSize", 10);
        map.put("sort", sort);
        map.put("productName", productName);
        map.put("province", province);
        map.put("city", city);
        map.put("distCounty", distCounty);

        // The supplier account is sent only when non-empty, so the same request also serves loads
        // with no supplier.
        if (!LazyUtil.isEmpty(sysAccount)) {
            map.put("sysAccount", sysAccount);
        }
        // Always asks for provider products with the flag "1".
        map.put("isProviderPrd", "1");
        // -1 means no category level, so the key is left out.
        if (-1 != levelType) {
            map.put("levelType", levelType);
        }
        // All filters travel as one JSON string in the params form field, next to the userNo from
        // shared preferences.
        String params = JsonUtils.toJson(map);

        System.out.println("提交参数：" + params);
        formBuilder.add("params", params);
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        ApiClient.postAsynHttp(URLs.PurchaseOrder, formBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, the dialog and both list indicators are stopped so the list
                        // does not stay in a loading state.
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
                        // This pageNo is the parameter, not the field. A successful page-1
                        // response starts a fresh list, while later pages are passed the existing
                        // list so getPurOrder can extend it.
                        try {
                            JSONObject object = new JSONObject(result);
                            // The code field is compared as the string "0"; any other value counts
                            // as an error.
                            if ("0".equals(object.getString("code"))) {
                                JSONObject obj = object.getJSONObject("data");
                                allDataNum = obj.getInt("totalRecords");
                                if (1 == pageNo) {
                                    mlist = new ArrayList<Order>();
                                }
                                mlist = JsonAnalysisUtils.getPurOrder(result, mlist);
                                // 用本地购物车的数量更新列表

                                mShopCart = helper.getAllShopCart();
                                System.out.println("获取本地数据库数据:" + JsonUtils.toJson(mShopCart));
                                // Each product takes saleQty from a cart row with the same
                                // productId, and if several rows match, the last one wins;
                                // products not in the cart keep the quantity from the response.
                                for (int j = 0; j < mlist.size(); j++) {
                                    Order order = mlist.get(j);
                                    for (int k = 0; k < mShopCart.size(); k++) {
                                        if (order.getProductId().equals(mShopCart.get(k).productId)) {
                                            mlist.get(j).setSaleQty(mShopCart.get(k).saleQty);
                                        }
                                    }
                                }

                                System.out.println("最终数据" + JsonUtils.toJson(mlist));
                                // The empty view shows only when the merged list has no items.
                                if (mlist.size() > 0) {
                                    viewEmpty.setVisibility(View.GONE);
                                } else {
                                    viewEmpty.setVisibility(View.VISIBLE);
                                }
                                onResult.onResult(mlist);
                            } else {
                                ToastUtil.showToast(object.getString("message"));
                            }
                        } catch (JSONException e) {
                            // JSON errors are only printed; the dialog and indicators were already
                            // stopped above.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    //滑动
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The visible frame is read here because it is only known once the window has focus; the
        // drag area height leaves out the status bar, e.g. 1920 minus 72 gives 1848.
        super.onWindowFocusChanged(hasFocus);

        //获取状态栏高度
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        //获取屏幕的宽和高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - statusBarHeight;

    }

    /**
     * Static bounds for the drag clamp, written in onWindowFocusChanged and read by the touch
     * listener.
     */
    private static int screenWidth, screenHeight;
    /**
     * xd and yd hold the last raw position so each move applies only the new delta; movex and
     * movey keep the press position to tell a tap from a drag.
     */
    View.OnTouchListener touch = new View.OnTouchListener() {
        float xd = 0;
        float yd = 0;
        private int xm = 0;
        private int ym = 0;
        private float movex = 0;
        private float movey = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    xd = event.getRawX();//获取网原坐标
                    yd = event.getRawY();
                    movex = xd; //记住起始位置
                    movey = yd;
                    break;
                case MotionEvent.ACTION_MOVE:
                    xm = (int) (event.getRawX() - xd);//计算偏移量
                    ym = (int) (event.getRawY() - yd);

                    // New edges are the current edges shifted by the delta since the last event.
                    int l = v.getLeft() + xm;//得到各边的坐标
                    int b = v.getBottom() + ym;
                    int r = v.getRight() + xm;
                    int t = v.getTop() + ym;
                    //下面判断移动是否超出屏幕
                    if (l < 0) {
                        l = 0;
                        r = l + v.getWidth();
                    }
                    if (t < 0) {
                        t = 0;
                        b = t + v.getHeight();
                    }
                    // Clamp example: with screenWidth 1080, a 200-wide view at left 950 dragged
                    // 100 right gives r 1250, clamped to 1080 with l 880.
                    if (r > screenWidth) {
                        r = screenWidth;
                        l = r - v.getWidth();
                    }
                    if (b > screenHeight) {
                        b = screenHeight;
                        t = b - v.getHeight();
                    }

                    // Places the view at the clamped edges directly, keeping its size.
                    v.layout(l, t, r, b);
                    // Resets the reference point so the next move adds only the movement since
                    // this one.
                    xd = event.getRawX();
                    yd = event.getRawY();
                    v.postInvalidate();//刷新
                    break;
                case MotionEvent.ACTION_UP:
                    // Casting to int ignores sub-pixel jitter; a release at the press point
                    // returns false so the click opens the cart.
                    if (((int) (event.getRawX() - movex) == 0) && ((int) (event.getRawY() - movey) == 0)) {
                        return false;
                    }
                    return true;
            }
            return false;
        }
    };

    /**
     * Writes the order's current saleQty to the local cart. Matching rows are updated by _id. When
     * none match, a new row is inserted with the product details and isCheck true. The badge total
     * is then recomputed from the database.
     */
    private void setShopCart(Order order) {
        //添加购物车
        OrderShopCart shop = new OrderShopCart();
        mShopCart=helper.getAllShopCart();
        if (mShopCart.size()>0) {
            boolean found = false;
            for (int i = 0; i <mShopCart.size(); i++){
                OrderShopCart sp = mShopCart.get(i);
                // Every row with the same productId is updated, so duplicate rows all take the new
                // quantity.
                if (sp.productId.equals(order.getProductId())) {
                    int salty = order.getSaleQty();
                    shop.saleQty=salty;
                    // The update object carries only saleQty; the row is chosen by the existing
                    // _id.
                    helper.update(shop,sp._id);
                    found = true;
                }
            }
            if (!found) {
                shop.productName=order.getProductName();
                shop.saleQty=order.getSaleQty();
                shop.productId=order.getProductId();
                shop.imageUrl=order.getImageUrl();
                shop.compName=order.getCompName();
                shop.pweightUnit=order.getPweightUnit();
                shop.sysAccount=order.getSysAccount();
                shop.wholesalePrice=order.getWholesalePrice();
                shop.isCheck=true;
                // The insert returns the new row id, kept on the object as an int.
                long id = helper.addShopCart(shop);
                shop._id= (int) id;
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
            shop.isCheck=true;
            shop._id = (int) id;
        }

        // The cart is read again after the write so the badge reflects what was stored.
        mShopCart=helper.getAllShopCart();
        int totalShopCart = 0;
        for (int i = 0; i < mShopCart.size(); i++) {
            OrderShopCart or = mShopCart.get(i);
            totalShopCart += or.saleQty;
        }
        mTvShopCarTotal.setText(totalShopCart + "");
    }
    private int statusBarHeight = 0;
    /**
     * Builds the popup once and reuses it. Its size is fixed on first creation to three quarters
     * of the display width and half its height, e.g. 810 by 960 on a 1080 by 1920 display.
     */
    private void showWindow(View parent) {
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.pur_popwindow, null);
            view1 = view.findViewById(R.id.view_empty);

            lv_group = (ListView) view.findViewById(R.id.listview_pop);
            // Requested again while the popup is built; the brand response fills lv_group and
            // view1, which exist once this method has run.
            selectPurBrand(categoryId);

            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            popupWindow.setWidth((windowManager.getDefaultDisplay().getWidth()) * 3 / 4);
            popupWindow.setHeight(windowManager.getDefaultDisplay().getHeight() / 2);

        }
        // Focus, outside touch and a background drawable are set on every show so a tap outside
        // dismisses the popup.
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 点击外部隐藏
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        int xOff2 = (windowManager.getDefaultDisplay().getWidth()) / 2 - popupWindow.getWidth() / 2; // popWin的长度一半
        // 设置窗口


        popupWindow.showAsDropDown(parent, 5,  0);


        // The item listener is attached again on each show and reads mListPop at tap time, so it
        // uses the brands from the latest brand response.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
                // The label shows the brand name; the popup is dismissed before the reload.
                mTvPurBrand.setText("品牌:" +mListPop.get(position).getContent());
                // The chosen brand id is kept for later loads, and the label shows the brand name.
                brandId = mListPop.get(position).getBrandId();
                addData(categoryId, sort, brandId, sysAccount, productName, levelType,province,city,distCounty);
            }
        });
    }

    /**
     * 查询品牌
     */
    private void selectPurBrand(String categoryId) {

        System.out.println("提交参数：" + "sysCount=" + SharedPrefUtil.getSysAccount(this) + "categoryId=" + categoryId);
        // The request carries only the category id; the account in the printed line is not sent.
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
            public void onResponse(Call call, Response response) throws IOException {

                final String value = response.body().string();
                System.out.println("查询品牌数据 = " + value);
                LogUtils.w("typeTree", "查询分类数据 = " + value);
                // The list is replaced at the start of the posted UI update, so the popup adapter
                // is always built on the brands of this response only.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mListPop = new ArrayList<>();
                        try {
                            JSONObject object = new JSONObject(value);
                            if ("0".equals(object.getString("code"))) {
                                JSONArray array = object.getJSONArray("data");

                                // Each entry yields one popup row holding brandName as its text
                                // and id as its brand id.
                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject obj = array.getJSONObject(i);
                                    PurPopBean bean = new PurPopBean();
                                    bean.setContent(obj.getString("brandName"));
                                    bean.setBrandId(obj.getString("id"));
                                    mListPop.add(bean);
                                }
                                // The placeholder view in the popup shows only when the response
                                // lists no brands.
                                if (mListPop.size() > 0) {
                                    view1.setVisibility(View.GONE);
                                } else {
                                    view1.setVisibility(View.VISIBLE);
                                }
                                // A new adapter over the new list is set each time, so the popup
                                // never shows brands from an earlier category.
                                PopAdapter adapter = new PopAdapter(PurSupDetial_Act.this, mListPop);
                                lv_group.setAdapter(adapter);
                            } else {
                                // A non-"0" code shows the server message and leaves the popup
                                // list as it was.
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
