/*
 * Keeps the enabled platform entries, showing each with its logo, name and an editable store name.
 * setDatas filters a full list down to the enabled entries. changeData adds or removes one entry
 * when its checkbox changes. Each row's TextWatcher writes typed text back into the matching entry
 * by id. The activity reads this list through getDatas to check it and submit it.
 */
package cdkj.com.mystore.ui.shop.entergzh;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.api.URLs;
import cdkj.com.mystore.utils.ImageHelper;

import java.util.ArrayList;

public class GzhMsgAdapter extends RecyclerView.Adapter<GzhMsgAdapter.GzhMsgViewHolder>{
    private Activity mActivity;
    /**
     * Owned by the adapter: setDatas copies entries into it, but getDatas returns it directly, so
     * the activity copies it before adding to it.
     */
    private ArrayList<EnterGzhObject> datas = new ArrayList<>();

    GzhMsgAdapter(Activity activity){
        this.mActivity = activity;
    }
    @Override
    public GzhMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gzh_msg, parent, false);
        return new GzhMsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GzhMsgViewHolder holder, int position) {
        holder.bindDate(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * A null list leaves the adapter empty. The entry objects themselves are shared with the
     * caller rather than copied.
     */
    public void setDatas(ArrayList<EnterGzhObject> datas) {
        this.datas.clear();
        if(datas!=null){
            for (EnterGzhObject data : datas) {
                if(data.isGzhEnale()){
                    this.datas.add(data);
                }
            }
        }
        notifyDataSetChanged();
    }

    public ArrayList<EnterGzhObject> getDatas() {
        return datas;
    }

    /**
     * Receives an entry whose flag was just changed. Disabled removes the first entry with the
     * same id; enabled appends the entry at the end, so the rows follow tick order rather than
     * server order. A null entry is ignored.
     */
    public void changeData(EnterGzhObject data) {
        if(data!=null){
            if(data.isGzhEnale()==false){
                for (int i = 0; i < datas.size(); i++) {
                    if(data.getGzhId().equals(datas.get(i).getGzhId())){
                        datas.remove(i);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }else{
                datas.add(data);
                notifyDataSetChanged();
            }
        }
    }




    class GzhMsgViewHolder extends RecyclerView.ViewHolder{

        private final ImageView imgGzhLogo;
        private final TextView tvGzhName;
        private final TextView etShopName;
        private TextWatcher shopNameWatcher;

        GzhMsgViewHolder(View itemView) {
            super(itemView);
            imgGzhLogo = (ImageView) itemView.findViewById(R.id.imgGzhLogo);
            tvGzhName = (TextView) itemView.findViewById(R.id.tvGzhName);
            etShopName = (TextView) itemView.findViewById(R.id.etShopName);
        }

        void bindDate(int position) {
            final EnterGzhObject enterGzhObject = datas.get(position);
            // The logo value is a path appended to URLs.HOST.
            ImageHelper.loadUrlImgFitCenter(mActivity,URLs.HOST+enterGzhObject.getGzhLogo(),imgGzhLogo);
            tvGzhName.setText(enterGzhObject.getGzhName());
            // The old watcher is removed before setText, so filling in this entry's name doesn't
            // write into the entry bound earlier.
            if (shopNameWatcher != null) {
                etShopName.removeTextChangedListener(shopNameWatcher);
            }
            etShopName.setText(enterGzhObject.getShopName());
            // A recycled holder drops its earlier watcher, so the EditText only updates the entry
            // bound last.
            shopNameWatcher = new TextWatcher() {
                // The text before the edit, compared afterwards so an edit that leaves the text
                // unchanged doesn't touch the data.
                String shopName;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    shopName = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(!shopName.equals(s.toString())){
                        for (int i = 0; i < datas.size(); i++) {
                            // Matches by id rather than by position, because changeData can remove
                            // or append rows after this row was bound.
                            if(enterGzhObject.getGzhId().equals(datas.get(i).getGzhId())){
                                datas.get(i).setShopName(etShopName.getText().toString());
                            }
                        }
                    }
                }
            };
            etShopName.addTextChangedListener(shopNameWatcher);
        }
    }
}
