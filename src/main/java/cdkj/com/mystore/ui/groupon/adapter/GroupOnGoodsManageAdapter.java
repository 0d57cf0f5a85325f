/*
 * Shows a list of group-buy goods in a RecyclerView and lets the user change a listing's status
 * from its row. setDatas fills the adapter's own list and refreshes it. For each row,
 * ViewHolder.bindDates reads the item at its position and fills in the image, title, deadline,
 * order counts and prices. It also wires buttons that open the SMS, detail or edit screens, or
 * that call changeGroupOnType. changeGroupOnType posts the new status through
 * Api.changeGroupOnType, and on a successful reply removes that item from the same list on the UI
 * thread.
 */
package cdkj.com.mystore.ui.groupon.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.Api;
import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.ui.goods.model.StaticValue;
import cdkj.com.mystore.ui.groupon.AddGrouponGoodsActivity;
import cdkj.com.mystore.ui.groupon.GrouponDetailActivity;
import cdkj.com.mystore.ui.groupon.model.GroupOnGoodsResult;
import cdkj.com.mystore.ui.sms.SmsManageActivity;
import cdkj.com.mystore.utils.Constants;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.LazyUtil;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class GroupOnGoodsManageAdapter extends RecyclerView.Adapter<GroupOnGoodsManageAdapter.ViewHolder> {

    private Activity mActivity;
    /**
     * The adapter's own list: setDatas and clear change it in place and never replace the
     * reference, so bound rows and changeGroupOnType work on the same list object.
     */
    private ArrayList<GroupOnGoodsResult.GrouponGoodsValue> datas;

    public GroupOnGoodsManageAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        this.datas = new ArrayList<>();
    }

    /**
     * Entries of the passed list are copied into the held list, so later changes to the caller's
     * list show only after setDatas is called again.
     */
    public void setDatas(ArrayList<GroupOnGoodsResult.GrouponGoodsValue> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        this.notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_groupongoodsmanage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindDates(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgIcon;
        private TextView tvName;
        private TextView tvNum;
        private TextView tvNewPrice, tvOldPrice;
        private TextView tvBtnDel;
        private TextView tvGroupType;
        private TextView tvTime;
        private LinearLayout ll;
        private TextView btnDown;
        private TextView tvbtn_sms;
        private TextView tvbtn_detail;

        /**
         * Each view is looked up once per holder, and bindDates reuses these fields every time a
         * recycled holder is bound to another position.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            this.imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            this.tvName = (TextView) itemView.findViewById(R.id.tvGoodsName);
            this.tvTime = (TextView) itemView.findViewById(R.id.tvGoodsTime);
            this.tvNum = (TextView) itemView.findViewById(R.id.tvGoodsNum);
            this.tvNewPrice = (TextView) itemView.findViewById(R.id.tvNewPrice);
            this.tvOldPrice = (TextView) itemView.findViewById(R.id.tvOldPrice);
            this.tvBtnDel = (TextView) itemView.findViewById(R.id.btnDel);
            this.btnDown = (TextView) itemView.findViewById(R.id.btnDown);
            this.tvGroupType = (TextView) itemView.findViewById(R.id.tvGroupType);
            this.tvbtn_sms = (TextView) itemView.findViewById(R.id.tvbtn_sms);
            this.tvbtn_detail = (TextView) itemView.findViewById(R.id.tvbtn_detail);
            this.ll = (LinearLayout) itemView.findViewById(R.id.linearLayout);
        }

        /**
         * Type 1 goods use the first advert image and all other types use the first detail image;
         * a null or empty list falls back to the default drawable, so a recycled row never keeps
         * another item's picture.
         */
        private void bindDates(final int position) {
            final GroupOnGoodsResult.GrouponGoodsValue data = datas.get(position);
            if (data.groupType == 1) {
                if (data.advFiles != null && data.advFiles.size() != 0) {
                    ImageHelper.loadUrlImg(mActivity, data.advFiles.get(0).url, imgIcon);
                } else {
                    imgIcon.setImageResource(R.drawable.default_image);
                }
            } else {
                if (data.detailFiles != null && data.detailFiles.size() != 0) {
                    ImageHelper.loadUrlImg(mActivity, data.detailFiles.get(0).url, imgIcon);
                } else {
                    imgIcon.setImageResource(R.drawable.default_image);
                }
            }
            tvName.setText(data.groupTitle);
            tvTime.setText("截止时间：" + data.groupDeadLine);
            // Type 2 gets the primary text color and every other type the theme color.
            tvGroupType.setTextColor(data.groupType == 2 ?
                    mActivity.getResources().getColor(R.color.TextColor_primary) :
                    mActivity.getResources().getColor(R.color.theme));
            // Ordered count over capacity; for example 3 orders out of 10 renders "3单/10", with
            // the count in orange and the capacity in dark grey.
            tvNum.setText(Html.fromHtml(
                    "<font color='#ff4400' size='12'>" + data.groupOrderedNum + "单</font><font color='#323232' size='12'>/" + data.groupCanOrders + "</font>"));

            // Type 3 puts tuanCount in front of the type label and shows tuanPrice. For example,
            // tuanCount 5 gives "5" followed by the label text. Other types show groupRealPrice
            // instead.
            if (data.groupType == 3) {
                tvGroupType.setText(data.tuanCount + Constants.getGroupType(data.groupType));
                tvNewPrice.setText(Html.fromHtml(
                        "<font color='#ff4400' size='12'>￥</font><font color='#ff4400' size='18'>" + data.tuanPrice + "</font>"));
            } else {
                tvGroupType.setText(Constants.getGroupType(data.groupType));
                tvNewPrice.setText(Html.fromHtml(
                        "<font color='#ff4400' size='12'>￥</font><font color='#ff4400' size='18'>" + data.groupRealPrice + "</font>"));
            }
            tvOldPrice.setText("￥" + data.groupPrice);
            LazyUtil.setCenterFlags(tvOldPrice);
            // The delete button shows only for status 2, while the SMS and take-down buttons show
            // only for status 1. Listeners are set on every bind whatever the visibility, because
            // a recycled holder still carries the previous item's listeners.
            tvBtnDel.setVisibility(data.groupStatus == 2 ? View.VISIBLE : View.GONE);
            tvBtnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time; it stays correct because a
                    // successful change calls notifyDataSetChanged, which rebinds every row.
                    changeGroupOnType(position, 4);
                }
            });
            tvbtn_sms.setVisibility(data.groupStatus == 1 ? View.VISIBLE : View.GONE);
            tvbtn_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, SmsManageActivity.class);
                    // Reads the list again at click time rather than using the captured item, and
                    // marks the request with type 1.
                    intent.putExtra("id", datas.get(position).groupInfoCode);
                    intent.putExtra("type", 1);
                    mActivity.startActivity(intent);
                }
            });
            tvbtn_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, GrouponDetailActivity.class);
                    intent.putExtra("id", data.groupInfoCode);
                    intent.putExtra("goodsName", data.groupTitle);
                    mActivity.startActivity(intent);
                }
            });
            btnDown.setVisibility(data.groupStatus == 1 ? View.VISIBLE : View.GONE);
            btnDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeGroupOnType(position, 3);
                }
            });
            // Tapping the row body opens the edit screen. The guard lets types other than 3
            // through in any status.
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //类型3的团购只有状态0或1时可以编辑
                    if (data.groupType != 3 || data.groupStatus == 1 || data.groupStatus == 0) {
                        // Every detail and advert image of the item is tagged IMG_SELECT_SEV in
                        // place before the item is handed to the edit screen; the item object in
                        // this list is changed, not a copy.
                        int dSize = data.detailFiles == null ? 0 : data.detailFiles.size();
                        for (int i = 0; i < dSize; i++) {
                            data.detailFiles.get(i).localeCode = StaticValue.IMG_SELECT_SEV;
                        }
                        int aSize = data.advFiles == null ? 0 : data.advFiles.size();
                        for (int i = 0; i < aSize; i++) {
                            data.advFiles.get(i).localeCode = StaticValue.IMG_SELECT_SEV;
                        }

                        Intent intent = new Intent(mActivity, AddGrouponGoodsActivity.class);
                        // Both edit and launched are true only for status 1, and haveDate is
                        // always true.
                        intent.putExtra("edit", data.groupStatus == 1);
                        intent.putExtra("haveDate", true);
                        intent.putExtra("launched", data.groupStatus == 1);
                        intent.putExtra("data", data);
                        mActivity.startActivity(intent);
                    }
                }
            });
        }

        //state 3下架， 4删除
        private void changeGroupOnType(final int position, int state) {
            // The form carries the account from shared preferences, the item's code and the
            // requested status as a decimal string.
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("sysAccount", SharedPrefUtil.getSysAccount(mActivity));
            final GroupOnGoodsResult.GrouponGoodsValue item = datas.get(position);
            builder.add("groupInfoCode", item.groupInfoCode);
            builder.add("groupStatus", String.valueOf(state));
            // Only the delete button is disabled while a request runs, for both the state 3 and
            // state 4 calls; both callbacks re-enable it.
            tvBtnDel.setEnabled(false);
            // OkHttp calls these callbacks off the main thread, so every view and list change is
            // posted through runOnUiThread.
            Api.changeGroupOnType(builder, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvBtnDel.setEnabled(true);
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // The body is read on the callback thread because reading it does network I/O;
                    // only the resulting string is passed to the UI runnable.
                    final String value = response.body().string();

                    LogUtils.w("groupOn", "变更团购商品状态返回 = " + value);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvBtnDel.setEnabled(true);
                            // A non-2xx reply shows "失败" with the HTTP code. A 2xx reply is parsed
                            // as HttpResult, and if that reports failure, its message is shown.
                            if (response.isSuccessful()) {
                                HttpResult result = GsonUtil.toBean(value, HttpResult.class);
                                if (result.isSuccess()) {
                                    ToastUtil.showToast("成功");
                                    // On success the item captured when the request was sent is
                                    // removed, wherever it now sits in the list.
                                    datas.remove(item);
                                    // A full refresh is used instead of an item removal notice, so
                                    // every row rebinds and its listeners capture the shifted
                                    // positions.
                                    notifyDataSetChanged();
                                } else {
                                    ToastUtil.showToast(result.message);
                                }
                            } else {
                                ToastUtil.showToast("失败" + response.code());
                            }
                        }
                    });
                }
            });
        }

    }

}
