/*
 * Lets the user search the system product catalogue by name, pick products in a grid and publish
 * the picked ones to their store. A search from the title bar, or a pull-to-refresh, calls
 * qrySysProduct, whose result replaces the adapter's data on the UI thread. The select-all
 * checkbox and the adapter's per-item callback keep each other and the submit button's count in
 * step through the isSelfClickChock flag. Submitting asks for confirmation, then posts the
 * selected ids and reports the success and failed counts from the reply.
 */
package cdkj.com.mystore.ui.goods.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.goods.adapter.BulkImportContentAdapter;
import cdkj.com.mystore.ui.goods.model.GoodsObject;
import cdkj.com.mystore.ui.goods.model.SysGoodsResult;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.widget.ClearEditText;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BulkSearchFragment extends Fragment implements View.OnClickListener {
    private Activity mActivity;
    private final String TAG = "bulkSearch";
    private ClearEditText title_searchEt;
    /**
     * Last searched name, which refresh reuses. A pull before any search therefore queries with an
     * empty name.
     */
    private String currName = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    private CheckBox cb_all;
    /**
     * When false, the next checked change of cb_all was made by code that is syncing it to the
     * adapter, so the change must not be pushed back into the adapter.
     */
    private boolean isSelfClickChock = true;
    private BulkImportContentAdapter bulkImportContentAdapter;
    private TextView tvBtn_submit;
    private Dialog loadDialog;
    private DialogUtils.WarmPromptDialog warmPromptDialog;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        loadDialog = DialogUtils.initLoadingDialog(mActivity);
        View view = inflater.inflate(R.layout.frg_search_swipe, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        ImageView title_back = (ImageView) view.findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        TextView title_submit = (TextView) view.findViewById(R.id.title_submit);
        title_submit.setOnClickListener(this);
        title_searchEt = (ClearEditText) view.findViewById(R.id.title_searchEt);
        title_searchEt.setHint("输入商品名模糊查询");
        cb_all = (CheckBox) view.findViewById(R.id.cb_all);
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean Check) {
                // On a user tap this applies select-all to every item. On a programmatic change it
                // only consumes the guard and resets it to true.
                if(isSelfClickChock){
                    bulkImportContentAdapter.setAllSelect(Check);
                }else {
                    isSelfClickChock = true;
                }
                // Checked shows the full item count and unchecked shows 0. The selection callback
                // below overwrites this text right after a programmatic change.
                if(Check){
                    tvBtn_submit.setText("上架选中商品("+bulkImportContentAdapter.getCount()+")");
                }else {
                    tvBtn_submit.setText("上架选中商品(0)");
                }
            }
        });
        tvBtn_submit = (TextView) view.findViewById(R.id.tvBtn_submit);
        tvBtn_submit.setOnClickListener(this);
        bulkImportContentAdapter = new BulkImportContentAdapter(mActivity) {
            @Override
            public void SelectClick(GoodsObject goodsObject, boolean isSelect) {
                // Runs after an item is toggled. If the whole-grid state differs from cb_all, it
                // clears the guard and flips cb_all, so setAllSelect is not run again over the
                // user's picks.
                boolean allSelect = bulkImportContentAdapter.isAllSelect();
                LogUtils.w(TAG,"click = "+ allSelect+":"+bulkImportContentAdapter.getSelecTotal());
                if(cb_all.isChecked()!=allSelect){
                    isSelfClickChock = false;
                    cb_all.setChecked(allSelect);
                }
                // CompoundButton calls its listener synchronously inside setChecked, so this line
                // runs after the listener's text. The shown count is therefore always the
                // adapter's real selection total.
                tvBtn_submit.setText("上架选中商品("+bulkImportContentAdapter.getSelecTotal()+")");
            }
        };
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        GridView gridView = (GridView) view.findViewById(R.id.gridview);
        gridView.setAdapter(bulkImportContentAdapter);
        // 设置刷新时动画的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Reruns the last search with isLoading false, so the results replace the grid instead of
        // appending to it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only this refresh path and the title search call qrySysProduct, and both pass
                // false.
                qrySysProduct(currName,false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_back:
                mActivity.finish();
                break;

            case R.id.tvBtn_submit:
                showSubmitDialog();
                break;
            case R.id.title_submit:
                // The input is trimmed; a blank name only shows a toast and sends no request.
                currName = title_searchEt.getText().toString().trim();
                if(TextUtils.isEmpty(currName)){
                    ToastUtil.showToast("请输入要查询的商品名");
                }else {
                    // Both the loading dialog and the refresh spinner are shown here; the failure
                    // and response callbacks hide both.
                    loadDialog.show();
                    swipeRefreshLayout.setRefreshing(true);
                    qrySysProduct(currName,false);
                }
                break;
        }
    }

    /**
     * Validates the selection, then shows a confirmation dialog; submit runs only from its ok
     * button.
     */
    private void showSubmitDialog(){
        ArrayList<String> selectIds = bulkImportContentAdapter.getSelectIds();
        if(selectIds.size()==0){
            ToastUtil.showToast(getString(R.string.bulkNoSelectMsg));
        }else {
            // The dialog is built once and reused, while its message is rebuilt on every call.
            if(warmPromptDialog==null){
                warmPromptDialog = new DialogUtils.WarmPromptDialog(mActivity) {
                    @Override
                    public void okClick() {
                        submit();
                    }

                    @Override
                    public void cancelClick() {

                    }
                };
                warmPromptDialog.setCanaelEnable(true);
                warmPromptDialog.setOkText("确定");
            }
            int selecTotal = bulkImportContentAdapter.getSelecTotal();
            // The message counts the ids as items to be published and the rest of the selection
            // total as already published. With a total of 5 and 3 ids it reports 3 to publish and
            // 2 already done.
            warmPromptDialog.make("即将上架"+selectIds.size()+"个商品,另有"+(selecTotal-selectIds.size())+"个商品已上架过");
            warmPromptDialog.show();
        }
    }
    /**
     * isLoading chooses between appending the results and replacing the current data.
     */
    private void qrySysProduct(String goodsName,final boolean isLoading) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userNo",SharedPrefUtil.getUserNo(mActivity));
        // Category is sent empty, so only the name filters the query.
        builder.add("category","");
        builder.add("goodsName",goodsName);
        Api.qrySysProduct(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs its callbacks off the main thread, so the spinner, dialog and toast
                // updates are posted with runOnUiThread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        LazyUtil.dissLoading(loadDialog);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the background thread before posting, and the runnable
                // captures the resulting string.
                final String value = response.body().string();
                LogUtils.w(TAG,"查询分类商品 = "+value);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        LazyUtil.dissLoading(loadDialog);
                        // Checks three layers: the HTTP status, then the envelope's success flag
                        // through HttpResult, then a second parse as SysGoodsResult. Null data
                        // leaves the grid unchanged.
                        if(response.isSuccessful()){
                            HttpResult httpResult = GsonUtil.toBean(value, HttpResult.class);
                            if(httpResult.isSuccess()){
                                SysGoodsResult result = GsonUtils.toObj(value, SysGoodsResult.class);
                                if(result.data!=null) {
                                    if(isLoading){
                                        bulkImportContentAdapter.addDates(result.data);
                                    }else {
                                        bulkImportContentAdapter.setDates(result.data);
                                    }
                                }
                            }else {
                                ToastUtil.showToast(httpResult.message);
                            }
                        }else {
                            ToastUtil.showToast("查询系统默认商品失败"+response.code());
                        }
                    }
                });
            }
        });
    }
    private void submit(){
        // Reads the ids again at confirm time, so the submission reflects any selection change
        // made while the dialog was open.
        ArrayList<String> selectIds = bulkImportContentAdapter.getSelectIds();
        // The id list is sent as a JSON array string in a single form field.
        String proIdList = GsonUtils.toJsonStr(selectIds);
        LogUtils.w("bulkImportAdd","导入默认商品 ="+proIdList);
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("sysAccount", SharedPrefUtil.getSysAccount(mActivity));
        formBuilder.add("proIdList",proIdList);
        formBuilder.add("publishType","C");
        loadDialog.show();
        Api.addDefaultGoods(formBuilder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LazyUtil.dissLoading(loadDialog);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("bulkImportAdd","默认商品导入返回 = "+value);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LazyUtil.dissLoading(loadDialog);
                        if(response.isSuccessful()){
                            try {
                                JSONObject JSON = new JSONObject(value);
                                // A missing code defaults to -1 and counts as failure. Only code 0
                                // reads the success and failed counts from data.
                                int code = JSON.optInt("code",-1);
                                if(code==0){
                                    int success = JSON.getJSONObject("data").getInt("success");
                                    int failed = JSON.getJSONObject("data").getInt("failed");
                                    ToastUtil.showToast("成功发布"+success+"个商品,另有"+failed+"个商品已发布过");
                                    // Returns so the generic failure toast below is shown only for
                                    // a non-2xx status, a non-zero code, or a JSONException from a
                                    // malformed body or missing data fields.
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ToastUtil.showToast("商品导入失败,请重试");
                    }
                });
            }
        });
    }
}
