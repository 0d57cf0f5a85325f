/*
 * Supplies the three delivery-type labels for the spinner and turns a selected position into a
 * delivery mode. The fragment stores and submits the raw position, so the label order in the
 * constructor fixes what each number means.
 */
package cdkj.com.mystore.ui.service_fee;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.TheBaseAdapter;

public class SpinnerAdapter extends TheBaseAdapter<String> {


    public SpinnerAdapter(Activity act) {
        super(act);
        this.datas.add("自主配送");
        this.datas.add("平台专送");
        this.datas.add("免费配送");
    }

    /**
     * These checks are hard-coded to the order of the labels added in the constructor: 0 self
     * delivery, 1 platform delivery, 2 free delivery.
     */
    public boolean isThreeSend(int selectPosition){
        return selectPosition == 1;
    }

    public boolean isNoFee(int selectPosition){
        return selectPosition == 2;
    }

    public boolean isSelfSend(int selectPosition){
        return selectPosition == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are plain TextViews created only when no view is recycled, and the styling is
        // applied again on every call.
        if (convertView==null){
            convertView = new TextView(parent.getContext());
        }
        ((TextView) convertView).setText(datas.get(position));
        ((TextView) convertView).setTextColor(parent.getContext().getResources().getColor(R.color.blue));
        ((TextView) convertView).setTextSize(16);
        convertView.setPadding(24,16,24,16);
        return convertView;
    }
}
