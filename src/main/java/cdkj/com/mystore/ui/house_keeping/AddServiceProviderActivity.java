/*
 * Lets the user create a service provider record, or edit an existing one when the activity is
 * launched with function "update". onCreate first wires views and listeners in initView, then
 * initData fills the form from a serializable intent extra chosen by the mode. Checking a
 * commission radio button, directly or through its row, sets the shared commission code that
 * canSubmit and dealBean read at submit time. canSubmit copies every field's text into member
 * strings and checks the commission input. dealBean then packs those strings into a
 * ServiceproviderBean for the presenter, whose callbacks drive the loading dialog, toasts and
 * finishing.
 */
package cdkj.com.mystore.ui.house_keeping;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.RealServiceProviderBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceProviderPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceproviderBean;
import cdkj.com.mystore.ui.house_keeping.presenter.AddServiceproviderPresenter;
import cdkj.com.mystore.ui.house_keeping.view.IAddServiceproviderView;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;

/**
 * 添加服务商界面
 */
public class AddServiceProviderActivity extends BaseActivity implements View.OnClickListener, IAddServiceproviderView {

    private RadioButton mRbnoset;
    private RadioButton mRbMoney;
    private Button mBtnSubmit;
    private RadioButton mRbPercent;
    private EditText mEdtPercent;
    private LinearLayout llMoney;
    private LinearLayout llPercent;
    private LinearLayout llNoset;
    private RadioGroup mRgCommission;
    private EditText mEdtMoney;
    private EditText mEdtDesc;
    private EditText mEdtContactTel;
    private EditText mEdtContactPhone;
    private EditText mEdtContactName;
    private EditText mEdtServiceName;
    private TextView title_text;
    private ImageView title_back;
    /**
     * Commission type code kept in step with the radio group: 0 none, 1 fixed money, 2 percentage.
     * It stays 0 until a button is checked.
     */
    private int commission = 0;
    private Dialog loadView;
    private Handler mHandler;
    private AddServiceproviderPresenter presenter;
    /**
     * Snapshot strings filled by canSubmit from the edit texts and read by dealBean, so canSubmit
     * must run before dealBean on each submit.
     */
    private String contactName;
    private String contactPhone;
    private String contactTel;
    private String desc;
    private String money;
    /**
     * Id of the source provider in add mode. In update mode it stays null but is still written
     * into the bean.
     */
    private String memo;
    private String percent;
    /**
     * Id of the record being edited. Only setData sets it, in update mode, and update() refuses to
     * proceed without it.
     */
    private String serviceId;
    private String serviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_service_provider);
        initView();
        initData();
    }

    private void initData() {
        // Add mode reads the "server" extra and update mode reads "localServiceInfo". A missing
        // extra only shows a toast: the form stays empty and the activity stays open.
        if (!isUpdate()) {
            RealServiceProviderBean.DatasBean server = (RealServiceProviderBean.DatasBean) getIntent().getSerializableExtra("server");
            if (server != null) {
                memo = server.getId();
                mEdtContactTel.setText(server.getCompTel());
                mEdtServiceName.setText(server.getCompName());
                mEdtContactName.setText(server.getRealName());
                mEdtContactPhone.setText(server.getMobile());
                mEdtDesc.setText(server.getBusiScope());
            } else
                showToast(R.string.innerErr);

        } else {
            // Overrides the add title that initView set earlier in onCreate.
            title_text.setText(R.string.serviceProviderInfo);
            ServiceProviderPageBean.DatasBean data = (ServiceProviderPageBean.DatasBean) getIntent().getSerializableExtra("localServiceInfo");
            if (data != null) {
                setData(data);
            } else
                showToast(R.string.innerErr);
        }
    }


    private void setData(ServiceProviderPageBean.DatasBean data) {
        this.serviceId = data.getId();
        mEdtDesc.setText(data.getCompDesc());
        mEdtContactPhone.setText(data.getContactMobile());
        mEdtContactName.setText(data.getContact());
        mEdtContactTel.setText(data.getContactTel());
        mEdtServiceName.setText(data.getCompName());

        int commType = data.getCommType();
        System.out.println("commType = " + commType);

        // Checking the button fires the group listener, so commission becomes 1 or 2 to match the
        // loaded type. Any other type falls back to "not set".
        if (commType == 1) {
            mEdtMoney.setText(data.getComm() + "");
            mRbMoney.setChecked(true);
        } else if (commType == 2) {
            mEdtPercent.setText(data.getComm() + "");
            mRbPercent.setChecked(true);
        } else {
            mRbnoset.setChecked(true);
        }
    }

    private boolean isUpdate() {
        String function = getIntent().getStringExtra("function");
        // Any value other than exactly "update", including a missing extra, means add mode. The
        // check runs both at load time and again at submit.
        if (TextUtils.isEmpty(function) || !function.equals("update")) {
            return false;
        }
        return true;
    }

    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);
        mEdtServiceName = (EditText) findViewById(R.id.edt_add_service_service_name);
        mEdtContactName = (EditText) findViewById(R.id.edt_add_service_contact_name);
        mEdtContactPhone = (EditText) findViewById(R.id.edt_add_service_contact_phone);
        mEdtContactTel = (EditText) findViewById(R.id.edt_add_service_contact_tel);
        mEdtDesc = (EditText) findViewById(R.id.edt_add_service_desc);
        mRgCommission = (RadioGroup) findViewById(R.id.rg_add_service_commission);
        mEdtMoney = (EditText) findViewById(R.id.edt_add_service_commission_money);
        mEdtPercent = (EditText) findViewById(R.id.edt_add_service_commission_percent);
        mBtnSubmit = (Button) findViewById(R.id.btn_add_service_submit);

        llNoset = (LinearLayout) findViewById(R.id.ll_add_service_noset);
        llMoney = (LinearLayout) findViewById(R.id.ll_add_service_money);
        llPercent = (LinearLayout) findViewById(R.id.ll_add_service_percent);
        mRbnoset = (RadioButton) findViewById(R.id.rb_add_service_noset);
        mRbMoney = (RadioButton) findViewById(R.id.rb_add_service_commission);
        mRbPercent = (RadioButton) findViewById(R.id.rb_add_service_percent);

        mEdtPercent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println("charSequence = " + charSequence);
                // Only warns while typing. An out-of-range value such as "12" stays in the field
                // and is rejected later by canSubmit. Unparsable partial input such as "." returns
                // without a toast.
                String str = charSequence.toString();
                if (!TextUtils.isEmpty(str)) {
                    double percent;
                    try {
                        percent = Double.parseDouble(str);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (percent > 10 || percent < 0) {
                        showToast(R.string.outPercentScope);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        llNoset.setOnClickListener(this);
        llMoney.setOnClickListener(this);
        llPercent.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mRgCommission.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // An unknown id leaves commission unchanged.
                switch (i) {
                    case R.id.rb_add_service_noset:
                        commission = 0;
                        break;
                    case R.id.rb_add_service_commission:
                        commission = 1;
                        break;
                    case R.id.rb_add_service_percent:
                        commission = 2;
                        break;
                }
            }
        });
        title_text.setText(getString(R.string.addServiceProvider));
        title_back.setOnClickListener(this);
        // Created on the main thread in onCreate, so the no-argument Handler binds to the main
        // looper. The presenter receives it together with this view.
        mHandler = new MyHadnler();
        presenter = new AddServiceproviderPresenter(this, mHandler);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            // Tapping a whole row checks its radio button, which in turn fires the group listener
            // that updates commission.
            case R.id.ll_add_service_noset:
                mRbnoset.setChecked(true);
                break;
            case R.id.ll_add_service_money:
                mRbMoney.setChecked(true);
                break;
            case R.id.ll_add_service_percent:
                mRbPercent.setChecked(true);
                break;
            case R.id.btn_add_service_submit:
                if (isUpdate()) {
                    update();
                } else
                    submit();
                break;
        }
    }

    /**
     * 提交更新信息
     */
    private void update() {
        if (canSubmit()) {
            // Without an id the update cannot target a record, so it stops here with an error
            // toast.
            if (TextUtils.isEmpty(serviceId)) {
                showToast(R.string.innerErr);
                return;
            }
            ServiceproviderBean bean = new ServiceproviderBean();
            dealBean(bean);
            presenter.updateServiceprovider(bean);
        }
    }

    private void submit() {
        if (canSubmit()) {
            ServiceproviderBean bean = new ServiceproviderBean();
            dealBean(bean);
            // memo goes to the presenter both as an argument and inside the bean, where dealBean
            // stored it.
            presenter.addServiceprovider(bean, memo);
        }
    }

    private void dealBean(ServiceproviderBean bean) {
        // The account is read from the stored login info on every submit.
        String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
        bean.setId(serviceId);
        bean.setCompName(serviceName);
        bean.setCommType(commission);
        bean.setCompDesc(desc);
        bean.setContact(contactName);
        bean.setContactMobile(contactPhone);
        bean.setContactTel(contactTel);
        bean.setMemo(memo);
        bean.setSysAccount(sysAccount);
        // The selected type decides comm: the money text for 1, the normalized percent for 2, and
        // "0" otherwise. For example, commission 2 with input "5" gives comm "5.0".
        if (commission == 1) {
            bean.setComm(money);
        } else if (commission == 2) {
            bean.setComm(percent);
        } else {
            bean.setComm("0");
        }

    }

    private boolean canSubmit() {
        // Copies every field even if validation later fails. Only the commission inputs are
        // checked, so the other fields may be empty. Money is checked only for emptiness, never
        // parsed.
        serviceName = mEdtServiceName.getText().toString();
        contactName = mEdtContactName.getText().toString();
        contactPhone = mEdtContactPhone.getText().toString();
        contactTel = mEdtContactTel.getText().toString();
        desc = mEdtDesc.getText().toString();
        money = mEdtMoney.getText().toString();
        percent = mEdtPercent.getText().toString();
        double p = 0d;

        if (commission == 1 && TextUtils.isEmpty(money)) {

            showToast(R.string.commissionIsNull);
            return false;
        }

        if (commission == 2) {

            if (TextUtils.isEmpty(percent)) {
                showToast(R.string.percentIsNull);
                return false;
            }
            try {
                p = Double.parseDouble(percent);
            } catch (NumberFormatException e) {
                showToast(R.string.outPercentScope);
                return false;
            }
            // The allowed range is 0 to 10 inclusive. An accepted value is rewritten through
            // double, so "5" becomes "5.0" and "07" becomes "7.0".
            if (p > 10 || p < 0) {
                showToast(R.string.outPercentScope);
                return false;
            } else {
                percent = p + "";
            }

        }
        return true;
    }

    @Override
    public void showLoadView() {
        // The dialog is built once and reused. Later calls only show it again if it is hidden.
        if (loadView == null)
            loadView = LazyUtil.showLoading(this);
        if (!loadView.isShowing())
            loadView.show();
    }

    @Override
    public void hideLoadView() {
        if (loadView != null && loadView.isShowing())
            loadView.dismiss();
    }

    @Override
    public void showToast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int StrId) {
        Toast.makeText(this, getString(StrId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addServiceproviderComplete() {
        // RESULT_OK tells the launching screen that a provider was added. The update path finishes
        // without setting a result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void setData(ServiceproviderBean data) {
        mEdtDesc.setText(data.getCompDesc());
        mEdtContactPhone.setText(data.getContactMobile());
        mEdtContactName.setText(data.getContact());
        mEdtContactTel.setText(data.getContactTel());
        mEdtServiceName.setText(data.getCompName());

        int commType = data.getCommType();
        System.out.println("commType = " + commType);

        if (commType == 1) {
            mEdtMoney.setText(data.getComm());
            mRbMoney.setChecked(true);
        } else if (commType == 2) {
            mEdtPercent.setText(data.getComm());
            mRbPercent.setChecked(true);
        } else {
            mRbnoset.setChecked(true);
        }
    }

    @Override
    public void updateServiceproviderComplete() {
        finish();
    }

    /**
     * Empty Handler subclass. What the presenter gets from it is the looper it was created on.
     */
    private static class MyHadnler extends Handler {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter through cancel that this screen is being destroyed.
        presenter.cancel();
    }
}
