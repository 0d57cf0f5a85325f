/*
 * Shows the tab text of each TabsBean in the given list as one item_comment_label row.
 */
package cdkj.com.mystore.ui.comment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cdkj.com.mystore.R;

import java.util.List;

/**
 * 评价标签的横向列表
 */
public class CommentLabelAdapter extends RecyclerView.Adapter<CommentLabelAdapter.ViewHolder> {

    private Activity mActivity;
    /**
     * Held as given, not copied; changes show only after a notify call.
     */
    private List<CommentResult.DataBean.OrdUserCommBean.TabsBean> tabs;

    public CommentLabelAdapter(Activity mActivity, List<CommentResult.DataBean.OrdUserCommBean.TabsBean> tabs) {
        this.mActivity = mActivity;
        this.tabs = tabs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_comment_label, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Shows the tab text of the bean at this position.
        holder.tv_label.setText(tabs.get(position).getTab());
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    /**
     * Keeps the TextView lookup for reuse across binds.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_label;

        ViewHolder(View view) {
            super(view);
            tv_label = (TextView) view.findViewById(R.id.tv_label);
        }
    }
}
