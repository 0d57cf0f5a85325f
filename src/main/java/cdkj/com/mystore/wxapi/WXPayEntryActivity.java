/*
 * Receives WeChat Pay results and hands them back to the purchase cashier screen. The SDK gets the
 * launching intent in onCreate and any later intent in onNewIntent. onResp then maps errCode 0, -1
 * and -2 to payType 1, 2 and 3, each with its own message. Other codes and non-payment responses
 * start nothing.
 */
package cdkj.com.mystore.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.purchase.PurchaseCashier_Act;
import cdkj.com.mystore.utils.Constants;
import cdkj.com.mystore.utils.LogUtils;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wxpay);
        findViewById(R.id.title_back).setVisibility(View.GONE);
        TextView title = findViewById(R.id.title_text);
        title.setText("等待支付结果");
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        // Passes the launching intent to the SDK; without this, a result that starts this screen
        // would never reach onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq resp) {
        // Requests are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.w("wxPayOnResp errCode", String.valueOf(resp.errCode));
        LogUtils.w("wxPayOnResp Type", String.valueOf(resp.getType()));

        //微信SDK中对接受到信息进行回调，根据信息类型进行对应的操作
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                //支付成功后的操作
                Intent intent = new Intent(this, PurchaseCashier_Act.class);
                // payType 1 marks success; the branches below send 2 for failure and 3 for
                // cancellation.
                intent.putExtra("payType", 1);
                // back to the open cashier, whose onNewIntent reads the result
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("message", "支付成功");
                startActivity(intent);
            }

            // In the SDK's error codes, -1 is the general error and -2 is user cancellation.
            if (resp.errCode == -1) {
                Intent intent = new Intent(this, PurchaseCashier_Act.class);
                intent.putExtra("payType", 2);
                // back to the open cashier, whose onNewIntent reads the result
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("message", "支付失败");
                startActivity(intent);
            }

            if (resp.errCode == -2) {
                Intent intent = new Intent(this, PurchaseCashier_Act.class);
                intent.putExtra("payType", 3);
                // back to the open cashier, whose onNewIntent reads the result
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("message", "支付已取消");
                startActivity(intent);
            }
        }
    }
}
