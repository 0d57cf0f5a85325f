/*
 * Lists the store's group-buy goods. Every onResume sends the store account to the group-buy goods
 * query and shows a loading dialog. When the answer comes, it dismisses the dialog, checks the
 * HTTP status and the result code, then replaces the adapter's items and toggles the empty view.
 * Network callbacks arrive on an OkHttp thread, so all view work moves to the UI thread through
 * runOnUiThread.
 */
package cdkj.com.mystore.ui.groupon;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.groupon.adapter.GroupOnGoodsManageAdapter;
import cdkj.com.mystore.ui.groupon.model.GroupOnGoodsResult;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 团购商品管理：店铺的团购商品列表，每次回到页面时重新查询
 */
public class GrouponGoodsManageActivity extends BaseActivity {

    /**
     * Created once in onCreate; each query clears it and fills it again.
     */
    private GroupOnGoodsManageAdapter mAdapter;
    private View viewEmpty;
    /**
     * Reassigned on each query; a callback dismisses whatever dialog the field holds when it runs.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_groupon_goods_manage);
        ((TextView) findViewById(R.id.title_text)).setText("团购商品管理");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewEmpty = findViewById(R.id.viewEmpty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GroupOnGoodsManageAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Runs after onCreate and on every return to the screen, so the list reloads each time the
     * page comes back into view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        queryGroupOnGoods();
    }

    private void queryGroupOnGoods() {
        loadingDialog = LazyUtil.showLoading(this);
        FormBody.Builder builder = new FormBody.Builder();
        // The store account from SharedPrefUtil is sent as the sysAccount form field.
        builder.add("sysAccount", SharedPrefUtil.getSysAccount(this));
        Api.queryGroupOnGoodsValue(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LazyUtil.dissLoading(loadingDialog);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Read on the OkHttp thread because string() does I/O and can consume the body
                // only once, so the text is kept in value.
                final String value = response.body().string();
                LogUtils.w("groupOn", "团购商品 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LazyUtil.dissLoading(loadingDialog);
                        // A status outside 2xx shows its code and leaves the list as it was.
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("错误 " + response.code());
                            return;
                        }
                        try {
                            GroupOnGoodsResult result = new GroupOnGoodsResult(value);
                            // A nonzero code carries the server's message and keeps the old items.
                            if (result.code != 0) {
                                ToastUtil.showToast(result.message);
                                return;
                            }
                            // Cleared first, then filled with the new result.
                            mAdapter.clear();
                            mAdapter.setDatas(result.datas);
                            viewEmpty.setVisibility(result.datas.isEmpty() ? View.VISIBLE : View.GONE);
                        } catch (JSONException e) {
                            ToastUtil.showToast("数据解析失败");
                        }
                    }
                });
            }
        });
    }
}
