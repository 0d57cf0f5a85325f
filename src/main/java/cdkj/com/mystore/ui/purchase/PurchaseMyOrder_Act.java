/*
 * Shows the user's purchase orders in a paged list with six filter tabs, and lets the user pay an
 * order or send a delivery reminder for it. onCreate builds the views and loads the first page.
 * selectData always restarts at page 1 through select, and its success callback installs a new
 * MyOrderAdapter over itemList with pay and remind handlers. select posts the page, a size of 10
 * and the optional state and closeBlc filters, then parses the reply into itemList on the UI
 * thread, replacing it for page 1 and appending otherwise. Tab clicks, pull-to-refresh and
 * load-more drive these calls through the shared fields pageNo, state, closeBlc, itemList and
 * allDataNum.
 */
package cdkj.com.mystore.ui.purchase;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.ApiClient;
import cdkj.com.mystore.api.URLs;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.purchase.adapter.MyOrderAdapter;
import cdkj.com.mystore.ui.purchase.bean.Info;
import cdkj.com.mystore.ui.purchase.bean.Order;
import cdkj.com.mystore.ui.purchase.utils.JsonUtils;
import cdkj.com.mystore.ui.purchase.utils.OnhttpOverCallBack;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class PurchaseMyOrder_Act extends BaseActivity {


    private TextView title_text;
    private ImageView title_back;
    private View viewEmpty;
    private XRecyclerView listView;
    private MyOrderAdapter adapter;
    private ImageView imageView;
    private RadioButton mRb1, mRb2, mRb3, mRb4, mRb5, mRb6;
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    /**
     * Number of tabs. Both the cursor width and the per-tab step in imgGo are derived from the
     * screen width divided by this value.
     */
    private int TABLE_NUM = 6;
    /**
     * Orders parsed by select. A new list replaces it when page 1 arrives, later pages are
     * appended to it, and it is handed to the adapter built in selectData.
     */
    private ArrayList<Info> itemList = new ArrayList<>();
    /**
     * Created on the first select and reused for every later request.
     */
    private DialogUtils.LoadingDialog loadingDialog;
    /**
     * Order state filter, sent as "state" only when it is not -1. The tab listener sets it.
     */
    private int state = -1;
    /**
     * Sent as "closeBlc" only when it is not -1. select reads this field directly instead of
     * taking it as a parameter.
     */
    private int closeBlc = -1;
    /**
     * Page last requested. selectData resets it to 1, and onLoadMore increments it before asking
     * for the next page.
     */
    private int pageNo = 1;
    /**
     * totalRecords from the latest successful response, compared with the adapter's getDataNum()
     * to stop load-more.
     */
    private int allDataNum;
    /**
     * Count of failed list requests. select uses it to decide between retrying and giving up.
     */
    private int loadState = 0;



    /**
     * initView must run before event, because event registers its listener on listView, which
     * initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_myorder_act);
        initView();
        event();

    }

    /**
     * Wires up the title, tab cursor, tab buttons and list, then starts the first load with state
     * and closeBlc both at -1, so no filter is sent.
     */
    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_text.setText("我的订单");
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imageView = (ImageView) findViewById(R.id.cursorMyorder);
        // The bitmap is decoded only to read its width for the offset and step calculations.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.ch_tab_low).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        ViewGroup.LayoutParams ll = imageView.getLayoutParams();
        // The cursor spans one tab. On a 1080-pixel-wide screen that is 1080 / 6 = 180 pixels.
        ll.width = screenW/TABLE_NUM;
        imageView.setLayoutParams(ll);

        // With screenW 1080 and bmpW 60 this gives (180 - 60) / 6 = 20. Integer division
        // truncates, and the result is negative when the drawable is wider than a tab.
        offset = (screenW / TABLE_NUM - bmpW) / TABLE_NUM;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置

        mRb1 = (RadioButton) findViewById(R.id.btn_Myorder1);
        mRb2 = (RadioButton) findViewById(R.id.btn_Myorder2);
        mRb3 = (RadioButton) findViewById(R.id.btn_Myorder3);
        mRb4 = (RadioButton) findViewById(R.id.btn_Myorder4);
        mRb5 = (RadioButton) findViewById(R.id.btn_Myorder5);
        mRb6 = (RadioButton) findViewById(R.id.btn_Myorder6);
        viewEmpty = findViewById(R.id.view_empty);
        // Each listener carries its 0-based tab index. MyOnClickListener maps it to the filter
        // values and to setTextColor's 1-based index.
        mRb1.setOnClickListener(new MyOnClickListener(0));
        mRb2.setOnClickListener(new MyOnClickListener(1));
        mRb3.setOnClickListener(new MyOnClickListener(2));
        mRb4.setOnClickListener(new MyOnClickListener(3));
        mRb5.setOnClickListener(new MyOnClickListener(4));
        mRb6.setOnClickListener(new MyOnClickListener(5));

        listView = (XRecyclerView) findViewById(R.id.pur_myOrder_listview);
        // Placeholder adapter with a null list and no-op clicks, so the list has an adapter before
        // the first response arrives. selectData replaces it on success.
        adapter = new MyOrderAdapter(PurchaseMyOrder_Act.this, null, new MyOrderAdapter.ListClick() {
            @Override
            public void onClick(int position) {

            }
        }, new MyOrderAdapter.ListClick() {
            @Override
            public void onClick(int position) {

            }
        });//订单列表
        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        listView.setLayoutManager(lm);
        listView.setAdapter(adapter);

        selectData();
    }

    /**
     * Reloads the current filter from page 1 and, once select succeeds, rebuilds the adapter over
     * itemList. Tab clicks, pull-to-refresh, the delivery reminder and select's own retry all call
     * it.
     */
    private void selectData() {
        // 重新查询时从第一页开始
        pageNo = 1;
        select(pageNo, state, new OnhttpOverCallBack() {
            @Override
            public void onResult(Object obj) {

                pageNo = 1;
                // A fresh adapter is built on each reload. The first handler pays the tapped order
                // and the second sends a delivery reminder for it; both look the order up in
                // itemList by position.
                adapter = new MyOrderAdapter(PurchaseMyOrder_Act.this, itemList, new MyOrderAdapter.ListClick() {
                    @Override
                    public void onClick(int position) {
                        //支付
                        String[] salOrderIds={itemList.get(position).getOrderId()};
                        // The single id is wrapped in an array so the orderIds parameter carries a
                        // JSON array holding one id.
                        System.out.println("订单ID"+ JsonUtils.toJson(salOrderIds));
                        payCashierDesk(JsonUtils.toJson(salOrderIds),itemList.get(position).getCompName());
                    }
                }, new MyOrderAdapter.ListClick() {
                    @Override
                    public void onClick(int position) {
                        System.out.println("订单ID"+itemList.get(position).getOrderId());
                        remindDelivery(itemList.get(position).getOrderId());
                    }
                });//订单列表
                listView.setAdapter(adapter);


            }
        });
    }

    /**
     * Posts the order id and the stored user number. On code "0" it shows a toast and reloads page
     * 1 with the current filter; otherwise it shows the server's message. A reply that fails to
     * parse is only printed.
     */
    private void remindDelivery(String orderId) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("orderId", orderId);
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        System.out.println("提交参数:"+formBuilder.build().toString());
        ApiClient.postAsynHttp(URLs.PurchaseRemindDelivery, formBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // OkHttp callbacks run off the main thread, so the toast is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the network thread, because reading it is I/O. Only the
                // resulting string is passed to the UI runnable.
                final String result = response.body().string();
                System.out.println("提醒发货成功返回数据" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            if ("0".equals(object.getString("code"))) {

                                ToastUtil.showToast("提醒发货成功");
                                selectData();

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
     * Asks the server to prepare payment for a JSON array of order ids, then opens
     * PurchaseCashier_Act with the amounts it returns and the supplier name. channelId is fixed to
     * MYSTORE.
     */
    private void payCashierDesk(final String salOrderIds, final String supplier) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("orderIds", salOrderIds);
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        formBuilder.add("channelId", "MYSTORE");

        ApiClient.postAsynHttp(URLs.PurchaseCashierDesk, formBuilder.build(), new Callback() {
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
                final String result = response.body().string();
                System.out.println("跳转到收银台返回数据" + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            if ("0".equals(object.getString("code"))) {
                                // A missing key among needPayMoney, balancePay, payFlag and
                                // userBalance raises JSONException, which is caught below, so no
                                // screen is opened.
                                JSONObject obj=object.getJSONObject("data");
                                Intent intent=new Intent(PurchaseMyOrder_Act.this,PurchaseCashier_Act.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("needPayMoney",obj.getString("needPayMoney"));//应付金额
                                bundle.putString("salOrderIds",salOrderIds);
                                bundle.putString("useBalanceMoney",obj.getString("balancePay"));//已使用余额
                                bundle.putString("payType",obj.getString("payFlag"));//支付状态
                                bundle.putString("userBalance",obj.getString("userBalance"));//用户余额
                                bundle.putString("supplier",supplier);// 供货商名称
                                bundle.putString("groupTotal","1");// 一个采购单
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Finishes this activity, so pressing back from the cashier screen
                                // does not return to this order list.
                                finish();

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
     * Pull-to-refresh reloads page 1. Load-more fetches the next page unless all records are
     * already shown.
     */
    private void event() {
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                selectData();

            }

            @Override
            public void onLoadMore() {
                // While the placeholder adapter is in place, arrayList is null and the next page
                // is requested anyway. Example: with allDataNum 25, a getDataNum() of 25 stops
                // here, while 20 fetches the next page.
                if (adapter.arrayList != null && adapter.getDataNum() >= allDataNum) {
                    listView.loadMoreComplete();
                    ToastUtil.showToast("已经到底了");
                } else {
                    // The field is advanced before the request. If the request fails, the retry
                    // goes through selectData, which resets it to 1.
                    pageNo++;
                    // Unlike selectData, this builds no new adapter. The callback only notifies
                    // the existing adapter after select has appended the page to itemList.
                    select(pageNo, state, new OnhttpOverCallBack() {
                        @Override
                        public void onResult(Object obj) {
                            //加载更多
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }


    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        /**
         * Moves the cursor and highlights the tab, where setTextColor is 1-based so tab 0
         * highlights mRb1. It then sets the filter pair and reloads page 1. Only tab 3 filters by
         * closeBlc; the others filter by state or not at all.
         */
        @Override
        public void onClick(View v) {
            imgGo(index);
            switch (index) {

                // No filter: both values are -1, so neither key is sent.
                case 0:
                    setTextColor(1);
                    state = -1;
                    closeBlc= -1;
                    selectData();
                    break;
                case 1:
                    setTextColor(2);
                    state = 1;
                    closeBlc= -1;
                    selectData();
                    break;
                case 2:
                    setTextColor(3);
                    state = 2;
                    closeBlc= -1;
                    selectData();
                    break;

                // Filters by closeBlc 0 alone. Per the parsing comment in select, 0 marks an order
                // that is not closed.
                case 3:
                    setTextColor(4);
                    closeBlc=0;
                    state = -1;
                    selectData();
                    break;
                // The tab order doesn't follow the state numbers: the fifth tab sends state 4 and
                // the sixth sends state 3.
                case 4:
                    setTextColor(5);
                    state = 4;
                    closeBlc=-1;
                    selectData();
                    break;
                case 5:
                    setTextColor(6);
                    state = 3;
                    closeBlc=-1;
                    selectData();
                    break;
            }
        }
    }


    /**
     * one is the distance between tabs. With offset 20 and bmpW 60, one = 20 * 6 + 60 = 180, so
     * going from tab 0 to tab 3 slides the cursor from 0 to 540 pixels.
     */
    private void imgGo(int index) {
        int one = offset * TABLE_NUM + bmpW;// 页卡1 -> 页卡2 偏移量
        // The animation starts from the previous tab's position, because fill-after keeps the view
        // drawn at its last end point without moving its layout.
        Animation animation = new TranslateAnimation(currIndex * one, index * one,
                0, 0);
        // Updated before the animation starts, so the next tap begins from this tab.
        currIndex = index;
        animation.setFillAfter(true);
        animation.setDuration(300);
        imageView.startAnimation(animation);// 开始动画

    }

    /**
     * Resets all six labels to grey, then highlights the one matching the 1-based index. Any index
     * outside 1 to 6 leaves them all grey.
     */
    private void setTextColor(int index) {
        mRb1.setTextColor(Color.parseColor("#323232"));
        mRb2.setTextColor(Color.parseColor("#323232"));
        mRb3.setTextColor(Color.parseColor("#323232"));
        mRb4.setTextColor(Color.parseColor("#323232"));
        mRb5.setTextColor(Color.parseColor("#323232"));
        mRb6.setTextColor(Color.parseColor("#323232"));

        switch (index) {
            case 1:
                mRb1.setTextColor(Color.parseColor("#ff4400"));
                break;
            case 2:
                mRb2.setTextColor(Color.parseColor("#ff4400"));
                break;
            case 3:
                mRb3.setTextColor(Color.parseColor("#ff4400"));
                break;
            case 4:
                mRb4.setTextColor(Color.parseColor("#ff4400"));
                break;
            case 5:
                mRb5.setTextColor(Color.parseColor("#ff4400"));
                break;
            case 6:
                mRb6.setTextColor(Color.parseColor("#ff4400"));
                break;
        }

    }

    /**
     * Requests one page of orders for the given state and the current closeBlc field, then parses
     * them into itemList on the UI thread. onResult is called only on a code "0" reply. Server
     * errors show a toast and JSON errors are only printed, but the dialog and list loading
     * indicators are cleared in every case.
     */
    private void select(int pageNo, int state, final OnhttpOverCallBack onResult) {

        // The dialog can't be cancelled by the user, so it stays until a response or a failure
        // dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new DialogUtils.LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();

        FormBody.Builder formBuilder = new FormBody.Builder();
        Map<String, String> map = new HashMap<String, String>();
        map.put("pageNo", pageNo + "");
        // Fixed page size of 10. Load-more compares the adapter's count with totalRecords instead
        // of checking for a short page.
        map.put("pageSize", "10");
        // -1 means no filter, so the key is left out of params entirely.
        if (-1 != state) {
            map.put("state", state+"");
        }
        if (-1 != closeBlc) {
            map.put("closeBlc", closeBlc+"");
        }
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        // The page, size and filters travel as one JSON string in the params field, alongside
        // userNo.
        formBuilder.add("params", JsonUtils.toJson(map));
        System.out.println("params"+JsonUtils.toJson(map));

        ApiClient.postAsynHttp(URLs.PurchaseqryMyOrders, formBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("select error = " + e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        loadingDialog.dismiss();
                        listView.loadMoreComplete();
                        listView.refreshComplete();

                        // The counter only ever increases here. After the first and second
                        // failures it retries from page 1; from the third on it shows the toast
                        // and the empty view instead.
                        loadState++;
                        if (loadState < 3) {
                            //重试机制
                            selectData();
                        } else {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                            viewEmpty.setVisibility(View.VISIBLE);
                        }

                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                System.out.println("我的订单数据"+result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        DialogUtils.dismiss(loadingDialog);
                        listView.loadMoreComplete();
                        listView.refreshComplete();
                        // Only a successful first-page load starts a fresh list. Later pages
                        // append to the list that already holds earlier pages. Here pageNo is the
                        // method parameter, not the field.
                        try {
                            JSONObject obj = new JSONObject(result);
                            if ("0".equals(obj.getString("code"))) {

                                JSONObject ob=obj.getJSONObject("data");
                                JSONArray array1 = ob.getJSONArray("datas");

                                // Stored before the rows are parsed, so load-more compares against
                                // the latest total.
                                allDataNum = ob.getInt("totalRecords");
                                if (pageNo==1)
                                itemList = new ArrayList<>();// 返回列表

                                for (int i = 0; i < array1.length(); i++) {
                                    Info info = new Info();
                                    JSONObject object = array1.getJSONObject(i);

                                    String company = object.getString("nodeNm");
                                    info.setCompName(company);
                                    // Optional fields fall back to empty strings. Required keys
                                    // such as nodeNm, state and orderId use getString, which
                                    // throws if they are absent; that ends the page without
                                    // calling onResult, and rows already added stay in itemList.
                                    info.setRcvable(object.has("rcvable")?object.getString("rcvable"):"");
                                    info.setUseBalanceAmount(object.has("useBalanceAmount")?object.getString("useBalanceAmount"):"");
                                    info.setReceive(object.has("receive")?object.getString("receive"):"");
                                    info.setCloseBlc(object.getString("closeBlc"));//该订单是否完结，1：关单；0：未关单
                                    info.setState(object.getString("state"));
                                    info.setSaleQty(object.getString("saleQty"));
                                    info.setCrtDate(object.getString("crtDate"));
                                    info.setOrderId(object.getString("orderId"));
                                    info.setOrderNo(object.getString("orderNo"));
                                    info.setCustName(object.getString("custName"));
                                    info.setCustTel(object.getString("custTel"));
                                    info.setCustAddr(object.getString("custAddr"));
                                    info.setIsNewPutWay(object.getString("putwayFlag"));//是新商城提单标志（1是0否）
                                    info.setRemark(object.has("remark")?object.getString("remark"):"");
                                    // Each order gets its own item list, built from salItems.
                                    info.list = new ArrayList<>();
                                    JSONArray array = object.getJSONArray("salItems");
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject object_obj = array.getJSONObject(j);
                                        Order order = new Order();
                                        String productName = object_obj.getString("productName");
                                        String orderNo = object_obj.getString("orderNo");
                                        String date = object_obj.getString("salTime");
                                        int saleQty = object_obj.getInt("saleQty");
                                        // This local shadows the method's state parameter and
                                        // holds the item's own state.
                                        int state = object_obj.getInt("state");
                                        // buyPrice is stored as the item's wholesale price.
                                        double salPrice = object_obj.getDouble("buyPrice");

                                        order.setProductName(productName);
                                        order.setSaleQty(saleQty);
                                        order.setState(state);
                                        order.setOrderNo(orderNo);
                                        order.setDate(date);
                                        order.setPweightUnit(object_obj.has("unit")?object_obj.getString("unit"):"");
                                        order.setImageUrl(object_obj.has("imageUrl")?object_obj.getString("imageUrl"):"");
                                        order.setWholesalePrice(salPrice);
                                        order.setBillNo(object_obj.has("billNo") ? object_obj.getString("billNo") : "");
                                        info.list.add(order);
                                    }
                                    itemList.add(info);
                                }
                                // The empty view reflects the whole accumulated list, not just
                                // this page.
                                if (itemList.size() > 0) {
                                    viewEmpty.setVisibility(View.GONE);
                                } else {
                                    viewEmpty.setVisibility(View.VISIBLE);
                                }

                                // For page 1, selectData's callback builds a new adapter; for
                                // later pages, onLoadMore only notifies the existing one.
                                onResult.onResult(itemList);
                            } else {
                                ToastUtil.showToast(obj.getString("message"));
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
