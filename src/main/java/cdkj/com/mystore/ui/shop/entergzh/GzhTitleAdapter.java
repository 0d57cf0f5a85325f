/*
 * Shows every platform entry as a checkbox in the grid and owns the full list. Ticking or
 * unticking a box rewrites that entry's flag and passes the entry to itemChange, which the
 * activity uses to update the name list. getIsEnableDatas returns the entries in a given state
 * when the user submits.
 */
package cdkj.com.mystore.ui.shop.entergzh;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cdkj.com.mystore.R;

import java.util.ArrayList;

/**
 * 公众号
 */

public abstract class GzhTitleAdapter extends RecyclerView.Adapter<GzhTitleAdapter.GzhTitleViewHolder>{

    /**
     * These are the same entry objects the name list holds, so flag changes made here are seen
     * there.
     */
    private ArrayList<EnterGzhObject> datas = new ArrayList<>();


    @Override
    public GzhTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gzh_title, parent, false);
        return new GzhTitleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GzhTitleViewHolder holder, final int position) {
        holder.bindDate(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Replaces the contents; a null list clears the grid.
     */
    public void setDatas(ArrayList<EnterGzhObject> datas) {
        this.datas.clear();
        if(datas!=null){
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns a new list, so the caller can add to it. For example, flags "1","0","0" with false
     * give two entries.
     */
    public ArrayList<EnterGzhObject> getIsEnableDatas(boolean isEnable) {
        ArrayList<EnterGzhObject> enterGzhObjectArrayList = new ArrayList<>();
        for (EnterGzhObject data : datas) {
            if(data.isGzhEnale()==isEnable){
                enterGzhObjectArrayList.add(data);
            }
        }
        return enterGzhObjectArrayList;
    }

    public abstract void itemChange(EnterGzhObject data);

    class GzhTitleViewHolder extends RecyclerView.ViewHolder{


        private final CheckBox checkbox;

        GzhTitleViewHolder(View itemView) {
            super(itemView);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }

        void bindDate(final int position) {
            checkbox.setText(datas.get(position).getGzhName());
            // The old listener is cleared before setChecked, so a recycled holder's old listener
            // does not fire for its previous position.
            checkbox.setOnCheckedChangeListener(null);
            checkbox.setChecked(datas.get(position).isGzhEnale());
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                    // The flag is set before itemChange, so the receiver sees the new state when
                    // it decides whether to add or remove the entry.
                    datas.get(position).setGzhEnale(isCheck);
                    itemChange(datas.get(position));
                }
            });
        }
    }
}
