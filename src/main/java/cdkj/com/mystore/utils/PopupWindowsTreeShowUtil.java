/*
 * Shows a flat list of TreeItemModel rows in a vertical RecyclerView inside a PopupWindow, styling
 * each row by its level so the list reads as an indented tree. Callers load the rows with
 * setDates, then call showTreeTypePopupWindow, which builds and shows a new window with the list
 * panel at half the screen height. Level-1 rows are not clickable; clicks on deeper rows go to
 * ItemClick, and AfterDismiss runs when the popup closes.
 */
package cdkj.com.mystore.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cdkj.com.mystore.R;
import cdkj.com.mystore.ui.type.model.TreeItemModel;

import java.util.ArrayList;

public abstract class PopupWindowsTreeShowUtil {

    private Activity mActivity;
    private PopupWindow popupWindow;
    private TreeShowAdapter treeShowAdapter;
    private int OpenImg;
    private int CloseImg;

    protected PopupWindowsTreeShowUtil(Activity mActivity) {
        this.mActivity = mActivity;
        this.OpenImg = R.drawable.down_arrow_color;
        this.CloseImg = R.drawable.down_arrow_grey;
        treeShowAdapter = new TreeShowAdapter(mActivity);
    }

    /**
     * Must be given at least one row before showTreeTypePopupWindow, which otherwise shows a toast
     * and returns false.
     */
    public void setDates(ArrayList<TreeItemModel> values) {
        treeShowAdapter.setDates(values);
    }

    /**
     * Does nothing when no popup exists or it is already closed; otherwise dismissal triggers the
     * listener that restores the icon and calls AfterDismiss.
     */
    public void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns false after a toast when there are no rows, and true once the window is shown.
     * Nothing checks for a window already showing, so each call builds a new one. imgView is used
     * without a null check, so callers must pass a view.
     */
    public boolean showTreeTypePopupWindow(View view, final ImageView imgView ) {
        if (treeShowAdapter.getItemCount() == 0) {
            ToastUtil.showToast("数据尚在拉取中,请稍后");
            return false;
        }

                imgView.setImageResource(OpenImg);

                Point point = new Point();
                // The display size is read so the list panel can be sized to half the screen
                // height.
                mActivity.getWindowManager().getDefaultDisplay().getSize(point);
                View contentView = LayoutInflater.from(mActivity).inflate(
                        R.layout.item_popupwindows_treetype, null);
                LinearLayout llItemParent = (LinearLayout) contentView.findViewById(R.id.ll);
                RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);


                LinearLayoutManager manager = new LinearLayoutManager(mActivity);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(treeShowAdapter);


                // Focusable full-screen window with a translucent background around the list
                // panel.
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                Drawable drawable = new ColorDrawable(mActivity.getResources().getColor(R.color.TextColor_primary_toumin));
                popupWindow.setBackgroundDrawable(drawable);
                popupWindow.setTouchable(true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        imgView.setImageResource(CloseImg);
                        AfterDismiss();
                    }
                });
                showAsDropDown(view);
                ViewGroup.LayoutParams params = llItemParent.getLayoutParams();
                // Set after showing: a display 1920 pixels tall gives a 960-pixel panel.
                params.height = point.y / 2;
                llItemParent.setLayoutParams(params);
        return true;
    }

    /**
     * On API 24 and above the height is set to the space below the anchor's visible bottom, for
     * example 1920 − 300 = 1620 pixels; earlier versions keep match-parent.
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

    public abstract void AfterDismiss();

    public abstract void ItemClick(TreeItemModel data);

    private class TreeShowAdapter extends RecyclerView.Adapter<ViewHolder> {

        private Activity mActivity;
        private ArrayList<TreeItemModel> dates;

        TreeShowAdapter(Activity mActivity) {
            this.mActivity = mActivity;
            dates = new ArrayList<>();
        }

        /**
         * Copies the rows into the adapter's own list; a null argument makes addAll throw.
         */
        public void setDates(ArrayList<TreeItemModel> values) {
            dates.clear();
            dates.addAll(values);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_typt_treeshow, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bindDate(dates.get(position));
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }
    }

    /**
     * Caches the row's views once so bindDate only restyles and relabels them.
     */
    private  class ViewHolder extends RecyclerView.ViewHolder {

        View con;
        View viewLine;
        View ivRight;
        TextView text;
        LinearLayout ll;

        private ViewHolder(View view) {
            super(view);
            con = view;
            viewLine = (View) con.findViewById(R.id.viewLine);
            ivRight = (View) con.findViewById(R.id.ivRight);
            text = (TextView) con.findViewById(R.id.textView);
            ll = (LinearLayout) con.findViewById(R.id.llItem);
        }


        private void bindDate(final TreeItemModel date) {
            final int level = date.getLevel();
            // The right-hand icon is hidden on every row.
            ivRight.setVisibility(View.GONE);

            // Indents 80 pixels per level below the first: level 1 gets 0 and level 3 gets 160.
            ll.setPadding((level - 1) * 80, 0, 0, 0);

            ll.setBackgroundResource(level == 1 ? R.color.white : R.color.pink);
            // Size in sp shrinks by 2 per level: level 1 gives 16 and level 2 gives 14.
            text.setTextSize(18 - level * 2);
            viewLine.setBackgroundResource(level == 1 ? R.color.backgroud : R.drawable.dotted_line);
            text.setText(date.getContentText());
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Level-1 rows ignore clicks; every deeper row reports its model.
                    if ((level != 1))
                        ItemClick(date);
                }
            });
        }


    }


}
