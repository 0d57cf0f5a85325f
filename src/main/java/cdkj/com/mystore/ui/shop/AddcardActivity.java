/*
 * Screen that collects a card holder's name, a bank card number and an ID card number, checks them
 * on the device and hands them to AddcardPresenter to bind the card for the stored user. initViews
 * wires tap handling on the fields' right-hand icons and a text watcher that keeps the card number
 * reformatted with StringUtils.addSpeaceByCredit without losing the cursor. bind validates through
 * canBind before calling the presenter. The presenter reports back through the IAddcardView
 * methods, which show or hide the loading dialog, show toasts and finish with bindComplete.
 */
package cdkj.com.mystore.ui.shop;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.shop.presenter.AddcardPresenter;
import cdkj.com.mystore.ui.shop.view.IAddcardView;
import cdkj.com.mystore.utils.IdCardUtil;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.StringUtils;

public class AddcardActivity extends BaseActivity implements IAddcardView{

    /*绑定银行卡*/

    private EditText mEdtCarduser;//持卡人姓名
    private EditText mEdtCardno;//银行卡号
    private EditText mEdtIdcard;//身份证号
    private AddcardPresenter presenter;//传输层

    /**
     * Set in onTextChanged and read in afterTextChanged of the same edit, so it only carries the
     * cursor target between those two callbacks.
     */
    private int deleteSelect;//当前EdtCardno光标位置  每输入四位数加一个空格
    /**
     * Null until the first non-empty text is formatted; while it is empty, onTextChanged leaves
     * deleteSelect untouched.
     */
    private String lastString;//上次的EdtCardno

