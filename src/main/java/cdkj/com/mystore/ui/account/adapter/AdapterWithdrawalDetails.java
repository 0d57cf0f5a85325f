/*
 * Shows a list of withdrawal records in a RecyclerView, one row each with time, amount, a status
 * label and a channel icon. The adapter keeps its own list: setData replaces the contents, addData
 * appends, and both redraw every row. ViewHolder is an inner class, so bindDates reads the
 * adapter's list directly by position. Rows whose channelType is "allinpay" get the bank-card icon
 * and a status text from Constants.getWitndrawMsg; every other row is labelled "成功" with the
 * weixin icon.
 */
package cdkj.com.mystore.ui.account.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.account.data.WithdrawalDetailsValue;
import cdkj.com.mystore.utils.Constants;

import java.util.ArrayList;

public class AdapterWithdrawalDetails extends RecyclerView.Adapter<AdapterWithdrawalDetails.ViewHolder>{

    /**
     * Only the elements are copied in by setData and addData; the caller's list object is never
     * kept, so later changes to it show only after another call.
     */
    private ArrayList<WithdrawalDetailsValue.WithdrawalDetailsDatasBean> dates=new ArrayList<>();

    public void setData(ArrayList<WithdrawalDetailsValue.WithdrawalDetailsDatasBean> dates){
        // Clearing before addAll makes a refresh replace the old rows instead of stacking a second
        // copy after them.
        this.dates.clear();
        this.dates.addAll(dates);
        notifyDataSetChanged();
    }
    public void addData(ArrayList<WithdrawalDetailsValue.WithdrawalDetailsDatasBean> dates){
        this.dates.addAll(dates);
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_withdrawaldetails,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindDates(position);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    public class  ViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        TextView time;
        TextView money;
        TextView type;
        ImageView img;
        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView=rootView;
            time= (TextView) rootView.findViewById(R.id.time);
            money= (TextView) rootView.findViewById(R.id.money);
            type= (TextView) rootView.findViewById(R.id.type);
            img= (ImageView) rootView.findViewById(R.id.img_icon);
        }
        private void bindDates(final int position){
            time.setText(dates.get(position).createDt);
            money.setText(String.valueOf(dates.get(position).amount));
            // The null check comes first, so a record without a channelType falls to the else
            // branch instead of failing on equals.
            if(dates.get(position).channelType!=null&&dates.get(position).channelType.equals("allinpay")){
                img.setImageResource(R.drawable.bank_card_icon);
                type.setText(Constants.getWitndrawMsg(dates.get(position).channelStatus));
            }else {
                type.setText("成功");
                img.setImageResource(R.drawable.weixin);
            }

        }
    }


}
