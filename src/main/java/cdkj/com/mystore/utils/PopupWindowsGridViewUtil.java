/*
 * Shows a single-choice dropdown of ItemValue buttons in a three-column GridView inside a
 * full-width PopupWindow anchored below a view. The list is passed to each showPopupWindow call
 * and copied into one adapter that lives as long as this object. The adapter remembers the clicked
 * position, and getSelectItem turns it back into an item. Subclasses get ItemClick when a
 * different button is clicked and AfterDismiss when the popup closes.
 */
package cdkj.com.mystore.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cdkj.com.mystore.R;

import java.util.ArrayList;

public abstract class PopupWindowsGridViewUtil {

    /**
     * Column count applied to the grid.
     */
    private static int NUM_DEFAULT = 3;
    private Activity mActivity;
    private PopupWindow popupWindow;
    private PopupWindowsAdapter adapter;

    private int OpenImg;
    private int CloseImg;

    public PopupWindowsGridViewUtil(Activity mActivity) {
        this.mActivity = mActivity;
        adapter = new PopupWindowsAdapter(mActivity);
        Point point = new Point();
        this.OpenImg = R.drawable.down_arrow_color;
        this.CloseImg = R.drawable.down_arrow_grey;
        mActivity.getWindowManager().getDefaultDisplay().getSize(point);
    }

    /**
     * Delegates to the adapter, which returns a placeholder item with id -2 until a button has
     * been clicked.
     */
    public ItemValue getSelectItem() {
        return adapter.getSelectData();
    }

    /**
     * With a null or empty list it only shows a toast, and while the popup is showing it does
     * nothing; otherwise it rebuilds the window and reloads the adapter with the given list.
     */
    public void showPopupWindow(View view,@Nullable final ImageView imgView, ArrayList<ItemValue> dates) {
        if (dates == null||dates.size()==0) {
            ToastUtil.showToast("数据尚在拉取中,请稍后");
            return;
        }
        if (popupWindow == null || !popupWindow.isShowing()) {

            if (imgView != null)
                imgView.setImageResource(OpenImg);

            Point point = new Point();
            mActivity.getWindowManager().getDefaultDisplay().getSize(point);
            View contentView = LayoutInflater.from(mActivity).inflate(
                    R.layout.goods_manege_popwindows, null);
            LinearLayout llItemParent = (LinearLayout) contentView.findViewById(R.id.llItemParent);
            GridView gridView = (GridView) contentView.findViewById(R.id.gridview);

            gridView.setNumColumns(NUM_DEFAULT);
            gridView.setAdapter(adapter);
            // Loading the data after setAdapter still updates the grid because setDates calls
            // notifyDataSetChanged.
            adapter.setDates(dates);

            // Focusable full-screen window; the item panel is shrunk to its content after showing,
            // so the rest shows the tinted background.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            Drawable drawable = new ColorDrawable(mActivity.getResources().getColor(R.color.TextColor_primary_toumin));
            popupWindow.setBackgroundDrawable(drawable);
            popupWindow.setTouchable(true);
            // Fires on any dismissal, restoring the closed arrow icon before calling AfterDismiss.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (imgView != null)
                        imgView.setImageResource(CloseImg);
                    AfterDismiss();
                }
            });
            showAsDropDown(view);
            ViewGroup.LayoutParams params = llItemParent.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            llItemParent.setLayoutParams(params);
        }
    }

    public abstract void AfterDismiss();

    /**
     * Called only when the clicked button's position differs from the stored selection.
     */
    public abstract void ItemClick(ItemValue item);

    /**
     * On API 24 and above the height is set to the space below the anchor's visible bottom, for
     * example 1920 − 400 = 1520 pixels; earlier versions keep the match-parent height.
     */
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {

            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);

            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            popupWindow.setHeight(h);
        }//解决Android7.0 popupwindow显示问题
        popupWindow.showAsDropDown(anchor);
    }

    public void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Holds a private copy of the list and the selected index; selectPosition starts at -1,
     * meaning nothing chosen.
     */
    private class PopupWindowsAdapter extends BaseAdapter {

        private Activity mActivity;
        private ArrayList<ItemValue> dates;
        private int selectPosition = -1;


        PopupWindowsAdapter(Activity mActivity) {
            this.mActivity = mActivity;
            dates = new ArrayList<>();
        }

        /**
         * selectPosition is left as it is, so an earlier selection index applies to the new list.
         */
        public void setDates(ArrayList<ItemValue> dates) {
            this.dates.clear();
            this.dates.addAll(dates);
            notifyDataSetChanged();
        }

        /**
         * A non-empty list and a non-negative position give the item at that position; otherwise a
         * new placeholder is built with the int-id constructor, so its strId is null and its
         * number 0.
         */
        public ItemValue getSelectData() {
            if (dates != null && dates.size() > 0 && selectPosition >= 0) {
                return dates.get(selectPosition);
            } else {
                return new ItemValue(-2, "全部");
            }
        }

        @Override
        public int getCount() {
            return dates.size();
        }

        @Override
        public Object getItem(int position) {
            return dates.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled cells through the ViewHolder stored in the view tag, so findViewById
            // runs only when a cell is first inflated.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.goods_manege_popwindows_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.bindDates(position);
            return convertView;
        }

        class ViewHolder {

            private Button btnItem;

            public ViewHolder(View view) {
                btnItem = (Button) view.findViewById(R.id.tv_pop_item);
            }

            void bindDates(final int position) {
                btnItem.setText(dates.get(position).name);
                // The listener is replaced on each bind so a recycled button reports its current
                // position.
                btnItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking the already selected button again neither changes the selection
                        // nor calls ItemClick.
                        if (selectPosition != position) {
                            selectPosition = position;
                            ItemClick(dates.get(position));
                        }
                    }
                });

            }
        }
    }

    /**
     * Each constructor fills one key, an int id, a double number or a String strId, plus name; the
     * other keys keep their defaults of 0 or null.
     */
    public static class ItemValue {
        public int id;
        public String strId;
        public String name;
        public double number;

        public ItemValue(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public ItemValue(double number, String name) {
            this.number = number;
            this.name = name;
        }


        public ItemValue(String strId, String name) {
            this.strId = strId;
            this.name = name;
        }
    }
}
