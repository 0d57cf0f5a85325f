/*
 * Shows shop-style entries, each with an image and a checkbox, and lets the user pick one as the
 * enabled entry. setDatas copies the caller's entries into the adapter's own list. Each view
 * holder binds by position from that list. Ticking a checkbox marks that entry enabled, clears the
 * flag on the rest and redraws every row. The enabled flag is stored on the ShopTypeObject
 * instances themselves, so the caller's objects see the change too.
 */
package cdkj.com.mystore.ui.shop.shopstyle.gridview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.shop.shopstyle.ShopTypeObject;
import cdkj.com.mystore.utils.ImageHelper;
import cdkj.com.mystore.utils.ToastUtil;

import java.util.ArrayList;

public class ShopSetAdapter extends RecyclerView.Adapter<ShopSetAdapter.ShopSetViewHolder> {
    /**
     * Owned by the adapter and refilled only through setDatas, so later changes to the caller's
     * list do not reach it.
     */
    private ArrayList<ShopTypeObject> datas = new ArrayList<>();
    private Activity mActivity;

    public ShopSetAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Copies references, not objects. A null argument just leaves the adapter empty, and the full
     * redraw afterwards drops any stale rows.
     */
    public void setDatas(ArrayList<ShopTypeObject> datas) {
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }


    @Override
    public ShopSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_set, parent, false);
        return new ShopSetViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopSetViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    class ShopSetViewHolder extends RecyclerView.ViewHolder {
        private final ImageView img;
        private final CheckBox checkBox;

        ShopSetViewHolder(View itemView) {
            super(itemView);
            this.img = (ImageView) itemView.findViewById(R.id.img);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

        /**
         * The position captured here is kept by both listeners. This is sound because every change
         * goes through notifyDataSetChanged, which rebinds each row with its current position.
         */
        void bindData(final int position) {
            ImageHelper.loadUrlImgCenterCrop(mActivity, datas.get(position).getUrl(), img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToastUtil.showToast("查看详情");
                }
            });
            boolean enable = datas.get(position).isEnable();
            // The old listener is removed first so that restoring the checked state on a recycled
            // holder does not fire it and run changeShopType for a stale position.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(enable);
            // The enabled entry's checkbox is disabled so it cannot be unticked. Only the other
            // entries can be tapped to switch the choice.
            checkBox.setEnabled(!enable);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    changeShopType(position);
                }
            });
        }

        /**
         * Clears every flag, then sets one. For example, with three entries and a tap on position
         * 2, the flags become false, false, true, and the full redraw updates every checkbox.
         */
        private void changeShopType(int position) {
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).setEnable(false);
            }
            datas.get(position).setEnable(true);
            notifyDataSetChanged();
        }
    }
}
