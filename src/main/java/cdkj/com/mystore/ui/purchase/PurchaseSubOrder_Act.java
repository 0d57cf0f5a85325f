/*
 * Builds and submits a purchase order for one product whose name, price, quantity, supplier and
 * account come from intent extras, with receiver details prefilled from SharedPrefUtil. On start
 * the submit button is disabled and queryAccount fetches the balance; only a reply with code 0
 * shows the balance and enables submitting. submit turns the screen's fields into one RcvInfoBean
 * and one Order, posts them as JSON form fields to URLs.PurchaseSalorder, and on code "0" opens
 * PurchaseCashier_Act with the returned payment figures and closes. Network callbacks arrive off
 * the main thread, so every view change is posted through runOnUiThread.
 */
package cdkj.com.mystore.ui.purchase;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.api.ApiClient;
import cdkj.com.mystore.api.URLs;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.purchase.bean.Info;
import cdkj.com.mystore.ui.purchase.bean.Order;
import cdkj.com.mystore.ui.purchase.bean.RcvInfoBean;
import cdkj.com.mystore.ui.purchase.utils.JsonUtils;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 采购提交订单
 */
public class PurchaseSubOrder_Act extends BaseActivity implements View.OnClickListener {

    private TextView title_text, tvSubmitOrder, tvPayTotalFee;
    private ImageView title_back;
    private TextView mtvuserName, mtvuserMobile, mtvAddress, mtvBalance;
    private TextView tvSendDate, tvGoodsName, tvGoodsPrice, tvGoodsUnit, tvOrderTotalFee, tvSubsatQty, tvCompany;
    private EditText mEdMark;
    /**
     * One dialog serves both the balance query and the order post; each callback path that ends
     * the request dismisses it.
     */
    private DialogUtils.LoadingDialog loadingDialog;
    private ArrayList<Info> itemList = new ArrayList<>();
    private ImageView iv;
    /**
     * myAllMoney holds the server balance; Fee is quantity times unit price.
     */
    private double myAllMoney = 0.00, Fee;
    /**
     * needFee is Fee formatted to two decimals; productId, sysAccount and saleQty are sent with
     * the order, and supplier is passed on to the cashier.
     */
    private String needFee, saleQty, productId, sysAccount, supplier;
    private LinearLayout mlaySubOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.purchase_submit_order);
        initView();
        event();
    }

    private void initView() {
        loadingDialog = new DialogUtils.LoadingDialog(this);
        // Not cancelable, so it stays up until a callback dismisses it.
        loadingDialog.setCancelable(false);
        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_text.setText("订单结算");
        tvPayTotalFee = (TextView) findViewById(R.id.tvPayTotalFee);
        tvSubmitOrder = (TextView) findViewById(R.id.tvSubmitOrder);
        mtvuserName = (TextView) findViewById(R.id.tvUserName);
        mtvuserMobile = (TextView) findViewById(R.id.tvUserTel);
        mtvAddress = (TextView) findViewById(R.id.tvUserAddr);
        mtvBalance = (TextView) findViewById(R.id.tvBalance);
        // The receiver fields are read back from these views when the order is submitted.
        mtvuserName.setText(SharedPrefUtil.getUserName(this));
        mtvuserMobile.setText(SharedPrefUtil.getUserTel(this));
        mtvAddress.setText(SharedPrefUtil.getUserAddr(this));
        tvSendDate = (TextView) findViewById(R.id.tvSendDate);
        mEdMark = (EditText) findViewById(R.id.edRemark);
        tvCompany = (TextView) findViewById(R.id.tvPurComName);
        tvGoodsName = (TextView) findViewById(R.id.tvGoodsName);
        tvGoodsPrice = (TextView) findViewById(R.id.tvGoodsPrice);
        tvGoodsUnit = (TextView) findViewById(R.id.tvGoodsUnit);
        iv = (ImageView) findViewById(R.id.ivGoodsItem);
        tvOrderTotalFee = (TextView) findViewById(R.id.tvOrderTotalFee);
        tvSubsatQty = (TextView) findViewById(R.id.tvSubsatQty);
        mlaySubOrder = (LinearLayout) findViewById(R.id.laySubOrder);
        addData();
    }

    private void event() {
        title_back.setOnClickListener(this);
        tvSubmitOrder.setOnClickListener(this);
        tvSendDate.setOnClickListener(this);
        // Disabled before the query starts; only a code-0 balance reply enables it again.
        tvSubmitOrder.setEnabled(false);
        queryAccount();

    }

    private void addData() {
        itemList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        // The extras must be present: a null bundle, or a missing quantity or price, makes the
        // lines below throw.
        supplier = bundle.getString("comName");
        tvCompany.setText(supplier);
        tvGoodsName.setText(bundle.getString("productName"));
        String price = bundle.getString("wholesalePrice");
        saleQty = (bundle.getString("saleQty"));
        tvGoodsPrice.setText(price);
        tvGoodsUnit.setText(bundle.getString("pweightUnit"));
        productId = bundle.getString("productId");
        sysAccount = bundle.getString("sysAccount");
        ImageHelper.loadUrlImg(this, bundle.getString("imageUrl"), iv);
        System.out.println("提交订单的数据" + itemList);

        DecimalFormat df = new DecimalFormat("0.00");
        // saleQty must be whole-number text and the price decimal text; for example, quantity "3"
        // at price "12.5" gives 37.5, formatted as "37.50".
        Fee = Integer.parseInt(saleQty) * Double.parseDouble(price);
        needFee = df.format(Fee);
        tvPayTotalFee.setText("需付:￥" + needFee);
        tvSubsatQty.setText("X " + saleQty);
    }

    @Override
    public void onClick(View v) {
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

    /**
     * 获取预计到达时间
     */
    private void getTime() {
        Calendar calendar = Calendar.getInstance();
        final Calendar[] startTimeCalendar = new Calendar[1];
        DatePickerDialog dialog = new DatePickerDialog(PurchaseSubOrder_Act.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The picker's month is zero-based, so one is added; month index 2 shows
                        // as 3, and neither month nor day is zero-padded. submit later turns this
                        // text into a long through LazyUtil.
                        tvSendDate.setText(year + "-" + (monthOfYear + 1) + "-"
                                + dayOfMonth);
                        startTimeCalendar[0] = calendar;
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * 查询账户余额
     */
    private void queryAccount() {
        loadingDialog.show();
        // The user number is sent as a query-string parameter.
        String value = "?userNo=" + SharedPrefUtil.getUserNo(this);
        Api.queryAccount(value, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure the user can retry the same query or leave the
                        // screen.
                        DialogUtils.dismiss(loadingDialog);
                        new AlertDialog.Builder(PurchaseSubOrder_Act.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setMessage("网络连接异常，是否重试？").setTitle("提示").setCancelable(false)
                                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        queryAccount();
                                    }
                                })
                                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                }).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the callback thread before switching, because reading it is
                // blocking I/O.
                final String value = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        // Only a successful HTTP status is parsed; a missing code defaults to -1,
                        // so it counts as a failure.
                        if (response.isSuccessful()) {
                            try {
                                JSONObject json = new JSONObject(value);
                                int code = json.optInt("code", -1);
                                if (code == 0) {
                                    JSONObject data = json.getJSONObject("data");
                                    myAllMoney = (data.getDouble("balance"));
                                    mtvBalance.setText(String.valueOf(myAllMoney));
                                    tvOrderTotalFee.setText("订单总金额:￥" +
                                            needFee + "\n可用余额:"
                                            + myAllMoney);
                                    // The return skips the retry dialog below, which is reached
                                    // only on a nonzero code or a parse error.
                                    tvSubmitOrder.setEnabled(true);
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            new AlertDialog.Builder(PurchaseSubOrder_Act.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                    .setMessage("服务器异常，是否重试？").setTitle("提示").setCancelable(false)
                                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            queryAccount();
                                        }
                                    })
                                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            finish();
                                        }
                                    }).show();
                        }
                    }
                });
            }
        });
    }

    private void submit() {
        loadingDialog.show();
        String custName = mtvuserName.getText().toString();
        String custTel = mtvuserMobile.getText().toString();
        String custAddr = mtvAddress.getText().toString();
        // The balance text, set by queryAccount, decides whether the order asks to use the
        // balance.
        String blance = mtvBalance.getText().toString();
        String remark = mEdMark.getText().toString();
        String reqSendDt = tvSendDate.getText().toString();
        long StartLong;
        int useBalance;
        // The balance flag is 0 only when the balance view holds the exact no-balance label, and 1
        // otherwise.
        if ("无余额可用".equals(blance)) {
            useBalance = 0;
        } else {
            useBalance = 1;
        }
        // The default as-soon-as-possible label means no requested date and is sent as empty text;
        // a picked date is converted to a long and sent as its decimal string.
        if ("尽快送达".equals(reqSendDt)) {
            reqSendDt = "";
        } else {
            StartLong = LazyUtil.StringDateToLong(reqSendDt);
            reqSendDt = Long.toString(StartLong);
        }

        // An empty remark is normalised to empty text before it goes into the bean.
        if (LazyUtil.isEmpty(remark)) {
            remark = "";
        }
        RcvInfoBean bean = new RcvInfoBean();
        bean.setCustName(custName);
        bean.setCustTel(custTel);
        bean.setCustAddr(custAddr);
        bean.setRemark(remark);
        bean.setReqSendDt(reqSendDt);
        // The flag is sent as the string "0" or "1".
        bean.setUseBalance("" + useBalance);

        Order order = new Order();
        order.setProductId(productId);
        order.setSaleQty(Integer.parseInt(saleQty));
        order.setSysAccount(sysAccount);
        // The server takes a list of orders; this screen always sends exactly one.
        List<Order> list = new ArrayList<>();
        list.add(order);
        System.out.println("rcvInfo" + JsonUtils.toJson(bean) + "订单数据" + JsonUtils.toJson(list));
        final FormBody.Builder formBuilder = new FormBody.Builder();
        // Both objects go as JSON strings in form fields, alongside the user number and a fixed
        // channel id.
        formBuilder.add("orders", JsonUtils.toJson(list));
        formBuilder.add("rcvInfo", JsonUtils.toJson(bean));
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        formBuilder.add("channelId", "MYSTORE");
        ApiClient.postAsynHttp(URLs.PurchaseSalorder, formBuilder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PurchaseSubOrder_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                        // On failure the screen stays as it was, so the user can tap submit again.
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read off the main thread before switching, as in queryAccount.
                final String result = response.body().string();
                System.out.println("得到数据" + result);
                PurchaseSubOrder_Act.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String AllBalancePay;
                        try {
                            // Dismissed first inside the try, so a later parse error still leaves
                            // no loading dialog showing.
                            loadingDialog.dismiss();
                            JSONObject object = new JSONObject(result);
                            // Here the code is compared as the string "0", unlike the integer
                            // check in queryAccount.
                            if ("0".equals(object.getString("code"))) {
                                ToastUtil.showToast("订单创建成功");
                                mlaySubOrder.setVisibility(View.GONE);
                                // The button is disabled and greyed so the created order cannot be
                                // submitted twice.
                                tvSubmitOrder.setEnabled(false);
                                tvSubmitOrder.setBackgroundColor(Color.parseColor("#B4B4B4"));
                                JSONObject obj = object.getJSONObject("data");
                                String needPayMoney = obj.getString("needPayMoney");
                                String useBalanceMoney = obj.getString("useBalanceMoney");
                                JSONArray array = obj.getJSONArray("salOrderIds");
                                // The order ids are copied into a string array, then serialised to
                                // JSON for the cashier screen.
                                String[] salOrderIds = new String[array.length()];
                                for (int i = 0; i < array.length(); i++) {
                                    salOrderIds[i] = array.get(i).toString();
                                }
                                AllBalancePay = obj.getString("allBalancePay");
                                Intent intent = new Intent(PurchaseSubOrder_Act.this, PurchaseCashier_Act.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("needPayMoney", needPayMoney);
                                bundle.putString("salOrderIds", JsonUtils.toJson(salOrderIds));
                                bundle.putString("useBalanceMoney", useBalanceMoney);
                                // The server's allBalancePay value travels under the key payType.
                                bundle.putString("payType", AllBalancePay);
                                bundle.putString("userBalance", obj.getString("userBalance"));
                                bundle.putString("supplier", supplier);
                                // The group total is fixed at "1" because one order for one
                                // supplier is placed here.
                                bundle.putString("groupTotal", "1");
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Finishing means back from the cashier does not return to an
                                // already-submitted form.
                                finish();
                            } else {
                                // The server's message is shown and the form stays, so the user
                                // can try again.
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