    private final int SCAN_CARDNO_CODE = 1001;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcard);



        initViews();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter is set by initViews during onCreate, so it exists by the time the screen
        // is destroyed.
        presenter.cancelAll();
    }

    private void initViews() {
        String userId = SharedPrefUtil.getUserId(this);
        // An empty user id only shows a toast here; setup continues, and bind checks the id again
        // before sending anything.
        if (TextUtils.isEmpty(userId)){
            Toast.makeText(this, getString(R.string.innerErr),Toast.LENGTH_SHORT).show();
        }

        mEdtCarduser = (EditText) findViewById(R.id.edt_addcard_card_user);
        mEdtCardno = (EditText) findViewById(R.id.edt_addcard_card_no);
        mEdtIdcard = (EditText) findViewById(R.id.edt_addcard_id_card);
        Button button = (Button) findViewById(R.id.btn_addcard_bind);

        ImageView mIvBack = (ImageView) findViewById(R.id.title_back);
        TextView mTvTitle = (TextView) findViewById(R.id.title_text);

        mEdtCarduser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final Drawable drawable = mEdtCarduser.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null)
                    return false;
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                // A release to the right of width minus right padding minus icon width counts as a
                // tap on the icon, e.g. 600 - 20 - 48 = 532 px.
                if (event.getX() > mEdtCarduser.getWidth()
                        - mEdtCarduser.getPaddingRight()
                        - drawable.getIntrinsicWidth()){
                    alertInfo();
                    return true;
                }
                return false;
            }
        });

        mEdtCardno.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = mEdtCardno.getCompoundDrawables()[2];
                if (drawable == null)
                    return false;
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return false;
                if (event.getX() > mEdtCardno.getWidth()
                        - mEdtCardno.getPaddingRight()
                        - drawable.getIntrinsicWidth()){
                    // The event is consumed even when the field was already blank.
                    String s = mEdtCardno.getText().toString().trim();
                    if (!TextUtils.isEmpty(s)){
                        mEdtCardno.setText(null);
                    }
                    return true;
                }
                return false;
            }
        });

        mEdtCardno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips insertions at position 0, which include the first typed digit and the
                // whole-text replacement made by setText in afterTextChanged, so the cursor target
                // chosen for the user's own edit is kept.
                if (start == 0 && count > 0) return;
                String string = mEdtCardno.getText().toString().trim();

                if (TextUtils.isEmpty(string)) return;
                if (TextUtils.isEmpty(lastString)) return;
                string = StringUtils.addSpeaceByCredit(string);


                // If the formatted text is no longer than before (a deletion or same-length edit)
                // the cursor stays where the edit started; otherwise it moves to the end.
                if (string.length() <= lastString.length()){
                    deleteSelect = start;
                }else
                    deleteSelect = string.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = mEdtCardno.getText().toString().trim();

                Drawable drawable = null;
                if (TextUtils.isEmpty(string))
                    drawable = null;
                else
                    drawable = getResources().getDrawable(R.drawable.drawable_clear);
                if (drawable != null)
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                mEdtCardno.setCompoundDrawables(null,null,drawable,null);

                if (TextUtils.isEmpty(string)) return;
                String s1 = StringUtils.addSpeaceByCredit(string);
                lastString =s1;
                // setText below fires this watcher again; on that pass the text is already
                // formatted, and this return ends the loop.
                if (string.equals(s1)) return;
                mEdtCardno.setText(s1);
                // Clamps the cursor to the new length, e.g. deleteSelect 9 with an 8-character
                // result gives 8, since setSelection past the end throws.
                mEdtCardno.setSelection(deleteSelect > s1.length() ? s1.length() : deleteSelect);
            }
        });



        mTvTitle.setText(R.string.bindCard);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        presenter = new AddcardPresenter(this);

    }

    //绑定
    public void bind(View view){
        String userName = mEdtCarduser.getText().toString().trim();
        // trim only strips the ends, so the spaces inserted inside the number reach the presenter
        // as shown.
        String cardNo = mEdtCardno.getText().toString().trim();
        String idCard = mEdtIdcard.getText().toString().trim();
        if (!canBind(userName, cardNo, idCard)) return;
        String userId = SharedPrefUtil.getUserId(this);
        if (TextUtils.isEmpty(userId)){
            Toast.makeText(this, getString(R.string.innerErr),Toast.LENGTH_SHORT).show();
            return;
        }

        // Arguments go in the order ID card, card number, name, user id, not the order the fields
        // are read in.
        presenter.bindCard(idCard,cardNo,userName,userId);

    }

    /**
     * Checks the name, then the ID card, then the card number, toasting and returning false at the
     * first failure. isCorrect must return 0 for the ID to pass, and the card number is only
     * checked for being empty.
     */
    private boolean canBind(String string, String cardNo, String idCard) {
        if (TextUtils.isEmpty(string)){
            Toast.makeText(this, getString(R.string.userNameIsNull), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(idCard)){
            Toast.makeText(this, getString(R.string.idCardIsNull), Toast.LENGTH_SHORT).show();
            return false;
        }
        //身份证格式是否正确
        IdCardUtil idCardUtil = new IdCardUtil(idCard);
        int i = idCardUtil.isCorrect();
        if (i!=0){
            Toast.makeText(this, getString(R.string.idCardNoMatch), Toast.LENGTH_LONG).show();
            return false;
        }
        //银行卡号是否为空
        if (TextUtils.isEmpty(cardNo)){
            Toast.makeText(this, getString(R.string.cardNoIsNull), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void alertInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only the single button closes it; a null listener just dismisses.
        builder.setCancelable(false);
        builder.setTitle(R.string.cardUserAlert);
        builder.setMessage(R.string.cardUserInfo);
        builder.setNegativeButton(R.string.iKnow, null);
        builder.show();
    }

    private Dialog loadView;
    @Override
    public void showLoadView() {
        // The loading dialog is created once and reused.
        if (loadView==null)loadView=
                LazyUtil.showLoading(AddcardActivity.this);
        if (!loadView.isShowing())loadView.show();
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
                Toast.makeText(AddcardActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void bindComplete() {
        // RESULT_OK makes BankcardActivity query the card again in onActivityResult.
        setResult(RESULT_OK);
        finish();
    }
}
