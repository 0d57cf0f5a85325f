/*
 * Runs the checkout screen for a purchase cart. It parses the cart passed in the launching intent,
 * groups it for display, totals the price and shows the user name, phone and address read from
 * SharedPrefUtil. On start it also asks the server for the account balance and shows it beside the
 * order total. Submitting reads the on-screen fields back and posts the flat item list and a
 * receiver record as JSON form fields; on a success code it deletes those items from the local
 * store, hands the returned amounts and order ids to the cashier screen and closes. A separate
 * path confirms and posts a balance-only payment for given order ids, and every network callback
 * applies its UI changes through runOnUiThread.
 */
package cdkj.com.mystore.ui.purchase;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.api.ApiClient;
import cdkj.com.mystore.api.URLs;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.purchase.adapter.PurSetMentAdapter1;
import cdkj.com.mystore.ui.purchase.bean.OrderShopCart;
import cdkj.com.mystore.ui.purchase.bean.OrderShopInfo;
import cdkj.com.mystore.ui.purchase.bean.RcvInfoBean;
import cdkj.com.mystore.ui.purchase.utils.JsonAnalysisUtils;
import cdkj.com.mystore.ui.purchase.utils.JsonUtils;
import cdkj.com.mystore.ui.purchase.utils.MyDataHelper;
import cdkj.com.mystore.ui.purchase.utils.ShopCartDataUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单结算里面
 */

public class PurchaseOrderSetment_Act extends BaseActivity implements View.OnClickListener {

