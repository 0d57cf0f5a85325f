/*
 * Shows two fixed SMS templates, one for group-buy offers and one for coupons, as coloured text.
 * The fixed wording is drawn in the primary text colour and the fields filled per message in gray.
 * onCreate runs initView first, because that loads the two colours and finds the TextViews, then
 * initTemplate appends the coloured segments. The screen has no other interaction apart from the
 * back button.
 */
package cdkj.com.mystore.ui.sms;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.utils.LazyUtil;

public class SmsTemplateActivity extends BaseActivity {

    private TextView tv_template_group,tv_template_customer;
    private int colorDark,colorGray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sms_template);

        initView();
        initTemplate();
    }

    private void initView() {
        // colorDark is for the fixed template wording and colorGray for the field names;
        // initTemplate needs both set first.
        colorDark=getResources().getColor(R.color.TextColor_primary);
        colorGray=getResources().getColor(R.color.grayDark);

        tv_template_group= (TextView) findViewById(R.id.tv_template_group);
        tv_template_customer= (TextView) findViewById(R.id.tv_template_customer);

        TextView title = (TextView) findViewById(R.id.title_text);
        View back = findViewById(R.id.title_back);
        title.setText("短信模板");
        // The back arrow only closes this screen.
        back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Each append adds one coloured segment after the previous ones, so call order is display
     * order. For example, dark "【", gray "便利店名称" and dark "】福利到!原价【" render as "【便利店名称】福利到!原价【",
     * with the shop name field in gray.
     */
    private void initTemplate() {
        tv_template_group.append(LazyUtil.getColorString("【", colorDark));
        tv_template_group.append(LazyUtil.getColorString("便利店名称", colorGray));
        tv_template_group.append(LazyUtil.getColorString("】福利到!原价【", colorDark));
        tv_template_group.append(LazyUtil.getColorString("商品原价", colorGray));
        tv_template_group.append(LazyUtil.getColorString("】/【", colorDark));
        tv_template_group.append(LazyUtil.getColorString("商品规格", colorGray));
        tv_template_group.append(LazyUtil.getColorString("】的【", colorDark));
        tv_template_group.append(LazyUtil.getColorString("商品名称", colorGray));
        tv_template_group.append(LazyUtil.getColorString("】,团购价【", colorDark));
        tv_template_group.append(LazyUtil.getColorString("团购价", colorGray));
        tv_template_group.append(LazyUtil.getColorString("】/【", colorDark));
        tv_template_group.append(LazyUtil.getColorString("商品规格", colorGray));
        tv_template_group.append(LazyUtil.getColorString("】,【", colorDark));
        tv_template_group.append(LazyUtil.getColorString("商品描述", colorGray));

        // The product specification field appears twice, once after the original price and once
        // after the group price.
        tv_template_group.append(LazyUtil.getColorString("】,截止日期【", colorDark));
        tv_template_group.append(LazyUtil.getColorString("截止日期", colorGray));
        tv_template_group.append(LazyUtil.getColorString("】,赶快去邮包铺子一起买抢购吧", colorDark));



        // The coupon template follows the same pattern: dark fixed wording alternating with gray
        // fields for the threshold amount, the discount and the claim period start and end.
        tv_template_customer.append(LazyUtil.getColorString("【", colorDark));
        tv_template_customer.append(LazyUtil.getColorString("便利店名称", colorGray));
        tv_template_customer.append(LazyUtil.getColorString("】优惠券发放啦!满【", colorDark));
        tv_template_customer.append(LazyUtil.getColorString("满多少钱", colorGray));

        tv_template_customer.append(LazyUtil.getColorString("】立减【", colorDark));
        tv_template_customer.append(LazyUtil.getColorString("多少元", colorGray));
        tv_template_customer.append(LazyUtil.getColorString("】,领券日期【", colorDark));
        tv_template_customer.append(LazyUtil.getColorString("开始时间", colorGray));
        tv_template_customer.append(LazyUtil.getColorString("】至【", colorDark));
        tv_template_customer.append(LazyUtil.getColorString("结束时间", colorGray));
        tv_template_customer.append(LazyUtil.getColorString("】赶快去邮包铺子便利店领取吧,仅限线上下单使用哦!", colorDark));


    }

}
