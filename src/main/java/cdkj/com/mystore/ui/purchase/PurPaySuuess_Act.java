/*
 * Shows the amount paid after a purchase payment and offers two ways on: back to purchasing, or to
 * the purchase order list. The amount comes from the needPayMoney extra and is shown with exactly
 * one currency sign. The other extras are copied into fields when a bundle is present. Both
 * buttons finish this screen, so it does not stay in the back stack.
 */
package cdkj.com.mystore.ui.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.utils.LazyUtil;

/**
 * 支付成功（采购订单支付完成后由收银台打开）
 * Extras (all strings): needPayMoney, supplier, groupTotal, salOrderIds.
 */
public class PurPaySuuess_Act extends BaseActivity implements View.OnClickListener {

    private ImageView title_back;
    private TextView title_text;
    private TextView tvPayMoney;
    private Button btContinue, btMyOrder;

    private String needPayMoney;//支付金额
    private String supplier;//供应商
    private String groupTotal;
    private String salOrderIds;//采购单ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pur_pay_success);
        initView();
        event();
    }

    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_text.setText("支付成功");
        tvPayMoney = (TextView) findViewById(R.id.tvPaySuccessMoney);
        btContinue = (Button) findViewById(R.id.btPaySuccessContinue);
        btMyOrder = (Button) findViewById(R.id.btPaySuccessMyOrder);

        // Without extras every field stays null, and the amount below falls back to 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            needPayMoney = bundle.getString("needPayMoney");
            supplier = bundle.getString("supplier");
            groupTotal = bundle.getString("groupTotal");
            salOrderIds = bundle.getString("salOrderIds");
        }
        // The cashier sends either the bare amount ("12.50") or its own label text ("￥12.50"),
        // so any leading currency sign is dropped before the one shown here.
        String money = needPayMoney == null ? "" : needPayMoney.replace("￥", "").trim();
        // Examples: "￥12.50" and "12.50" both show ￥12.50, while null, "" or a value of spaces
        // only shows ￥0.
        if (LazyUtil.isEmpty(money)) {
            money = "0";
        }
        tvPayMoney.setText("￥" + money);
    }

    private void event() {
        title_back.setOnClickListener(this);
        btContinue.setOnClickListener(this);
        btMyOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow and the continue button share one case.
            case R.id.title_back:
            case R.id.btPaySuccessContinue:
                // 继续采购：settlement and cashier already finished themselves, so closing this
                // screen goes back to the purchasing screens underneath.
                finish();
                break;
            case R.id.btPaySuccessMyOrder:
                // 查看订单
                startActivity(new Intent(PurPaySuuess_Act.this, PurchaseMyOrder_Act.class));
                // This screen is finished after the order list starts, so Back from the order list
                // does not return to it.
                finish();
                break;
            default:
                break;
        }
    }
}
