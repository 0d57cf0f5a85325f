/*
 * Abstract list adapter for editable group-booking entries, built on TheBaseAdapter's datas list
 * and activity. It starts with one blank GroupBookingObject, and addNewItem appends more. Each
 * entry is shown as a collapsible row whose four fields are filled from that entry. Tapping a
 * row's title toggles its ExpandableLayout and then calls the subclass's ItemClick.
 */
package cdkj.com.mystore.ui.goods.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.TheBaseAdapter;

import net.cachapa.expandablelayout.ExpandableLayout;

public abstract class GroupBookingAdapter extends TheBaseAdapter<GroupBookingAdapter.GroupBookingObject>{

    public GroupBookingAdapter(Activity act) {
        super(act);
        // The list starts non-empty: one blank entry is shown as soon as the adapter exists.
        datas.add(new GroupBookingObject()) ;
        notifyDataSetChanged();
    }

    public  void addNewItem(){
        datas.add(new GroupBookingObject()) ;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder  viewHolder  ;
        // Inflates a row only when no recycled view is offered; the holder rides in the view's
        // tag, so recycled rows skip the findViewById lookups.
        if( convertView == null ){
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_expand_group_booking,parent,false) ;
            viewHolder =  new ViewHolder(convertView) ;
            convertView.setTag(viewHolder) ;
        }else{
            viewHolder = (ViewHolder) convertView.getTag() ;
        }
        viewHolder.bindData( position );
        return convertView;
    }

    private class ViewHolder  {
        private TextView pingTitleText;
        private ImageView pingTitleRight;
        private EditText ed_ping_people;
        private EditText ed_ping_price;
        private EditText ed_ping_groupPrice;
        private EditText ed_ping_stock;

        private ExpandableLayout expandableLayout ;
        private  View pingTitle ;

        public ViewHolder(View view){
            pingTitle = view.findViewById(R.id.pingTitle);
            pingTitleText = (TextView) view.findViewById(R.id.pingTitleText);
            pingTitleRight = (ImageView) view.findViewById(R.id.pingTitleRight);
            ed_ping_people = (EditText) view.findViewById(R.id.ed_ping_people);
            ed_ping_price = (EditText) view.findViewById(R.id.ed_ping_price);
            ed_ping_groupPrice = (EditText) view.findViewById(R.id.ed_ping_groupPrice);
            ed_ping_stock = (EditText) view.findViewById(R.id.ed_ping_stock);

            expandableLayout = (ExpandableLayout) view.findViewById(R.id.expandableLayout) ;
    }
        /**
         * Binding is one-way: the fields are set from the entry at position, and nothing in this
         * class copies typed text back into it.
         */
        private void bindData(int position ){
           ed_ping_people.setText(datas.get(position).people);
            ed_ping_price.setText(datas.get(position).price);
            ed_ping_groupPrice.setText(datas.get(position).groupPrice);
            ed_ping_stock.setText(datas.get(position).stock);
            pingTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandableLayout.toggle();
                    // ItemClick receives no position, so a subclass cannot tell from it which row
                    // was tapped.
                    ItemClick();
                }
            });
        }

}

    /**
     * Inner, non-static class, so instances need an enclosing adapter; each field starts as an
     * empty string rather than null.
     */
    public class GroupBookingObject{
        public  String people = "" ;
        public  String price = "" ;
        public  String groupPrice  = "" ;
        public  String stock  = "";
    }

    /**
     * Hook run after the tapped row's layout has been toggled.
     */
    public abstract void ItemClick() ;
}
