/*
 * Lets the user search service providers by name and phone, page through the results, pick one
 * row, and then either bind it to an existing service or pass it on to the add-provider screen.
 * initView wires a RecyclerView whose adapter shares serviceList with this activity, and
 * ServiceBindPresenter runs the search and bind requests and answers through the IBindServiceView
 * callbacks. Paging state is currentPage, totalPage and loadingNextPage. The search button resets
 * to page 1, scrolling to the bottom advances a page, setData replaces the list on page 1 and
 * appends otherwise, and hideLoadView clears the in-flight flag.
 */
package cdkj.com.mystore.ui.house_keeping;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.house_keeping.moudle.adapter.ServiceBindAdapter;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.RealServiceProviderBean;
import cdkj.com.mystore.ui.house_keeping.presenter.ServiceBindPresenter;
import cdkj.com.mystore.ui.house_keeping.view.IBindServiceView;
import cdkj.com.mystore.ui.house_keeping.view.customer.RecyclerViewDivider;
import cdkj.com.mystore.utils.LazyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 实物服务提供绑定
 */
public class ServiceBindActivity extends BaseActivity implements View.OnClickListener, IBindServiceView {

    /**
     * Has no overrides and is created on the thread running onCreate, so it only gives the
     * presenter a Handler bound to that thread's looper.
     */
    private MyHandler mHandler;
    private EditText mEdtServicePhone;
    private EditText mEdtServiceName;
    private ServiceBindPresenter presenter;
    private String service;
    private String phone;

