/*
 * Binds a list of service-provider entries into selectable rows, each showing the company name,
 * address, a formatted contact line and a radio button. onCreateViewHolder inflates a row and
 * hands the adapter to the holder, and onBindViewHolder copies one entry's fields into it. A tap
 * on a row is passed, as its position, to the listener registered through
 * setOnBindServiceCheckedListener. The radio state is only read from each entry's isChecked, so
 * the listener has to update the entries and refresh the adapter for a tap to show.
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
import cdkj.com.mystore.ui.house_keeping.moudle.bean.RealServiceProviderBean;
import cdkj.com.mystore.utils.FormatUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 服务绑定列表
 */

public class ServiceBindAdapter extends RecyclerView.Adapter{


    /**
     * Held by reference, not copied, so changes the caller makes to this list appear once the
     * adapter is notified; its size is the row count.
     */
    private ArrayList<RealServiceProviderBean.DatasBean> serviceList;
    private LayoutInflater inflater;
    private Context mContext;
    private OnBindServiceCheckedListener onBindServiceCheckedListener;

    public ServiceBindAdapter(ArrayList<RealServiceProviderBean.DatasBean> serviceList, Context mContext) {
        this.serviceList = serviceList;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching lets the row take layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView.
        View rootView = inflater.inflate(R.layout.item_bind_service, parent, false);
        return new BindServiceViewHolder(rootView, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BindServiceViewHolder bindServiceViewHolder = (BindServiceViewHolder) holder;
            RealServiceProviderBean.DatasBean serviceProviderPageBean = serviceList.get(position);
            // Name and address are trimmed, so both getters are expected to return non-null
            // strings.
            bindServiceViewHolder.mTvServiceName.setText(serviceProviderPageBean.getCompName().trim());
            bindServiceViewHolder.mTvServiceAddr.setText(serviceProviderPageBean.getAddress().trim());
            bindServiceViewHolder.mTvContact.setText(FormatUtils.format(mContext,R.string.contatctFormat,
                    serviceProviderPageBean.getRealName(),serviceProviderPageBean.getMobile()));
            // Set on every bind, checked or not, because holders are reused and would otherwise
            // keep the previous row's state.
            bindServiceViewHolder.mRbSelect.setChecked(serviceProviderPageBean.isChecked());
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    private static final class BindServiceViewHolder extends RecyclerView.ViewHolder{

        private final RadioButton mRbSelect;
        private final TextView mTvServiceName;
        private final TextView mTvServiceAddr;
        private final TextView mTvContact;
        WeakReference<ServiceBindAdapter> weakReference;

        public BindServiceViewHolder(final View itemView, ServiceBindAdapter serviceBindAdapter) {
            super(itemView);
            weakReference = new WeakReference<>(serviceBindAdapter);
            final ServiceBindAdapter adapter = weakReference.get();
            mRbSelect = ((RadioButton) itemView.findViewById(R.id.rb_bind_service_select));
            mTvServiceName = ((TextView) itemView.findViewById(R.id.tv_bind_service_name));
            mTvServiceAddr = ((TextView) itemView.findViewById(R.id.tv_bind_service_addr));
            mTvContact = ((TextView) itemView.findViewById(R.id.tv_bind_service_contact));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so it may be set after rows exist,
                    // but it must be set before the first tap; getPosition gives the row's current
                    // adapter position.
                    adapter.onBindServiceCheckedListener.checked(getPosition(),itemView);
                }
            });
        }
    }

    public interface OnBindServiceCheckedListener{
        void checked(int position, View view);
    }

    public void setOnBindServiceCheckedListener(OnBindServiceCheckedListener onBindServiceCheckedListener) {
        this.onBindServiceCheckedListener = onBindServiceCheckedListener;
    }
}
