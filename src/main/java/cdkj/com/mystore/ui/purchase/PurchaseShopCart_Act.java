/*
 * Shows the purchase cart read from the local store through MyDataHelper, grouped into
 * OrderShopInfo entries by ShopCartDataUtils and drawn by PurchaseCarAdapter. addData rebuilds
 * both the grouped list mlist and the flat list orderAllList; it runs from initView and again on
 * every onResume. The select-all box sets the check flag on every group and every flat row, then
 * recomputes the total through OrderInfoUtils. The title-right button toggles edit mode only by
 * swapping label texts, and the submit handler reads the submit label to decide between deleting
 * the checked rows from the store and sending them as JSON to PurchaseOrderSetment_Act.
 */
package cdkj.com.mystore.ui.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.purchase.adapter.PurchaseCarAdapter;
import cdkj.com.mystore.ui.purchase.bean.Order;
import cdkj.com.mystore.ui.purchase.bean.OrderShopCart;
import cdkj.com.mystore.ui.purchase.bean.OrderShopInfo;
import cdkj.com.mystore.ui.purchase.manger.PurchaseMangerAct;
import cdkj.com.mystore.ui.purchase.utils.JsonUtils;
import cdkj.com.mystore.ui.purchase.utils.MyDataHelper;
import cdkj.com.mystore.ui.purchase.utils.OrderInfoUtils;
import cdkj.com.mystore.ui.purchase.utils.ShopCartDataUtils;
import cdkj.com.mystore.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 采购购物车
 */
public class PurchaseShopCart_Act extends BaseActivity implements View.OnClickListener {

