/*
 * Shows a list of coupons in a RecyclerView and lets the user switch an active coupon off. The
 * adapter owns one list: addDates appends entries and setDates replaces them, and both redraw
 * every row. Each ViewHolder reads its entry by position and picks the card background and click
 * handlers from the coupon's status and enable flag. From an active, enabled card the user can
 * open SmsManageActivity with the coupon id, or tap the card button to post a disable request. On
 * a successful reply the entry is flagged disabled in place and the list is redrawn, so the card
 * then takes the expired-style branch.
 */
package cdkj.com.mystore.ui.marketing.coupons.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.marketing.coupons.model.CouponsModel;
import cdkj.com.mystore.ui.sms.SmsManageActivity;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.ViewHolder> {

    private Activity mActivity;
    /**
     * Backing list for every row. It is created empty in the constructor and only its contents
     * change afterwards, so getItemCount returns 0 until data is added.
     */
    private ArrayList<CouponsModel.CouponsModelDatasBean> dates;

    public CouponsAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        dates = new ArrayList<>();
    }

    /**
     * Appends to the rows already shown, then redraws everything rather than notifying only the
     * inserted range.
     */
    public void addDates(ArrayList<CouponsModel.CouponsModelDatasBean> dates) {
        this.dates.addAll(dates);

        notifyDataSetChanged();
    }

    /**
     * Clears the current rows before copying in the new ones, so the list shows only the given
     * entries.
     */
    public void setDates(ArrayList<CouponsModel.CouponsModelDatasBean> dates) {
        this.dates.clear();
        this.dates.addAll(dates);

        notifyDataSetChanged();
    }

    @Override
    public CouponsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_coupons, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponsAdapter.ViewHolder holder, int position) {
        holder.bindDate(position);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvCouponMoney;
        private TextView tvCouponMoneyMsg;
        private TextView tvContentTitle;
        private TextView tvContentMessage;
        private LinearLayout llCoupons;
        private View llBtn;

        private TextView tvbtn_sms;

        public ViewHolder(View itemView) {
            super(itemView);

            tvCouponMoney = itemView.findViewById(R.id.tvCouponMoney);
            tvCouponMoneyMsg = itemView.findViewById(R.id.tvCouponMoneyMsg);
            tvContentTitle = itemView.findViewById(R.id.tvContentTitle);
            tvContentMessage = itemView.findViewById(R.id.tvContentMessage);
            tvbtn_sms = itemView.findViewById(R.id.tvbtn_sms);
            llCoupons = itemView.findViewById(R.id.llCoupons);
            llBtn = itemView.findViewById(R.id.llBtn);

        }

        /**
         * Holders are recycled, so every listener and background is set again on each bind.
         * Setting a null listener in the inactive branches clears a handler left over from a
         * previously bound active coupon.
         */
        private void bindDate(final int position) {

            final CouponsModel.CouponsModelDatasBean datasBean = dates.get(position);
            int couponsStatus = datasBean.status;

            // The amount is a double, so 20 is shown as "20.0".
            tvCouponMoney.setText(String.valueOf(datasBean.creditAmount));
            // Shows the spend threshold: an amount of 100 renders as 满100.0元可用.
            tvCouponMoneyMsg.setText("满" + datasBean.amount + "元可用");
            tvContentTitle.setText(datasBean.couponTitle);

            tvContentMessage.setText("有效期：" + datasBean.valBeginDate +
                    "\n至" + datasBean.valEndDate);

            // The SMS button appears only when status is 1 (STATUS_UNDERWAY) and enable is 1.
            // Every other combination removes it from the layout.
            tvbtn_sms.setVisibility(couponsStatus == CouponsModel.STATUS_UNDERWAY && datasBean.isEnable() ? View.VISIBLE : View.GONE);
            tvbtn_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, SmsManageActivity.class);
                    // Reads the entry at the position captured during binding, so the button sends
                    // the id of the coupon that row was bound to.
                    intent.putExtra("id", dates.get(position).id);
                    intent.putExtra("type", 2);
                    mActivity.startActivity(intent);
                }
            });

            // An active coupon is split by its enable flag. A disabled one gets the same look as
            // an expired coupon and cannot be tapped.
            if (couponsStatus == CouponsModel.STATUS_UNDERWAY) {

                if (!datasBean.isEnable()) {//已停用
                    llCoupons.setBackgroundResource(R.drawable.coupons2);
                    llBtn.setOnClickListener(null);
                } else {//进行中
                    llCoupons.setBackgroundResource(R.drawable.coupons1);
                    llBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeCouponStatus(position, dates.get(position).id);
                        }
                    });
                }

            }

            // These checks are separate from the active branch above. For a status value outside 0
            // to 2, the background and the llBtn listener keep whatever the recycled view last
            // had.
            if (couponsStatus == CouponsModel.STATUS_NOT_START) {
                llCoupons.setBackgroundResource(R.drawable.coupons3);
                llBtn.setOnClickListener(null);
            } else if (couponsStatus == CouponsModel.STATUS_OLD) {
                llCoupons.setBackgroundResource(R.drawable.coupons2);
                llBtn.setOnClickListener(null);
            }

        }

        /**
         * Always sends enable=0, so this request only switches coupons off. The position is kept
         * so the matching entry can be updated once the reply arrives.
         */
        private void changeCouponStatus(final int position, String couponId) {

            FormBody.Builder build = new FormBody.Builder();
            build.add("userNo", SharedPrefUtil.getUserNo(mActivity));
            build.add("couponId", couponId);
            // ENABLE_NO + "" yields the form value "0".
            build.add("enable", CouponsModel.ENABLE_NO + "");

            Api.changeCouponsStatus(build, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp runs its callbacks off the main thread, so the toast is posted back
                    // through the activity.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // The body is read to a string here on the background thread, because it can
                    // be consumed only once and the UI block uses this copy.
                    final String value = response.body().string();
                    LogUtils.i("coupons", "改变优惠券状态" + value);

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (response.isSuccessful()) {

                                HttpResult result = GsonUtil.toBean(value, HttpResult.class);

                                if (result.isSuccess()) {

                                    ToastUtil.showToast("已置于无效");
                                    // setEnable(false) sets both enable and status to 0. Status 0
                                    // is STATUS_OLD, so the redrawn card hides the SMS button,
                                    // uses the coupons2 background and drops its click handler.
                                    dates.get(position).setEnable(false);
                                    notifyDataSetChanged();
                                } else {

                                    ToastUtil.showToast(result.message);
                                }
                            } else {
                                // A non-2xx HTTP reply shows its status code, for example 异常 500.
                                ToastUtil.showToast("异常 " + response.code());
                            }
                        }
                    });
                }
            });
        }

    }

}
