/*
 * Lets the user pick which housekeeping service types to offer, either on first setup or when
 * editing a set already opened. onCreate decides the mode, initView builds the grid, adapter and
 * presenter, and only then does initData ask the presenter for either the opened services or the
 * full type list. The presenter answers through setData, the load callbacks and openComplete.
 * serviceList is shared with the adapter, whose check listener writes the selection into its
 * beans, and openNow later reads those beans plus the description row to send the request.
 */
package cdkj.com.mystore.ui.house_keeping;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.App;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.house_keeping.moudle.adapter.OpenserviceAdapter;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceTypeBean;
import cdkj.com.mystore.ui.house_keeping.presenter.OpenservicePresenter;
import cdkj.com.mystore.ui.house_keeping.view.IOpenserviceView;
import cdkj.com.mystore.ui.main.HomeActivity;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通服务Activity,进入条件:
 * 1/已经开通服务,从更新入口进入. 2/新开通服务.
 */
public class OpenServiceActivity extends BaseActivity implements View.OnClickListener, IOpenserviceView {
    private ImageView title_back;
    private TextView title_text;
    /**
     * True only in update mode. It shows or hides the back arrow, picks the load request, and
     * decides whether completing or pressing back goes to the home screen or just finishes.
     */
    private boolean isUpdate;
    private RecyclerView rvHouseservice;
    private OpenserviceAdapter openserviceAdapter;
    private ArrayList<ServiceTypeBean> serviceList;
    private OpenservicePresenter presenter;
    private Dialog loadView;
    /**
     * Description loaded from the server in update mode; openNow falls back to it when the
     * description row is not laid out.
     */
    private String desc = null;
    private RelativeLayout mRlNodata;
    /**
     * Time of the last back press in new-setup mode, used for the two-press exit check.
     */
    private long lastTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_service);
        String function = getIntent().getStringExtra("function");
        // Update mode needs both the "update" extra and a stored sysAccount, since the opened
        // services are requested for that account; otherwise the screen runs as a new setup.
        String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
        // 已经开通,更新请求
        if (!TextUtils.isEmpty(function) && function.equals("update") && !TextUtils.isEmpty(sysAccount)) {
            isUpdate = true;
        }
        // initView must run first because it creates the presenter that initData calls.
        initView();
        initData(sysAccount);
    }

    private void initData(String sysAccount) {
        if (isUpdate) {
            presenter.getOpenedService(sysAccount);
        } else {
            presenter.getServiceType();
        }
    }

    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);
        if (!isUpdate) {
            title_back.setVisibility(View.GONE);
        } else {
            title_back.setOnClickListener(this);
        }
        rvHouseservice = (RecyclerView) findViewById(R.id.rv_house_service);
        // Three service types per row.
        rvHouseservice.setLayoutManager(new GridLayoutManager(this, 3));
        CheckBox btnCheckedAll = (CheckBox) findViewById(R.id.cb_checked_all);
        TextView btnOpenNow = (TextView) findViewById(R.id.btn_open_now);
        mRlNodata = (RelativeLayout) findViewById(R.id.noData_layout);
        btnCheckedAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                openserviceAdapter.checkdChange(isChecked);
            }
        });

        title_back.setOnClickListener(this);
        btnOpenNow.setOnClickListener(this);

        serviceList = new ArrayList<>();
        openserviceAdapter = new OpenserviceAdapter(rvHouseservice, serviceList, desc, this);
        openserviceAdapter.setHouseserviceChangeedListener((position, isChecked) -> {
            // Writes each toggle back into the bean, so openNow, which reads only serviceList,
            // sees the selection.
            serviceList.get(position).setChecked(isChecked);
        });
        rvHouseservice.setAdapter(openserviceAdapter);
        title_text.setText(getString(R.string.open_services));
        Handler mHandler = new MyHandler();
        presenter = new OpenservicePresenter(this, mHandler);
    }

    private void showNodata() {
        // Shown when the list is still empty after a request, e.g. when the server returns no
        // service types.
        mRlNodata.setVisibility(serviceList == null || serviceList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_open_now:
                openNow();
                break;
            default:
                break;
        }
    }

    /**
     * 点击开启服务
     */
    private void openNow() {
        // 获取描述
        RecyclerView.ViewHolder descHolder = rvHouseservice
            .findViewHolderForAdapterPosition(openserviceAdapter.getItemCount() - 1);
        // The last adapter position is treated as the description row; its holder is null when
        // that row is off screen, and then the description from setData, or an empty string, is
        // sent instead.
        String desc = this.desc == null ? "" : this.desc;
        if (descHolder != null) {
            // The first child of that row is taken to be the text field.
            EditText mEdtDesc = (EditText) ((ViewGroup) descHolder.itemView).getChildAt(0);
            desc = mEdtDesc.getText().toString().trim();
        }
        ArrayList<String> serviceIds = new ArrayList<>();
        String sysAccount = SharedPrefUtil.getLoginInfo(this, "sysAccount");
        // Only ids of checked beans are sent; with none checked a toast is shown and no request is
        // made.
        for (ServiceTypeBean serviceTypeBean : serviceList) {
            if (serviceTypeBean.isChecked()) {
                serviceIds.add(serviceTypeBean.getId());
            }
        }
        if (serviceIds.isEmpty()) {
            showToast(R.string.openServiceIsNull);
        } else {
            presenter.openNow(sysAccount, serviceIds, desc);
        }
    }

    @Override
    public void showLoadView() {
        // The loading dialog is created once and reused for later requests.
        if (loadView == null) {
            loadView = LazyUtil.showLoading(this);
        }
        if (!loadView.isShowing()) {
            loadView.show();
        }
    }

    @Override
    public void hideLoadView() {
        // Refreshing the empty-state view here makes it reflect the list after every finished
        // request.
        showNodata();
        if (loadView != null && loadView.isShowing()) {
            loadView.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();

    }

    @Override
    public void setData(List<ServiceTypeBean> houseserviceList) {
        // The list is refilled in place and the adapter notified, rather than a new list being
        // handed over.
        serviceList.clear();
        serviceList.addAll(houseserviceList);
        openserviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void openComplete() {
        // 新开通服务,跳转主页
        if (!isUpdate) {
            // Only a new setup stores the housekeeping flag and opens the home screen with the
            // "openService" marker; in both modes this screen then closes.
            SharedPrefUtil.saveLoginInfo_housekeepingFlag(this, "true");
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("from", "openService");
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void setData(List<ServiceTypeBean> houseserviceList, String desc) {
        serviceList.clear();
        serviceList.addAll(houseserviceList);
        // Kept so openNow can still send the server's description if the user never scrolled the
        // description row into view.
        this.desc = desc;
        openserviceAdapter.setDesc(desc);
        openserviceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is created in initView, so it is non-null here.
        presenter.cancel();
    }

    @Override
    public void onBackPressed() {
        if (isUpdate) {
            finish();
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // Two back presses within 2000 ms exit the app. Presses at 10000 and 11500 ms differ
            // by 1500, so the second exits; the first press after start compares against 0 and
            // only shows the hint.
            if (currentTimeMillis - lastTime <= 2 * 1000) {
                App.exitClient();
            } else {
                lastTime = currentTimeMillis;
                Toast.makeText(this, "双击以退出！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Empty handler given to the presenter; as a static nested class it keeps no implicit
     * reference to the activity.
     */
    private static final class MyHandler extends Handler {
    }
}
