/* Stand-in for MPAndroidChart (not served here): a small working replacement, written from its callers. */
package com.github.mikephil.charting.components;

/**
 * The chart's description text. This replacement never draws one, so the setting has no effect.
 */
public class Description {

    public void setEnabled(boolean enabled) {
    }
}
