/*
 * Binds a list of household-service orders into RecyclerView rows, one row per order bean. It
 * forwards row clicks, accept and reject taps, and taps on the phone field's right-hand icon to a
 * single listener. The order status and provider status integers index straight into the
 * orderStatus string array, which is loaded once in the constructor. The order status also decides
 * which parts of the item layout are visible and which colour the status labels take. The listener
 * is set through setOnHouseserviceOrderClickListener, and the handlers read that field only when a
 * click happens.
 */
package cdkj.com.mystore.ui.house_keeping.moudle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.OrderPageBean;
import cdkj.com.mystore.utils.FormatUtils;

import java.util.ArrayList;

public class HouseservceOrderAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    /**
     * Status labels, looked up by the raw status number of an order or provider; provider status 9
     * is the one case not read from here.
     */
    private final String[] orderStatus; //订单状态
    /**
     * The adapter keeps the caller's list reference, so changes made to that list appear after a
     * notify call.
     */
    private ArrayList<OrderPageBean.DatasBean> orderList;
    private Context mContext;
    private OnHouseserviceOrderClickListener onHouseserviceOrderClickListener;

    public HouseservceOrderAdapter(ArrayList<OrderPageBean.DatasBean> orderList, Context mContext) {
        this.orderList = orderList;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        // Read once here so each bind only indexes the array instead of going back to resources.
        orderStatus = mContext.getResources().getStringArray(R.array.orderStatus);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = inflater.inflate(R.layout.item_house_service_order, parent, false);
        HouseserviceOrderViewHolder holder = new HouseserviceOrderViewHolder(rootView);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {

        HouseserviceOrderViewHolder holder = (HouseserviceOrderViewHolder) h;
        // Position maps one-to-one onto the list, since this adapter has no header or footer rows.
        OrderPageBean.DatasBean orderBean = orderList.get(position);

        holder.mTvPhone.setText(orderBean.getCustMobile());
        holder.mTvCustomerName.setText(orderBean.getCustName());
        holder.mTvOrderNote.setText(orderBean.getRemark());

        int orderStatusIndex = orderBean.getOrderStatus(); //订单状态
        int compStatusIndex = orderBean.getCompStatus(); //服务商状态

        // The orderNo resource is used as a format pattern and filled with the order number.
        holder.mTvOrderNo.setText(String.format(mContext.getString(cdkj.com.mystore.R.string.orderNo), orderBean.getOrderNo()));

        /**
         * 订单金额
         */
        SpannableString orderMoney = new SpannableString(
                FormatUtils.format(mContext, cdkj.com.mystore.R.string.orderMoney,
                        String.format("%.2f", orderBean.getOrderTotal()) + mContext.getString(cdkj.com.mystore.R.string.moneyUnit)));

        /**
         * 订单预计佣金
         * 佣金是memo字段
         */

        SpannableString orderCommMoney;
        // The commission comes from the memo text. An empty memo shows 0.00 plus the money unit.
        // Otherwise the memo is parsed as a double and rounded to two decimals, so memo "12.5"
        // becomes "12.50" followed by the unit.
        try {
            if (TextUtils.isEmpty(orderBean.getMemo())) {
                orderCommMoney = new SpannableString(
                        FormatUtils.format(mContext, cdkj.com.mystore.R.string.orderCommMoney,
                                "0.00" + mContext.getString(cdkj.com.mystore.R.string.moneyUnit)));
                System.out.println("orderCommMoney1 = " + orderCommMoney);
            } else {
                System.out.println("orderCommMoney2.memo = " + orderBean.getMemo());
                orderCommMoney = new SpannableString(
                        FormatUtils.format(mContext, cdkj.com.mystore.R.string.orderCommMoney,
                                String.format("%.2f", Double.parseDouble(orderBean.getMemo())) + mContext.getString(cdkj.com.mystore.R.string.moneyUnit)));
                System.out.println("orderCommMoney2 = " + orderCommMoney);
            }

            // The colour runs from index 5 to one before the end, so the first five characters and
            // the final character keep the default colour; a 14-character string gets indices 5
            // through 12 coloured.
            orderCommMoney.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme)), 5, orderCommMoney.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            // Reached when the block above throws, for example when parseDouble rejects a memo
            // that is not a number. The raw memo is then shown without rounding or unit, and the
            // colour runs to the very end.
            orderCommMoney = new SpannableString(
                    FormatUtils.format(mContext, cdkj.com.mystore.R.string.orderCommMoney,
                            orderBean.getMemo()));
            System.out.println("orderCommMoney3 = " + orderCommMoney);
            orderCommMoney.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme)), 5, orderCommMoney.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // The total is coloured from index 3 up to but excluding its last character, so a
        // 12-character string gets indices 3 through 10 coloured.
        orderMoney.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme)), 3, orderMoney.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Statuses 1 and 4 are the only ones that show the accept/reject row. Every branch in this
        // method sets each optional view's visibility explicitly, because a recycled holder keeps
        // whatever state the previous row left.
        if (orderStatusIndex == 1 || orderStatusIndex == 4) {
            holder.ll_operation.setVisibility(View.VISIBLE);
        } else {
            holder.ll_operation.setVisibility(View.GONE); //处理按钮
        }

        SpannableString orderStatusStr, compStatusStr;
        // Status 9 shows the rating row fixed at five stars, shows both the total and the
        // commission, and colours both status labels with the theme colour.
        if (orderStatusIndex == 9) {

            holder.ll_score.setVisibility(View.VISIBLE); //评价
            holder.mRbScore.setRating(5);
            holder.mTvMoney.setVisibility(View.VISIBLE);
            holder.mTvCommMoney.setVisibility(View.VISIBLE);

            holder.mTvMoney.setText(orderMoney);
            holder.mTvCommMoney.setText(orderCommMoney);

            orderStatusStr = new SpannableString(FormatUtils.format(mContext, cdkj.com.mystore.R.string.houseServiceOrderState, orderStatus[orderStatusIndex]));
            // The colour starts at index 5 for the order label and at index 8 for the provider
            // label, and runs to the end, so only the text after those offsets is highlighted.
            orderStatusStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme)), 5, orderStatusStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //服务商的状态特殊处理
            compStatusStr = new SpannableString(FormatUtils.format(mContext, cdkj.com.mystore.R.string.houseServiceServiceProviderState,
                    compStatusIndex == 9 ? mContext.getString(R.string.compStatusComplete) : orderStatus[compStatusIndex]));
            compStatusStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme)), 8, compStatusStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {

            // Any status other than 9 hides the rating row and colours the labels with
            // TextColor_special at the same offsets.
            holder.ll_score.setVisibility(View.GONE);
            orderStatusStr = new SpannableString(FormatUtils.format(mContext, cdkj.com.mystore.R.string.houseServiceOrderState, orderStatus[orderStatusIndex]));
            orderStatusStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.TextColor_special)), 5, orderStatusStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            compStatusStr = new SpannableString(FormatUtils.format(mContext, cdkj.com.mystore.R.string.houseServiceServiceProviderState, orderStatus[compStatusIndex]));
            compStatusStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.TextColor_special)), 8, compStatusStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Status 8 shows only the total. Every other non-9 status hides both amounts, so the
            // spans built above are not displayed for those rows.
            if (orderStatusIndex == 8) {
                holder.mTvMoney.setVisibility(View.VISIBLE);
                holder.mTvCommMoney.setVisibility(View.GONE);
                holder.mTvMoney.setText(orderMoney);
            } else {
                holder.mTvMoney.setVisibility(View.GONE);
                holder.mTvCommMoney.setVisibility(View.GONE);
            }

        }

        holder.mTvOrderState.setText(orderStatusStr);
        holder.mTvServiceProviderState.setText(compStatusStr);

        // The createOrderDateTime pattern is filled with the creation time string exactly as the
        // bean returns it.
        holder.mTvOrderCreated.setText(FormatUtils
                .format(mContext, cdkj.com.mystore.R.string.createOrderDateTime, orderBean.getCreateDt()));

        holder.mTvServiceType.setText(orderBean.getServiceName());

    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Caches every view of one row and installs the click handlers once, at creation. Each handler
     * asks for the holder's position when it fires, so the index passed on follows whichever row
     * the holder is bound to at that moment.
     */
    private class HouseserviceOrderViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTvCustomerName;
        private final TextView mTvPhone;
        private final TextView mTvServiceType;
        private final TextView mTvOrderNote;
        private final TextView mTvOrderState;
        private final TextView mTvServiceProviderState;
        private final TextView mTvReject;
        private final TextView mTvAccept;
        private final LinearLayout ll_operation;
        private final LinearLayout ll_score;
        private final TextView mTvOrderCreated;
        private final RatingBar mRbScore;
        private final TextView mTvMoney;
        private final TextView mTvCommMoney;
        private final TextView mTvOrderNo;

        public HouseserviceOrderViewHolder(View itemView) {
            super(itemView);
            mTvCustomerName = (TextView) itemView.findViewById(R.id.tv_house_service_order_customer);
            mTvPhone = (TextView) itemView.findViewById(R.id.tv_house_service_order_phone);
            mTvServiceType = (TextView) itemView.findViewById(R.id.tv_house_service_order_service_type);
            mTvOrderNote = (TextView) itemView.findViewById(R.id.tv_house_service_order_note);
            mTvOrderState = (TextView) itemView.findViewById(R.id.tv_house_service_order_state);
            mTvServiceProviderState = (TextView) itemView.findViewById(R.id.tv_house_service_order_service_provider_state);
            mTvReject = (TextView) itemView.findViewById(R.id.tv_house_service_reject);
            mTvAccept = (TextView) itemView.findViewById(R.id.tv_house_service_accept);
            ll_operation = (LinearLayout) itemView.findViewById(R.id.ll_house_keeping_operation);
            ll_score = (LinearLayout) itemView.findViewById(R.id.ll_house_keeping_score);
            mTvOrderCreated = (TextView) itemView.findViewById(R.id.tv_house_service_order_created);

            mRbScore = (RatingBar) itemView.findViewById(R.id.rb_house_keeping_service_score);
            mTvMoney = (TextView) itemView.findViewById(R.id.tv_house_service_order_money);
            mTvCommMoney = (TextView) itemView.findViewById(R.id.tv_house_service_order_comm_money);
            mTvOrderNo = (TextView) itemView.findViewById(R.id.tv_house_service_order_no);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getPosition gives the position of the row this holder currently shows, not
                    // the one it was created for.
                    onHouseserviceOrderClickListener.onItemClick(HouseserviceOrderViewHolder.this.getPosition(), itemView);
                }
            });

            mTvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHouseserviceOrderClickListener.onAccept(HouseserviceOrderViewHolder.this.getPosition(), mTvAccept);
                }
            });

            mTvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHouseserviceOrderClickListener.onReject(HouseserviceOrderViewHolder.this.getPosition(), mTvReject);
                }
            });

            // Only a finger lift over the right-hand compound drawable counts as a call tap.
            mTvPhone.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    boolean res = false;
                    // Index 2 of getCompoundDrawables is the right drawable; the array order is
                    // left, top, right, bottom.
                    Drawable drawable_right = mTvPhone.getCompoundDrawables()[2];
                    if (drawable_right != null && event.getAction() == MotionEvent.ACTION_UP) {
                        // The threshold is the view's right edge minus the icon width, the
                        // drawable padding and the right padding. With right 700, icon 40,
                        // drawable padding 10 and padding 20, the threshold is 630, so a lift at
                        // raw X 650 calls onCall and one at 600 does not.
                        if (event.getRawX() > (mTvPhone.getRight() - drawable_right.getBounds().width()
                                - mTvPhone.getCompoundDrawablePadding() - mTvPhone.getPaddingRight())) {
                            onHouseserviceOrderClickListener.onCall(HouseserviceOrderViewHolder.this.getPosition(), mTvPhone);
                        }
                        // Every ACTION_UP is consumed when a right drawable exists, even when it
                        // lands left of the icon; all other touches return false.
                        res = true;
                    }
                    return res;
                }
            });
        }
    }

    /**
     * One listener is shared by every holder and is read at click time, so it can be set after
     * rows have been created.
     */
    public void setOnHouseserviceOrderClickListener(OnHouseserviceOrderClickListener onHouseserviceOrderClickListener) {
        this.onHouseserviceOrderClickListener = onHouseserviceOrderClickListener;
    }

    /**
     * Every callback receives the adapter position of the row. onItemClick gets the whole row
     * view; the others get the accept, reject or phone TextView that was touched.
     */
    public interface OnHouseserviceOrderClickListener {

        /**
         * 点击Item事件
         *
         * @param position 所点位置
         */
        void onItemClick(int position, View view);

        /**
         * 接受按钮响应事件
         *
         * @param position 所点位置
         * @param view     所点item
         */
        void onAccept(int position, View view);

        /**
         * 拒绝按钮响应事件
         *
         * @param position 所点位置
         * @param view     所点item
         */
        void onReject(int position, View view);

        /**
         * 电话图标点击事件
         *
         * @param position 所点位置
         * @param view     所点item
         */
        void onCall(int position, View view);
    }
}
