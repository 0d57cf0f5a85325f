/*
 * Binds a list of ShopTypeObject entries to card views in a horizontal banner; each card loads the
 * object's image URL and shows its state label. A single CardAdapterHelper sets each card's width
 * when the holder is created and its margins when it is bound, so the first and last cards can sit
 * centred. The adapter keeps its own copy of the list, and setDates replaces that copy wholesale.
 */
package cdkj.com.mystore.widget.card_banner;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.shop.shopstyle.ShopTypeObject;
import cdkj.com.mystore.utils.ImageHelper;

import java.util.ArrayList;

/**
 * 店铺样式卡片：样式图片和是否可用
 */
public class Card2Adapter extends RecyclerView.Adapter<Card2Adapter.ViewHolder> {

    private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();
    private Activity mActivity;
    /**
     * An owned copy: the caller's list is never stored, so later changes to it do not reach the
     * adapter until setDates is called again.
     */
    private ArrayList<ShopTypeObject> dates = new ArrayList<>();

    public Card2Adapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setDates(ArrayList<ShopTypeObject> dates) {
        this.dates.clear();
        this.dates.addAll(dates);
        // A full refresh is needed because the margins of the first and last cards depend on the
        // item count.
        notifyDataSetChanged();
    }

    public String getImageUri(int position) {
        // Throws IndexOutOfBoundsException for a position outside the current list, as
        // ArrayList.get does.
        return dates.get(position).getUrl();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_banner, parent, false);
        mCardAdapterHelper.onCreateViewHolder(parent, view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Margins are set first. They depend on position and count, so a recycled view gets the
        // wide edge spacing only while it is bound at either end.
        mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
        ShopTypeObject date = dates.get(position);
        ImageHelper.loadUrlImg(mActivity, date.getUrl(), holder.img);
        // isEnable true shows the free-use label; false shows the not-opened label.
        holder.tv_state.setText(date.isEnable() ? "免费使用" : "未开通");
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private TextView tv_state;

        ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
        }
    }
}
