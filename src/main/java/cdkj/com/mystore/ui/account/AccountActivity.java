/*
 * Shows the signed-in user's account summary: balance, withdrawn amount, order counts, sales
 * figures and a bar chart. onResume calls queryAccount every time the screen comes forward. The
 * OkHttp callback reads the body on its background thread and then posts to the UI thread, where
 * the parsed ValueMyAccount is stored, written into the text views and handed to showBarChart.
 * valueMyAccount stays null until the first successful reply, and onClick checks it before it
 * opens the withdrawal details screen or the withdrawal screen.
 */
package cdkj.com.mystore.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.account.data.ValueMyAccount;
import cdkj.com.mystore.ui.account.data.XIAxisValueFormatter;
import cdkj.com.mystore.ui.account.data.YIAxisValueFormatter;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.widget.TheBarChart;
import cdkj.com.mystore.wxapi.WXEntryActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 我的账户
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private TextView right;

    private TextView tv_myAllMoney;
    private TextView tv_allWithdrawal;
    private TextView tv_mouthOrder;
    private TextView tv_todayOrder;
    private TextView tv_todayCancel;
    private TextView tv_sale;
    private TextView tv_todaySale;
    private TextView tv_todayNoPay;
    private TextView tvBtn_Withdrawal;

    /**
     * Chart wrapper bound to R.id.barChart; it is set up once, in showBarChart, when the first
     * data arrives.
     */
    private TheBarChart mBarChart;
    private YIAxisValueFormatter formatterY;
    /**
     * Created on the first successful reply; while it is null, the chart has not been set up yet.
     */
    private XIAxisValueFormatter formatterX;
    /**
     * Latest successful reply; null until the first one, and read by showBarChart and onClick.
     */
    private ValueMyAccount valueMyAccount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_withdrawal_piechart);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title_text);
        right = (TextView) findViewById(R.id.title_right);
        tv_myAllMoney = (TextView) findViewById(R.id.tv_myAllMoney);
        tv_allWithdrawal = (TextView) findViewById(R.id.tv_allWithdrawal);
        tv_mouthOrder = (TextView) findViewById(R.id.tv_mouthOrder);
        tv_todayOrder = (TextView) findViewById(R.id.tv_todayOrder);//今日订单
        tv_todayCancel = (TextView) findViewById(R.id.tv_todayCancel);//今日取消
        tv_sale = (TextView) findViewById(R.id.tv_sale);
        tv_todaySale = (TextView) findViewById(R.id.tv_todaySale);
        tv_todayNoPay = (TextView) findViewById(R.id.tv_todayNoPay);
        tvBtn_Withdrawal = (TextView) findViewById(R.id.tvBtn_Withdrawal);
        View title_back = findViewById(R.id.title_back);

        title.setText("我的账户");
        right.setText("提现明细");
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
        title_back.setOnClickListener(this);
        tvBtn_Withdrawal.setOnClickListener(this);

        mBarChart = new TheBarChart(this, R.id.barChart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in onCreate refreshes the figures whenever the user comes back
        // from the screens opened in onClick.
        queryAccount();
    }

    /**
     * 获取账户数据
     */
    private void queryAccount() {
        // Builds the query string from the stored user number; Api.queryAccount receives it as is.
        String value = "?userNo=" + SharedPrefUtil.getUserNo(this);
        Api.queryAccount(value, new Callback() {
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
            public void onResponse(final Call call, final Response response) throws IOException {
                // The body is read here on the OkHttp thread because network reads are not allowed
                // on the UI thread; only the resulting string is passed into runOnUiThread.
                final String value = response.body().string();
                LogUtils.w("queryAccount返回", "queryAccount返回 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An HTTP error status shows its code; a reply with status 200 but a
                        // nonzero code field shows the server's message instead.
                        if (response.isSuccessful()) {
                            ValueMyAccount result = GsonUtils.toObj(value, ValueMyAccount.class);
                            if (result.isSuccess()) {
                                // Stored before the views are filled because showBarChart reads
                                // the x labels from this field, not from its argument.
                                valueMyAccount = result;
                                tv_myAllMoney.setText(String.valueOf(valueMyAccount.data.balance));
                                tv_allWithdrawal.setText(String.valueOf(valueMyAccount.data.outMoney));
                                tv_mouthOrder.setText(String.valueOf(valueMyAccount.data.totalOrderNum));
                                tv_todayOrder.setText(String.valueOf(valueMyAccount.data.todayOrderNum));
                                tv_todayCancel.setText(String.valueOf(valueMyAccount.data.todayCancelOrderNum));
                                tv_sale.setText(String.valueOf(valueMyAccount.data.total));
                                tv_todaySale.setText(String.valueOf(valueMyAccount.data.todayMakeMoney));
                                tv_todayNoPay.setText(String.valueOf(valueMyAccount.data.todayUnpaid));

                                showBarChart(valueMyAccount.data.getYData());
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            ToastUtil.showToast("未连上服务器,请重试 " + response.code());
                        }
                    }
                });
            }
        });
    }

    /**
     * 展现柱状图
     */
    private void showBarChart(final ArrayList<Double> dates) {
        // Runs only on the first call: it sets up the chart and the y formatter once, and later
        // replies reuse them.
        if (formatterX == null) {
            mBarChart.initBarChart();
            formatterX = new XIAxisValueFormatter();
            formatterY = new YIAxisValueFormatter();
            mBarChart.initY(formatterY);
        }

        // The x formatter is set again on every call, so its labels follow the latest getXName
        // list.
        formatterX.setType(formatterX.MY_STYLE);
        formatterX.setYDatas(valueMyAccount.data.getXName());
        mBarChart.initX(formatterX);

        // dates holds the y values from getYData, one bar per value.
        mBarChart.setBarChartData(false, dates);
        LogUtils.w("account", String.valueOf(dates));
        LogUtils.w("account", String.valueOf(valueMyAccount.data.getXName()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back://返回
                finish();
                break;
            case R.id.title_right://提现明细
                // Covers a tap that comes before the first reply has arrived.
                if (valueMyAccount == null) {
                    ToastUtil.showToast("正在查询,请稍后");
                } else {
                    Intent intent = new Intent(this, WithdrawalDetails.class);
                    // Passes the totals as strings under the extra keys rec and out.
                    intent.putExtra("rec", String.valueOf(valueMyAccount.data.realTotal));
                    intent.putExtra("out", String.valueOf(valueMyAccount.data.outMoney));
                    startActivity(intent);
                }
                break;
            case R.id.tvBtn_Withdrawal://提现按钮
                // A zero balance also blocks withdrawal; otherwise the balance is passed unchanged
                // under myAllMoney.
                if (valueMyAccount == null || valueMyAccount.data.balance == 0) {
                    ToastUtil.showToast("余额为空，不能提现");
                } else {
                    Intent intentWith = new Intent(this, WXEntryActivity.class);
                    intentWith.putExtra("myAllMoney", valueMyAccount.data.balance);
                    startActivity(intentWith);
                }
                break;
        }
    }
}
