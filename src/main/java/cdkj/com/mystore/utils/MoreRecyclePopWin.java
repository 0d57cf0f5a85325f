/*
 * Shows a multi-select dropdown of MoreItem checkboxes in a three-column RecyclerView grid inside
 * a full-width PopupWindow anchored below a view. The dates list is what the selection is read
 * from: each item's enable flag is its checked state, toggled by the checkboxes and read back by
 * getSelectItems and getSelectItemsName. Callers set the preselected item with setInitSelectItems
 * before setDates, then call showPopupWindow. Subclasses receive itemClick on every toggle and
 * afterDismiss when the popup closes.
 */
package cdkj.com.mystore.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cdkj.com.mystore.R;

import java.util.ArrayList;

public abstract class MoreRecyclePopWin {

    private static int NUM_DEFAULT = 3;
    private Activity mActivity;
    private PopupWindow popupWindow;
    private PopupWindowsAdapter adapter;
    /**
     * Holds the caller's own MoreItem objects rather than copies, so enable flags set here are
     * visible to whoever built the list.
     */
    private ArrayList<MoreItem> dates = new ArrayList<>();
    /**
     * Only consulted inside setDates; changing it afterwards has no effect on items already
     * loaded.
     */
    private ArrayList<MoreItem> initSelectItems = new ArrayList<>();

    /**
     * Drawable resource ids put on the optional arrow icon when the popup opens and closes.
     */
    private int OpenImg;
    private int CloseImg;

    public MoreRecyclePopWin(Activity mActivity) {
        this.mActivity = mActivity;
        adapter = new PopupWindowsAdapter(mActivity);
        this.OpenImg = R.drawable.down_arrow_color;
        this.CloseImg = R.drawable.down_arrow_grey;
    }

    /**
     * Builds a fresh list of the items whose enable flag is set, in display order; it is empty
     * when none are checked.
     */
    public ArrayList<MoreItem> getSelectItems() {
        ArrayList<MoreItem> selectItems = new ArrayList<>();
        for (MoreItem date : dates) {
            if (date.enable)
                selectItems.add(date);
        }
        return selectItems;
    }

    /**
     * Replaces any earlier preselection with this single item; matching is by strId, so only strId
     * matters here.
     */
    public void setInitSelectItems(MoreItem moreItem) {
        this.initSelectItems.clear();
        this.initSelectItems.add(moreItem);
    }

    /**
     * Marks items whose strId matches a preselected item as enabled, then keeps them; a null list
     * just empties dates. Flags that are already true stay true, since matching only ever sets
     * enable.
     */
    public void setDates(ArrayList<MoreItem> dates) {
        this.dates.clear();
        if (dates != null) {
            for (MoreItem date : dates) {
                for (MoreItem selectItem : initSelectItems) {
                    if (selectItem.strId.equals(date.strId))
                        date.enable = true;
                }
                this.dates.add(date);
            }
        }
    }

    /**
     * Joins enabled names with the separator, then drops the trailing one: enabled names A and B
     * give "A、B、" and then "A、B"; no enabled items give "".
     */
    public String getSelectItemsName() {
        StringBuilder stringBuilder = new StringBuilder();
        for (MoreItem data : dates) {
            if (data.enable) {
                stringBuilder.append(data.name + "、");
            }
        }
        String names = stringBuilder.toString();
        return names.length() > 0 ? names.substring(0, names.length() - 1) : "";
    }


