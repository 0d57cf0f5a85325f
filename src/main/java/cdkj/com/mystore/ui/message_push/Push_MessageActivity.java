/*
 * Shows the signed-in account's pushed messages in a paged, pull-to-refresh list. A tap marks one
 * message read, a confirmed long press deletes it, and a confirmed title-bar action marks all of
 * them read. loadData fetches a page through Api.getPushMessage, turns the JSON into MessageBean
 * objects and hands them to PushListAdapter; upData and readAll send updates and change the
 * adapter locally only after the server reports success. Each network callback posts its view work
 * through mHandler, and allPushNum, set by loadData from totalRecords, is what onLoadMore checks
 * to decide whether another page exists. initView must run before loadData, which reads listView
 * and mAdapter.
 */
package cdkj.com.mystore.ui.message_push;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.message_push.adapter.PushListAdapter;
import cdkj.com.mystore.utils.DialogUtils;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送查看类
 */
public class Push_MessageActivity extends BaseActivity {

    private XRecyclerView listView;
    private PushListAdapter mAdapter;
    private View viewEmpty;
    /**
     * Values passed to loadData: LOAD (true) appends the next page, and REFRESH (false) fetches
     * page 1 and replaces the list.
     */
    private Boolean LOAD = true;
    private Boolean REFRESH = false;
    private DialogUtils.LoadingDialog loadingDialog;
    /**
     * TYPE_DEL and TYPE_READ are sent to Api.upDatdPush as the strings "1" and "0", and upData
     * also uses them to choose which local change to apply on success.
     */
    private int TYPE_DEL = 1;
    private int TYPE_READ = 0;

