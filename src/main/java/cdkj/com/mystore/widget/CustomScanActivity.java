/*
 * Hosts a barcode scan screen: a title bar with a back button above a DecoratedBarcodeView driven
 * by a zxing CaptureManager. onCreate builds the manager from the launching intent and starts
 * decoding. Every lifecycle, state-saving and permission callback is then forwarded to that
 * manager, which owns the camera and hands the scan result back to the caller when a code is read.
 */
package cdkj.com.mystore.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * 扫码页面：IntentIntegrator.setCaptureActivity(CustomScanActivity.class) 打开它，
 * 扫到的结果由 CaptureManager 按库的方式（SCAN_RESULT 等）交回调用方
 */
public class CustomScanActivity extends BaseActivity {

    private CaptureManager captureManager;
    private DecoratedBarcodeView dbv_custom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_custom_scan);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.scan_title);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without a scan leaves RESULT_CANCELED.
                CustomScanActivity.this.finish();
            }
        });

        dbv_custom = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
        captureManager = new CaptureManager(this, dbv_custom);
        // Reads the scan options from the launching intent, and savedInstanceState lets the
        // manager restore its state after recreation. That is why this call comes before decode().
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        // A prompt given in the scan intent wins over the default hint.
        if (getIntent().getStringExtra(Intents.Scan.PROMPT_MESSAGE) == null) {
            dbv_custom.setStatusText(getString(R.string.scan_hint));
        }
        captureManager.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager opens the camera here, asking for permission if needed, and closes it in
        // onPause. Without these forwards the preview would never start, or the camera would stay
        // held in the background.
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded so the manager can shut down its own work along with the screen.
        captureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the manager's state in the same bundle that onCreate later passes to
        // initializeFromIntent.
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera permission asked for from onResume comes back here, and the manager needs the
        // answer before it can continue.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first. Only keys it does not consume fall through to the
        // default handling, such as back.
        return dbv_custom.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
