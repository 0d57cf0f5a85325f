/*
 * Feeds a RecyclerView with customer comment rows, one per order, each showing the avatar, rating,
 * first comment text, image and tag strips, goods names and either the shop's reply or a reply
 * button. setDatas replaces the list and addDatas appends to it, so setDatas has to run first.
 * replayContent swaps in new comment entries for one order. The reply button opens
 * CommentReplyActivity for result, passing the row's bean and the shop name through the Intent.
 */
package cdkj.com.mystore.ui.comment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MViewHolder> {
    /**
     * Used for image loading, for the nested adapters and for startActivityForResult, which only
     * an Activity offers.
     */
    private Activity mActivity;
    /**
     * Read at bind time for the reply prefix and passed to the reply screen; setShopName does not
     * notify, so a change shows only on rows bound afterwards.
     */
    private String shopName = "";
    /**
     * Null until setDatas runs; getItemCount treats that as zero rows.
     */
    private List<CommentResult.DataBean.OrdUserCommBean> datas;

    CommentAdapter(Activity activity) {
        this.mActivity = activity;
    }


    /**
     * Copies the given rows into a fresh list, so later changes to the caller's list don't reach
     * the adapter; null gives an empty list, and every row is redrawn.
     */
    public void setDatas(List<CommentResult.DataBean.OrdUserCommBean> orders) {
        this.datas = new ArrayList<>();
        if (orders != null) {
            this.datas.addAll(orders);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the next page's rows.
     */
    public void addDatas(List<CommentResult.DataBean.OrdUserCommBean> orders) {
        // Requires an earlier setDatas call, since datas stays null until then; the page's rows
        // are appended after the existing ones.
        this.datas.addAll(orders);
        notifyDataSetChanged();
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }


    /**
     * Scans for the first row whose order id equals orderId and replaces that row's comment
     * entries in place through setOrderComm, then redraws. A null list leaves the row as it is,
     * and no match changes nothing. Every row scanned before the match needs a non-null order id.
     */
    public void replayContent(String orderId, List<CommentResult.DataBean.OrdUserCommBean.ContentBean> orderComm) {
        LogUtils.w("replayContent", GsonUtils.toJsonStr(orderComm));
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getOrderId().equals(orderId)) {
                datas.get(i).setOrderComm(orderComm);
                notifyDataSetChanged();
                break;
            }
        }

    }


    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    /**
     * Looks up the row's child views once per inflated item_comment layout, so bindData only sets
     * values.
     */
    class MViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_userName;
        private final ImageView img_icon;
        private final RatingBar ratingBar;
        private final RecyclerView rv_img;
        private final RecyclerView rv_label;
        private final TextView tv_time;
        private final TextView tv_sendTime;
        private final TextView tv_content;
        private final TextView tv_reply;
        private final TextView tv_goodsNames;
        private final TextView tvBtn_reply;
        private final View llLabel;

        private MViewHolder(View itemView) {
            super(itemView);
            llLabel = itemView.findViewById(R.id.llLabel);
            img_icon = (ImageView) itemView.findViewById(R.id.img_icon);
            tv_userName = (TextView) itemView.findViewById(R.id.tv_userName);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_sendTime = (TextView) itemView.findViewById(R.id.tv_sendTime);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_goodsNames = (TextView) itemView.findViewById(R.id.tv_goodsNames);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
            tvBtn_reply = (TextView) itemView.findViewById(R.id.tvBtn_reply);
            rv_img = (RecyclerView) itemView.findViewById(R.id.rv_img);
            rv_label = (RecyclerView) itemView.findViewById(R.id.rv_label);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
        }

        /**
         * Fills every child view from the row at position, so nothing shown by a recycled holder's
         * earlier row is left behind.
         */
        private void bindData(int position) {
            final CommentResult.DataBean.OrdUserCommBean ordUserCommBean = datas.get(position);
            ImageHelper.loadUrlImg(mActivity, ordUserCommBean.getUserHeadImg(), img_icon);
            tv_userName.setText("客户: " + ordUserCommBean.getAccountName());
            tv_time.setText(ordUserCommBean.getCreateTime());
            ratingBar.setRating(ordUserCommBean.getScore());
            // Precondition: each row carries at least one orderComm entry, whose content is shown
            // here unconditionally.
            tv_content.setText((ordUserCommBean.getOrderComm().get(0)).getContent());
            // New horizontal layout managers and nested adapters are made on every bind, so a
            // recycled holder never keeps the previous row's images or tags.
            LinearLayoutManager managerH = new LinearLayoutManager(mActivity);
            managerH.setOrientation(LinearLayoutManager.HORIZONTAL);
            CommentImgAdapter imgAdapter = new CommentImgAdapter(mActivity, ordUserCommBean.getImgs());
            rv_img.setLayoutManager(managerH);
            rv_img.setAdapter(imgAdapter);

            LinearLayoutManager managerLabelH = new LinearLayoutManager(mActivity);
            managerLabelH.setOrientation(LinearLayoutManager.HORIZONTAL);
            CommentLabelAdapter labelAdapter = new CommentLabelAdapter(mActivity, ordUserCommBean.getTabs());
            rv_label.setLayoutManager(managerLabelH);
            rv_label.setAdapter(labelAdapter);
            // Joins names with a trailing comma, then drops the last character: goods A and B
            // build "A,B," and show "A,B". No goods leaves an empty string and hides the whole
            // label row.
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

            // the first entry is the customer's comment, the second one the shop's reply
            if (ordUserCommBean.getOrderComm().size() <= 1) {
                // With only the customer's entry the button stays visible, and reply text left
                // over from a recycled row is cleared.
                tvBtn_reply.setVisibility(View.VISIBLE);
                tv_reply.setText("");
            } else {
                tvBtn_reply.setVisibility(View.GONE);
                // The shop name and prefix are wrapped in a font tag so only that prefix takes the
                // color; the reply content follows and is parsed as HTML too.
                tv_reply.setText(Html.fromHtml("<font color=\"#3ca0f0\">" + shopName + "回复: </font>" + ordUserCommBean.getOrderComm().get(1).getContent()));
            }

            // A new listener per bind captures this row's bean, so a recycled holder opens the row
            // it currently shows.
            tvBtn_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mActivity, CommentReplyActivity.class);
                    intent.putExtra("data", ordUserCommBean);
                    intent.putExtra("shopName", shopName);
                    // The result comes back to mActivity's onActivityResult under request code
                    // 140.
                    mActivity.startActivityForResult(intent, 140);
                }
            });

        }
    }


}
