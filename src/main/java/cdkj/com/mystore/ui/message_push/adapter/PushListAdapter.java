/*
 * Holds the push messages for a RecyclerView in the public datas list, which the activity also
 * reads directly for paging and for message ids. Each method that changes the list, or a message's
 * state, then calls notifyDataSetChanged so every row is rebound. ViewHolder fills in date,
 * content and title, and chooses the icon by whether the state equals STATE_READ. Taps and long
 * presses on a row are passed to ListClick with the position the row was bound at.
 */
package cdkj.com.mystore.ui.message_push.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.message_push.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息推送列表适配器
 */

public class PushListAdapter extends RecyclerView.Adapter<PushListAdapter.ViewHolder> {

    /**
     * Public and reassignable, so addPushs, clearAllPush, getPushNum and getItemCount replace a
     * null list with an empty one before using it.
     */
    public List<MessageBean> datas = new ArrayList<>();
    /**
     * If this is null, row taps and long presses are ignored.
     */
    private ListClick listClick;

    public PushListAdapter(ListClick listClick) {
        this.listClick = listClick;
    }

    public interface ListClick {
        void onClick(int position);

        void onLongClick(int position);
    }

    /**
     * 添加推送消息列表
     *
     * @param goods 添加的推送消息列表
     */
    public void addPushs(List<MessageBean> goods) {
        if (datas == null) datas = new ArrayList<>();
        for (int i = 0; i < goods.size(); i++) {
            datas.add(goods.get(i));
        }
        // A full notify rebinds every row, so click listeners get the positions that match the new
        // list.
        notifyDataSetChanged();
    }

    /**
     * 清空所有推送消息
     */
    public void clearAllPush() {
        // No notify happens here; the activity calls addPushs right after, and that call notifies.
        if (datas == null) {
            datas = new ArrayList<>();
        } else {
            datas.clear();
        }
    }

    /**
     * 获取推送消息数量
     *
     * @return 推送消息数量
     */
    public int getPushNum() {
        if (datas == null) datas = new ArrayList<>();
        return datas.size();
    }

    public void remove(int position) {
        // This removes by index, and an index outside the list throws IndexOutOfBoundsException.
        datas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * State value written by read and readAll, and compared in bindData; server status values set
     * by the activity are checked against this same number.
     */
    private static final int STATE_READ = 6;

    public void read(int position) {
        datas.get(position).setState(STATE_READ);
        notifyDataSetChanged();
    }

    /**
     * 全部阅读
     */
    public void readAll() {
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setState(STATE_READ);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so the null guard keeps it from throwing even after datas
        // has been set to null.
        if (datas == null) datas = new ArrayList<>();
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDate, tvName, tv_title;
        private ImageView imMessage;
        private LinearLayout lay;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvMessageDate);
            tv_title = itemView.findViewById(R.id.tv_title);
            imMessage = itemView.findViewById(R.id.imMessage);
            tvName = itemView.findViewById(R.id.tvMessageName);
            lay = itemView.findViewById(R.id.layClient);
        }

        private void bindData(final int position) {
            MessageBean bean = datas.get(position);
            tvDate.setText(bean.getPushDate());
            tvName.setText(bean.getPushContent());
            tv_title.setText(bean.getPushTitle());
            // Any state other than STATE_READ, including statuses from the server, shows the
            // green_news icon.
            if (STATE_READ == bean.getState()) {
                imMessage.setImageResource(R.drawable.new_mews_icon);
            } else {
                imMessage.setImageResource(R.drawable.green_news);
            }
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listClick != null) {
                        listClick.onClick(position);
                    }
                }
            });
            lay.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listClick != null) {
                        listClick.onLongClick(position);
                    }
                    // Returning false leaves the long press unconsumed by this listener.
                    return false;
                }
            });
        }
    }
}
