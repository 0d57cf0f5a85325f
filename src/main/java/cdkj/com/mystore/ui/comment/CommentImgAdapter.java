/*
 * Shows one image per URL in the given list, inflating an item_comment_img row for each and
 * loading the URL through ImageHelper.
 */
package cdkj.com.mystore.ui.comment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.utils.ImageHelper;

import java.util.List;

/**
 * 评价图片的横向列表
 */
public class CommentImgAdapter extends RecyclerView.Adapter<CommentImgAdapter.ViewHolder> {

    private Activity mActivity;
    /**
     * Held as given, not copied; the item count follows its size.
     */
    private List<String> imgs;

    public CommentImgAdapter(Activity mActivity, List<String> imgs) {
        this.mActivity = mActivity;
        this.imgs = imgs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_comment_img, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind loads the URL at this position into the recycled ImageView.
        ImageHelper.loadUrlImg(mActivity, imgs.get(position), holder.img);
    }

    @Override
    public int getItemCount() {
        return imgs.size();
    }

    /**
     * Keeps the ImageView lookup so that binding avoids findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;

        ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
        }
    }
}
