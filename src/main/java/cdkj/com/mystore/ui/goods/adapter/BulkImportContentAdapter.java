/*
 * Base for bulk-import goods lists. Each GoodsObject row shows name, price per unit, picture, a
 * put-away label and a check mark, and selectTotal is kept in step with the isCheck flags.
 * setDates recounts from the data and setAllSelect sets every flag and the total. A row tap
 * toggles one flag, adjusts the count and reports through the subclass's SelectClick. getSelectIds
 * then collects the checked goods that are not yet put away.
 */
package cdkj.com.mystore.ui.goods.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.TheBaseAdapter;
import cdkj.com.mystore.ui.goods.model.GoodsObject;
import cdkj.com.mystore.utils.ImageHelper;

import java.util.ArrayList;

/**
 * 描述：批量导入商品的基础适配器
 */

public abstract class BulkImportContentAdapter extends TheBaseAdapter<GoodsObject> {

    protected BulkImportContentAdapter(Activity act) {
        super(act, new ArrayList());
    }

    public void setDates(ArrayList<GoodsObject> dates) {
        this.datas.clear();
        this.datas.addAll(dates);
        notifyDataSetChanged();
        // Recounted from the incoming flags so that getSelecTotal and isAllSelect match data that
        // arrives pre-checked. Example: three goods with one checked gives 1.
        selectTotal = 0;

        for (GoodsObject date : dates) {
            if (date.isCheck) {
                selectTotal += 1;
            }
        }

    }

    /**
     * Appends without touching selectTotal; only setDates, setAllSelect and row taps change it.
     */
    public void addDates(ArrayList<GoodsObject> dates) {
        this.datas.addAll(dates);
        notifyDataSetChanged();
    }


    public void setAllSelect(boolean isSelect) {


        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).isCheck = isSelect;
        }

        notifyDataSetChanged();

        if (isSelect) {
            // Uses getCount, the same value isAllSelect compares against.
            selectTotal = getCount();
        } else {
            selectTotal = 0;
        }

    }


    /**
     * 是不是都选中了
     */
    public boolean isAllSelect() {

        // selectTotal isn't recounted here. It relies on setDates, setAllSelect and row taps
        // having kept it current.
        return selectTotal == getCount();

    }


    private int selectTotal = 0;

    /**
     * 获得选中总数
     */
    public int getSelecTotal() {
        return selectTotal;
    }

    /**
     * 获得所有选中的id
     */
    public ArrayList<String> getSelectIds() {

        ArrayList<String> ids = new ArrayList<>();

        for (GoodsObject date : datas) {
            // Checked goods already put away (isPutAway 1) are left out. Example: checked A with 0
            // and checked B with 1 give only A's id.
            if (date.isCheck && date.isPutAway == 0) {
                ids.add(date.id);
            }
        }

        return ids;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_bulkimport_c_goods, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        viewHolder.bindData(position);

        return convertView;
    }

    private class ViewHolder {
        private ImageView icon;
        private TextView goodsName;
        private TextView goodsPrice;
        private ImageView imgSelect;
        private View img_label;
        private LinearLayout ll;

        private ViewHolder(View view) {

            icon = (ImageView) view.findViewById(R.id.img_icon);
            goodsName = (TextView) view.findViewById(R.id.tv_goodsname);
            goodsPrice = (TextView) view.findViewById(R.id.tv_goodspirce);
            imgSelect = (ImageView) view.findViewById(R.id.img_isSelect);
            img_label = view.findViewById(R.id.img_label);
            ll = (LinearLayout) view.findViewById(R.id.ll_parent);
        }

        private void bindData(final int position) {
            goodsName.setText(datas.get(position).pntName);
            goodsPrice.setText(datas.get(position).pntPrice + "元/" + datas.get(position).pntUnit);

            // Both visibility states are set, so recycled rows don't keep a label.
            img_label.setVisibility(datas.get(position).isPutAway == 1 ? View.VISIBLE : View.GONE);

            ImageHelper.loadUrlImg(mActivity, datas.get(position).pntUrl, icon);
            if (datas.get(position).isCheck) {
                imgSelect.setImageResource(R.drawable.batch_management_choose);
            } else {
                imgSelect.setImageResource(R.drawable.batch_management_unchoose);
            }
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the flag on the data, not the view. The counter and the subclass
                    // callback follow, and then a redraw paints the new check image.
                    Boolean b = !datas.get(position).isCheck;
                    datas.get(position).isCheck = b;

                    if (b) {
                        selectTotal += 1;
                    } else {
                        selectTotal -= 1;
                    }

                    SelectClick(datas.get(position),b);
                    notifyDataSetChanged();

                }
            });
        }
    }

    /**
     * Called after the flag and selectTotal are updated, with the new state, so the subclass can
     * read getSelecTotal or isAllSelect there.
     */
    public abstract void SelectClick(GoodsObject goods,boolean isSelect);

}
