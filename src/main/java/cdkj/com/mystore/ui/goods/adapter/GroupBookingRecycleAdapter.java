/*
 * Edits a list of group-booking tiers, each a GroupBookingObject of five strings, in a
 * RecyclerView of collapsible rows. The list starts with one blank tier. The add button, shown
 * only while there is a single tier, appends another, and every row except the first has a delete
 * button. Text reaches the tier objects only through focus-change listeners, which copy each
 * field's trimmed text into the tier at the row's bound position. Callers read the result through
 * getDatas and can replace everything with one tier through setDate.
 */
package cdkj.com.mystore.ui.goods.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.utils.ToastUtil;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class GroupBookingRecycleAdapter extends RecyclerView.Adapter<GroupBookingRecycleAdapter.ViewHolder> {

    private Activity mActivity;
    /**
     * Set in the constructor and afterwards only cleared, appended to or trimmed, never
     * reassigned.
     */
    private ArrayList<GroupBookingObject> datas ;

    public  void addNewItem() {
        datas.add(new GroupBookingObject());
        notifyDataSetChanged();
    }
    /**
     * Returns the adapter's own list, not a copy; typed text appears in it only once that field's
     * focus has changed.
     */
    public ArrayList<GroupBookingObject> getDatas() {
        return datas;
    }

    public GroupBookingRecycleAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        datas = new ArrayList<>();
        // One blank tier, so the first row, which has no delete button, exists from the start.
        datas.add(new GroupBookingObject()) ;
    }

    /**
     * Replaces every tier with the given one, leaving a single row and so showing the add button
     * again.
     */
    public void setDate(GroupBookingObject groupBookingObject){
        datas.clear();
        datas.add(groupBookingObject) ;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_expand_group_booking,parent,false) ;

        return new ViewHolder( convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindDates(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView pingTitleText;
        private ImageView pingTitleRight;
        private EditText ed_ping_people;
        private EditText ed_cost_price;
        private EditText ed_ping_price;
        private EditText ed_ping_groupPrice;
        private EditText ed_ping_stock;

        private ExpandableLayout expandableLayout;
        private View pingTitle ;
        private View del ;
        private View tvBtn_addGroupBooking ;



        public ViewHolder(View view) {
            super(view);
            pingTitle = view.findViewById(R.id.pingTitle);
            del = view.findViewById(R.id.del);
            tvBtn_addGroupBooking  = view.findViewById(R.id.tvBtn_addGroupBooking);
            pingTitleText = (TextView) view.findViewById(R.id.pingTitleText);
            pingTitleRight = (ImageView) view.findViewById(R.id.pingTitleRight);
            ed_ping_people = (EditText) view.findViewById(R.id.ed_ping_people);
            ed_cost_price = (EditText) view.findViewById(R.id.ed_cost_price);
            ed_ping_price = (EditText) view.findViewById(R.id.ed_ping_price);
            ed_ping_groupPrice = (EditText) view.findViewById(R.id.ed_ping_groupPrice);
            ed_ping_stock = (EditText) view.findViewById(R.id.ed_ping_stock);

            expandableLayout = (ExpandableLayout) view.findViewById(R.id.expandableLayout);
        }

        private void bindDates(final int position) {
            ed_ping_people.setText(datas.get(position).people);
            ed_cost_price.setText(datas.get(position).sourcePrice);
            ed_ping_price.setText(datas.get(position).price);
            ed_ping_groupPrice.setText(datas.get(position).groupPrice);
            ed_ping_stock.setText(datas.get(position).stock);

            // Example: with one tier the button is visible. After addNewItem there are two, the
            // full refresh rebinds both rows, and each row hides it.
            tvBtn_addGroupBooking.setVisibility(datas.size() > 1 ?  View.GONE :  View.VISIBLE);


            tvBtn_addGroupBooking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addNewItem() ;
                }
            });
            pingTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandableLayout.toggle();
                    // The arrow follows the state after toggling: down when expanded, right when
                    // collapsed.
                    pingTitleRight.setImageResource(expandableLayout.isExpanded() ? R.drawable.down_arrow_grey : R.drawable.right_arrow_grey_procurement);
                }
            });
            // The first tier cannot be removed from its row.
            del.setVisibility( position ==  0 ?  View.GONE : View.VISIBLE );
            del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the one captured at bind time. notifyDataSetChanged rebinds
                    // every row, so the remaining rows get listeners with their new positions, and
                    // the size check turns a stale index into a toast instead of an exception.
                    if (datas.size() > position) {
                        datas.remove( position);
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast("无法删除");
                    }
                }
            });
            // Runs both when the field gains focus and when it loses focus, so the tier is updated
            // whenever focus moves on or off it. The size check skips rows whose tier was deleted
            // in the meantime.
            ed_ping_people.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (position < datas.size()) datas.get(position).people = ed_ping_people.getText().toString().trim();
                }
            });
            ed_cost_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (position < datas.size()) datas.get(position).sourcePrice = ed_cost_price.getText().toString().trim();
                }
            });
            ed_ping_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (position < datas.size()) datas.get(position).price = ed_ping_price.getText().toString().trim();
                }
            });
            ed_ping_groupPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (position < datas.size()) datas.get(position).groupPrice = ed_ping_groupPrice.getText().toString().trim();
                }
            });
            ed_ping_stock.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (position < datas.size()) datas.get(position).stock = ed_ping_stock.getText().toString().trim();
                }
            });

        }
    }

    /**
     * Static, so callers can build tiers without an adapter instance, as setDate expects; every
     * field defaults to an empty string.
     */
    public static class GroupBookingObject {
        public GroupBookingObject() {
        }

        public GroupBookingObject(String people, String sourcePrice, String price, String groupPrice, String stock) {
            this.people = people;
            this.sourcePrice = sourcePrice;
            this.price = price;
            this.groupPrice = groupPrice;
            this.stock = stock;
        }

        public String people = "";
        public String sourcePrice = "";
        public String price = "";
        public String groupPrice = "";
        public String stock = "";
    }

}
