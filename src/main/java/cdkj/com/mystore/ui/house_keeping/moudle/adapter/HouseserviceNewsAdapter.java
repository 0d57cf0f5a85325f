/*
 * Shows household-service push messages as rows, each with a creation date, the content and an
 * icon chosen by the message status. Clicks and long clicks on a row are passed to an
 * OnRecyclerViewClickListener together with the row position. Each holder reaches the adapter to
 * get that listener, so the one set through setOnRecyclerViewClickListener is used even if it is
 * set after rows exist.
 */
package cdkj.com.mystore.ui.house_keeping.moudle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.house_keeping.moudle.bean.NewsPageBean;
import cdkj.com.mystore.ui.house_keeping.moudle.listener.OnRecyclerViewClickListener;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Description ：家政服务消息adapter
 */

public class HouseserviceNewsAdapter extends RecyclerView.Adapter {
    private List<NewsPageBean.DatasBean> newsList;
    private Context mContext;
    private LayoutInflater inflater;
    private OnRecyclerViewClickListener onRecyclerViewClickListener;
    /**
     * Status value compared in onBindViewHolder: a message with status 6 gets new_mews_icon, and
     * any other status gets green_news.
     */
    public static final int STATE_READ= 6;
    public HouseserviceNewsAdapter(List<NewsPageBean.DatasBean> newsList, Context mContext) {
        this.newsList = newsList;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = inflater.inflate(R.layout.item_message, parent, false);
        HouseserviceNewsAdapter.NewsViewHolder holder = new HouseserviceNewsAdapter.NewsViewHolder(rootView, this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        NewsViewHolder holder = (NewsViewHolder) h;
        // Position indexes newsList directly; there are no header rows.
        NewsPageBean.DatasBean messageBean = newsList.get(position);
        holder.tvDate.setText(messageBean.getCreateDt());
        holder.tvName.setText(messageBean.getPushContent());
        System.out.println("messageBean.getStatus() = " + messageBean.getStatus());
        // Both branches set an image, so a recycled row never keeps the previous message's icon.
        if(messageBean.getStatus()==STATE_READ){
            holder.imMessage.setImageResource(R.drawable.new_mews_icon);
        }else{
            holder.imMessage.setImageResource(R.drawable.green_news);
        }
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    private static class NewsViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvDate;
        private LinearLayout lay;
        private View itemView; //整个Item

        /**
         * Taken from the weak reference once, at construction, and kept as a normal field; the
         * click handlers go through this field.
         */
        private HouseserviceNewsAdapter houseserviceNewsAdapter;
        private WeakReference<HouseserviceNewsAdapter> weakReference;
        private ImageView imMessage;

        public NewsViewHolder(View itemView, HouseserviceNewsAdapter adapter) {
            super(itemView);
            weakReference = new WeakReference<HouseserviceNewsAdapter>(adapter);
            houseserviceNewsAdapter = weakReference.get();
            this.itemView = itemView;
            tvDate = (TextView) itemView.findViewById(R.id.tvMessageDate);
            imMessage = (ImageView) itemView.findViewById(R.id.imMessage);
            tvName = (TextView) itemView.findViewById(R.id.tvMessageName);
            lay = (LinearLayout) itemView.findViewById(R.id.layClient);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the adapter's listener field at click time and passes the holder's
                    // current position and the row view.
                    houseserviceNewsAdapter.onRecyclerViewClickListener.onItemClickListener(NewsViewHolder.this.getPosition(), itemView);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    houseserviceNewsAdapter.onRecyclerViewClickListener.onItemLongClickListener(NewsViewHolder.this.getPosition(), itemView);
                    // Returning true consumes the long press, so it does not also fire a plain
                    // click.
                    return true;
                }
            });


        }
    }

    public void setOnRecyclerViewClickListener(OnRecyclerViewClickListener onRecyclerViewClickListener) {
        this.onRecyclerViewClickListener = onRecyclerViewClickListener;
    }
}
