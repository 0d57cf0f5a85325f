/*
 * Hosts two order lists, goods orders and group orders, in one frame and switches between them
 * with a radio group. The launch intent's type picks which list is shown and whether it is
 * filtered. The activity also serves as the print handler for both fragments. It lazily creates a
 * helper for each of the two supported printers and closes the L31 helper when the screen is
 * destroyed. initIntent must run before initView, because initView places the fragments it
 * creates.
 */
package cdkj.com.mystore.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.order.fragment.GoodsOrderFragment;
import cdkj.com.mystore.ui.order.fragment.GroupOrderFragment;
import cdkj.com.mystore.utils.pos.jlp352.JLP352Help;
import cdkj.com.mystore.utils.pos.jlp352.model.PosPrintParam;
import cdkj.com.mystore.utils.pos.l31.PosInterface;
import cdkj.com.mystore.utils.pos.l31.PosL31Help;
import cdkj.com.mystore.utils.pos.l31.PosL31PrintObject;

public class OrderManagerFragmentActivity extends Activity implements PosInterface {

    /**
     * ONE marks the goods tab and TWO the group tab. selectPosition starts at ONE because the
     * goods fragment is placed first. type is -1 when the intent carries no value.
     */
    private static final int ONE = 1, TWO = 2;
    private int selectPosition = ONE, type = -1;
    private GoodsOrderFragment goodsOrderFragment;
    private GroupOrderFragment groupOrderFragment;
    private PosL31Help posL31Help;
    private JLP352Help jlp352Help;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_manager_new);
        initIntent();
        initView();
    }

    private void initIntent() {
        // Both fragments are created up front and get this activity as their print handler, so
        // either can print once it is shown.
        goodsOrderFragment = new GoodsOrderFragment();
        goodsOrderFragment.setPosInterface(this, this);
        groupOrderFragment = new GroupOrderFragment();
        groupOrderFragment.setPosInterface(this, this);

        Intent intent = getIntent();
        // Type 7 filters goods orders to today, 8 filters group orders to today, and 11 shows one
        // group order by the id extra. Any other value leaves both lists unfiltered.
        type = intent.getIntExtra("type", -1);

        if (type == 7) {
            goodsOrderFragment.showToday();
        }

        if (type == 8) {
            groupOrderFragment.showToday();
        }

        if (type == 11) {
            String id = intent.getStringExtra("id");
            groupOrderFragment.showOneOrder(id);
        }

    }

    private void initView() {
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The goods fragment is placed first, matching the initial selectPosition of ONE.
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, goodsOrderFragment).commit();

        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.titleBtnRadio);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.radioBtn1:
                        // Reselecting the current tab is skipped, so no duplicate add or hide
                        // transaction is committed.
                        if (selectPosition != ONE) {
                            // A fragment is added the first time its tab is chosen and is only
                            // shown or hidden after that.
                            if (goodsOrderFragment.isAdded()) {
                                getFragmentManager().beginTransaction().hide(groupOrderFragment).show(goodsOrderFragment).commit();
                            } else {
                                getFragmentManager().beginTransaction().hide(groupOrderFragment).add(R.id.frameLayout, goodsOrderFragment).commit();
                            }
                            selectPosition = ONE;
                        }
                        break;
                    case R.id.radioBtn2:
                        if (selectPosition != TWO) {
                            if (groupOrderFragment.isAdded()) {
                                getFragmentManager().beginTransaction().hide(goodsOrderFragment).show(groupOrderFragment).commit();
                            } else {
                                getFragmentManager().beginTransaction().hide(goodsOrderFragment).add(R.id.frameLayout, groupOrderFragment).commit();
                            }
                            selectPosition = TWO;
                        }
                        break;
                }
            }
        });
        // For type 7 the goods tab is kept, since selectPosition is already ONE and the listener
        // changes nothing. Every other type, including -1, 8 and 11, switches to group orders,
        // which adds that fragment on first use.
        radioGroup.check(type == 7 ? R.id.radioBtn1 : R.id.radioBtn2);
    }

    @Override
    public void printL31(PosL31PrintObject o) {
        // The helper is built on the first print job and reused for later ones.
        if (posL31Help == null) {
            posL31Help = new PosL31Help(this);
        }
        posL31Help.initAndPrint("L31 BT Printer", o);
    }

    @Override
    public void printJPL352(PosPrintParam param) {
        // Like the L31 helper, this one is created on first use only.
        if (jlp352Help == null) {
            jlp352Help = new JLP352Help(this);
        }
        jlp352Help.openAndPrint(param);
    }

    @Override
    protected void onDestroy() {
        // The L31 helper is closed only if a print job created it.
        if (posL31Help != null) {
            posL31Help.close();
        }
        super.onDestroy();
    }
}
