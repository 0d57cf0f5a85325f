/*
 * Shows service providers as a list of names, each with a radio button. Rows are inflated in
 * onCreateViewHolder, whose holder restyles the radio button and forwards row taps with the row
 * position to an OnRecyclerViewClickListener. onBindViewHolder sets the name and checked state
 * from the entry at that position. The adapter never changes an entry's checked flag itself, so a
 * selection is shown only after the listener updates the entries and the list is refreshed.
 */
package cdkj.com.mystore.ui.house_keeping.moudle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceProviderPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.listener.OnRecyclerViewClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 服务商列表适配器
 */

public class ServiceproviderAdpter extends RecyclerView.Adapter {

    /**
     * Held by reference; it supplies both the row count and each row's entry.
     */
    private ArrayList<ServiceProviderPageBean.DatasBean> serviceList;
    private LayoutInflater inflater;
    private Context mContext;
    private OnRecyclerViewClickListener onRecyclerViewClickListener;

    public ServiceproviderAdpter(ArrayList<ServiceProviderPageBean.DatasBean> serviceList, Context mContext) {
        this.serviceList = serviceList;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_service_provider,parent,false);

        return new ServiceproviderViewHodler(rootView,this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceproviderViewHodler hodler = (ServiceproviderViewHodler) holder;
        ServiceProviderPageBean.DatasBean serviceproviderBean = serviceList.get(position);
        hodler.mTvName.setText(serviceproviderBean.getCompName());
        // Set on every bind so a reused holder does not keep the previous row's check mark.
        hodler.mRbSelect.setChecked(serviceproviderBean.isChecked());
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    private static final class ServiceproviderViewHodler extends RecyclerView.ViewHolder{

        private final TextView mTvName;
        private final RadioButton mRbSelect;
        private WeakReference<ServiceproviderAdpter> mServiceAdapter;

        public ServiceproviderViewHodler(final View itemView, ServiceproviderAdpter serviceproviderAdpter) {
            super(itemView);
            mServiceAdapter = new WeakReference<ServiceproviderAdpter>(serviceproviderAdpter);
            final ServiceproviderAdpter adapter = mServiceAdapter.get();

            mTvName = ((TextView) itemView.findViewById(R.id.tv_service_provider_name));
            mRbSelect = ((RadioButton) itemView.findViewById(R.id.rb_service_provider_select));
            // The custom button drawable is applied once per holder at creation, not on each bind,
            // since it does not depend on the row.
            mRbSelect.setButtonDrawable(adapter.mContext.getResources().getDrawable(R.drawable.radiobutton_drawable));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires setOnRecyclerViewClickListener to have been called before the first
                    // tap; the field is read at tap time.
                    adapter.onRecyclerViewClickListener.onItemClickListener(getPosition(),itemView);
                }
            });
        }
    }

    public void setOnRecyclerViewClickListener(OnRecyclerViewClickListener onRecyclerViewClickListener) {
        this.onRecyclerViewClickListener = onRecyclerViewClickListener;
    }
}
