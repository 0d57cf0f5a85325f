/*
 * Shows the user's coupons in a paged pull-to-refresh list and opens AddCouponsActivity from an
 * add button. The first load and pull-to-refresh call queryCoupons with REFRESH, which asks for
 * page 1 and replaces the adapter's data. Load-more calls it with LOAD, which works out the next
 * page from the adapter's item count and appends the results. allNum keeps the total record count
 * from the last successful response, and onLoadMore compares it with the item count to stop
 * paging. Each callback clears the list's refresh and load-more indicators and the loading dialog
 * on the UI thread before it applies any results.
 */
package cdkj.com.mystore.ui.marketing.coupons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.marketing.coupons.adapter.CouponsAdapter;
import cdkj.com.mystore.ui.marketing.coupons.model.CouponsModel;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 优惠券列表
 */

public class CouponsFragment extends Fragment implements View.OnClickListener {

    private View viewEmpty;
    private XRecyclerView xRecyclerView;
    private CouponsAdapter couponsAdapter;
    /**
     * LOAD and REFRESH are passed as the isLoad argument of queryCoupons and are never reassigned
     * here.
     */
    private boolean LOAD = true;
    private boolean REFRESH = false;
    private DialogUtils.LoadingDialog loadingDialog;
    private Activity mActivity;
    /**
     * Stays 0 until a successful response sets it, so load-more is answered with "没有更多了" until
     * then.
     */
    private int allNum = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_coupons,container,false);
        initView(view);
        return view;
    }

    private void initView(View view){
        // The host activity is kept for the adapter, the user number lookup and posting callbacks
        // to the UI thread.
        mActivity = getActivity();
        viewEmpty = view.findViewById(R.id.view_empty);
        xRecyclerView = (XRecyclerView) view.findViewById(R.id.xRecyclerView);
        couponsAdapter = new CouponsAdapter(mActivity);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(layoutManager);
        xRecyclerView.setAdapter(couponsAdapter);
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                queryCoupons(REFRESH);
            }

            @Override
            public void onLoadMore() {
                if (couponsAdapter.getItemCount() >= allNum){
                    xRecyclerView.loadMoreComplete();
                    ToastUtil.showToast("没有更多了");
                }else {
                    queryCoupons(LOAD);
                }
            }
        });

        View btnAddCoupons = view.findViewById(R.id.btnAddCoupons);
        btnAddCoupons.setOnClickListener(this);

        // Shown only for the first load; later refreshes rely on the list's own indicator, and
        // each callback still dismisses it.
        loadingDialog = new DialogUtils.LoadingDialog(mActivity, R.style.loadingDialog);
        loadingDialog.show();
        queryCoupons(REFRESH);
    }

    /**
     * 查询优惠券列表
     * @param isLoad
     */
    private void queryCoupons(final boolean isLoad){

        int pageNo =1;
        int pageSize = 10;
        if (isLoad){
            // Assumes every earlier page came back full. For example, 20 items loaded gives 20 /
            // 10 + 1 = page 3, and 25 items also gives page 3 through integer division.
            pageNo = couponsAdapter.getItemCount() / pageSize + 1;
        }
        FormBody.Builder build = new FormBody.Builder();
        build.add("userNo", SharedPrefUtil.getUserNo(mActivity));
        build.add("pageNo", String.valueOf(pageNo));
        build.add("pageSize", String.valueOf(pageSize));
        Api.queryCoupons(build, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both indicators are cleared because the callback does not track whether
                        // a refresh or a load-more started the request.
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        loadingDialog.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread, and only the string is captured for
                // the UI thread.
                final String value = response.body().string();
                LogUtils.w("coupon","优惠券列表返回 = " + value);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        xRecyclerView.refreshComplete();
                        xRecyclerView.loadMoreComplete();
                        loadingDialog.dismiss();
                        if (response.isSuccessful()){
                            HttpResult httpResult = GsonUtil.toBean(value,HttpResult.class);
                            // The same JSON is parsed twice: first as HttpResult to check for
                            // success, then as CouponsModel for the records and the total. If
                            // isSuccess is false, the list stays as it was and no message is
                            // shown.
                            if (httpResult.isSuccess()){
                                CouponsModel couponsModel = GsonUtil.toBean(value,CouponsModel.class);
                                allNum = couponsModel.data.totalRecords;
                                if (isLoad){
                                    couponsAdapter.addDates(couponsModel.data.datas);
                                }else {
                                    couponsAdapter.setDates(couponsModel.data.datas);
                                }
                                // The empty view is updated after both append and replace, and it
                                // shows when the adapter holds no items.
                                viewEmpty.setVisibility(couponsAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                            }

                        }
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnAddCoupons://增加按钮
                // Started without asking for a result, and this fragment does not reload on
                // return, so a newly added coupon appears after the next pull-to-refresh.
                startActivity(new Intent(mActivity,AddCouponsActivity.class));
                break;
        }
    }

}
