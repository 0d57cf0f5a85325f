/*
 * Holds the rows of the sales report and binds each one to an item layout. The activity calls
 * setDatas to replace the rows after a refresh and addDatas to append another page. Both copy the
 * given elements into the adapter's own list and redraw every row. Rows are shaded alternately by
 * position.
 */
package cdkj.com.mystore.ui.report.group_v2;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cdkj.com.mystore.R;

import java.util.ArrayList;
import java.util.List;

public class GroupSaleV2Adapter extends RecyclerView.Adapter<GroupSaleV2Adapter.MViewHolder> {

    /**
     * Adapter-owned list: both the item count and row binding read only from it, and callers'
     * lists are copied in rather than kept.
     */
    private ArrayList<QryReportResult.DatasBean> datas = new ArrayList<>();

    GroupSaleV2Adapter() {
        super();
    }

    public void setDatas(List<QryReportResult.DatasBean> datas) {
        this.datas.clear();
        // A null list still clears the adapter, leaving it empty.
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void addDatas(List<QryReportResult.DatasBean> datas) {
        // A null list appends nothing but still triggers a full redraw.
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new MViewHolder(inflater.inflate(R.layout.item_group_sale_report_v2, parent, false));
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
        private TextView itemName, itemCost, itemSaleMoney, itemSaleTotal, itemRec;
        private View itemParent;
        private int bgSing, bgDual;

        private MViewHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.itemName);
            itemCost = (TextView) itemView.findViewById(R.id.itemCost);
            itemSaleMoney = (TextView) itemView.findViewById(R.id.itemSaleMoney);
            itemSaleTotal = (TextView) itemView.findViewById(R.id.itemSaleTotal);
            itemRec = (TextView) itemView.findViewById(R.id.itemRec);
            itemParent = itemView.findViewById(R.id.itemParent);
            bgDual = Color.parseColor("#00FFFF");
            bgSing = Color.parseColor("#F0FFFF");
        }

        private void bindData(int position) {

            // Even positions get bgDual and odd ones bgSing, so position 0 is drawn #00FFFF and
            // position 1 #F0FFFF.
            itemParent.setBackgroundColor(position % 2 == 0 ? bgDual : bgSing);

            QryReportResult.DatasBean datasBean = datas.get(position);
            itemName.setText(datasBean.pntName);
            itemCost.setText(datasBean.sourcePrice);
            itemSaleMoney.setText(datasBean.pntPrice);
            // Count and unit are joined as strings, so "3" and "kg" give "3kg".
            itemSaleTotal.setText(datasBean.pntCnt + datasBean.pntUnit);
            itemRec.setText(datasBean.sumAmount);
        }
    }
}
