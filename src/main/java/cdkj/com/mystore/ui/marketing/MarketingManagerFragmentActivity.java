/*
 * Two-tab screen that swaps a coupon fragment and a rebate fragment in one container. Both
 * fragments are created once in onCreate, and the first is placed with replace. After that, each
 * radio change hides the other fragment and shows or adds the chosen one, so each keeps its state.
 * selectPosition records the tab on display so that re-selecting it does nothing.
 */
package cdkj.com.mystore.ui.marketing;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.marketing.coupons.CouponsFragment;
import cdkj.com.mystore.ui.marketing.sale_return.SaleReturnFragment;

public class MarketingManagerFragmentActivity extends BaseActivity {

    private CouponsFragment fragment1;
    private SaleReturnFragment fragment2;
    /**
     * Starts at ONE because fragment1 is put in the container before the listener is set.
     */
    private int selectPosition = 1;
    private static final int ONE = 1;
    private static final int TWO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_manager_new);
        initIntent();
        initView();
    }

    private void initIntent() {
        fragment1 = new CouponsFragment();
        fragment2 = new SaleReturnFragment();
    }

    private void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RadioButton radioBtn1 = (RadioButton) findViewById(R.id.radioBtn1);
        RadioButton radioBtn2 = (RadioButton) findViewById(R.id.radioBtn2);

        radioBtn1.setText(" 优惠券 ");
        radioBtn2.setText("消费返利");

        // The first fragment goes in with replace. Later switches only use hide, show and add on
        // the same container.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout,
                fragment1).commit();

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.titleBtnRadio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.radioBtn1:
                        // Re-selecting the tab already on display skips the transaction.
                        if (selectPosition == ONE)
                            break;
                        // The first switch to a tab adds its fragment and later switches only show
                        // it, so a fragment is never added twice.
                        if (fragment1.isAdded()) {
                            getSupportFragmentManager().beginTransaction().hide
                                    (fragment2).show(fragment1).commit();
                        } else {
                            getSupportFragmentManager().beginTransaction().hide
                                    (fragment2).add(R.id.frameLayout, fragment1).commit();
                        }

                        selectPosition = ONE;
                        break;
                    case R.id.radioBtn2:
                        if (selectPosition == TWO)
                            break;
                        if (fragment2.isAdded()) {
                            getSupportFragmentManager().beginTransaction().hide
                                    (fragment1).show(fragment2).commit();
                        } else {
                            getSupportFragmentManager().beginTransaction().hide
                                    (fragment1).add(R.id.frameLayout, fragment2).commit();
                        }

                        selectPosition = TWO;
                        break;
                    default:
                        break;
                }
            }
        });
        // selectPosition is already ONE, so if this fires the listener it breaks at once and no
        // second transaction is made.
        radioGroup.check(R.id.radioBtn1);
    }
}
