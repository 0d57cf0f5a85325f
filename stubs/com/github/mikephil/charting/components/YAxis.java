/* Stand-in for MPAndroidChart (not served here): a small working replacement, written from its callers. */
package com.github.mikephil.charting.components;

/**
 * A value axis beside the bars (left or right).
 */
public class YAxis extends AxisBase {

    /** Labels are drawn outside the bar area. */
    public enum YAxisLabelPosition {
        /**
         * MPAndroidChart also offers INSIDE_CHART; only OUTSIDE_CHART exists here.
         */
        OUTSIDE_CHART
    }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;
    private boolean drawZeroLine;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    /** Room above the highest bar, in percent of the range; used only when no maximum is set. */
    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }
}
