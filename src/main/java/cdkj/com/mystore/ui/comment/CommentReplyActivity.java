/*
 * Shows one customer comment, handed over as a Parcelable extra, and lets the shop post a reply to
 * it. onCreate binds the views, then initData fills them and primes the AddReply payload from the
 * bean. submitReply adds the typed text and posts the payload as JSON in the params form field,
 * then updates the screen on the UI thread. On success it stores a RESULT_OK Intent with the
 * server's returned comment entries and the order id; the caller receives it once this screen
 * closes.
 */
package cdkj.com.mystore.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.BaseActivity;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Response;

public class CommentReplyActivity extends BaseActivity {

    private ImageView img_icon;
    private TextView tv_userName;
    private RatingBar ratingBar;
    private RecyclerView rv_img;
    private RecyclerView rv_label;
    private TextView tv_time;
    private TextView tv_sendTime;
    private TextView tv_content;
    private TextView tv_reply;
    private TextView tv_goodsNames;
    private TextView tvBtn_reply;
    private EditText et_reply;
    private View llLabel;
    /**
     * Taken from the launching Intent; used in the reply prefix drawn after a successful post.
     */
    private String shopName;
    /**
     * Kept from the bean so it can be returned in the result Intent.
     */
    private String orderId;
    /**
     * One payload per screen: init fills the ids from the bean, and setContent adds the text
     * before each send.
     */
    private AddReply addReply = new AddReply();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comment_reply);

        // Views must be found before initData writes into them.
        initView();
        initData();
    }


    private void initView() {
        ImageView title_back = (ImageView) findViewById(R.id.title_back);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("回复");
        // Closing here delivers any result set earlier by a successful reply.
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentReplyActivity.this.finish();
            }
        });
        llLabel = findViewById(R.id.llLabel);
        et_reply = (EditText) findViewById(R.id.et_reply);
        img_icon = (ImageView) findViewById(R.id.img_icon);
        tv_userName = (TextView) findViewById(R.id.tv_userName);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_sendTime = (TextView) findViewById(R.id.tv_sendTime);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_goodsNames = (TextView) findViewById(R.id.tv_goodsNames);
        tv_reply = (TextView) findViewById(R.id.tv_reply);
        tvBtn_reply = (TextView) findViewById(R.id.tvBtn_reply);
        rv_img = (RecyclerView) findViewById(R.id.rv_img);
        rv_label = (RecyclerView) findViewById(R.id.rv_label);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

    }

    /**
     * Without a bean extra, every view stays empty, no reply listener is attached, and addReply
     * keeps null ids.
     */
    private void initData() {
        final CommentResult.DataBean.OrdUserCommBean ordUserCommBean = getIntent().getParcelableExtra("data");
        shopName = getIntent().getStringExtra("shopName");
        if (ordUserCommBean != null) {
            LogUtils.w("intent", GsonUtils.toJsonStr(ordUserCommBean));
            orderId = ordUserCommBean.getOrderId();
            // Must run before any submit, since it copies the ids sent with the reply.
            addReply.init(ordUserCommBean);
            ImageHelper.loadUrlImg(this, ordUserCommBean.getUserHeadImg(), img_icon);
            tv_userName.setText("客户: " + ordUserCommBean.getAccountName());
            tv_time.setText(ordUserCommBean.getCreateTime());
            ratingBar.setRating(ordUserCommBean.getScore());
            // Assumes the bean has at least one comment entry.
            tv_content.setText((ordUserCommBean.getOrderComm().get(0)).getContent());
            LinearLayoutManager managerH = new LinearLayoutManager(this);
            managerH.setOrientation(LinearLayoutManager.HORIZONTAL);
            CommentImgAdapter imgAdapter = new CommentImgAdapter(this, ordUserCommBean.getImgs());
            rv_img.setLayoutManager(managerH);
            rv_img.setAdapter(imgAdapter);

            LinearLayoutManager managerLabelH = new LinearLayoutManager(this);
            managerLabelH.setOrientation(LinearLayoutManager.HORIZONTAL);
            CommentLabelAdapter labelAdapter = new CommentLabelAdapter(this, ordUserCommBean.getTabs());
            rv_label.setLayoutManager(managerLabelH);
            rv_label.setAdapter(labelAdapter);

            // Same trailing-comma join as the list row: goods A and B show as "A,B", and no goods
            // hides llLabel.
            String goodsNames = "";
            List<CommentResult.DataBean.OrdUserCommBean.GoodsBean> goods = ordUserCommBean.getGoods();
            for (CommentResult.DataBean.OrdUserCommBean.GoodsBean good : goods) {
                goodsNames += (good.getGoodsName() + ",");
            }
            if (goodsNames.length() > 0) {
                llLabel.setVisibility(View.VISIBLE);
                tv_goodsNames.setText(goodsNames.substring(0, goodsNames.length() - 1));
            } else {
                tv_goodsNames.setText("");
                llLabel.setVisibility(View.GONE);
            }

            // Here the reply button submits directly instead of opening another screen.
            tvBtn_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitReply();
                }
            });

        }
    }

    private void submitReply() {
        // Trimmed, so text of only spaces counts as empty and shows a prompt toast without sending
        // anything.
        final String reply = et_reply.getText().toString().trim();
        if (TextUtils.isEmpty(reply)) {
            ToastUtil.showToast("请输入要回复的内容");
        } else {
            // The same payload is reused on each attempt; this overwrites the previous text.
            addReply.setContent(reply);
            FormBody.Builder builder = new FormBody.Builder();
            // The whole payload travels as one form field named params, holding its JSON.
            builder.add("params", GsonUtils.toJsonStr(addReply));
            // Disabled while the request is pending so a second tap can't post the same reply;
            // both callbacks enable it again.
            tvBtn_reply.setEnabled(false);
            Api.addReply(builder, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp runs callbacks on a background thread, so view and toast work is
                    // moved to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvBtn_reply.setEnabled(true);
                            LogUtils.e("新增评价失败");
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // The body is read here, off the UI thread, because string() does blocking I/O
                    // and can be consumed only once; the text is then captured by the Runnable.
                    final String value = response.body().string();
                    LogUtils.w("addReply", "返回 = " + value);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvBtn_reply.setEnabled(true);
                            // A non-2xx status shows its code and leaves the form as it was, so
                            // the user can retry.
                            if (!response.isSuccessful()) {
                                ToastUtil.showToast("回复失败,请重试  " + response.code());
                            } else {
                                // A 2xx response can still report failure in its JSON body; then
                                // its message is shown.
                                HttpResult result = GsonUtils.toObj(value, HttpResult.class);
                                if (!result.isSuccess()) {
                                    ToastUtil.showToast(result.message);
                                } else {
                                    ToastUtil.showToast("成功");
                                    // Draws the reply from the typed text, not from the response,
                                    // and hides the input and button so no second reply can be
                                    // typed.
                                    tv_reply.setText(Html.fromHtml("<font color=\"#3ca0f0\">" + shopName + "回复: </font>" + reply));
                                    tvBtn_reply.setVisibility(View.GONE);
                                    et_reply.setVisibility(View.GONE);
                                    // The same body is parsed a second time into the type that
                                    // holds the returned comment list.
                                    CommentResult.CommentReplyReturn contentBean = GsonUtils.toObj(value, CommentResult.CommentReplyReturn.class);
                                    Intent intent = new Intent();
                                    // Without data in the response, the Intent carries only
                                    // orderId.
                                    if (contentBean.data != null) {
                                        intent.putParcelableArrayListExtra("data", contentBean.data.OrdUserComm);
                                    }
                                    intent.putExtra("orderId", orderId);
                                    // The screen stays open; the caller gets this result only when
                                    // it finishes.
                                    setResult(RESULT_OK, intent);
                                }
                            }
                        }
                    });
                }
            });

        }
    }


    /**
     * Its fields make up the JSON that submitReply sends as params.
     */
    private class AddReply {
        private String answerFlag;
        private String content;
        private String id;
        private String orderId;
        private String accountId;

        /**
         * id comes from the bean's ordUserId, not its id field; orderId and accountId are copied
         * as they are.
         */
        private void init(CommentResult.DataBean.OrdUserCommBean ordUserCommBean) {
            this.answerFlag = "B";
            this.id = ordUserCommBean.getOrdUserId();
            this.orderId = ordUserCommBean.getOrderId();
            this.accountId = ordUserCommBean.getAccountId();
        }

        /**
         * Set just before each send; the other fields keep their values from init.
         */
        private void setContent(String content) {
            this.content = content;
        }
    }
}
