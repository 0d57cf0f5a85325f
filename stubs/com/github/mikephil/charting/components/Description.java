/* Stand-in for MPAndroidChart (not served here): a small working replacement, written from its callers. */
package com.github.mikephil.charting.components;

/**
 * The chart's description text. This replacement never draws one; the flag is only kept.
 */
public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
