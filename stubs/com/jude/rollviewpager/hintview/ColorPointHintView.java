/* Stand-in for the RollPagerView library (com.jude, not served here): a small working replacement, written from its callers. */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 轮播的圆点指示：一页一个圆点，当前页用 focusColor，其余用 normalColor
 */
public class ColorPointHintView extends LinearLayout {

    private static final int POINT_DP = 6;
    private static final int GAP_DP = 4;

    private final int focusColor;
    private final int normalColor;
    private int current = -1;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Makes one point per page; called by RollPagerView when its pages change. */
    public void initView(int length) {
        removeAllViews();
        current = -1;
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (POINT_DP * density + 0.5f);
        int gap = (int) (GAP_DP * density + 0.5f);
        for (int i = 0; i < length; i++) {
            View point = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = gap / 2;
            lp.rightMargin = gap / 2;
            point.setBackground(pointDrawable(normalColor));
            addView(point, lp);
        }
    }

    /** Marks the page at position as the current one. */
    public void setCurrent(int position) {
        if (position == current || position < 0 || position >= getChildCount()) {
            return;
        }
        if (current >= 0 && current < getChildCount()) {
            getChildAt(current).setBackground(pointDrawable(normalColor));
        }
        getChildAt(position).setBackground(pointDrawable(focusColor));
        current = position;
    }

    private static GradientDrawable pointDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
