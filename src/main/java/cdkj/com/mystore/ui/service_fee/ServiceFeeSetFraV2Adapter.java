/*
 * RecyclerView adapter for an editable list of distance-based fee tiers. Each row holds a
 * distance, a price and a third-party price as text in a ServiceFeeItemValue. Text watchers write
 * each edit straight back into the shared datas list, so getDatas returns what the user typed.
 * Rows can be appended from the last row and removed while more than one remains. The two flags
 * threeSend and enable apply to every row, and changing either rebinds the whole list.
 */
package cdkj.com.mystore.ui.service_fee;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cdkj.com.mystore.R;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LogUtils;

import java.util.ArrayList;

class ServiceFeeSetFraV2Adapter extends RecyclerView.Adapter<ServiceFeeSetFraV2Adapter.TheViewHolder> {
    /**
     * Controls whether every row shows its third-party price block; shown by default.
     */
    private boolean threeSend = true;
    /**
     * When false, all inputs and buttons of every row are disabled at bind time.
     */
    private boolean enable = true;
    /**
     * Backing list that the row watchers and buttons change in place; it is assigned only in the
     * constructor, so a list obtained from getDatas reflects later edits.
     */
    private ArrayList<ServiceFeeItemValue> datas;

    /**
     * Starts with one default row so the list is not empty on first display.
     */
    ServiceFeeSetFraV2Adapter() {
        datas = new ArrayList<>();
        datas.add(new ServiceFeeItemValue());
    }

    public ArrayList<ServiceFeeItemValue> getDatas() {
        // Returns the live list itself, so changes the caller makes also change the rows.
        return datas == null ? new ArrayList<ServiceFeeItemValue>() : datas;
    }

    /**
     * Copies the given items into the existing list. An empty list yields one default row, while
     * null leaves the list empty so no rows are shown.
     */
    public void setDatas(ArrayList<ServiceFeeItemValue> datas) {
        this.datas.clear();
        if (datas != null) {
            if (datas.size() == 0) {
                this.datas.add(new ServiceFeeItemValue());
            } else {
                this.datas.addAll(datas);
            }
        }
        notifyDataSetChanged();
    }

    void setThreeSend(boolean threeSend) {
        this.threeSend = threeSend;
        notifyDataSetChanged();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        notifyDataSetChanged();
    }

    @Override
    public TheViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frg_service_fee_v2_item, parent, false);
        return new TheViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TheViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class TheViewHolder extends RecyclerView.ViewHolder {

        private View tvBtn_continueSet;
        private EditText et_threePayPrice;
        private EditText et_payPrice;
        private EditText et_range;
        private View ll_threeSend;
        private View imgBtn_del;
        private View imgBtn_minus;
        private View imgBtn_add;
        /**
         * Position this holder was last bound to; the watchers and click handlers read it when
         * they fire, not when they were created.
         */
        private int currPosition = 0;

        private TheViewHolder(View itemView) {
            super(itemView);
            et_range = itemView.findViewById(R.id.et_range);
            et_payPrice = itemView.findViewById(R.id.et_payPrice);
            et_threePayPrice = itemView.findViewById(R.id.et_threePayPrice);
            imgBtn_del = itemView.findViewById(R.id.imgBtn_del);
            imgBtn_minus = itemView.findViewById(R.id.imgBtn_minus);
            imgBtn_add = itemView.findViewById(R.id.imgBtn_add);
            tvBtn_continueSet = itemView.findViewById(R.id.tvBtn_continueSet);
            ll_threeSend = itemView.findViewById(R.id.ll_threeSend);
        }

        /**
         * Fills the row from datas and installs its listeners. Each edit field writes its text
         * back to the item at currPosition after every change.
         */
        private void bindData(int position) {
            currPosition = position;
            final ServiceFeeItemValue data = datas.get(currPosition);
            et_range.setText(data.distance);
            et_payPrice.setText(data.price);
            et_threePayPrice.setText(data.thridPrice);
            ll_threeSend.setVisibility(threeSend ? View.VISIBLE : View.GONE);
            et_range.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skips the write when currPosition no longer exists, for example after a row
                    // was deleted and the list shrank.
                    if (currPosition < datas.size()) {
                        datas.get(currPosition).distance = s.toString();
                    }
                }
            });
            et_payPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (currPosition < datas.size()) {
                        datas.get(currPosition).price = s.toString();
                    }
                }
            });
            et_threePayPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (currPosition < datas.size()) {
                        datas.get(currPosition).thridPrice = s.toString();
                    }
                }
            });
            // Only the last row shows the add-another button; with 3 rows, only position 2 gets
            // it.
            tvBtn_continueSet.setVisibility(currPosition == getItemCount() - 1 ? View.VISIBLE : View.GONE);
            tvBtn_continueSet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new row starts with distance 0, blank prices and status 1; the full
                    // refresh moves the add button to the new last row.
                    datas.add(new ServiceFeeItemValue());
                    LogUtils.w("datasFee1", GsonUtils.toJsonStr(datas));
                    notifyDataSetChanged();
                    LogUtils.w("datasFee2", GsonUtils.toJsonStr(datas));
                }
            });
            // Delete is hidden when only one row remains, so the list cannot be emptied from the
            // UI.
            imgBtn_del.setVisibility(getItemCount() > 1 ? View.VISIBLE : View.GONE);
            imgBtn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the bound position, then rebinds everything so the later rows
                    // pick up their new positions.
                    datas.remove(currPosition);
                    notifyDataSetChanged();
                }
            });
            imgBtn_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps the distance up by one to a ceiling of 99, and empty text becomes 0.
                    // Setting the text fires the distance watcher, which stores the new value. For
                    // example 98 becomes 99, while 99 stays unchanged.
                    String str = et_range.getText().toString().trim();
                    if (TextUtils.isEmpty(str)) {
                        et_range.setText("0");
                    } else {
                        int current = Integer.parseInt(str);
                        if (current < 99) {
                            et_range.setText(String.valueOf(current + 1));
                        }
                    }
                }
            });
            imgBtn_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Steps down to a floor of 0; 1 becomes 0, and 0 stays.
                    String str = et_range.getText().toString().trim();
                    if (TextUtils.isEmpty(str)) {
                        et_range.setText("0");
                    } else {
                        int current = Integer.parseInt(str);
                        if (current > 0) {
                            et_range.setText(String.valueOf(current - 1));
                        }
                    }
                }
            });
            // Enablement is set again on each bind because holders are recycled across rows.
            et_range.setEnabled(enable);
            et_payPrice.setEnabled(enable);
            et_threePayPrice.setEnabled(enable);
            imgBtn_del.setEnabled(enable);
            imgBtn_minus.setEnabled(enable);
            imgBtn_add.setEnabled(enable);
            tvBtn_continueSet.setEnabled(enable);
            ll_threeSend.setEnabled(enable);
        }
    }

    /**
     * One fee tier, with all values kept as the text the user typed and status 1 by default.
     */
    class ServiceFeeItemValue {
        String  distance;
        String price;
        String thridPrice;
        int status;

        private ServiceFeeItemValue() {
            // Default tier: distance "0" and blank prices.
            this("0", "", "");
        }

        private ServiceFeeItemValue(String range, String payPrice, String threePayPrice) {
            this.distance = range;
            this.price = payPrice;
            this.thridPrice = threePayPrice;
            this.status=1;
        }
    }
}