    /**
     * Total record count from the last successful page response; it stays 0 until a response
     * arrives.
     */
    private int allPushNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_push);
        initView();
        // The first load uses REFRESH, so it requests page 1 and clears the adapter before adding
        // rows.
        loadData(REFRESH);
    }

    /**
     * 初始化基本View
     */
    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        ImageView title_back = findViewById(R.id.title_back);
        title_text.setText("消息");
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title_right = findViewById(R.id.title_right);
        title_right.setText("一键阅读");
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出提示框
                AlertDialog.Builder builder = new AlertDialog.Builder(Push_MessageActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage("确认要一键全部阅读吗?");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        readAll();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();
            }
        });
        //获取Loading对象
        loadingDialog = new DialogUtils.LoadingDialog(Push_MessageActivity.this, R.style.loadingDialog);


        viewEmpty = findViewById(R.id.view_empty);
        listView = findViewById(R.id.listviewPush);
        mAdapter = new PushListAdapter(new PushListAdapter.ListClick() {
            @Override
            public void onClick(int position) {
                // The row keeps its state until the server confirms the update in upData's
                // callback.
                upData(position, TYPE_READ);
            }

            @Override
            public void onLongClick(final int position) {
                //确定是否删除
                AlertDialog.Builder builder = new AlertDialog.Builder(Push_MessageActivity.this);
                builder.setMessage("确认删除该条推送消息吗?");
                // The neutral button acts as the confirm action here, while the title-bar dialog
                // uses the positive button.
                builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        upData(position, TYPE_DEL);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(mAdapter);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadData(REFRESH);
            }

            @Override
            public void onLoadMore() {
                LogUtils.i("pushValueLoading", "开始加载,当前已加载消息数:" + mAdapter.getPushNum());
                // With 30 rows loaded and totalRecords 30, no request is sent and a toast appears;
                // with 15 of 30, page 2 is requested. If no load has succeeded yet, allPushNum is
                // 0, so an empty list also counts as the end.
                if (mAdapter.datas != null && mAdapter.getPushNum() >= allPushNum) {
                    // No request is made on this branch, so the footer's loading state has to be
                    // ended here.
                    listView.loadMoreComplete();
                    ToastUtil.showToast("已经到底了");
                } else {
                    loadData(LOAD);
                }
            }
        });
    }

    /**
     * 加载网络数据
     * REFRESH false刷新
     * LOAD true加载
     */
    private void loadData(final Boolean isLoad) {
        // Pages are numbered from 1; a refresh always asks for the first 15 records.
        int pageNo = 1;
        int pageSize = 15;
        if (isLoad) {
            // The page number comes from how many rows are already held, using integer division.
            // For example, 30 rows gives 30/15+1 = 3.
            pageNo = mAdapter.datas.size() / 15 + 1;
        }
        Api.getPushMessage(SharedPrefUtil.getSysAccount(Push_MessageActivity.this), pageNo, pageSize, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The Callback runs off the UI thread, so the XRecyclerView and toast work is
                // posted through mHandler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The same callback serves both refresh and load-more, so both indicators
                        // are ended whichever one started the request.
                        listView.loadMoreComplete();
                        listView.refreshComplete();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the callback thread, before posting, so the UI runnable only
                // works with the finished string.
                final String data = response.body().string();
                LogUtils.i("pushMange", "成功返回消息:" + data);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.loadMoreComplete();
                        listView.refreshComplete();
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        } else {
                            try {
                                JSONObject object = new JSONObject(data);
                                // Only code 0 updates the list. Any other code, or a
                                // JSONException, leaves the list as it was and shows no toast.
                                if (object.getInt("code") == 0) {
                                    JSONArray array = object.getJSONObject("data").getJSONArray("datas");
                                    // If totalRecords is missing it falls back to 0, and
                                    // onLoadMore then treats any loaded count as the end.
                                    allPushNum = object.getJSONObject("data").optInt("totalRecords", 0);
                                    List<MessageBean> mList = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.getJSONObject(i);
                                        MessageBean bean = new MessageBean();
                                        // getString and getInt throw if a field is missing, which
                                        // drops the whole page before the adapter is touched.
                                        bean.setPushDate(obj.getString("createDt"));
                                        bean.setPushContent(obj.getString("pushContent"));
                                        bean.setState(obj.getInt("status"));
                                        bean.setId(obj.getString("id"));
                                        bean.setPushTitle(obj.getString("pushTitle"));
                                        mList.add(bean);
                                    }
                                    // On a refresh the old rows are cleared only after the whole
                                    // page has parsed, so a failed parse keeps the previous list
                                    // on screen.
                                    if (!isLoad) mAdapter.clearAllPush();
                                    mAdapter.addPushs(mList);
                                    // The empty view follows the adapter's total after merging,
                                    // not the size of this page.
                                    viewEmpty.setVisibility(mAdapter.getPushNum() == 0 ? View.VISIBLE : View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a read (type 0) or delete (type 1) update for the adapter row at position. The same
     * position is used again in the callback to change that row locally.
     */
    private void upData(final int position, final int type) {
        // The id is taken from the adapter's public list at the moment of the click, before the
        // request is sent.
        String id = mAdapter.datas.get(position).getId();
        Api.upDatdPush(id, String.valueOf(type), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("upData", "返回 = " + value);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        } else {
                            HttpResult httpResult = GsonUtils.toObj(value, HttpResult.class);
                            // On a failed result the server's message is shown and the row is left
                            // unchanged.
                            if (httpResult.isSuccess()) {
                                if (type == TYPE_READ) {
                                    // Only the local state changes and the list is not reloaded,
                                    // so the row shows as read at once.
                                    mAdapter.read(position);
                                    ToastUtil.showToast(getString(R.string.Defult_ReadMsg));
                                } else {
                                    mAdapter.remove(position);
                                    ToastUtil.showToast(getString(R.string.Defult_DelSuccMsg));
                                }
                            } else {
                                ToastUtil.showToast(httpResult.message);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the account and type "0", the same value as TYPE_READ, as a form body; on success
     * every loaded row is marked read locally.
     */
    private void readAll() {
        loadingDialog.show();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("sysAccount", SharedPrefUtil.getSysAccount(Push_MessageActivity.this));
        builder.add("type", "0");
        Api.readAll(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is dismissed on every path, both here and in
                        // onResponse, so it never stays open after the request ends.
                        DialogUtils.dismiss(loadingDialog);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("readAll", "返回 = " + value);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        } else {
                            HttpResult httpResult = GsonUtils.toObj(value, HttpResult.class);
                            if (httpResult.isSuccess()) {
                                ToastUtil.showToast("一键阅读成功");
                                mAdapter.readAll();
                            } else {
                                ToastUtil.showToast(httpResult.message);
                            }
                        }
                    }
                });
            }
        });
    }
}
