/*
 * Shows one order passed in by the caller, read-only. onCreate binds the views first and then
 * fills them from the order item. The fields shown are customer, order number and time, order and
 * payment status, an optional remark, the item count, a styled totals line and a grid of the
 * ordered goods. The title back button is the only interactive element and closes the screen.
 */
package cdkj.com.mystore.ui.order;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.order.adapter.GoodsOrderItemAdapter;
import cdkj.com.mystore.ui.order.adapter.GoodsOrderResult;
import cdkj.com.mystore.utils.Constants;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.widget.ThumbGridView;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_text;
    private ImageView title_back;
    public static final String INTENT_TAG = "order";

    private TextView tv_custName, tvMessage, tv_custPhone, tv_custAddress, tvGoodsCount, tv_payType, tv_orderNo, tv_orderTime, tv_orderType, tv_orderCount;
    private ThumbGridView gv_goods;
    private GoodsOrderResult.DataBean.OrderListItem orderListItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_detail);
        // initView must run before renderData, since renderData writes into the views that
        // initView binds.
        initView();
        renderData();
    }

    private void renderData() {
        // The order arrives as a Serializable extra under INTENT_TAG; every value rendered below
        // is read from this one object.
        orderListItem = (GoodsOrderResult.DataBean.OrderListItem) getIntent().getSerializableExtra(INTENT_TAG);
        LogUtils.w("orderDetail", GsonUtils.toJsonStr(orderListItem));
        tv_custName.setText(orderListItem.custName);
        // The phone field is filled from custNo as it is stored on the order item.
        tv_custPhone.setText(orderListItem.custNo);
        tv_custAddress.setText(orderListItem.addr);
        tv_orderNo.setText("订单编号：" + orderListItem.orderNo);
        tv_orderTime.setText("订单时间：" + orderListItem.createDt);
        // Order state and pay status are codes that Constants turns into display text before the
        // label is prefixed.
        tv_orderType.setText("订单状态：" + Constants.getGroupOrderSendMsg(orderListItem.orderState));
        tv_payType.setText("支付状态：" + Constants.getGroupOrderPayMsg(orderListItem.status));

        // The remark line appears only for a non-null, non-empty remark; otherwise it is set to
        // GONE so it takes no layout space.
        if (null != orderListItem.remark && orderListItem.remark.length() != 0) {
            tvMessage.setText("备注：" + orderListItem.remark);
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }

        tvGoodsCount.setText("小计：" + orderListItem.orderCount + "件");

        // The paid amount stays full size in the theme color, while the earlier parts of the
        // totals line are scaled to 0.8 and colored separately.
        SpannableString payTotal = LazyUtil.getColorString(String.valueOf(orderListItem.payTotal), getResources().getColor(R.color.theme));
        SpannableString minText = LazyUtil.getScaleString("总计￥" + orderListItem.orderAmount + " 服务费￥" + orderListItem.serviceCharge + " 优惠￥", 0.8f);
        minText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grayDark)), 0, minText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString minCouponAmount = LazyUtil.getScaleString(String.valueOf(orderListItem.couponAmount), 0.8f);
        minCouponAmount.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme)), 0, minCouponAmount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // setText must come before the appends, because append adds to the existing text. For
        // example, orderAmount 100, serviceCharge 5, couponAmount 10 and payTotal 95 render as
        // 总计￥100 服务费￥5 优惠￥10 实付￥95. The first part is small and gray, the coupon is small in the
        // theme color, and the paid amount is full size in the theme color.
        tv_orderCount.setText(minText);
        tv_orderCount.append(minCouponAmount);
        tv_orderCount.append(" 实付￥");
        tv_orderCount.append(payTotal);

        // Each entry of orderItems becomes one cell of the goods grid through
        // GoodsOrderItemAdapter.
        gv_goods.setAdapter(new GoodsOrderItemAdapter(this, orderListItem.orderItems));
    }

    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);

        tv_custName = (TextView) findViewById(R.id.tv_custName);
        tv_custPhone = (TextView) findViewById(R.id.tv_custPhone);
        tv_custAddress = (TextView) findViewById(R.id.tv_custAddress);

        gv_goods = (ThumbGridView) findViewById(R.id.gv_goods);

        tv_orderNo = (TextView) findViewById(R.id.tv_orderNo);
        tv_orderTime = (TextView) findViewById(R.id.tv_orderTime);
        tv_orderCount = (TextView) findViewById(R.id.tv_orderCount);
        tv_orderType = (TextView) findViewById(R.id.tv_orderType);

        tvGoodsCount = (TextView) findViewById(R.id.tvGoodsCount);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tv_payType = (TextView) findViewById(R.id.tv_payType);


        title_text.setText("订单详情");
        title_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the title back button registers this listener, and it finishes the activity.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }
}
