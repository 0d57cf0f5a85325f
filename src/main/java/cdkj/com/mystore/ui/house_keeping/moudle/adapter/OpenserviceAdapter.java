/*
 * Lists selectable service types as a grid of check boxes between a full-width header row and a
 * full-width footer row that holds an editable description. Position 0 is the header, the last
 * position is the footer, and each position p in between shows serviceList[p - 1]. With three
 * services there are five rows, and positions 1 to 3 are check boxes. Check state lives on the
 * beans: binding turns on any bean that has a service type id, and checkdChange resets all of
 * them. Each check box change is reported to OnHouseserviceChangeedListener with the list index,
 * not the adapter position.
 */
package cdkj.com.mystore.ui.house_keeping.moudle.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceTypeBean;

import java.util.ArrayList;

/**
 * Description : 开通服务Adapter
 */

public class OpenserviceAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder.
     */
    private int ITEM_TYPE_HEADER = 1;
    private int ITEM_TYPE_CONTENT = 2;
    private int ITEM_TYPE_FOOTER = 3;
    private ArrayList<ServiceTypeBean> serviceList;
    private Context mContext;
    private LayoutInflater inflater;
    private OnHouseserviceChangeedListener houseserviceChangeedListener;
    /**
     * Footer text, written into the EditText each time the footer is bound.
     */
    private String desc; //描述

    public OpenserviceAdapter(RecyclerView mRecyclerView, ArrayList<ServiceTypeBean> serviceList, String desc, Context mContext) {
        this.serviceList = serviceList;
        this.mContext = mContext;
        this.desc = desc;
        inflater = LayoutInflater.from(mContext);

        // The cast requires the RecyclerView to already have a GridLayoutManager.
        final GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header and footer take the full span count so each fills a whole line, while
                // each service takes one cell. With span count 3, services run three per line
                // below the header.
                return (isHeader(position) || isFooter(position)) ? layoutManager.getSpanCount() : 1;
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type that getItemViewType returns matches one branch below, so a holder is created
        // for each position.
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE_CONTENT) {
            View contentView = inflater.inflate(R.layout.item_houseservice, parent, false);
            holder = new HouseserviceContentViewHolder(contentView);
        } else if (viewType == ITEM_TYPE_HEADER) {
            View headerView = inflater.inflate(R.layout.item_open_service_header_layout, parent, false);

            holder = new HouseserviceHeaderViewHolder(headerView);
        } else if (viewType == ITEM_TYPE_FOOTER) {
            View footerView = inflater.inflate(R.layout.item_open_service_footer_layout, parent, false);
            holder = new HouseserviceFooterViewHolder(footerView);
        }

        return holder;
    }

    private boolean isHeader(int position) {

        return getItemViewType(position) == ITEM_TYPE_HEADER;
    }

    private boolean isFooter(int position) {
        return getItemViewType(position) == ITEM_TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {

        if (!isHeader(position) && !isFooter(position)) {
            HouseserviceContentViewHolder holder = (HouseserviceContentViewHolder) h;
            // Subtracting one skips the header row.
            ServiceTypeBean serviceTypeBean = serviceList.get(position - 1);

            String serviceTypeId = serviceTypeBean.getServiceTypeId();
            // A bean with a service type id is forced to checked on every bind, and the flag stays
            // set on the bean afterwards.
            if (!TextUtils.isEmpty(serviceTypeId)) {
                serviceTypeBean.setChecked(true);
            }

            String service = serviceTypeBean.getName();
            boolean isChecked = serviceTypeBean.isChecked();

            holder.cbHouseseviceItem.setText(service);
            // setChecked fires the box's change listener when the new state differs from the shown
            // one, so binding a recycled box can also report onHouseserviceChanged for this row.
            holder.cbHouseseviceItem.setChecked(isChecked);

        }

        if (isFooter(position)) {

            HouseserviceFooterViewHolder holder = (HouseserviceFooterViewHolder) h;
            holder.mEdtDesc.setText(desc);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header test comes first, so with an empty list the count is 2 and position 1 is the
        // footer.
        return position == 0 ? ITEM_TYPE_HEADER :
                position == getItemCount() - 1 ? ITEM_TYPE_FOOTER : ITEM_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // Two extra rows, one for the header and one for the footer.
        return serviceList.size() + 2;
    }

    private static class HouseserviceFooterViewHolder extends RecyclerView.ViewHolder {
        private final EditText mEdtDesc;

        public HouseserviceFooterViewHolder(View itemView) {
            super(itemView);
            mEdtDesc = (EditText) itemView.findViewById(R.id.edt_open_service_desc);
        }
    }

    private static class HouseserviceHeaderViewHolder extends RecyclerView.ViewHolder {
        public HouseserviceHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class HouseserviceContentViewHolder extends RecyclerView.ViewHolder {
        public CheckBox cbHouseseviceItem;

        public HouseserviceContentViewHolder(View itemView) {
            super(itemView);
            cbHouseseviceItem = (CheckBox) itemView.findViewById(R.id.cb_house_service_item);
            cbHouseseviceItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Subtracting one turns the adapter position into the serviceList index that
                    // the listener expects.
                    houseserviceChangeedListener.onHouseserviceChanged(HouseserviceContentViewHolder.this.getPosition() - 1, isChecked);
                }
            });
        }
    }

    public void setHouseserviceChangeedListener(OnHouseserviceChangeedListener onHouseserviceChangeedListener) {
        this.houseserviceChangeedListener = onHouseserviceChangeedListener;
    }

    public interface OnHouseserviceChangeedListener {
        void onHouseserviceChanged(int position, boolean isChecked);
    }

    //    重置所有选中状态
    public void checkdChange(boolean isChecked) {
        // Sets every bean to the given state. When clearing, it also drops the service type id,
        // because onBindViewHolder would otherwise check those beans again on the next bind.
        // notifyDataSetChanged then rebinds every row.
        System.out.println("OpenserviceAdapter.unCheckdAll");
        for (ServiceTypeBean serviceTypeBean : serviceList) {
            serviceTypeBean.setChecked(isChecked);
            if (!isChecked) {
                serviceTypeBean.setServiceTypeId(null);
            }
        }
        notifyDataSetChanged();
    }

    //设置配置说明
    public void setDesc(String desc) {
        // Only stores the text; the footer shows it the next time it is bound, for example after a
        // notify call.
        this.desc = desc;
    }
}
