/*
 * Lists the orders of one group-buy in a RecyclerView. onBindViewHolder formats the customer,
 * quantity, address, time, remark and order number for each order. It also joins the logistics and
 * payment status into one line with the payment part colored, and picks a status icon. The holder
 * passes taps on the send and phone views to the listener set with setOnItemCliclListener,
 * together with the tapped row's position. The constructor keeps the caller's list by reference
 * and loads both status label arrays once.
 */
package cdkj.com.mystore.ui.groupon.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.groupon.model.GrouponDetailPageBean;
import cdkj.com.mystore.utils.FormatUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 团购详情适配器
 */

public class GrouponDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<GrouponDetailPageBean.DatasBean> data;
    /**
     * Labels indexed directly by getOrderState; a state outside the array's range throws when the
     * row is bound.
     */
    private String[] orderStatus;
    /**
     * Labels indexed directly by getOrderStatus, with the same range rule as orderStatus.
     */
    private String[] paysStatus;
    private LayoutInflater inflater;

    public GrouponDetailAdapter(List<GrouponDetailPageBean.DatasBean> data, Context context) {
        // The list is held, not copied, so the caller must notify the adapter after changing it.
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
        orderStatus = context.getResources().getStringArray(R.array.grouponOrderStatus);
        paysStatus = context.getResources().getStringArray(R.array.grouponPayStatus);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_groupon_detail, parent, false);
        return new GrouponDetailViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GrouponDetailViewHolder viewHolder = (GrouponDetailViewHolder) holder;
        final GrouponDetailPageBean.DatasBean detailBean = data.get(position);
        //顾客姓名
        viewHolder.mTvName.setText(detailBean.getCustName());
        //顾客电话
        viewHolder.mTvPhone.setText(detailBean.getCustNo());
        //商品数量
        viewHolder.mTvOrderNum.setText(String.format(context.getString(R.string.orderNum), String.valueOf
                (detailBean.getOrderQuantity())));
        //顾客地址
        String addr = detailBean.getAddr();
        // An empty or null customer address falls back to the group's pickup address.
        if (TextUtils.isEmpty(addr)) {
            addr = detailBean.getGroupGetAddr();
        }
        viewHolder.mTvCustaddr.setText(String.format(context.getString(R.string.goodsAddr), addr));
        //下单时间
        viewHolder.mTvOrdertime.setText(String.format(context.getString(R.string.orderTime), detailBean
                .getOrderCrtTime()));
        //备注
        String remark = detailBean.getOrderRemark();
        // An empty or null remark is replaced with the noRemark string before formatting.
        viewHolder.mTvRemark.setText(String.format(context.getString(R.string.remark), TextUtils
                .isEmpty(remark) ? context
                .getString(R.string.noRemark) : remark));
        //物流状态与支付状态
        int goodsStatus = detailBean.getOrderState();
        int payStatus = detailBean.getOrderStatus();
        // getOrderState picks the logistics label and getOrderStatus picks the payment label.
        String goodsStatusStr = orderStatus[goodsStatus];
        String payStatusStr = paysStatus[payStatus];
        // The send button appears only for logistics state 0.
        viewHolder.mTvSuresend.setVisibility(goodsStatus == 0 ? View.VISIBLE : View
                .GONE);
        String statusText = goodsStatusStr + "（" + payStatusStr + "）";
        // The span starts after the full-width opening bracket and stops before the closing one.
        // For example, labels "AAA" and "BB" give "AAA（BB）", with start 4 and end 6, so only "BB"
        // is colored.
        int start = goodsStatusStr.length() + 1;
        int end = start + payStatusStr.length();
        SpannableString spannableString = formatHtmlString(statusText, R.color.theme, start, end);
        viewHolder.mTvGoodsstatus.setText(spannableString);
        //订单编号
        viewHolder.mTvOrderNo.setText(String.format(context.getString(R.string.orderNo),
                detailBean.getOrderCode()));
        //订单状态列签
        Drawable orderStatusDrawable = null;
        // Only states 2, 3 and 5 have icons; any other state sets null, which clears an icon left
        // by a recycled holder.
        if (goodsStatus == 2) {
            orderStatusDrawable = context.getResources().getDrawable(R.drawable.completed_icon);
        } else if (goodsStatus == 3) {
            orderStatusDrawable = context.getResources().getDrawable(R.drawable.cancelled_icon);
        } else if (goodsStatus == 5) {
            orderStatusDrawable = context.getResources().getDrawable(R.drawable.uneffect);
        }
        viewHolder.mIvStatus.setImageDrawable(orderStatusDrawable);

    }

    private static class GrouponDetailViewHolder extends RecyclerView.ViewHolder {
        //顾客姓名
        private final TextView mTvName;
        //顾客电话
        private final TextView mTvPhone;
        //订单时间
        private final TextView mTvOrdertime;
        //订单状态
        private final TextView mTvGoodsstatus;
        //顾客地址
        private final TextView mTvCustaddr;
        //用户备注
        private final TextView mTvRemark;
        //确认发货
        private final TextView mTvSuresend;
        //订单状态图标
        private final ImageView mIvStatus;
        //订单编号
        private final TextView mTvOrderNo;
        //订单数量
        private final TextView mTvOrderNum;
        /**
         * The adapter is read from the weak reference right away into detailAdapter, so the holder
         * also keeps a strong reference to the adapter.
         */
        private WeakReference<GrouponDetailAdapter> weakReference;
        private GrouponDetailAdapter detailAdapter;

        public GrouponDetailViewHolder(View itemView, GrouponDetailAdapter adapter) {
            super(itemView);
            weakReference = new WeakReference<>(adapter);
            detailAdapter = weakReference.get();
            mTvName = (TextView) itemView.findViewById(R.id.tv_groupon_detail_custName);
            mTvPhone = (TextView) itemView.findViewById(R.id.tv_groupon_detail_custPhone);
            mTvOrdertime = (TextView) itemView.findViewById(R.id.tv_groupon_detail_orderTime);
            mTvGoodsstatus = (TextView) itemView.findViewById(R.id.tv_groupon_detail_goodsStatus);
            mTvCustaddr = (TextView) itemView.findViewById(R.id.tv_groupon_detail_custAddr);
            mTvRemark = (TextView) itemView.findViewById(R.id.tv_groupon_detail_remark);
            mTvSuresend = (TextView) itemView.findViewById(R.id.tv_groupon_detail_sureSend);
            mIvStatus = (ImageView) itemView.findViewById(R.id.iv_groupon_detail_orderStatus);
            mTvOrderNo = (TextView) itemView.findViewById(R.id.tv_groupon_detail_orderNo);
            mTvOrderNum = (TextView) itemView.findViewById(R.id.tv_groupon_detail_orderNum);
            //需要绑定的点击事件
            mTvSuresend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setOnItemCliclListener must have been called before either view is tapped,
                    // because the listener field is used without a check; the position is read at
                    // tap time.
                    detailAdapter.onItemCliclListener.toSend(getPosition(), mTvSuresend);
                }
            });
            mTvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailAdapter.onItemCliclListener.call(getPosition(), mTvPhone);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * 按钮事件
     */
    private OnItemCliclListener onItemCliclListener;

    /**
     * Holds one listener, and a later call replaces the earlier one.
     */
    public void setOnItemCliclListener(OnItemCliclListener onItemCliclListener) {
        this.onItemCliclListener = onItemCliclListener;
    }

    public interface OnItemCliclListener {
        void toSend(int position, View view);

        void call(int position, View view);
    }
    /**
     * 格式化颜色
     */
    private SpannableString formatHtmlString(int resId, int color, int start, int end, Object
            ...obj) {
        SpannableString spannableString = new SpannableString(FormatUtils.format(context, resId,
                obj));
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)),
                start, end == -1 ? spannableString.length() : end, Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Colors the range from start to end of a ready string with the given color resource, where an
     * end of -1 means through the last character; the status line uses this overload.
     */
    private SpannableString formatHtmlString(String str, int color, int
            start, int end) {
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)),
                start, end == -1 ? spannableString.length() : end, Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