    /**
     * Page numbers start at 1, and totalPage starts at 1, so nextPage requests nothing until a
     * response reports more pages.
     */
    private int currentPage = 1;
    private Dialog loadView;
    private int totalPage = 1;
    /**
     * Set when nextPage issues a request and cleared in hideLoadView, so the many onScrolled calls
     * at the bottom trigger only one request at a time.
     */
    private boolean loadingNextPage = false;
    private RecyclerView mRvServiceList;
    private ServiceBindAdapter serviceBindAdapter;
    /**
     * The adapter holds this same list object, so it must be changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<RealServiceProviderBean.DatasBean> serviceList;
    private RelativeLayout mNodataLayout;
    private TextView title_text;
    private ImageView title_back;

    static {
        // Runs once when the class loads, before any layout is inflated, so vector drawables
        // referenced from resources can load on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_bind);
        initView();
    }

    private void initView() {
        serviceList = new ArrayList<>();
        mNodataLayout = (RelativeLayout) findViewById(R.id.noData_layout);
        title_text = (TextView) findViewById(R.id.title_text);
        title_back = (ImageView) findViewById(R.id.title_back);
        mEdtServiceName = (EditText) findViewById(R.id.edt_bind_service_name);
        mEdtServicePhone = (EditText) findViewById(R.id.edt_bind_service_phone);
        Button mBtnSubmit = (Button) findViewById(R.id.btn_bind_service_submit);
        Button mBtnSearch = (Button) findViewById(R.id.btn_bind_service_search);
        mRvServiceList = (RecyclerView) findViewById(R.id.rv_bind_service);
        mRvServiceList.setLayoutManager(new LinearLayoutManager(this));
        mRvServiceList.addItemDecoration(new RecyclerViewDivider(this,LinearLayoutManager.VERTICAL,1));
        serviceBindAdapter = new ServiceBindAdapter(serviceList, this);
        // onScrolled fires for every scroll step, so nextPage may be called repeatedly while at
        // the bottom; its guard and page check absorb the extra calls.
        mRvServiceList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isScrollToDbootom(recyclerView)) {
                    nextPage();
                }
            }
        });
        serviceBindAdapter.setOnBindServiceCheckedListener(new ServiceBindAdapter.OnBindServiceCheckedListener() {
            @Override
            public void checked(int position, View view) {
                updateSelect(position);
            }
        });
        mRvServiceList.setAdapter(serviceBindAdapter);
        mBtnSubmit.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        title_back.setOnClickListener(this);
        title_text.setText(getString(R.string.bindService));
        mHandler = new MyHandler();
        presenter = new ServiceBindPresenter(this, mHandler);

        search();
    }

    /**
     * Keeps the selection single-choice by checking only the tapped index and unchecking every
     * other row. For example, tapping position 2 in a five-row list leaves only index 2 checked.
     * The full notify is needed so every row redraws its state.
     */
    private void updateSelect(int position) {
        int size = serviceList.size();
        for (int i = 0; i < size; i++) {
            RealServiceProviderBean.DatasBean bean = serviceList.get(i);
            if (position == i) {
                bean.setChecked(true);
            } else {
                bean.setChecked(false);
            }
        }
        serviceBindAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_bind_service_search:
                // Going back to page 1 makes setData clear the old results instead of appending to
                // them.
                currentPage = 1;
                search();
                break;
            case R.id.btn_bind_service_submit:
                bind();
                break;
        }
    }

    /**
     * Re-reads both fields on every call, including calls from nextPage, so later pages use
     * whatever text is in the fields at that moment.
     */
    private void search() {
        phone = mEdtServicePhone.getText().toString().trim();
        service = mEdtServiceName.getText().toString().trim();
        presenter.search(service, phone, currentPage);
    }

    private static final class MyHandler extends Handler {
        MyHandler(){
            super();
        }
    }

    private void bind() {
        Intent intent1 = getIntent();
        String serviceCompId = intent1.getStringExtra("myserviceID");

        // With a service id from the management screen, the id of the first checked provider is
        // bound to it directly. Without one, the whole checked bean is handed to
        // AddServiceProviderActivity.
        if (!TextUtils.isEmpty(serviceCompId)) {
            String compUserId = null;
            for (RealServiceProviderBean.DatasBean datasBean : serviceList) {
                if (datasBean.isChecked()) {
                    compUserId = datasBean.getId();
                    break;
                }
            }
            if (TextUtils.isEmpty(compUserId)) {
                showToast(R.string.selectServiceHint);
            } else {
                presenter.bind(serviceCompId, compUserId);
            }
        } else {
            RealServiceProviderBean.DatasBean data = null;
            for (RealServiceProviderBean.DatasBean datasBean : serviceList) {
                if (datasBean.isChecked()) {
                    data = datasBean;
                    break;
                }
            }
            if (data == null) {
                showToast(R.string.selectServiceHint);
            } else {
                Intent intent = new Intent(ServiceBindActivity.this, AddServiceProviderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("server", data);//传递服务提供对象
                intent.putExtras(bundle);
                // Request code 1001 is matched in onActivityResult, so a successful add also
                // closes this screen.
                startActivityForResult(intent, 1001);
            }

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void showLoadView() {
        // The loading dialog is built once and then reused by later requests.
        if (loadView == null) {
            loadView = LazyUtil.showLoading(this);
        }
        if (!loadView.isShowing()) {
            loadView.show();
        }
    }

    @Override
    public void hideLoadView() {
        // Runs after every request, so it also refreshes the empty-state layout and re-enables
        // paging.
        loadingNextPage = false;
        showNodata();
        if (loadView != null && loadView.isShowing()) {
            loadView.dismiss();
        }
    }

    private void showNodata() {
        mNodataLayout.setVisibility(serviceList.isEmpty() ? View.VISIBLE : View.GONE);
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
    public void bindComplete() {
        showToast("绑定完成");
        finish();
    }

    @Override
    public void setData(List<RealServiceProviderBean.DatasBean> data, int totalPage) {
        // totalPage is overwritten by every response. For example, with totalPage 3, scrolling
        // loads pages 2 and 3, and the next attempt reaches 4, which is greater than 3, so
        // nextPage rolls back.
        if (currentPage == 1) {
            serviceList.clear();
        }
        this.totalPage = totalPage;
        System.out.println("totalPage = " + totalPage);
        serviceList.addAll(data);
        serviceBindAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the presenter to cancel its work once the screen is destroyed.
        presenter.cancel();
    }

    private void nextPage() {
        if (loadingNextPage) {
            return;
        }
        // Increments first and undoes the increment when it passes totalPage, so currentPage never
        // stays above the last page reported by the server.
        currentPage++;
        if (currentPage > totalPage) {
            currentPage--;
        } else {
            loadingNextPage = true;
            search();
        }
    }
}
