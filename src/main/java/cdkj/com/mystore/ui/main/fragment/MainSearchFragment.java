/*
 * Searches group-buy orders by the text in the search box and shows matches in a list that loads
 * five at a time. Submit shows a loading dialog and fetches page 1, replacing the list; scrolling
 * to the bottom fetches the next page and appends it, until the adapter holds as many items as the
 * last reported total. The OkHttp callback runs off the main thread, so every UI change is posted
 * back with runOnUiThread, and the dialog and load-more footer are released on every path. The
 * total field is written by the response handler and read by the load-more check.
 */
package cdkj.com.mystore.ui.main.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.order.adapter.GroupOrderAdapter;
import cdkj.com.mystore.ui.order.model.ModelGroupOrder;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.widget.ClearEditText;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 首页搜索团购信息
 */
public class MainSearchFragment extends Fragment implements View.OnClickListener {
    private final String TAG = "mainSearch";

    private Activity mActivity;
    private Dialog loadDialog;
    private ClearEditText title_searchEt;
    private XRecyclerView xRecyclerView;
    private GroupOrderAdapter groupOrderAdapter;

    /**
     * Starts at 1 so that a load-more with an empty adapter (0 < 1) still reaches
     * getGroupOrderList, which then stops at the empty-text check or runs the search.
     */
    private int total = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
                                     Bundle savedInstanceState) {
        mActivity = getActivity();
        loadDialog = DialogUtils.initLoadingDialog(mActivity);
        View view = inflater.inflate(R.layout.frg_search_main, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        ImageView title_back = (ImageView) view.findViewById(R.id.title_back);
        TextView title_submit = (TextView) view.findViewById(R.id.title_submit);
        title_searchEt = (ClearEditText) view.findViewById(R.id.title_searchEt);
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.xRecyclerView);

        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        groupOrderAdapter = new GroupOrderAdapter(mActivity);

        // Only load-more is used, so onRefresh below does nothing.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // All records are shown once the item count reaches total, e.g. total 12 with 12
                // items shown; loadMoreComplete is still needed to reset the footer.
                if (groupOrderAdapter.getItemCount() >= total) {
                    ToastUtil.showToast("已经到底了");
                    xRecyclerView.loadMoreComplete();
                } else
                    getGroupOrderList(true);
            }
        });
        xRecyclerView.setAdapter(groupOrderAdapter);

        title_back.setOnClickListener(this);
        title_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:                   //  返回
                mActivity.finish();
                break;
            case R.id.title_submit:                 //  搜索
                // The dialog is shown only for an explicit search; load-more relies on the list
                // footer instead.
                loadDialog.show();
                getGroupOrderList(false);
                break;
        }
    }

    private void getGroupOrderList(final boolean loading) {
        String groupTitle = title_searchEt.getText().toString().trim();
        // Either caller may be waiting here, so both the dialog and the load-more footer are
        // released before returning.
        if (TextUtils.isEmpty(groupTitle)) {
            ToastUtil.showToast("请输入团购订单号/手机号");
            DialogUtils.dismiss(loadDialog);
            xRecyclerView.loadMoreComplete();
            return;
        }

        // A fresh search always asks for page 1; load-more derives the next page from the item
        // count with page size 5, e.g. 10 items gives 10 / 5 + 1 = 3.
        int page = 1;
        if (loading)
            page = (groupOrderAdapter.getItemCount() / 5) + 1;

        // The page size 5 passed here must match the divisor used to compute page above.
        Api.GetGroupOrderList(SharedPrefUtil.getSysAccount(getActivity()), "", groupTitle,
                "", "", page, 5, -1, -1, "", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismiss(loadDialog);
                                xRecyclerView.loadMoreComplete();
                                ToastUtil.showToast("连接超时，请检查网络连接");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // The body is read into a string on the callback thread, so the UI
                        // runnable only works with the finished text.
                        final String value = response.body().string();
                        LogUtils.w(TAG, "搜索团购订单返回 = " + value);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.dismiss(loadDialog);
                                xRecyclerView.loadMoreComplete();

                                // The HTTP status is checked first, then the success flag parsed
                                // as HttpResult, and only then is the same text parsed again as
                                // ModelGroupOrder for the data.
                                if (response.isSuccessful()) {
                                    HttpResult httpResult = GsonUtils.toObj(value, HttpResult.class);
                                    if (httpResult.isSuccess()) {
                                        ModelGroupOrder groupListResult = GsonUtils.toObj(value, ModelGroupOrder.class);
                                        // total is updated before the list changes so the next
                                        // onLoadMore compares against the latest count.
                                        total = groupListResult.data.totalRecords;
                                        // Load-more appends the new page; a fresh search replaces
                                        // the whole list.
                                        if (loading)
                                            groupOrderAdapter.addDates(groupListResult.data.datas);
                                        else
                                            groupOrderAdapter.setDates(groupListResult.data.datas);
                                    } else
                                        ToastUtil.showToast(httpResult.message);
                                } else
                                    ToastUtil.showToast("请求走丢啦 " + response.code());
                            }
                        });
                    }
                });
    }
}
