/*
 * Shows shipment tracking for one order. init reads customer, order and image details from the
 * "myexpress" bundle extra of the starting intent and fills the header views, then selectExpress
 * posts the waybill number and user number to the tracking endpoint. Both callback paths switch to
 * runOnUiThread before touching views. A successful response is parsed into Express entries in the
 * shared list, which is handed to a new MyExpressAdapter on the ListView; otherwise the message
 * view is shown instead.
 */
package cdkj.com.mystore.ui.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.ApiClient;
import cdkj.com.mystore.api.URLs;
import cdkj.com.mystore.ui.purchase.adapter.MyExpressAdapter;
import cdkj.com.mystore.ui.purchase.bean.Express;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyExpress_Detials_Activity extends Activity {
    private TextView title_text,mtvuserName, mtvuserMobile, mtvAddress, mtvOrderNo, mtvDate, mtvBillNo, mtvShop, mtvExpress, mtvMsg;
    private ImageView title_back, mImageView;
    private MyExpressAdapter adapter;
    private ListView mListView;
    private  String billNo;
    private ArrayList<Express> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myexpress_details);
        init();
    }

    private void init() {
        list=new ArrayList<>();
         title_text = (TextView) findViewById(R.id.title_text);
         title_back = (ImageView) findViewById(R.id.title_back);
        title_text.setText("物流详情");
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mtvuserName = (TextView) findViewById(R.id.myorder_userName);
        mtvuserMobile = (TextView) findViewById(R.id.myorder_Tel);
        mtvAddress = (TextView) findViewById(R.id.myorder_Addr);
        mtvOrderNo = (TextView) findViewById(R.id.myorder_oederNo);
        mtvBillNo = (TextView) findViewById(R.id.myorder_billNo);
        mtvDate = (TextView) findViewById(R.id.myorder_date);
        mtvExpress = (TextView) findViewById(R.id.myorder_express);
        mtvShop = (TextView) findViewById(R.id.myorderExpress_shop);
        mtvMsg = (TextView) findViewById(R.id.tvExpressMsg);
        mImageView = (ImageView) findViewById(R.id.myorderImage);
        mListView = (ListView) findViewById(R.id.myExpressListview);
        // The starting intent must carry a "myexpress" bundle; every detail below is looked up by
        // key in it, and the bundle is fetched again for each field.
        mtvuserName.setText(getIntent().getBundleExtra("myexpress").getString("custName"));
        mtvuserMobile.setText(getIntent().getBundleExtra("myexpress").getString("custTel"));
        mtvAddress.setText(getIntent().getBundleExtra("myexpress").getString("custAddr"));
        ImageHelper.loadUrlImg(this, getIntent().getBundleExtra("myexpress").getString("image"), mImageView);
         billNo = getIntent().getBundleExtra("myexpress").getString("billNo");
        // Both branches make the waybill view visible; only the text differs, with the label left
        // bare when billNo is null or empty.
        if (billNo!=null&&!"".equals(billNo))
        {
            mtvBillNo.setVisibility(View.VISIBLE);
            mtvBillNo.setText("运单号:" + billNo);
        }else
        {
            mtvBillNo.setVisibility(View.VISIBLE);
            mtvBillNo.setText("运单号:");
        }
        mtvOrderNo.setText("订单号:" + getIntent().getBundleExtra("myexpress").getString("orderNo"));
        mtvDate.setText("订单时间:" + getIntent().getBundleExtra("myexpress").getString("date"));
        mtvShop.setText(getIntent().getBundleExtra("myexpress").getString("productName"));
        // The tracking request uses the same billNo just displayed, even when it is empty.
        selectExpress(billNo);

    }
    /**
     * 物流查询
     */
    private void selectExpress(String billNo) {
        System.out.println(billNo);
        FormBody.Builder formBuilder = new FormBody.Builder();
        // FormBody.Builder.add rejects a null value, so a missing billNo is sent as an empty
        // string.
        formBuilder.add("billNo", billNo == null ? "" : billNo);
        formBuilder.add("userNo", SharedPrefUtil.getUserNo(this));
        // Each callback posts its view work through runOnUiThread, so views are updated on the
        // main thread whichever thread ApiClient calls back on.
        ApiClient.postAsynHttp(URLs.PurchaseqryqueryOrderTranceInfo, formBuilder.build(), new Callback() {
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
                // The body is read here before switching threads because string() consumes the
                // response stream; the final String is then captured by the Runnable.
                final String result = response.body().string();
                System.out.println(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only resultCode "1" counts as success; any other value toasts
                            // errorMsg, hides the list and reveals the message view.
                            if ("1".equals(object.getString("resultCode"))) {
                                JSONObject jobj = object.getJSONObject("result");
                                // Two response shapes are handled: with EBusinessID present,
                                // Traces entries use AcceptStation and AcceptTime and are walked
                                // from last to first; otherwise they use opertion and opTime in
                                // their given order.
                                if (jobj.has("EBusinessID")) {
                                    mtvExpress.setText(jobj.getString("compName"));
                                    JSONArray ary = jobj.getJSONArray("Traces");
                                    // The reversed walk puts the last trace first while state
                                    // counts up from 0 in list order, e.g. with 3 traces i=2 gets
                                    // state 0, i=1 state 1 and i=0 state 2.
                                    for (int i = ary.length() - 1; i >= 0; i--) {
                                        JSONObject job = ary.getJSONObject(i);
                                        Express express = new Express();
                                        express.setTitle(job.getString("AcceptStation"));
                                        express.setDate(job.getString("AcceptTime"));
                                        express.setState(ary.length() - i - 1);
                                        list.add(express);

                                    }
                                    mtvMsg.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                } else {
                                    mtvExpress.setText(jobj.getString("compName"));
                                    JSONArray array = jobj.getJSONArray("Traces");
                                    // Array order is kept and state equals the index, so the first
                                    // trace gets state 0.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        Express express = new Express();
                                        express.setTitle(obj.getString("opertion"));
                                        express.setDate(obj.getString("opTime"));
                                        express.setState(i);
                                        list.add(express);
                                    }
                                    mtvMsg.setVisibility(View.GONE);
                                    mListView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastUtil.showToast(object.getString("errorMsg"));
                                mtvMsg.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                            // The adapter is rebuilt after both the success and the error branch,
                            // so a rejected lookup still binds the list, which may be empty.
                            adapter = new MyExpressAdapter(list, MyExpress_Detials_Activity.this);
                            mListView.setAdapter(adapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mtvMsg.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);

                        }

                    }
                });
            }
        });
    }
}
