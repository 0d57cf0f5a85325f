/*
 * Shows customers in a RecyclerView, one row per CustomerObject in the adapter's own list.
 * setDates replaces that list and changeDate swaps one entry by id, and both redraw every row.
 * Each row shows the name, the phone, a joined address and two type badges for its position.
 * Tapping a row opens CustomerDetailActivity with the customer as a Parcelable extra, through
 * startActivityForResult with request code 3, so the host Activity's result handler receives what
 * comes back.
 */
package cdkj.com.mystore.ui.customer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.customer.CustomerDetailActivity;
import cdkj.com.mystore.ui.customer.mode.CustomerObject;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 客户列表的适配器
 */

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.ViewHoder> {

    private ArrayList<CustomerObject> dates;
    private Activity mActivity;

    public CustomerAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        dates = new ArrayList<>();
    }

    /**
     * Clears and refills instead of assigning, so later changes to the caller's list don't reach
     * the rows.
     */
    public void setDates(ArrayList<CustomerObject> dates) {
        this.dates.clear();
        this.dates.addAll(dates);
        notifyDataSetChanged();
    }

    /**
     * 修改单项数据
     */
    public void changeDate(CustomerObject customerObject) {

        // Linear search by id, where the first match wins: with duplicate ids only the earliest
        // entry is replaced, at the same index so the row keeps its place.
        for (int i = 0; i < dates.size(); i++) {

            if (customerObject.getId().equals(dates.get(i).getId())) {
                //此处替换指定id数据

                dates.remove(i);
                dates.add(i, customerObject);

                notifyDataSetChanged();
                return;
            }
        }

        // Reached only when no entry has the id; the list is left unchanged.
        ToastUtil.showToast("未知客户");

    }


    @Override
    public ViewHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_customer, parent, false);

        return new ViewHoder(view);
    }

    @Override
    public void onBindViewHolder(ViewHoder holder, int position) {
        holder.bindDate(position);
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }


    class ViewHoder extends RecyclerView.ViewHolder {

        private View view;

        private TextView tv_name;
        private TextView tv_tel;
        private TextView tv_address;
        private View type_md;
        private View type_kd;

        private ViewHoder(View view) {
            super(view);
            this.view = view;
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_tel = (TextView) view.findViewById(R.id.tv_tel);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            type_md = view.findViewById(R.id.type_md);
            type_kd = view.findViewById(R.id.type_kd);

        }

        /**
         * 绑定数据
         */
        private void bindDate(final int position) {


            tv_name.setText(dates.get(position).getCustName());
            tv_tel.setText(dates.get(position).getCustTel());

            // String concatenation turns a null part into the text "null", so the empty branch
            // below runs only when all four parts are empty strings.
            String fullAddress = dates.get(position).getCustProvince() + dates.get(position).getCustCity() + dates.get(position).getCustCountry() + dates.get(position).getCustAddr();


            if (!TextUtils.isEmpty(fullAddress)) {
                tv_address.setText("地址: " + fullAddress);

            } else {
                tv_address.setText("");

            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent intent = new Intent(mActivity, CustomerDetailActivity.class);
                    intent.putExtra("inType", 3);
                    // The cast needs CustomerObject to implement Parcelable; otherwise the click
                    // throws ClassCastException.
                    intent.putExtra("params", (Parcelable) dates.get(position));
                    LogUtils.w("customerDetail", "数据发送" + GsonUtils.toJsonStr(dates.get(position)));
                    mActivity.startActivityForResult(intent, 3);

                }
            });

            // A badge shows only when its flag is exactly 1. Both states are set on each bind, so
            // a recycled row doesn't keep an earlier customer's badges.
            type_md.setVisibility(dates.get(position).getIsMystore() == 1 ? View.VISIBLE : View.GONE);
            type_kd.setVisibility(dates.get(position).getIsExpress() == 1 ? View.VISIBLE : View.GONE);

        }
    }
}