    /**
     * With no items it only shows a toast, and while the popup is showing it does nothing;
     * otherwise a new PopupWindow and content view are built on each call, reusing the one
     * adapter.
     */
    public void showPopupWindow(View view, @Nullable final ImageView imgView ) {
        if (dates == null||dates.size()==0) {
            ToastUtil.showToast("数据尚在拉取中,请稍后");
            return;
        }
        if (popupWindow == null || !popupWindow.isShowing()) {

            if (imgView != null)
                imgView.setImageResource(OpenImg);

            View contentView = LayoutInflater.from(mActivity).inflate(
                    R.layout.popwin_more, null);
            LinearLayout llItemParent = (LinearLayout) contentView.findViewById(R.id.llItemParent);
            RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

            GridLayoutManager manager = new GridLayoutManager(mActivity, 3);
            recyclerView.setLayoutManager(manager);
            // The adapter gets its own list holding the same item objects, so checkbox toggles
            // still land on the items in dates.
            adapter.setDates(dates);
            recyclerView.setAdapter(adapter);

            // The final true makes the window focusable; it fills the screen, and the translucent
            // background shows around the item panel.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            Drawable drawable = new ColorDrawable(mActivity.getResources().getColor(R.color.TextColor_primary_toumin));
            popupWindow.setBackgroundDrawable(drawable);
            popupWindow.setTouchable(true);
            // Runs on every dismissal, whether from dismissPopupWindow or from the user, restoring
            // the closed arrow before notifying the subclass.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (imgView != null)
                        imgView.setImageResource(CloseImg);
                    afterDismiss();
                }
            });
            showAsDropDown(view);
            // The item panel shrinks to its content only after showing, so the rest of the
            // match-parent window stays as the tinted backdrop.
            ViewGroup.LayoutParams params = llItemParent.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            llItemParent.setLayoutParams(params);
        }
    }

    public abstract void afterDismiss();


    /**
     * On API 24 and above the window height is set to the space left below the anchor before
     * showing: a 1920-pixel display with the anchor's visible bottom at 300 gives 1620. Below 24
     * the height stays match-parent.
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

    /**
     * Does nothing when no popup was built or it is already closed.
     */
    public void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Supplies checkbox cells for the grid; its count comes from its own copy of the list, while
     * the view holders read the outer dates by position.
     */
    class PopupWindowsAdapter extends RecyclerView.Adapter<MoreViewHolder> {

        private Activity mActivity;
        private ArrayList<MoreItem> dates = new ArrayList<>();


        PopupWindowsAdapter(Activity mActivity) {
            this.mActivity = mActivity;
        }

        public void setDates(ArrayList<MoreItem> dates) {
            this.dates.clear();
            this.dates.addAll(dates);
            notifyDataSetChanged();
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public MoreViewHolder onCreateViewHolder(ViewGroup parent, int pos) {
            View convertView = LayoutInflater.from(mActivity).inflate(R.layout.popwin_more_item, parent, false);
            MoreViewHolder viewHolder = new MoreViewHolder(convertView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MoreViewHolder holder, int position) {
            holder.bindDates(position);
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

    }

    /**
     * As an inner class of MoreRecyclePopWin, dates here is the outer list, so its positions must
     * line up with the adapter's copy.
     */
    class MoreViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkbox;

        MoreViewHolder(View view) {
            super(view);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        }

        /**
         * Sets the label and checked state from the item at this position, then attaches a
         * listener that writes the new state back to enable and reports the item through
         * itemClick.
         */
        void bindDates(final int position) {
            checkbox.setText(dates.get(position).name);
            // 复用时先解除旧监听，避免 setChecked 触发上一个位置的回调
            checkbox.setOnCheckedChangeListener(null);
            checkbox.setChecked(dates.get(position).enable);
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    dates.get(position).enable = isChecked;
                    MoreRecyclePopWin.this.itemClick(dates.get(position));
                }
            });

        }
    }

    /**
     * Called after each checkbox toggle with the item, whose enable flag already holds the new
     * state.
     */
    public abstract void itemClick(MoreItem item);


    /**
     * A selectable entry: strId identifies it for preselection, name is its label, and enable is
     * its checked state, false until set.
     */
    public static class MoreItem {
        public String strId;
        public String name;
        public boolean enable;
        public double number;

        public MoreItem(String strId, String name) {
            this.strId = strId;
            this.name = name;
            this.enable = false;
        }
    }
}
