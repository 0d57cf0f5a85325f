/*
 * Shows one customer passed in the "params" extra: contact details, parcel counts, and, for three
 * order groups, the order count, total paid and last consumption time. initIntent runs after
 * initView, so the text views already exist when they are filled. Tapping the user block opens
 * AddCustomerActivity in edit mode with request code 2. When that returns RESULT_OK, the name,
 * phone and address are redrawn from the returned customer, and the same Intent is passed on as
 * this activity's result. The phone icon dials whatever number is currently shown.
 */
package cdkj.com.mystore.ui.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.customer.mode.CustomerObject;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.ToastUtil;

public class CustomerDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name, tv_tel, tv_address, tv_kd_save, tv_kd_wait, tv_goods_order, tv_goods_pay, tv_goods_time, tv_group_order, tv_group_pay, tv_group_time, tv_house_time, tv_house_order, tv_house_pay;
    private CustomerObject customerObject;
    private ImageView img_tel;
    private View ll_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_customerdetail);
        initView();
        initData();
        initIntent();
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_kd_save = (TextView) findViewById(R.id.tv_kd_save);
        tv_kd_wait = (TextView) findViewById(R.id.tv_kd_wait);
        tv_goods_order = (TextView) findViewById(R.id.tv_goods_order);
        tv_goods_pay = (TextView) findViewById(R.id.tv_goods_pay);
        tv_goods_time = (TextView) findViewById(R.id.tv_goods_time);
        tv_group_order = (TextView) findViewById(R.id.tv_group_order);
        tv_group_pay = (TextView) findViewById(R.id.tv_group_pay);
        tv_group_time = (TextView) findViewById(R.id.tv_group_time);
        tv_house_time = (TextView) findViewById(R.id.tv_house_time);
        tv_house_order = (TextView) findViewById(R.id.tv_house_order);
        tv_house_pay = (TextView) findViewById(R.id.tv_house_pay);
        img_tel = (ImageView) findViewById(R.id.img_tel);
        ll_user = findViewById(R.id.ll_user);
        View back = findViewById(R.id.title_back);
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText("客户详情");
        back.setOnClickListener(this);
        img_tel.setOnClickListener(this);
        ll_user.setOnClickListener(this);
    }

    private void initData() {

    }

    private void initIntent() {
        Intent intent = getIntent();
        customerObject = intent.getParcelableExtra("params");
        // The received object is serialised only for this log line.
        LogUtils.w("customerDetail", "数据接收" + GsonUtils.toJsonStr(customerObject));

        // String.valueOf lets the same call take whatever type each getter returns, and it turns a
        // null field into the text "null" rather than throwing.
        tv_name.setText(String.valueOf(customerObject.getCustName()));
        tv_tel.setText(String.valueOf(customerObject.getCustTel()));
        // Province, city, district and street are joined with no separator, unlike the
        // space-separated region text in AddCustomerActivity.
        tv_address.setText(String.valueOf("地址: " + customerObject.getCustProvince() + customerObject.getCustCity() + customerObject.getCustCountry() + customerObject.getCustAddr()));
        tv_kd_save.setText(String.valueOf("快递存件量: " + customerObject.getOrderNum()));
        tv_kd_wait.setText(String.valueOf("待签收: " + customerObject.getWaitingRecv()));

        tv_goods_order.setText(String.valueOf(customerObject.getGoodsOrderNum()));
        tv_goods_pay.setText(String.valueOf(customerObject.getGoodsSumPay()));
        tv_goods_time.setText(String.valueOf(customerObject.getGlastConsumeTime()));

        tv_group_order.setText(String.valueOf(customerObject.getGroupOrderNum()));
        tv_group_pay.setText(String.valueOf(customerObject.getGroupSumPay()));
        tv_group_time.setText(String.valueOf(customerObject.getTlastConsumeTime()));

        tv_house_order.setText(String.valueOf(customerObject.getHmOrderNum()));
        tv_house_pay.setText(String.valueOf(customerObject.getHmPaySum()));
        tv_house_time.setText(String.valueOf(customerObject.getHmlstConsumeTime()));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.ll_user:
                //修改
                Intent intent = new Intent(this, AddCustomerActivity.class);
                intent.putExtra("inType", 2);
                intent.putExtra("params", customerObject);
                // Request code 2 is matched in onActivityResult to pick up the edited customer.
                startActivityForResult(intent, 2);
                break;
            case R.id.img_tel:
                //打开电话
                String tel = tv_tel.getText().toString();
                if (!TextUtils.isEmpty(tel)) {
                    LazyUtil.openPhoneDial(this, tel);
                } else {
                    ToastUtil.showToast("号码为空");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // Only the name, phone and address rows are refreshed; the counts and amounts keep
                // the values first shown.
                customerObject = data.getParcelableExtra("params");
                tv_name.setText(String.valueOf(customerObject.getCustName()));
                tv_tel.setText(String.valueOf(customerObject.getCustTel()));
                tv_address.setText(String.valueOf("地址: " + customerObject.getCustProvince() + customerObject.getCustCity() + customerObject.getCustCountry() + customerObject.getCustAddr()));
                // Forwarding data as this activity's result hands the edited customer on to
                // whichever screen opened the detail view.
                setResult(RESULT_OK, data);
            }
        }
    }

}
