/* Stand-in for MPAndroidChart (not served here): a small working replacement, written from its callers. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;

/**
 * What the chart reads from a set of bars when drawing them.
 */
public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** Colour of the bar at index; colours repeat when there are fewer colours than bars. */
    int getColor(int index);

    /** May be null: the chart then prints the plain number. */
    IValueFormatter getValueFormatter();
}