    /**
     * Local store handle; after a successful submit each ordered item is removed through it by its
     * _id.
     */
    private MyDataHelper helper;
    private ListView mListview;
    private TextView tvPayTotalFee, tvSubmitOrder, mtvuserName, mtvuserMobile, mtvAddress, tvSendDate, tvSetMentTotalFee;
    private ImageView title_back;
    private TextView title_text;
    private EditText mEdMark;
    private Dialog loadingDialog;
    /**
     * Balance from the last successful account query; stays 0 until that reply arrives.
     */
    private double myAllMoney = 0;
    /**
     * Cart lines as parsed from the intent; after grouping, only its size is used, to set
     * groupTotal.
     */
    private List<OrderShopCart> mShopCart = new ArrayList<>();
    /**
     * Cart grouped into OrderShopInfo entries, each holding its own item list; it backs the
     * adapter and is cleared after a successful order.
     */
    private List<OrderShopInfo> mlist = new ArrayList<>();
    private PurSetMentAdapter1 adapter;
    /**
     * Sum of quantity times wholesale price over every item, built once in addData and shown in
     * two labels.
     */
    private double payTotalFee = 0;
    /**
     * Flat list of the items from every group; it is sent as the orders field and deleted from the
     * local store after success.
     */
    private ArrayList<OrderShopCart> orderList = new ArrayList<>();
    private TextView mtvBalance;
    /**
     * Label passed to the cashier screen: the first group's name, plus a count suffix when there
     * are several groups.
     */
    private String supplier;
    /**
     * 1 when the parsed cart has exactly one line, otherwise 0; passed on as a string.
     */
    private int groupTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_ordersetment_act);
        // initView runs addData, so payTotalFee is complete before event starts the balance query
        // whose reply displays it.
        initView();
        event();
    }


    private void initView() {
        helper = MyDataHelper.getMyDataHelper(PurchaseOrderSetment_Act.this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_text.setText("订单结算");
        mListview = (ListView) findViewById(R.id.listviewSetment);
        tvPayTotalFee = (TextView) findViewById(R.id.tvPayTotalFee);
        tvSubmitOrder = (TextView) findViewById(R.id.tvSubmitOrder);


        mtvuserName = (TextView) findViewById(R.id.tvUserName);
        mtvuserMobile = (TextView) findViewById(R.id.tvUserTel);
        mtvAddress = (TextView) findViewById(R.id.tvUserAddr);
        mtvBalance = (TextView) findViewById(R.id.tvBalance);

        // Receiver details are read back from these views at submit time, so whatever they show is
        // what gets sent.
        mtvuserName.setText(SharedPrefUtil.getUserName(this));
        mtvuserMobile.setText(SharedPrefUtil.getUserTel(this));
        mtvAddress.setText(SharedPrefUtil.getUserAddr(this));

        tvSendDate = (TextView) findViewById(R.id.tvSendDate);
        mEdMark = (EditText) findViewById(R.id.edRemark);
        tvSetMentTotalFee = (TextView) findViewById(R.id.tvSetMentTotalFee);

        addData();
    }


    private void event() {
        title_back.setOnClickListener(this);
        tvSubmitOrder.setOnClickListener(this);
        tvSendDate.setOnClickListener(this);
        queryAccount();
    }


    /**
     * 动态修改ListView的高度
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return ;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Each row is built and measured with a 0 spec, which is unspecified mode, so its
            // natural height is counted.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus one divider between each pair: three rows of 100px with a 2px divider give 300
        // + 2 * 2 = 304.
        params.height =
                totalHeight
                        + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 数据
     */
    private void addData() {
        // The cart arrives as a JSON string in the "itemList" extra, parsed as is so that escapes
        // inside string values are kept. A missing extra or key makes this line throw, so the
        // caller must always supply it.
        String jsonData = getIntent().getExtras().getString("itemList");
        System.out.println("装成后提交订单的数据" + jsonData);
        // Parse the cart, then group it; the grouped list is what the adapter shows.
        mShopCart = JsonAnalysisUtils.OrderSetment(jsonData, mShopCart);
        mlist = ShopCartDataUtils.shopCartData(mShopCart, mlist);
        System.out.println("提交订单的数据" + JsonUtils.toJson(mlist));
        adapter = new PurSetMentAdapter1(this, mlist);
        mListview.setAdapter(adapter);
        // Height is fixed after the adapter is set, so the list shows every group at once instead
        // of scrolling on its own.
        setListViewHeightBasedOnChildren(mListview);
        adapter.notifyDataSetChanged();
        // Flatten the groups back into one item list for the total and the orders field.
        orderList = new ArrayList<>();
        for (int i = 0; i < mlist.size(); i++) {
            OrderShopInfo infoData = mlist.get(i);
            orderList.addAll(infoData.list);
        }
        for (int ucs = 0; ucs < orderList.size(); ucs++) {
            OrderShopCart or = orderList.get(ucs);
            // Quantity is cut to an int before multiplying: items of 2 x 12.5 and 1 x 3.0 give
            // 28.0, shown as 需付:￥28.00.
            payTotalFee += or.saleQty.intValue() * or.wholesalePrice;
        }

        DecimalFormat df = new DecimalFormat("0.00");

        tvPayTotalFee.setText("需付:￥" + df.format(payTotalFee));
        // With three groups the label is the first group's name followed by ...（共3家).
        if (mlist.size() > 1) {
            supplier = mlist.get(0).getCompName() + "...（共" + mlist.size() + "家)";
        } else {
            supplier = mlist.get(0).getCompName();
        }
        if (mShopCart.size() == 1) {
            groupTotal = 1;
        } else {
            groupTotal = 0;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three views registered in event.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tvSendDate:
                getTime();
                break;
            case R.id.tvSubmitOrder:
                submit();
                break;
            default:
                break;
        }
    }

    //获取时间
    private void getTime() {
        //获取日期
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        final Calendar[] startTimeCalendar = new Calendar[1];
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based, so one is added; the text is unpadded
                // year-month-day, which submit later converts with LazyUtil.StringDateToLong.
                tvSendDate.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                startTimeCalendar[0] = calendar;

            }
        }, year, month, day);
        dialog.show();

    }


    /**
     * 查询账户余额
     */
    private void queryAccount() {
        String requrl = "?userNo=" + SharedPrefUtil.getUserNo(PurchaseOrderSetment_Act.this);
        Api.queryAccount(requrl, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the OkHttp thread, since it can be consumed only once;
                // only the finished string is passed to the UI thread.
                final String value = response.body().string();

                runOnUiThread(new Runnable() {
                    public void run() {

                        // Non-2xx replies are dropped without any message.
                        if (response.isSuccessful()) {

                            try {
                                JSONObject json = new JSONObject(value);
                                // A missing code reads as -1, so only an explicit 0 updates the
                                // labels; other codes leave them as they were.
                                int code = json.optInt("code",-1);
                                if(code == 0){
                                    JSONObject data = json.getJSONObject("data");
                                    myAllMoney = data.getDouble("balance");
                                    // The balance is shown unformatted while the order total uses
                                    // two decimals; this label's text is what submit compares to
                                    // decide useBalance.
                                    mtvBalance.setText(String.valueOf(myAllMoney));
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    tvSetMentTotalFee.setText("订单总金额:￥" + df.format(payTotalFee) + "\n可用余额:" + myAllMoney);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
        });
    }


    /**
     * 提交订单
     */
    private void submit() {
        // The loading dialog is created on the first submit and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = LazyUtil.showLoading(this);
        } else {
            loadingDialog.show();
        }
        String custName = mtvuserName.getText().toString();
        String custTel = mtvuserMobile.getText().toString();
        String custAddr = mtvAddress.getText().toString();
        String blance = mtvBalance.getText().toString();
        String remark = mEdMark.getText().toString();
        String reqSendDt = tvSendDate.getText().toString();
        int useBalance;
        // useBalance is 0 only when the balance label holds exactly this text; any other text,
        // numbers included, sends 1.
        if ("无余额可用".equals(blance)) {
            useBalance = 0;
        } else {
            useBalance = 1;
        }
        // The placeholder text means no requested date and is sent as an empty string; otherwise
        // the picked date is turned into a long by LazyUtil and sent as its decimal string.
        if ("尽快送达".equals(reqSendDt)) {
            reqSendDt = "";
        } else {
            long StartLong = LazyUtil.StringDateToLong(reqSendDt);
            reqSendDt = Long.toString(StartLong);
        }
        if (LazyUtil.isEmpty(remark)) {
            remark = "";
        }
        RcvInfoBean bean = new RcvInfoBean();
        bean.setCustName(custName);
        bean.setCustTel(custTel);
        bean.setCustAddr(custAddr);
        bean.setRemark(remark);
        bean.setReqSendDt(reqSendDt);
        bean.setUseBalance(useBalance + "");
        System.out.println("rcvInfo" + JsonUtils.toJson(bean) + "订单数据" + JsonUtils.toJson(orderList));

        FormBody.Builder formBuilder = new FormBody.Builder();
        // The server receives four fields: the flat item list as JSON, the receiver record as
        // JSON, the user number and a fixed channel id.
        String params = JsonUtils.toJson(orderList);
        formBuilder.add("orders", params);
        formBuilder.add("rcvInfo", JsonUtils.toJson(bean));
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(PurchaseOrderSetment_Act.this));
        formBuilder.add("channelId", "MYSTORE");

        ApiClient.postAsynHttp(URLs.PurchaseSalorder, formBuilder.build(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                        // The loading dialog is closed on network failure so the screen stays
                        // usable.
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String result = response.body().string();
                System.out.println("得到数据" + result);
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // The dialog is dismissed before parsing, so it closes on every reply
                            // that reaches this point, even one that fails to parse.
                            loadingDialog.dismiss();
                            JSONObject object = new JSONObject(result);
                            // org.json's getString turns a numeric value into text, so a reply
                            // code of 0 matches as well.
                            if ("0".equals(object.getString("code"))) {
                                ToastUtil.showToast("订单创建成功");
                                // On success the list is emptied and the submit button disabled
                                // and greyed, so the same cart cannot be posted again from this
                                // screen.
                                mListview.setVisibility(View.GONE);
                                mlist.clear();
                                adapter.notifyDataSetChanged();
                                tvSubmitOrder.setEnabled(false);
                                tvSubmitOrder.setBackgroundColor(Color.parseColor("#B4B4B4"));
                                // Each submitted item is removed from the local store by its _id.
                                for (int i = 0; i < orderList.size(); i++) {
                                    OrderShopCart order = orderList.get(i);
                                    helper.deleteOrder(order._id);
                                }
                                //得到是否需要支付、余额支付的金额
                                JSONObject obj = object.getJSONObject("data");
                                String needPayMoney = obj.getString("needPayMoney");
                                    JSONArray array = obj.getJSONArray("salOrderIds");
                                    // The id array is copied into a String[] and serialized again
                                    // as JSON for the extras.
                                    String[] salOrderIds = new String[array.length()];
                                    for (int i = 0; i < array.length(); i++) {
                                        salOrderIds[i] = array.get(i).toString();
                                    }
                                    //跳转到收银台页面
                                    String allBalancePay = obj.getString("allBalancePay");
                                    Intent intent = new Intent(PurchaseOrderSetment_Act.this, PurchaseCashier_Act.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("needPayMoney", needPayMoney);
                                    bundle.putString("salOrderIds", JsonUtils.toJson(salOrderIds));
                                    bundle.putString("useBalanceMoney", obj.getString("useBalanceMoney"));
                                    // payType carries the server's allBalancePay value.
                                    bundle.putString("payType", allBalancePay);
                                    bundle.putString("userBalance", obj.getString("userBalance"));
                                    bundle.putString("supplier",supplier);
                                    bundle.putString("groupTotal",groupTotal+"");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // This screen closes once the cashier screen is started.
                                    finish();

                            } else {
                                // On a non-zero code the server message is shown and the button
                                // stays enabled, so the user can retry.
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


    // 需要支付的金额，然后扣款成功
    private void payDialogLQ(String needPayMoney, final String salOrderIds) {
        // Asks the user to confirm paying needPayMoney from the balance; only 是 posts the payment,
        // 取消 just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(PurchaseOrderSetment_Act.this);
        builder.setTitle("温馨提示")
                .setMessage("需要支付" + needPayMoney + "元,将全部由余额支付")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payLQ(salOrderIds);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();

    }


    /**
     * 余额支付的结果
     */
    private void payLQ(String salOrderIds) {
        // The order ids go as one string, together with the user number and the fixed channel id.
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("orderIds", salOrderIds);
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(PurchaseOrderSetment_Act.this));
        formBuilder.add("channelId", "MYSTORE");
        ApiClient.postAsynHttp(URLs.PurchaseBlancePay, formBuilder.build(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");

                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String result = response.body().string();
                System.out.println("得到数据" + result);
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            if ("0".equals(object.getString("code"))) {
                                JSONObject data = object.getJSONObject("data");
                                String payFlag = data.getString("payFlag");
                                // Only a payFlag of 1 counts as paid and opens the order list;
                                // this screen stays open in every case.
                                if ("1".equals(payFlag)) {
                                    ToastUtil.showToast("支付成功");
                                    startActivity(new Intent(PurchaseOrderSetment_Act.this,PurchaseMyOrder_Act.class));
                                } else {
                                    //支付失败
                                    ToastUtil.showToast(object.getString("message"));
                                }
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
