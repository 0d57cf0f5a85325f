/*
 * Lists logistics tracking entries, each showing a title and a date, in a ListView. The first
 * entry in the list is highlighted with its own icon and black text, and every other entry gets a
 * grey icon and grey text. Rows are recycled through a holder stored in the view's tag.
 */
package cdkj.com.mystore.ui.purchase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.purchase.bean.Express;

import java.util.ArrayList;

public class MyExpressAdapter extends BaseAdapter{
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter shares that
     * list rather than copying it.
     */
    private ArrayList<Express> list=new ArrayList<>();
    private Context context;
    private static int state;
    public MyExpressAdapter(ArrayList<Express>list,Context context){
        super();
        this.list=list;
        this.context=context;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
       ViewHolderExpress holder;
        // A new row is inflated only when the ListView offers no recycled view; otherwise the
        // cached holder is reused.
        if (view==null){
            holder=new ViewHolderExpress();
            view= LayoutInflater.from(context).inflate(R.layout.myexpress_item,null);
            holder.t1=(TextView)view.findViewById(R.id.title);
            holder.t2=(TextView)view.findViewById(R.id.time);
            holder.image=(ImageView) view.findViewById(R.id.express_image);
            view.setTag(holder);
        }else{
            holder=(ViewHolderExpress)view.getTag();
        }
        Express express=list.get(position);
        holder.t1.setText(express.getTitle());
        holder.t2.setText(express.getDate());
        state=express.getState();
        System.out.println(state);
        // Both branches set the icon and both text colours, so a recycled row never keeps the
        // styling of the position it showed before.
        if (position==0){
            holder.image.setImageResource(R.drawable.new_logistics_status);
            holder.t1.setTextColor(Color.BLACK);
            holder.t2.setTextColor(Color.BLACK);
        }else {
            holder.image.setImageResource(R.drawable.logistics_status);
            // Grey text marks the entries after the first, e.g. positions 1, 2 and 3 all show the
            // same grey style.
            holder.t1.setTextColor(Color.parseColor("#ADADAD"));
            holder.t2.setTextColor(Color.parseColor("#ADADAD"));
        }
        return view;
    }
    class ViewHolderExpress{
        private TextView t1;
        private TextView t2;
        private ImageView image;
    }
}
