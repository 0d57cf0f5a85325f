/*
 * Fills the provider-management list. Each row shows the company name, a fixed five-star rating
 * and, depending on whether the entry has a bound user id, either a bind button or a bind-info
 * link, plus a matching state icon. Holders created in onCreateViewHolder keep the adapter and
 * forward taps on the row and on the bind, delete and bind-info views to the four callbacks of
 * OnServicemanageClickListener, each with the row's position. That listener must be set through
 * setOnServicemanageClickListener before any of these views is tapped.
 */
package cdkj.com.mystore.ui.house_keeping.moudle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.ServiceProviderPageBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 后台管理者服务管理界面 服务商列表
 */

public class ServicemanageAdapter extends RecyclerView.Adapter{

    /**
     * Held by reference; its size sets the row count and each index supplies one row.
     */
    private ArrayList<ServiceProviderPageBean.DatasBean> datas;
    private LayoutInflater inflater;
    private Context mContext;
    private OnServicemanageClickListener onServicemanageClickListener;

    public ServicemanageAdapter(ArrayList<ServiceProviderPageBean.DatasBean> datas, Context mContext) {
        this.datas = datas;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_service_manage,parent,false);
        return new ServicemanageViewHolder(rootView,this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServicemanageViewHolder servicemanageViewHolder = (ServicemanageViewHolder) holder;
        ServiceProviderPageBean.DatasBean datasBean = datas.get(position);
        servicemanageViewHolder.mTvName.setText(datasBean.getCompName());
        // The score is not taken from the entry; every row shows a full five stars.
        servicemanageViewHolder.mRbScore.setRating(5f);//默认满分

        //是否绑定了用户
        String bindService = datasBean.getCompUserId();
        // TextUtils.isEmpty treats both null and an empty string as unbound, so an entry whose
        // compUserId is "" shows the bind button just like one with no id.
        if(TextUtils.isEmpty(bindService)){//未绑定服务商（服务商用户未激活）
            servicemanageViewHolder.mTvBind.setVisibility(View.VISIBLE);
            servicemanageViewHolder.mTvBindInfo.setVisibility(View.GONE);
            servicemanageViewHolder.mIvServiceStates.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.unbounded));
        }else {//已绑定服务商（服务商用户已激活）
            // Both branches set all three views, so a reused holder that last showed the other
            // state is fully switched over.
            servicemanageViewHolder.mTvBind.setVisibility(View.GONE);
            servicemanageViewHolder.mTvBindInfo.setVisibility(View.VISIBLE);
            servicemanageViewHolder.mIvServiceStates.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.binding));
        }
    }

    @Override
    public int getItemCount() {
         return datas.size();
    }

    private static final class ServicemanageViewHolder extends RecyclerView.ViewHolder{

        private final TextView mTvName;
        private final RatingBar mRbScore;
        /**
         * The delete view is never changed during binding, so it stays as the layout defines it on
         * every row.
         */
        private final TextView mTvdel;
        private final TextView mTvBind;
        private final TextView mTvBindInfo;
        private final ImageView mIvServiceStates;
        WeakReference<ServicemanageAdapter> weakReference;

        public ServicemanageViewHolder(final View itemView,ServicemanageAdapter servicemanageAdapter) {
            super(itemView);
            weakReference = new WeakReference<ServicemanageAdapter>(servicemanageAdapter);
            // The adapter is read once here and captured by each click handler below, and each
            // handler looks up the listener only when tapped.
            final ServicemanageAdapter adapter = weakReference.get();
            mTvName = ((TextView) itemView.findViewById(R.id.tv_service_manage_service_name));
            mRbScore = ((RatingBar) itemView.findViewById(R.id.rb_service_manage_score));
            mTvdel = ((TextView) itemView.findViewById(R.id.tv_sevice_manage_del));
            mTvBind = ((TextView) itemView.findViewById(R.id.tv_sevice_manage_bind));
            mTvBindInfo = ((TextView) itemView.findViewById(R.id.tv_sevice_manage_bind_info));
            mIvServiceStates = ((ImageView) itemView.findViewById(R.id.iv_service_bind_state));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.onServicemanageClickListener.onItemClick(getPosition(),itemView);
                }
            });
            mTvBind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //绑定服务人员
                    adapter.onServicemanageClickListener.onBind(getPosition(),mTvBind);
                }
            });
            mTvdel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler passes the view that was tapped, so here the listener gets the
                    // delete view rather than the whole row.
                    adapter.onServicemanageClickListener.onDelete(getPosition(),mTvdel);;
                }
            });
            mTvBindInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adapter.onServicemanageClickListener.onBindInfo(getPosition(), mTvBindInfo);
                }
            });
        }
    }

    /**
     * Four callbacks, one per tappable view; position is the holder's current adapter position
     * from getPosition.
     */
    public interface OnServicemanageClickListener {
        void onBind(int position, View mTvBind);
        void onDelete(int position, View mTvDelete);
        void onBindInfo(int position, View mTvBindInfo);
        void onItemClick(int position, View itemView);
    }

    public void setOnServicemanageClickListener(OnServicemanageClickListener onServicemanageClickListener) {
        this.onServicemanageClickListener = onServicemanageClickListener;
    }
}
