/*
 * Shows the merchant's customer messages in a pull-to-refresh list and pages through them from the
 * server. initView wires the back button, the list and its adapter, then starts a refresh.
 * onRefresh and onLoadMore both go through qryLeaveWord, which posts a JSON params form to
 * Api.qryLeaveWord and hands the parsed message groups to LeaveWordAdapter on the UI thread.
 * pageNo is the last page that loaded successfully and is the only state carried between requests.
 */
package cdkj.com.mystore.ui.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;
import cdkj.com.mystore.utils.XRecycleHelp;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 我与会员的消息
 */
public class LeaveWordActivity extends BaseActivity {

    private XRecyclerView xRecyclerView;
    private View      viewEmpty;
    private LeaveWordAdapter leaveWordAdapter;
    /**
     * Changed only in the success branch, so a failed load-more leaves it as it was. Example: with
     * pageNo 3, load-more asks for page 4; if that fails pageNo stays 3 and the next load-more
     * asks for page 4 again.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_leave_word);
        initView();
    }

    private void initView() {
        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        ((TextView) findViewById(R.id.title_text)).setText("留言");
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeaveWordActivity.this.finish();
            }
        });
        viewEmpty = findViewById(R.id.viewEmpty);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
        XRecycleHelp.initVertical(this, xRecyclerView);
        leaveWordAdapter = new LeaveWordAdapter(this);
        xRecyclerView.setAdapter(leaveWordAdapter);
        // Both gestures share qryLeaveWord; the flag picks the page number, which completion call
        // ends the spinner, and whether results replace or extend the list.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                qryLeaveWord(false);
            }
            @Override
            public void onLoadMore() {
                qryLeaveWord(true);
            }
        });
        // Called after the listener is set so that entering the refreshing state runs onRefresh
        // and loads page 1 when the screen opens; with no listener attached yet, nothing would be
        // requested.
        xRecyclerView.setRefreshing(true);
    }


    //查询留言
    private void qryLeaveWord(final boolean load) {
        // A refresh asks for page 1 and a load-more for the page after the last one loaded.
        final int page = load ? pageNo + 1 : 1;
        // The params object is serialized to JSON and sent as the single form field params rather
        // than as separate fields.
        LeaveWordParams leaveWordParams = new LeaveWordParams(page);
        String params = GsonUtils.toJsonStr(leaveWordParams);
        LogUtils.w("qryLeaveWord", "请求 = "+params);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("params",params);
        //查询留言
        Api.qryLeaveWord(builder, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp calls back off the main thread, so the spinner and toast are handled on
                // the UI thread; the completion call matches the indicator this request started.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (load)
                            xRecyclerView.loadMoreComplete();
                        else
                            xRecyclerView.refreshComplete();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the callback thread because string() does blocking I/O
                // and the body can be consumed only once; the runnable then gets only the text and
                // the status flag.
                final String value = response.body().string();
                final boolean isSuccess = response.isSuccessful();
                LogUtils.w("qryLeaveWord", "返回 = "+value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (load)
                            xRecyclerView.loadMoreComplete();
                        else
                            xRecyclerView.refreshComplete();

                        // An HTTP error status and a failure reported inside the parsed result are
                        // handled separately; only the second carries a server message to show.
                        if (!isSuccess) {
                            ToastUtil.showToast("查询未成功");
                        } else {
                            LeaveWordResult leaveWordResult = GsonUtils.toObj(value, LeaveWordResult.class);
                            if (!leaveWordResult.isSuccess()) {
                                ToastUtil.showToast(leaveWordResult.message);
                            } else {
                                // A refresh replaces the whole list with the server's conversation
                                // groups and the merchant identity used to label replies; a
                                // load-more appends the next page's groups.
                                pageNo = page;
                                if (load)
                                    leaveWordAdapter.addDatas(leaveWordResult.data.OrdUserComm);
                                else
                                    leaveWordAdapter.setDatas(leaveWordResult.data.BusinessInfo.accountId, leaveWordResult.data.BusinessInfo.account_name, leaveWordResult.data.OrdUserComm);
                                // Checked after the update so the empty view matches the list as
                                // it now stands, including after a load-more that added nothing.
                                viewEmpty.setVisibility(leaveWordAdapter.getItemCount() == 0?View.VISIBLE:View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }

    //查询留言请求参数
    private class LeaveWordParams{
        /**
         * Read from shared preferences each time a params object is built.
         */
        String accountId = SharedPrefUtil.getSysAccount(LeaveWordActivity.this);
        String     commType;
        int pageNo;
        /**
         * Each request asks for 10 message groups per page.
         */
        int        pageSize = 10;
        LeaveWordParams(int pageNo){
            this.commType = "2";
            this.pageNo = pageNo;
        }
    }

}
