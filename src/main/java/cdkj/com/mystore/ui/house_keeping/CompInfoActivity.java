/*
 * Shows read-only details of one service provider company. onCreate builds the views and the
 * presenter, then initData reads "compId" from the intent and asks the presenter for that
 * company's info. The result comes back through setData into five text views, and the presenter
 * also drives the loading dialog and toasts through the view interface. With an empty compId, only
 * an error toast appears, no request is made, and the screen stays blank.
 */
package cdkj.com.mystore.ui.house_keeping;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceInfoBean;
import cdkj.com.mystore.ui.house_keeping.presenter.CompInfoPresenter;
import cdkj.com.mystore.ui.house_keeping.view.ICompInfoView;
import cdkj.com.mystore.utils.LazyUtil;

/**
 * 服务商详情界面
 */
public class CompInfoActivity extends BaseActivity implements View.OnClickListener, ICompInfoView {

    private TextView title_text;
    private ImageView title_back;
    private Dialog loadView;
    private TextView mTvPhone;
    private TextView mTvName;
    private TextView mTvAddr;
    private TextView mTvTel;
    private TextView mTvRealName;
    private CompInfoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_info);
        initView();
        initData();
    }

    private void initData() {
        String compId = getIntent().getStringExtra("compId");
        if (TextUtils.isEmpty(compId)) {
            showToast(R.string.innerErr);
            return;
        }
        // Depends on the presenter created in initView, which is why onCreate calls initView
        // before initData.
        presenter.getServiceInfo(compId);
    }

    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_text.setText(R.string.serviceDetail);
        mTvPhone = (TextView) findViewById(R.id.tv_service_info_phone);
        mTvName = (TextView) findViewById(R.id.tv_service_info_compName);
        mTvAddr = (TextView) findViewById(R.id.tv_service_info_compAddr);
        mTvTel = (TextView) findViewById(R.id.tv_service_info_compTel);
        mTvRealName = (TextView) findViewById(R.id.tv_service_info_realName);
        title_back.setOnClickListener(this);
        Handler myHandler = new MyHandler();
        // The handler is created on the main thread, so it binds to the main looper.
        presenter = new CompInfoPresenter(this, myHandler);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void showLoadView() {
        // The first call only creates the dialog through LazyUtil.showLoading. Later calls show it
        // again only if it is hidden.
        if (loadView == null)
            loadView = LazyUtil.showLoading(this);
        else if (!loadView.isShowing())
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
    public void showToast(int ResId) {
        Toast.makeText(this, getString(ResId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setData(ServiceInfoBean serviceInfoBean) {
        // Copies each field of the returned bean into its own text view, one to one.
        mTvAddr.setText(serviceInfoBean.getAddress());
        mTvName.setText(serviceInfoBean.getCompName());
        mTvPhone.setText(serviceInfoBean.getMobile());
        mTvTel.setText(serviceInfoBean.getCompTel());
        mTvRealName.setText(serviceInfoBean.getRealName());
    }

    private static final class MyHandler extends Handler {
    }
}
