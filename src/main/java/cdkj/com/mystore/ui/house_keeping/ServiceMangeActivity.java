/*
 * Lists the logged-in account's service providers page by page and lets the user delete one, bind
 * one, open its details for update, or start adding a new one. Every onResume reloads page 1, so
 * coming back from the bind or add screens refreshes the list. ServicemanagePresenter loads pages
 * and deletes entries, answering through IServicemanageView. setData takes the page number and
 * total from the response itself, and deleteComplete removes the bean from the list the adapter
 * shares. Paging works as a scroll-driven loader with an in-flight guard, built from currentPage,
 * totalPage and loadingNextPage.
 */
package cdkj.com.mystore.ui.house_keeping;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.house_keeping.moudle.adapter.ServicemanageAdapter;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceProviderPageBean;
import cdkj.com.mystore.ui.house_keeping.presenter.ServicemanagePresenter;
import cdkj.com.mystore.ui.house_keeping.view.IServicemanageView;
import cdkj.com.mystore.ui.house_keeping.view.customer.RecyclerViewDivider;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.SharedPrefUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @desc 服务管理
 */
public class ServiceMangeActivity extends BaseActivity implements View.OnClickListener, IServicemanageView {

    private Dialog loadView;
    private Handler mHandler;
    private RecyclerView mRvServiceList;
    private ServicemanagePresenter presenter;
    private int currentPage = 1;
    private ServicemanageAdapter servicemanageAdapter;
    private ArrayList<ServiceProviderPageBean.DatasBean> datas;
    /**
     * A value of -1 blocks paging until the first response arrives. nextPage moves 1 to 2, finds
     * it greater than -1, and rolls back to 1 without a request.
     */
    private int totalPage = -1;
    /**
     * True while a next-page request is pending. Both setData and hideLoadView clear it.
     */
    private boolean loadingNextPage;
    private RelativeLayout mRlnoData;
    private Button mBtnAdd;
    private TextView title_text;
    private ImageView title_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_manage);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up changes made on the bind, add and update
        // screens opened from this list.
        initData();
    }

    private void initData() {
        currentPage = 1;
        // The account is read from the saved login info under "sysAccount" on each load, so both
        // the first page and later pages use the currently stored account.
        String sysAccount = SharedPrefUtil.getLoginInfo(this,"sysAccount");
        presenter.loadService(sysAccount, currentPage);
    }

    private void initView() {
        datas = new ArrayList<>();
        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);
        mRvServiceList = (RecyclerView) findViewById(R.id.rv_service_manage_list);
        mBtnAdd = (Button) findViewById(R.id.btn_add_new_service);
        mRvServiceList.setLayoutManager(new LinearLayoutManager(this));
        mRvServiceList.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, 10));
        servicemanageAdapter = new ServicemanageAdapter(datas, this);

        mRlnoData = (RelativeLayout) findViewById(R.id.noData_layout);

        mRvServiceList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isScrollToDbootom(recyclerView)) {
                    nextPage();
                }
            }
        });
        servicemanageAdapter.setOnServicemanageClickListener(new ServicemanageAdapter.OnServicemanageClickListener() {
            @Override
            public void onItemClick(int position, View view) {
            }

            @Override
            public void onDelete(int position, View view) {
                showDelDialog(position);
            }

            @Override
            public void onBind(int position, View view) {
                Intent intent = new Intent(ServiceMangeActivity.this, ServiceBindActivity.class);
                // Passing the row id as "myserviceID" makes ServiceBindActivity bind the chosen
                // provider directly instead of going to the add screen.
                intent.putExtra("myserviceID", datas.get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onBindInfo(int position, View view) {
                ServiceProviderPageBean.DatasBean datasBean = datas.get(position);
                // Only rows that already have a bound company user can be opened for update. Other
                // rows show a hint toast instead.
                if (TextUtils.isEmpty(datasBean.getCompUserId())) {
                    showToast(R.string.alertBindService);
                } else {
                    Intent intent = new Intent(ServiceMangeActivity.this, AddServiceProviderActivity.class);
                    Bundle bundle = new Bundle();
                    // AddServiceProviderActivity receives the mode "update" under "function" and
                    // the row bean under "localServiceInfo".
                    bundle.putString("function", "update");
                    bundle.putSerializable("localServiceInfo", (Serializable) datas.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        mRvServiceList.setAdapter(servicemanageAdapter);
        mBtnAdd.setOnClickListener(this);
        title_text.setText(getString(R.string.serviceManage));
        title_back.setOnClickListener(this);
        mHandler = new MyHandler();
        presenter = new ServicemanagePresenter(this, mHandler);
    }

    private void showDelDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.alertDel);
        // The button labels are swapped relative to their slots. The positive slot shows the
        // cancel text and only dismisses, while the negative slot shows the yes text and performs
        // the delete.
        builder.setPositiveButton(R.string.cancel, null);
        builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row is looked up by position when the user confirms, so it is whatever bean
                // sits at that index in the list at that moment.
                delete(datas.get(position));
            }
        });
        AlertDialog alertDel = builder.create();
        alertDel.show();
    }

    private static final class MyHandler extends Handler {
        MyHandler(){
            super();
        }
    }

    private void nextPage() {
        if (loadingNextPage) {
            return;
        }
        currentPage++;
        if (currentPage > totalPage) {
            currentPage--;
        } else {
            loadingNextPage = true;
            String sysAccount = SharedPrefUtil.getLoginInfo(this,"sysAccount");
            presenter.loadService(sysAccount, currentPage);
        }
    }

    private void delete(final ServiceProviderPageBean.DatasBean datasBean) {
        presenter.delete(datasBean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_add_new_service:
                // No "myserviceID" extra is sent, so ServiceBindActivity takes its add-provider
                // path.
                Intent intent = new Intent(this, ServiceBindActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void showLoadView() {
        if (loadView == null) {
            loadView = LazyUtil.showLoading(this);
        }
        if (!loadView.isShowing()) {
            loadView.show();
        }
    }

    @Override
    public void hideLoadView() {
        // Runs after every request and refreshes the empty-state layout from the current list.
        loadingNextPage = false;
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
    public void setData(ServiceProviderPageBean serviceProviderPageBean) {
        loadingNextPage = false;
        // The page number comes from the response rather than the local counter. A page-1
        // response, such as the one from onResume, clears the list even if paging had advanced
        // further.
        currentPage = serviceProviderPageBean.getPageNo();
        totalPage = serviceProviderPageBean.getTotalPages();
        if (currentPage == 1) {
            datas.clear();
        }
        datas.addAll(serviceProviderPageBean.getDatas());
        servicemanageAdapter.notifyDataSetChanged();

    }

    private void showNodata() {
        mRlnoData.setVisibility(datas == null || datas.size() == 0 ? View.VISIBLE : View.GONE);
        System.out.println("mRlnoData.isShown = " + mRlnoData.isShown());
    }

    @Override
    public void deleteComplete(ServiceProviderPageBean.DatasBean datasBean) {
        // Removes the bean locally without reloading, so currentPage and totalPage keep the values
        // from the last response.
        datas.remove(datasBean);
        servicemanageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter to cancel its work once the screen is destroyed.
        presenter.cancel();
    }
}
