/*
 * Lets a user scan a QR code to begin company registration, and shows a horizontal list fetched
 * from the server under the scan view. The list is requested on every resume through Api.getGZH,
 * parsed with GsonUtils and handed to ScanRegisterAdapter on the UI thread. Tapping the ScanView
 * launches the ZXing scanner with CustomScanActivity. The result comes back through
 * onActivityResult, which accepts only values that start with enID followed by Base64-encoded
 * JSON, and passes its remark and sysAccount fields to CompanyRegisterActivity.
 */
package cdkj.com.mystore.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.login.adapter.ScanRegisterAdapter;
import cdkj.com.mystore.ui.login.mode.GZHResult;
import cdkj.com.mystore.ui.shop.customer.MyCallback;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.utils.encode.Base64Utils;
import cdkj.com.mystore.widget.CustomScanActivity;
import cdkj.com.mystore.widget.ScanView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanRegisterActivity extends BaseActivity {

    /**
     * Prefix a scanned value must start with; everything after it is treated as the encoded
     * payload.
     */
    private final String enID = "MYSTORE";

    /**
     * Holds the latest list request so onDestroy can cancel it; each qryGZH call overwrites the
     * previous one.
     */
    private Call callGZH;
    private ScanRegisterAdapter scanRegisterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scan_register);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying in onResume refreshes the list every time the screen returns to the foreground,
        // not only on first creation.
        qryGZH();
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ScanView scanView = (ScanView) findViewById(R.id.scanView);
        scanView.init(null);
        scanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan result is delivered to onActivityResult under
                // IntentIntegrator.REQUEST_CODE, which is the only request code handled there.
                new IntentIntegrator(ScanRegisterActivity.this).setOrientationLocked(false).setCaptureActivity(CustomScanActivity.class).initiateScan();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal orientation lays the adapter's items out in a single scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        scanRegisterAdapter = new ScanRegisterAdapter(this);
        recyclerView.setAdapter(scanRegisterAdapter);
    }

    private void qryGZH() {

        callGZH = Api.getGZH(new MyCallback() {
            @Override
            public void onFailure(String message) {
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccess(String json) {
                final GZHResult gzhResult = GsonUtils.toObj(json, GZHResult.class);
                // The adapter update is posted with runOnUiThread so views are touched on the main
                // thread whatever thread onSuccess runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scanRegisterAdapter.setDates(gzhResult.data);
                    }
                });

            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * Handles the result of the QR code scan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled scan (resultCode other than RESULT_OK) is ignored without any message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case IntentIntegrator.REQUEST_CODE:
                    IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                    if (result != null) {
                        // Null contents means the scanner returned without a decoded value.
                        if (result.getContents() == null) {
                            ToastUtil.showToast("未扫描到信息");
                        } else {
                            String scanValue = result.getContents();
                            // Requires the prefix at index 0 plus at least one more character; for
                            // example "MYSTOREabc" gives enString "abc", while "MYSTORE" alone or
                            // "xMYSTORE..." falls through to the error toast.
                            if (scanValue.indexOf(enID) == 0 && scanValue.length() > enID.length()) {
                                String enString = scanValue.substring(enID.length(), scanValue.length());
                                LogUtils.w("jmMD5After", enString);
                                String jmString = Base64Utils.decodeBASE64(enString);
                                LogUtils.w("jmMD5Before", jmString);
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(jmString);
                                    // getString throws JSONException when remark or sysAccount is
                                    // missing, which is caught and also ends at the error toast.
                                    String name = jsonObject.getString("remark");
                                    String wechatId = jsonObject.getString("sysAccount");
                                    if (!TextUtils.isEmpty(wechatId)) {
                                        Intent intent0 = new Intent(this, CompanyRegisterActivity.class);
                                        intent0.putExtra("wechatId", wechatId);
                                        intent0.putExtra("name", name);
                                        startActivity(intent0);
                                        // Returning here skips the error toast; every other path
                                        // (wrong prefix, invalid JSON, empty sysAccount) reaches
                                        // it.
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            ToastUtil.showToast("请扫描要入驻平台的二维码");
                        }
                    } else {
                        super.onActivityResult(requestCode, resultCode, intent);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the request stored by the most recent qryGZH call before the activity is torn
        // down.
        callGZH.cancel();
        super.onDestroy();
    }

}
