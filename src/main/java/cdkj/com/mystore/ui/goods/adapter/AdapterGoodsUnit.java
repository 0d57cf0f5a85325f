/*
 * Fills a popup's option list with one button per item, reading the label according to mtype. Taps
 * are reported through DClick with the row position and the id given at construction, so one
 * handler can tell several popups apart.
 */
package cdkj.com.mystore.ui.goods.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cdkj.com.mystore.R;
import cdkj.com.mystore.base.TheBaseAdapter;
import cdkj.com.mystore.ui.goods.model.DiscountModel;
import cdkj.com.mystore.ui.goods.model.GoodsType;
import cdkj.com.mystore.ui.goods.model.GoodsUnit;

import java.util.List;

/**
 * 描述：弹窗选项列表的适配器
 */

public class AdapterGoodsUnit extends TheBaseAdapter {

    /**
     * Each type fixes how getView casts items: DataBean name, toString, DataUnit paramValue or
     * DiscountModel discountName. A list whose items don't match its type throws
     * ClassCastException when drawn.
     */
    public static int TYPE_BEAN = 1;
    public static int TYPE_ARR = 2;
    public static int TYPE_UNIT = 3;//商品单位
    public static int TYPE_DISCOUNT = 4;//商品打折

    private int mtype = 0;
    private int id = -1;

    public AdapterGoodsUnit(Activity act, List datas, int type, int id, DClick dClick) {
        super(act, datas);
        this.mtype = type;
        this.id = id;
        this.dClick = dClick;
    }

    public AdapterGoodsUnit(Activity act, List datas, DClick dClick) {
        // Short form for unit lists, with id 0.
        this(act, datas, TYPE_UNIT, 0, dClick);
    }

    public int getMtype() {
        return mtype;
    }

    public int getId() {
        return id;
    }

    public List getDatas() {
        return datas;
    }

    /**
     * Swaps the list reference without a redraw; call notifyDataSetChanged afterwards for the
     * change to show.
     */
    public void setDatas(List datas) {
        this.datas = datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.goods_manege_popwindows_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_pop_item = (Button) convertView.findViewById(R.id.tv_pop_item);
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The color is set on every bind because buttons are reused across rows.
        viewHolder.tv_pop_item.setTextColor(convertView.getResources().getColor(R.color.black));
        if (mtype == TYPE_BEAN) {
            viewHolder.tv_pop_item.setText(((GoodsType.DataBean) datas.get(position)).name);
        } else if (mtype == TYPE_ARR) {
            viewHolder.tv_pop_item.setText(datas.get(position).toString());
        } else if (mtype == TYPE_UNIT) {
            viewHolder.tv_pop_item.setText(((GoodsUnit.DataUnit) datas.get(position)).paramValue);
        } else if (mtype == TYPE_DISCOUNT) {
            viewHolder.tv_pop_item.setText(((DiscountModel) datas.get(position)).discountName);
        }

        viewHolder.tv_pop_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back only the position and id, so the handler looks the item up itself,
                // for example through getDatas.
                dClick.doClick(position, id);
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        public Button tv_pop_item;
    }


    private DClick dClick;

    public interface DClick {
        public void doClick(int position, int id);
    }
}
