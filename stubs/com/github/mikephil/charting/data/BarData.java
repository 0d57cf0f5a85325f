/* Stand-in for MPAndroidChart (not served here): a small working replacement, written from its callers. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything a BarChart shows: its data sets plus the bar width and value text size.
 */
public class BarData {

    private final List<IBarDataSet> dataSets = new ArrayList<>();
    private float barWidth = 0.85f;
    private float valueTextSize = 9f;

    public BarData(List<IBarDataSet> dataSets) {
        if (dataSets != null) {
            this.dataSets.addAll(dataSets);
        }
    }

    /** Share of each bar's slot the bar fills, from 0 to 1 (0.4 leaves 60% as gap). */
    public void setBarWidth(float barWidth) {
        // MPAndroidChart stores the width as given, while this clamps it, so 1.5 becomes 1 and 0
        // becomes 0.05.
        this.barWidth = Math.max(0.05f, Math.min(1f, barWidth));
    }

    public float getBarWidth() {
        return barWidth;
    }

    /** Size of the value labels above the bars, in dp. */
    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }
}
