/*
 * Binds each customer conversation to a row and lets the merchant reply inline. Each list entry is
 * a group whose first element is the customer's message and whose second, when present, is the
 * merchant's reply. A row shows the reply text when its group has two or more elements, and the
 * reply input otherwise. setDatas replaces the groups and records the merchant identity used when
 * replying, while addDatas appends a page. A successful reply appends a local element to its group
 * and redraws, which swaps the input for the reply text.
 */
package cdkj.com.mystore.ui.comment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 留言Adapter
 */
class LeaveWordAdapter extends RecyclerView.Adapter<LeaveWordAdapter.MViewHolder> {


    /**
     * Outer list holds one entry per conversation, inner list its messages in order; stays null
     * until setDatas first runs, which getItemCount counts as zero rows.
     */
    private ArrayList<ArrayList<LeaveWordResult.DataBean.OrdUserCommBean>> datas;
    private Activity mActivity;
    private String accountId;//当前登录人的商家id
    private String accountName;//当前登录人的商家名

    LeaveWordAdapter(Activity mActivity){
        this.mActivity = mActivity;
    }

    /**
     * Reuses the existing list object, clearing it before copying, so a null argument leaves an
     * empty list rather than the old rows.
     */
    public void setDatas(String accountId, String accountName, ArrayList<ArrayList<LeaveWordResult.DataBean.OrdUserCommBean>> datas){
        this.accountId = accountId;
        this.accountName = accountName;
        if(this.datas == null)
            this.datas = new ArrayList<>();
        this.datas.clear();
        if(datas!=null)
            this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    /**
     * Expects setDatas to have run first, since only setDatas creates the list; a null page adds
     * nothing but still triggers a redraw.
     */
    public void addDatas(ArrayList<ArrayList<LeaveWordResult.DataBean.OrdUserCommBean>> datas){
        if(datas!=null)
            this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_leave_word, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return datas == null?0:datas.size();
    }


    //ViewHolder
    class MViewHolder extends RecyclerView.ViewHolder{

        private View       ll_replay;//回复输入区
        private ImageView  img_icon;//客户头像
        private TextView   tv_userName;//客户用户名
        private TextView   tv_content;//内容
        private TextView   tv_time;//时间
        private TextView   tv_reply; //回复视图
        private TextView   tvBtn_reply; //回复按钮
        private EditText   et_replay; //回复输入框

        /**
         * The reply click reads the group through this position at click time rather than keeping
         * the group from bind time.
         */
        private int cPosition; //当前元素

        private MViewHolder(View itemView) {
            super(itemView);
            ll_replay = itemView.findViewById(R.id.ll_replay);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            tv_userName = (TextView) itemView.findViewById(R.id.tv_userName);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
            tvBtn_reply = (TextView) itemView.findViewById(R.id.tvBtn_reply);
            et_replay = (EditText) itemView.findViewById(R.id.et_replay);
        }


        private void bindData(int position){
            cPosition = position;
            final ArrayList<LeaveWordResult.DataBean.OrdUserCommBean> data = datas.get(cPosition);
            // A null or empty group returns before any view is set.
            if(data == null || data.size() == 0) return;

            ImageHelper.loadUrlImg(mActivity, data.get(0).headImg, img_icon);
            tv_userName.setText("客户: "+data.get(0).user);
            tv_content.setText(data.get(0).content);
            tv_time.setText(data.get(0).createTime);
            // Two or more elements mean a reply exists. Example: a group of size 1 hides this line
            // and shows the input; a group of size 2 shows the second element's content after the
            // blue prefix and hides the input.
            tv_reply.setVisibility(data.size()>=2? View.VISIBLE: View.GONE);
            if(data.size()>=2) tv_reply.setText(Html.fromHtml("<font color=\"#3ca0f0\">"+"您 "+"回复: "+"</font>"+data.get(1).content));
            ll_replay.setVisibility(data.size()<2? View.VISIBLE:View.GONE);

            // A new listener is set on every bind, so a recycled holder acts on the position it
            // was last bound to.
            tvBtn_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String reply = et_replay.getText().toString().trim();
                    // Guards against a group that is null or empty at click time; the first
                    // element supplies the message id and order id the server needs to attach the
                    // reply.
                    if(datas.get(cPosition) == null || datas.get(cPosition).isEmpty()) return;
                    String id =  datas.get(cPosition).get(0).id;
                    String orderId =  datas.get(cPosition).get(0).orderId;
                    // The input is trimmed first, so whitespace-only text counts as empty and is
                    // not sent.
                    if(TextUtils.isEmpty(reply))
                        ToastUtil.showToast("请输入要回复的内容");
                    else
                        submitReply(id, orderId, reply);
                }
            });
        }


        //提交回复
        private void submitReply(final String id, final String orderId, final String reply){
            /**
             * 提交回复的参数:
             * id:留言id
             * orderId:订单id
             * content:回复的内容
             * accountId:自己的id
             * answerFlag:回复标识
             */
            final ArrayList<LeaveWordResult.DataBean.OrdUserCommBean> group = datas.get(cPosition);
            // The group was taken before the request, so the reply is appended to that same list
            // even if the holder is rebound to another position before the response arrives.
            // accountId is the merchant id stored by setDatas.
            AddReply addReply = new AddReply(id, orderId, accountId, reply);
            final FormBody.Builder builder = new FormBody.Builder();
            builder.add("params", GsonUtils.toJsonStr(addReply));

            // Disabled while the request is in flight so repeated taps cannot send the same reply
            // twice; both callbacks enable it again.
            tvBtn_reply.setEnabled(false);
            //提交回复
            Api.addReply(builder, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvBtn_reply.setEnabled(true);
                            LogUtils.e("回复留言失败");
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        }
                    });
                }
                @Override
                public void onResponse(Call call, final okhttp3.Response response) throws IOException {
                    // Read on the callback thread because string() blocks and works only once; the
                    // response object is still used inside the runnable for its status code.
                    final String value = response.body().string();
                    LogUtils.w("addReply", "返回 = "+value);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvBtn_reply.setEnabled(true);
                            if(!response.isSuccessful())
                                ToastUtil.showToast("回复失败,请重试  " + response.code());
                            else {
                                HttpResult httpResult = GsonUtils.toObj(value, HttpResult.class);
                                if(!httpResult.isSuccess())
                                    ToastUtil.showToast(httpResult.message);
                                else{
                                    ToastUtil.showToast("成功");
                                    // Adds a local element holding the typed text, growing the
                                    // group from one to two elements, so the redraw shows the
                                    // reply line and hides the input without querying the server
                                    // again.
                                    group.add(new LeaveWordResult.DataBean.OrdUserCommBean(reply));
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            });

        }

        //回复留言参数
        private class AddReply{
            String id;
            String orderId;
            String accountId;
            String content;
            /**
             * Sent with every reply; the local element added after a successful reply carries the
             * same flag.
             */
            String answerFlag = "B";
            AddReply(String id, String orderId, String accountId, String content){
                this.id = id;
                this.orderId = orderId;
                this.accountId = accountId;
                this.content = content;
            }
        }

    }
}
