/*
 * Screen for managing a shop's reviews. It shows a header with the shop icon, name, score and
 * counts, four radio tabs that filter the list, and a pull-to-refresh XRecyclerView filled by
 * CommentAdapter. Picking a tab stores its index in selectType and starts a refresh. Refresh and
 * load-more both call qryCommentData, which posts a JSON params form to Api.qryComment and, on the
 * UI thread, updates the header, the per-tab totals and the adapter. The totals array holds each
 * tab's count and tells load-more when to stop.
 */
package cdkj.com.mystore.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.api.ApiClient;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 评论管理
 */
public class CommentActivity extends BaseActivity {

    private ImageView img_icon;
    private TextView tv_shopName;
    private RatingBar ratingBar;
    private TextView tv_rating;
    private TextView tv_total;
    private RadioGroup radioGroup;
    private RadioButton rBtn_all;
    private RadioButton rBtn_img;
    private RadioButton rBtn_good;
    private RadioButton rBtn_low;
    private XRecyclerView xRecyclerView;
    private View viewEmpty;
    private CommentAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comment);

        // initView must run first, because initData uses the radioGroup and xRecyclerView it looks
        // up.
        initView();
        initData();
    }

    private void initView() {
        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        TextView title_right = (TextView) findViewById(R.id.title_right);

        title_text.setText("评价管理");

        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        title_right.setText("留言");
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtil.showToast("敬请期待");
            }
        });

        viewEmpty = findViewById(R.id.viewEmpty);

        img_icon = (ImageView) findViewById(R.id.img_icon);
        tv_shopName = (TextView) findViewById(R.id.tv_shopName);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        tv_rating = (TextView) findViewById(R.id.tv_rating);
        tv_total = (TextView) findViewById(R.id.tv_total);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        rBtn_all = (RadioButton) findViewById(R.id.rBtn_all);
        rBtn_img = (RadioButton) findViewById(R.id.rBtn_img);
        rBtn_good = (RadioButton) findViewById(R.id.rBtn_good);
        rBtn_low = (RadioButton) findViewById(R.id.rBtn_low);

        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);
    }

    private void initData() {
        // Each tab id maps to the request type listed above selectType. The refresh call after the
        // switch reloads page 1 for the newly chosen tab.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
                switch (id) {
                    case R.id.rBtn_all:
                        selectType = 0;
                        break;
                    case R.id.rBtn_img:
                        selectType = 1;
                        break;
                    case R.id.rBtn_good:
                        selectType = 2;
                        break;
                    case R.id.rBtn_low:
                        selectType = 3;
                        break;
                }

                xRecyclerView.setRefreshing(true);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);

        xRecyclerView.setRefreshProgressStyle(9);
        xRecyclerView.setLoadingMoreProgressStyle(0);

        // Pull-down refresh passes false and reaches page 1. Scrolling to the end passes true and
        // asks for the next page.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                qryCommentData(false);
            }

            @Override
            public void onLoadMore() {
                qryCommentData(true);
            }
        });

        adapter = new CommentAdapter(this);
        xRecyclerView.setAdapter(adapter);

        // Runs after the adapter is set, so the first query for the "all" tab starts as soon as
        // the screen opens.
        xRecyclerView.setRefreshing(true);
    }

    /**
     * Stops whichever indicator matches the request kind. Every outcome of qryCommentData calls
     * this so the spinner never stays stuck.
     */
    private void Complete(boolean load) {
        if (load) {
            xRecyclerView.loadMoreComplete();
        } else {
            xRecyclerView.refreshComplete();
        }
    }

    //数据请求类型 0全部 1有图 2好评 3差评
    private int selectType = 0;
    /**
     * Indexed by selectType and filled from each response's counts. While a slot is still 0,
     * load-more on that tab stops at once.
     */
    private int[] totals = {0, 0, 0, 0};

    private void qryCommentData(final boolean load) {
        // A refresh always asks for page 1.
        int pageNo = 1;
        if (load) {
            // Paging stops once the loaded count reaches the tab's total. For example, 10 items
            // with a total of 10 shows the end toast and requests nothing.
            if (adapter.getItemCount() >= totals[selectType]) {
                ToastUtil.showToast("已经到底了");
                Complete(true);
                return;
            }
            // Relies on the page size of 5 set in QryCommentQuest. With 10 items loaded, 10 / 5 +
            // 1 asks for page 3.
            pageNo = adapter.getItemCount() / 5 + 1;
        }

        QryCommentQuest qryCommentQuest = new QryCommentQuest(selectType, pageNo);
        String params = GsonUtils.toJsonStr(qryCommentQuest);

        LogUtils.w("qryCommentData", "请求 = " + params);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("params", params);

        ApiClient.cancelAll();
        Api.qryComment(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs these callbacks off the main thread, so view work is posted with
                // runOnUiThread.
                CommentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Complete(load);
                        LogUtils.e("qryCommentData 失败");
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the background thread, before posting, because string()
                // does blocking I/O and the body can be read only once.
                final String value = response.body().string();
                LogUtils.w("qryCommentData", "返回 = " + value);
                CommentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The indicator is stopped before any early return, so every path below
                        // leaves it stopped.
                        Complete(load);
                        if (!response.isSuccessful()) {
                            ToastUtil.showToast("请求未成功,请重试");
                            return;
                        }

                        // A null parse result is shown as "暂无记录" and leaves the list unchanged.
                        CommentResult commentResult = GsonUtils.toObj(value, CommentResult.class);
                        if (commentResult == null) {
                            ToastUtil.showToast("暂无记录");
                            return;
                        }
                        if (!commentResult.isSuccess()) {
                            ToastUtil.showToast(commentResult.message);
                            return;
                        }

                        // The header and tab labels are rewritten from every response, whether it
                        // is a refresh or a load-more.
                        CommentResult.DataBean.BusinessInfoBean businessInfo = commentResult.data.BusinessInfo;
                        List<CommentResult.DataBean.CommCountBean> commCount = commentResult.data.CommCount;
                        List<CommentResult.DataBean.OrdUserCommBean> ordUserComm = commentResult.data.OrdUserComm;

                        ImageHelper.loadUrlImgCenterCrop(CommentActivity.this, R.drawable.shop_manga,
                                businessInfo.getBusinessHeadImg(), img_icon);

                        tv_shopName.setText(businessInfo.getBusinessName());
                        ratingBar.setRating(businessInfo.getScore());
                        tv_rating.setText(String.valueOf(businessInfo.getScore()));

                        // Tabs are matched by their label text. A tab missing from commCount keeps
                        // its old button text and its old totals slot.
                        for (CommentResult.DataBean.CommCountBean tCommCount : commCount) {
                            if (tCommCount.getTabType().equals("全部")) {
                                rBtn_all.setText("全部(" + tCommCount.getNum() + ")");
                                tv_total.setText("共" + tCommCount.getNum() + "人评价");
                                totals[0] = tCommCount.getNum();
                            }

                            if (tCommCount.getTabType().equals("有图")) {
                                rBtn_img.setText("有图(" + tCommCount.getNum() + ")");
                                totals[1] = tCommCount.getNum();
                            }

                            if (tCommCount.getTabType().equals("好评")) {
                                rBtn_good.setText("好评(" + tCommCount.getNum() + ")");
                                totals[2] = tCommCount.getNum();
                            }

                            if (tCommCount.getTabType().equals("差评")) {
                                rBtn_low.setText("差评(" + tCommCount.getNum() + ")");
                                totals[3] = tCommCount.getNum();
                            }
                        }
                        // Appended after the loop, so with a "全部" entry the text reads
                        // "共N人评价,共M人留言". Without one, the suffix is appended to whatever the view
                        // already holds.
                        tv_total.append(",共" + businessInfo.getTotalCount() + "人留言");

                        adapter.setShopName(businessInfo.getBusinessName());
                        // Load-more appends the page. A refresh replaces the list, which also
                        // clears rows left over from another tab.
                        if (load) {
                            adapter.addDatas(ordUserComm);
                        } else {
                            adapter.setDatas(ordUserComm);
                        }

                        // The empty view is checked after the list changes, so it reflects the
                        // merged or replaced result.
                        viewEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Request payload that qryCommentData turns into JSON with GsonUtils.toJsonStr and sends as
     * the form field "params".
     */
    private class QryCommentQuest {
        String accountId;
        String commType;
        int pageNo;
        int pageSize;
        int tabType;

        QryCommentQuest(int tabType, int pageNo) {
            // The account id is read from shared preferences each time a request is built.
            accountId = SharedPrefUtil.getSysAccount(CommentActivity.this);
            commType = "1";
            // Must match the divisor used for pageNo in qryCommentData, or pages will overlap or
            // skip items.
            pageSize = 5;
            this.pageNo = pageNo;
            this.tabType = tabType;
        }
    }

    /**
     * Handles only RESULT_OK with request code 140. It hands the returned "data" list and
     * "orderId" to adapter.replayContent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == 140) {
            List<CommentResult.DataBean.OrdUserCommBean.ContentBean> contentBeen = data.getParcelableArrayListExtra("data");
            String orderId = data.getStringExtra("orderId");
            adapter.replayContent(orderId, contentBeen);
        }
    }

}
