/* Stand-in for MPAndroidChart (not served here): a small working replacement, written from its callers. */
package com.github.mikephil.charting.components;

/**
 * The axis under the bars: one label per bar, from the value formatter applied to the bar's x.
 */
public class XAxis extends AxisBase {

    /** Only the bottom position is drawn. */
    public enum XAxisPosition {
        /**
         * MPAndroidChart also offers TOP, BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE; only BOTTOM
         * exists here.
         */
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private boolean avoidFirstLastClipping;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** When true, the first and last labels are pushed inside the view instead of being cut off. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }

    /** Label rotation in degrees, clockwise. */
    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
