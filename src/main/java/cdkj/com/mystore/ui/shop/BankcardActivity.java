/*
 * Shows the user's bound bank card and lets them add or unbind one through BankcardPresenter.
 * onCreate builds the views and the presenter before initData asks for the card, and the presenter
 * answers through the IBankcardView callbacks. currentBank is the shared state: setData and
 * unbindComplete change it, and dealwithBtn and showNodata derive the button label and which of
 * the two panels is visible from it. Adding a card happens in AddcardActivity, and a RESULT_OK
 * return from it triggers a fresh query.
 */
package cdkj.com.mystore.ui.shop;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.shop.bean.Bankcard;
import cdkj.com.mystore.ui.shop.presenter.BankcardPresenter;
import cdkj.com.mystore.ui.shop.view.IBankcardView;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.StringUtils;

public class BankcardActivity extends BaseActivity implements IBankcardView,View.OnClickListener{

    /*银行卡设置*/

    private ImageView mIvBankIcon;//银行logo
    private TextView mTvBankno;//银行卡号
    private TextView mTvBanktype;//银行卡类型
    private TextView mTvBankbank;//银行名称
    private Button mBtnAdd;
    private LinearLayout llBankcard;//为银行卡
    private LinearLayout llAddbank;//添加银行卡

    private Bankcard currentBank;
    private BankcardPresenter presenter;

    /**
     * Request code matched in onActivityResult to recognise the return from AddcardActivity.
     */
    private final int BIND_CARD_CODE = 1001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bankcard);
        // initViews must run first because initData uses the presenter it creates.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter's outstanding work when the screen goes away.
        presenter.cancel();
    }

    private void initData() {
        String userId = SharedPrefUtil.getUserId(this);
        presenter.queryCard(userId);
    }

    private void initViews() {
        ImageView mIvBack = (ImageView) findViewById(R.id.title_back);
        TextView mTvTitle = (TextView) findViewById(R.id.title_text);
        mIvBankIcon = (ImageView) findViewById(R.id.iv_bankcard_icon);
        mTvBankno = (TextView) findViewById(R.id.tv_bankcard_no);
        mTvBanktype = (TextView) findViewById(R.id.tv_bankcard_type);
        mTvBankbank = (TextView) findViewById(R.id.tv_bankcard_bank);
        mBtnAdd = (Button) findViewById(R.id.btn_bankcard_add);
        llBankcard = (LinearLayout) findViewById(R.id.ll_bankcard);
        llAddbank = (LinearLayout) findViewById(R.id.ll_bankcard_addcard);
        llAddbank.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mTvTitle.setText(R.string.bankCard);
        mIvBack.setOnClickListener(this);

        presenter = new BankcardPresenter(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:

                finish();
                break;
            case R.id.btn_bankcard_add:
                // With a card bound this asks for confirmation before unbinding; without one it
                // adds a card, as the add panel does.
                if (currentBank != null) {
                    alertUnbind();
                    break;
                }
            case R.id.ll_bankcard_addcard:
                Intent intent = new Intent(BankcardActivity.this, AddcardActivity.class);
                startActivityForResult(intent, BIND_CARD_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only after a successful bind; a cancelled or backed-out AddcardActivity leaves
        // the screen as it was.
        if (requestCode == BIND_CARD_CODE && resultCode == RESULT_OK)initData();
    }

    private void alertUnbind() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.alertUnbindCard);
        // Only the positive button sends the unbind request; the negative button has no listener
        // and just dismisses.
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                unbindCard();
            }
        });
        builder.setNegativeButton(R.string.cancel,null);
        builder.show();
    }

    private void unbindCard() {
        // Reached only through alertUnbind, which onClick shows only while currentBank is
        // non-null.
        String id = currentBank.getId();

        presenter.delBankcard(id);

    }

    private Dialog loadView;
    @Override
    public void showLoadView() {
        // The loading dialog is created once and reused, and shown only when not already visible.
        if (loadView==null)loadView=LazyUtil.showLoading(BankcardActivity.this);
        if (!loadView.isShowing())loadView.show();
    }

    @Override
    public void setData(final Bankcard bankcard) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bankcard==null){
                    llBankcard.setVisibility(View.GONE);
                    llAddbank.setVisibility(View.VISIBLE);
                }else{

                    // Storing the card is what makes dealwithBtn switch the button to unbind and
                    // show the card panel.
                    currentBank = bankcard;
                    mTvBankbank.setText(bankcard.getCardName());
                    mTvBankno.setText(StringUtils.addSpeaceByCredit(bankcard.getCardNo()));
                    mTvBanktype.setText(R.string.bankType);
                }
            }
        });

        // dealwithBtn posts its own UI-thread task after the one above, so it reads currentBank
        // only after setData has stored it, whichever thread calls this.
        dealwithBtn();
    }

    @Override
    public void unbindComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing currentBank makes the following calls switch the button back to add and
                // show the add panel.
                currentBank = null;
                dealwithBtn();
                showNodata();
            }
        });
    }

    private void showNodata() {
        // The card panel shows exactly when a card is held, the add panel otherwise.
        if (currentBank==null){
            llBankcard.setVisibility(View.GONE);
            llAddbank.setVisibility(View.VISIBLE);
        }else{
            llBankcard.setVisibility(View.VISIBLE);
            llAddbank.setVisibility(View.GONE);
        }
    }

    private void dealwithBtn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentBank == null){
                    // The label tells the user what the button will do; onClick makes the same
                    // choice from currentBank.
                    mBtnAdd.setText(R.string.addCard);
                }else {
                    mBtnAdd.setText(R.string.unbindCard);
                }

                showNodata();

            }
        });
    }

    @Override
    public void hideLoadView() {
        if (loadView!=null && loadView.isShowing())loadView.dismiss();
    }

    @Override
    public void showToast(final String message) {
        // Posted to the UI thread so callers on any thread can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BankcardActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

    }
}
