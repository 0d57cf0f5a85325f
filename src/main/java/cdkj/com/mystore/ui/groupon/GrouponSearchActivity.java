/*
 * Searches the orders of one group-buy item by order number or phone. The search button trims the
 * input and refuses an empty one. Otherwise it sends the store account, the keyword and the item
 * id from the id extra to the group order query. The JSON answer is parsed with Gson into a
 * ResponseBean of GrouponDetailPageBean, and its orders replace the contents of the list given to
 * the adapter. Rows offer dialing the customer, while the send action does nothing here.
 */
package cdkj.com.mystore.ui.groupon;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.ui.groupon.adapter.GrouponDetailAdapter;
import cdkj.com.mystore.ui.groupon.model.GrouponDetailPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ResponseBean;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 团购订单搜索：按订单号或手机号搜索某个团购商品（extra id）的订单
 */
public class GrouponSearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText etSearch;
    private View viewEmpty;
    /**
     * Passed to the adapter and then only changed in place, with notifyDataSetChanged after each
     * change.
     */
    private final List<GrouponDetailPageBean.DatasBean> data = new ArrayList<>();
    private GrouponDetailAdapter adapter;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_groupon_search);
        ((TextView) findViewById(R.id.title_text)).setText("搜索订单");
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        etSearch = (EditText) findViewById(R.id.et_search);
        viewEmpty = findViewById(R.id.viewEmpty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GrouponDetailAdapter(data, this);
        adapter.setOnItemCliclListener(new GrouponDetailAdapter.OnItemCliclListener() {
            @Override
            public void toSend(int position, View view) {
                // 确认送达在团购详情中操作，搜索结果只供查看
            }

            @Override
            public void call(int position, View view) {
                // custNo holds the customer's phone, so it is the number dialed.
                LazyUtil.openPhoneDial(GrouponSearchActivity.this, data.get(position).getCustNo());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tv_search:
                // Trimmed, so input of spaces only counts as empty.
                String keyword = etSearch.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.showToast("请输入订单号或手机号");
                } else {
                    search(keyword);
                }
                break;
        }
    }

    private void search(String keyword) {
        loadingDialog = LazyUtil.showLoading(this);
        // The store account comes first and the keyword third, with the other fixed values passed
        // as they stand; the last argument is the id extra, null when the screen was opened
        // without it.
        Api.GetGroupOrderList(SharedPrefUtil.getSysAccount(this), "全部", keyword, "", "", 1, 50, -1, -1,
                getIntent().getStringExtra("id"), new Callback() {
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
                        // Read on the OkHttp thread, since string() does I/O and consumes the
                        // body.
                        final String value = response.body().string();
                        LogUtils.w("grouponSearch", "搜索团购订单返回 = " + value);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LazyUtil.dissLoading(loadingDialog);
                                if (!response.isSuccessful()) {
                                    // A status outside 2xx shows a generic load error and keeps
                                    // the previous results.
                                    ToastUtil.showToast(getString(R.string.loadDataErr));
                                    return;
                                }
                                // The TypeToken keeps the generic type, so Gson builds a
                                // GrouponDetailPageBean inside the ResponseBean.
                                ResponseBean<GrouponDetailPageBean> result = GsonUtils.toObj(value,
                                        new TypeToken<ResponseBean<GrouponDetailPageBean>>() {
                                        }.getType());
                                // A nonzero code shows the server message and leaves the results
                                // unchanged.
                                if (result.getCode() != 0) {
                                    ToastUtil.showToast(result.getMessage());
                                    return;
                                }
                                // Each search replaces the old results rather than appending; an
                                // empty result shows the empty view.
                                data.clear();
                                data.addAll(result.getData().getDatas());
                                adapter.notifyDataSetChanged();
                                viewEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                            }
                        });
                    }
                });
    }
}
