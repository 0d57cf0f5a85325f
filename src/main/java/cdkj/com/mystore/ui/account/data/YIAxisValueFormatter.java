/*
 * Formats every Y-axis value as a whole number followed by 元; Math.round sends 12.5 to 13元.
 */
package cdkj.com.mystore.ui.account.data;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 *
 * y轴格式化
 */
public class YIAxisValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return Math.round(value)+"元";
    }
}
