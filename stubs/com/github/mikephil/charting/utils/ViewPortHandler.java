/* Stand-in for MPAndroidChart (not served here): a small working replacement, written from its callers. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * The area of the chart the bars are drawn in (view pixels), handed to value formatters.
 */
public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    /** The live content area; the chart updates it on every draw. */
    public RectF getContentRect() {
        return contentRect;
    }
}
