/*
 * Shows one row per group-buy report entry in a RecyclerView and opens follow-up screens from each
 * row. The adapter keeps its own list, filled by setDatas on a refresh and extended by addDatas on
 * load-more, and getItemCount is the size of that list. Each row is inflated once in
 * onCreateViewHolder, and MViewHolder.bindData then writes the entry's figures into the row. It
 * also attaches two click handlers, which start activities through the Activity given to the
 * constructor.
 */
package cdkj.com.mystore.ui.report.group;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.order.OrderManagerFragmentActivity;
import cdkj.com.mystore.ui.purchase.Purchase_ShopDetial_Act;
import cdkj.com.mystore.utils.ToastUtil;

import java.util.ArrayList;

public class GroupSaleAdapter extends RecyclerView.Adapter<GroupSaleAdapter.MViewHolder> {
    /**
     * Owned by the adapter: callers' lists are copied into it and never kept, so a caller changing
     * its own list later does not change the rows.
     */
    private ArrayList<ReportGroupResult.DataBean.GroupReportBean> datas = new ArrayList<>();
    private Activity mActivity;

    GroupSaleAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Replaces all rows; passing null leaves an empty list, which the activity uses both at setup
     * and to clear the list after a failed query.
     */
    public void setDatas(ArrayList<ReportGroupResult.DataBean.GroupReportBean> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows; a null list adds nothing but still triggers a full redraw.
     */
    public void addDatas(ArrayList<ReportGroupResult.DataBean.GroupReportBean> datas) {
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new MViewHolder(inflater.inflate(R.layout.item_report_group_sale, parent, false));
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_goodsName;
        private TextView tv_label;
        private TextView tv_groupPrice;
        private TextView tv_waitSend;
        private TextView tv_groupNum;
        private TextView tv_saleTotal;
        private TextView tv_savePrice;
        private TextView tv_gainTotal;

        private TextView tvBtn_bay;
        private View tvBtn_waitSend;

        /**
         * Looks up every child view once per holder, so bindData only sets values on reused rows.
         */
        private MViewHolder(View itemView) {
            super(itemView);
            tv_goodsName = itemView.findViewById(R.id.tv_goodsName);
            tv_label = itemView.findViewById(R.id.tv_label);
            tv_groupPrice = itemView.findViewById(R.id.tv_groupPrice);
            tv_waitSend = itemView.findViewById(R.id.tv_waitSend);
            tv_groupNum = itemView.findViewById(R.id.tv_groupNum);
            tv_saleTotal = itemView.findViewById(R.id.tv_saleTotal);
            tv_savePrice = itemView.findViewById(R.id.tv_savePrice);
            tv_gainTotal = itemView.findViewById(R.id.tv_gainTotal);
            tvBtn_bay = itemView.findViewById(R.id.tvBtn_bay);
            tvBtn_waitSend = itemView.findViewById(R.id.tvBtn_waitSend);
        }

        /**
         * Called for each row as it is bound; the numbers are shown as String.valueOf output, so a
         * double such as 12.0 appears with its trailing ".0".
         */
        private void bindData(final int position) {
            ReportGroupResult.DataBean.GroupReportBean data = datas.get(position);
            tv_goodsName.setText(data.groupTitle);
            // The label and the tvBtn_bay button are both tied to source == 3, so either both show
            // or both are hidden.
            tv_label.setVisibility(data.source == 3 ? View.VISIBLE : View.GONE);
            tv_groupPrice.setText(String.valueOf(data.groupRealPrice));
            tv_waitSend.setText(String.valueOf(data.orderCount));
            tv_groupNum.setText(String.valueOf(data.groupSaleCount));
            tv_saleTotal.setText(String.valueOf(data.amount));
            tv_savePrice.setText(String.valueOf(data.custMoney));
            tv_gainTotal.setText(String.valueOf(data.myMoney));

            tvBtn_bay.setVisibility(data.source == 3 ? View.VISIBLE : View.GONE);
            // The handler reads the entry through datas.get(position) when the click happens,
            // using the position captured at bind time, and sends the entry's sourceId with type
            // 12.
            tvBtn_bay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = datas.get(position).sourceId;
                    Intent intent = new Intent(mActivity, Purchase_ShopDetial_Act.class);
                    intent.putExtra("type", 12);
                    intent.putExtra("id", id);
                    mActivity.startActivity(intent);
                }
            });

            // This handler is set on every row, whatever its source, and sends the group entry's
            // own id with type 11.
            tvBtn_waitSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no orders for this entry, only a toast appears and no screen is opened.
                    if (datas.get(position).orderCount == 0) {
                        ToastUtil.showToast("暂无订单数据");
                        return;
                    }
                    String id = datas.get(position).id;
                    Intent intent = new Intent(mActivity, OrderManagerFragmentActivity.class);
                    intent.putExtra("type", 11);
                    intent.putExtra("id", id);
                    mActivity.startActivity(intent);
                }
            });
        }
    }
}