    private MyDataHelper helper;
    private ListView mListview;
    private TextView tvSubmit;
    private PurchaseCarAdapter adapter;
    /**
     * Raw cart rows from the store, replaced by each addData call.
     */
    private List<OrderShopCart> mShopCart = new ArrayList<>();
    /**
     * Cart rows grouped into OrderShopInfo entries; when rows exist the adapter is built on this
     * same list object.
     */
    private List<OrderShopInfo> mlist = new ArrayList<>();
    private TextView title_text, mtvEdit;
    private ImageView title_back;
    private TextView tvCartTotal;
    /**
     * Public static, so it can be reached through the class without an instance; it is assigned in
     * initView.
     */
    public static CheckBox cbAll;
    private LinearLayout mLayShow, mLaySubmit;
    private Button mBtGoPur;
    public static ArrayList<Order> list = new ArrayList<>();
    /**
     * Flat list of every cart row across all groups, replaced with a new list by each addData;
     * select-all and the total both work on it.
     */
    public static ArrayList<OrderShopCart> orderAllList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_shopcart_act);
        // initView calls addData, which needs helper and every view found first; event then
        // attaches listeners to those views.
        initView();
        event();
    }

    private void initView() {
        helper = MyDataHelper.getMyDataHelper(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);
        mtvEdit = (TextView) findViewById(R.id.title_right);
        mtvEdit.setText("编辑");
        title_text.setText("购物车");
        mListview = (ListView) findViewById(R.id.shopCart_listview);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvCartTotal = (TextView) findViewById(R.id.tvCartTotal);
        cbAll = (CheckBox) findViewById(R.id.cbAll);
        mLayShow = (LinearLayout) findViewById(R.id.layPurShopCart);
        mBtGoPur = (Button) findViewById(R.id.btPurShopCart);
        mLaySubmit = (LinearLayout) findViewById(R.id.laySubmit);
        addData();
    }

    private void event() {
        title_back.setOnClickListener(this);
        mtvEdit.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        mBtGoPur.setOnClickListener(this);

        cbAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // An empty grouped list only gets a toast, and no flags, totals or rows are
                // touched.
                if (mlist.size() == 0) {
                    ToastUtil.showToast("没有数据，不能全选");
                } else {
                    for (int i = 0; i < mlist.size(); i++) {
                        OrderShopInfo info = mlist.get(i);
                        info.setCheck(isChecked);
                    }
                    //不按供应商分组情况
                    OrderInfoUtils.setOrderAllCheke(orderAllList, isChecked);
                    // The total is computed from the flat list, so it must follow setOrderAllCheke
                    // or it would sum the old check states.
                    OrderInfoUtils.initCartFee(tvCartTotal, tvSubmit, orderAllList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void addData() {
        mShopCart = helper.getAllShopCart();
        // ShopCartDataUtils receives the previous grouped list as well as the fresh rows, and its
        // result replaces mlist.
        mlist = ShopCartDataUtils.shopCartData(mShopCart, mlist);
        //不按供应商分组，取出所有商品数据
        System.out.println("json解析"+ JsonUtils.toJson(mlist));
        // A fresh list before flattening keeps rows from an earlier call from repeating; for
        // example, groups of 2 and 3 items give 5 entries.
        orderAllList = new ArrayList<>();
        for (int i = 0; i < mlist.size(); i++) {
            OrderShopInfo infoData = mlist.get(i);
            for (int j = 0; j < infoData.list.size(); j++) {
                OrderShopCart msaleCart = infoData.list.get(j);
                orderAllList.add(msaleCart);
            }
        }
        // Layout is chosen by raw row count: with rows, the edit button, submit bar and list show
        // and a new adapter is set; with none, only the empty layout and its go-purchase button
        // show.
        if (mShopCart.size() > 0) {
            mtvEdit.setVisibility(View.VISIBLE);
            mLaySubmit.setVisibility(View.VISIBLE);
            mLayShow.setVisibility(View.GONE);
            mListview.setVisibility(View.VISIBLE);
            adapter = new PurchaseCarAdapter(this, tvSubmit, tvCartTotal, mlist);
            mListview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            mtvEdit.setVisibility(View.GONE);
            mLaySubmit.setVisibility(View.GONE);
            mListview.setVisibility(View.GONE);
            mLayShow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the store each time the screen comes back, so rows saved while it was
        // hidden appear.
        addData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // The mode is kept only in this label's text: the edit label switches to done with
                // a delete button, and any other text switches back to edit with checkout.
                String content = mtvEdit.getText().toString();
                if ("编辑".equals(content)) {
                    mtvEdit.setText("完成");
                    tvSubmit.setText("删除");
                } else {
                    mtvEdit.setText("编辑");
                    tvSubmit.setText("结算");
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.btPurShopCart:
                startActivity(new Intent(PurchaseShopCart_Act.this, PurchaseMangerAct.class));
                // Closes the cart so it is not left beneath the purchase screen.
                finish();
                break;
            /**
             * 结算
             */
            case R.id.tvSubmit:
                String content1 = tvSubmit.getText().toString();
                // Gathers just the checked rows from every group through getChekeData; an empty
                // result gives the toast and nothing else.
                ArrayList<OrderShopCart> orderList = new ArrayList<>();
                for (int i = 0; i < mlist.size(); i++) {
                    OrderShopInfo infoData = mlist.get(i);
                    //获取选中的订单列表
                    orderList.addAll(OrderInfoUtils.getChekeData(infoData.list));
                }
                if (orderList.size() == 0) {
                    ToastUtil.showToast("请先选择商品");
                } else {
                    // The submit label set by the edit toggle picks delete or checkout.
                    if (content1.equals("删除")) {
                        for (int a = 0; a < orderList.size(); a++) {
                            OrderShopCart orderShopCart = orderList.get(a);
                            if (orderShopCart.isCheck) {
                                // Rows are removed from the store by their _id.
                                helper.deleteOrder(orderShopCart._id);
                            }
                        }
                        // Reloading from the store makes deleted rows vanish and refreshes the
                        // lists and which layout is shown.
                        addData();
                    } else {
                        Intent intent = new Intent(this, PurchaseOrderSetment_Act.class);
                        Bundle bundle = new Bundle();
                        Map<String, Object> map = new HashMap<>();
                        // Checked rows are wrapped as a map under "data" and serialised into the
                        // "itemList" string extra.
                        map.put("data", orderList);
                        bundle.putString("itemList", JsonUtils.toJson(map));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }

    }
}
