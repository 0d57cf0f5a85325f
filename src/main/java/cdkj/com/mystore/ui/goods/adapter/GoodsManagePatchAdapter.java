/*
 * Shows goods as checkable rows for batch management and tells a SelectChange owner whether every
 * row ends up checked. Items enter through addImgs, which unchecks them. Each row's checkbox
 * writes its state straight into the bound GoodsObject.isCheck, so the list itself is the
 * selection model. The public isAllSelect field is assigned in this class only by setIsAllSelect,
 * and each toggle is compared with it to decide whether to recompute the all-checked state and
 * notify the owner. The list is created lazily by whichever of addImgs, clearAllGoods, getGoodsNum
 * or getItemCount first finds it null.
 */
package cdkj.com.mystore.ui.goods.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.goods.model.GoodsObject;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.LogUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class GoodsManagePatchAdapter  extends RecyclerView.Adapter<GoodsManagePatchAdapter.ViewHolder> {

    /**
     * Owner notified from the checkbox listener with the recomputed all-checked result.
     */
    private SelectChange mSelectChange;
    /**
     * Backing list, which may be null until a lazy initialiser runs; each item's isCheck flag
     * holds that item's selection.
     */
    public  List<GoodsObject> dates;
    private Activity mActivity;

    /**
     * Last value passed to setIsAllSelect; the checkbox listener calls back only when a toggle
     * moves away from this value.
     */
    public  Boolean isAllSelect =   false ;

    public GoodsManagePatchAdapter(Activity mActivity, SelectChange mSelectChange){
        this.mSelectChange = mSelectChange ;
        this.mActivity = mActivity ;
    }

    /*判断是否全选*/
    private Boolean isAllSelect() {
        // True only when the list exists and every item is checked. A null list gives false, while
        // an empty list passes the loop and gives true. The unboxing of isCheck relies on addImgs
        // setting every new flag to false and on bindDates replacing null with false.
        if( dates != null  ){
            for( int i = 0 ; i < dates.size() ; i++ ){
                if( !dates.get(i).isCheck){
                    return false ;
                }
            }
            return true ;
        }
        return false ;
    }

    public void addImgs(List<GoodsObject> goods){
        if(dates == null){
            dates = new ArrayList<>() ;
        }
        // New items start unchecked, so flags already set on the passed objects do not carry over
        // into the selection.
        for( int i = 0 ; i < goods.size() ; i++ ){
            goods.get(i).isCheck = false ;
        }
        dates.addAll(goods) ;
        notifyDataSetChanged();
    }

    /**
     * 重置所有商品
     */
    public  void clearAllGoods(){
        // Empties the list in place, or creates it, so later calls see a non-null empty list; the
        // view is not refreshed here.
        if(dates == null){
            dates = new ArrayList<>() ;
        }else{
            dates.clear();
        }
    }

    /**
     * 获取商品数量
     */
    public  int getGoodsNum(){
        if(dates == null){
            dates = new ArrayList<>() ;
        }
        return dates.size() ;
    }

    /**
     * Writes the same flag to every item and stores it as the comparison value for the checkbox
     * listener; it reads dates directly, so the list has to exist already.
     */
    public  void setIsAllSelect( Boolean isSelect ){
        for( int i = 0 ; i < dates.size() ; i++ ){
           dates.get(i).isCheck = isSelect ;
        }
        isAllSelect = isSelect ;
    }

    /**
     * Receives true when every item is checked after a toggle, false otherwise.
     */
    public interface SelectChange{
        void onChange(Boolean isSelect);
    }


    @Override
    public GoodsManagePatchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_goods_patch,parent,false));
    }

    @Override
    public void onBindViewHolder(GoodsManagePatchAdapter.ViewHolder holder, int position) {
        holder.bindDates(position);
    }

    @Override
    public int getItemCount() {
        // Creating an empty list here lets the RecyclerView ask for a count before any goods are
        // added.
        if( dates == null ){
            dates = new ArrayList<>() ;
        }
        return dates.size() ;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
    private CheckBox checkbox;
    private ImageView img_icon;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_time;

    private TextView tv_price;
    private ImageView img_now;

    private TextView tv_now;
    private TextView tv_noup;
    private GoodsObject goodsAllData;
    public ViewHolder(View rootView){
        super(rootView) ;
        checkbox = rootView.findViewById(R.id.checkbox);
        img_icon =  rootView.findViewById(R.id.img_icon);
        tv_title = rootView.findViewById(R.id.tv_title);
        tv_content = rootView.findViewById(R.id.tv_content);

        tv_time = rootView.findViewById(R.id.tv_time);
        tv_price = rootView.findViewById(R.id.tv_price);
        img_now = rootView.findViewById(R.id.img_Now);
        tv_now = rootView.findViewById(R.id.tv_now) ;
        tv_noup = rootView.findViewById(R.id.tv_noup) ;
    }

        void bindDates( final int position ){
            // The holder keeps the bound item, so the checkbox listener below writes to whatever
            // item this holder currently shows.
            goodsAllData = dates.get(position) ;
            LogUtils.w("goodsManageBindDates", GsonUtil.getGson().toJson( goodsAllData ));
            tv_title.setText( goodsAllData.pntName);
            tv_content.setText(goodsAllData.pntDesc);

            tv_time.setText(goodsAllData.updateDt);
            // Price and unit joined with a slash, e.g. price 12 and unit kg show as 12/kg.
            tv_price.setText(goodsAllData.pntPrice + "/" +goodsAllData.pntUnit);

            // Only saleType 1 shows the img_now badge; any other value hides it, which also clears
            // a badge left over from a recycled row.
            if( goodsAllData.saleType == 1){
                img_now.setVisibility(View.VISIBLE);
            }else {
                img_now.setVisibility(View.GONE);
            }

            // Only a non-null URL longer than 10 characters goes to Glide; anything else falls
            // back to the default image.
            if( goodsAllData.pntUrl != null && goodsAllData.pntUrl.length() > 10){
                Glide.with(mActivity).load(goodsAllData.pntUrl).into(img_icon);
            }else {
                img_icon.setImageResource(R.drawable.default_image);
            }
            checkbox.setVisibility(View.VISIBLE);
            // A null flag is stored as false before setChecked unboxes it and before isAllSelect()
            // reads it.
            if(goodsAllData.isCheck == null){
                goodsAllData.isCheck = false ;
                dates.get(position).isCheck = false ;
            }

        // The old listener is cleared before setChecked, so a listener left over from a recycled
        // row does not fire here and write to that row's item.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(goodsAllData.isCheck);

        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Example: with isAllSelect false, checking a box differs from it, so the owner gets
            // isAllSelect(), which is true once every item is checked. Unchecking then matches the
            // field and sends nothing. After setIsAllSelect(true), unchecking any box reports
            // false.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                goodsAllData.isCheck = isChecked ;
                if( isChecked != isAllSelect ){
                    mSelectChange.onChange(isAllSelect()) ;
                }
            }
        });

            // Status 1 hides both labels, 0 shows only tv_noup and 2 shows only tv_now; other
            // values leave both views as they were.
            switch (goodsAllData.status ){
                case  1: //上架
                    tv_now.setVisibility(View.GONE);
                    tv_noup.setVisibility(View.GONE) ;
                    break;
                case 0: //  未上架
                    tv_now.setVisibility(View.GONE);
                    tv_noup.setVisibility(View.VISIBLE) ;
                    break;
                case 2://  下架状态
                    tv_now.setVisibility(View.VISIBLE);
                    tv_noup.setVisibility(View.GONE) ;
                    break;
            }
        }

}
}
