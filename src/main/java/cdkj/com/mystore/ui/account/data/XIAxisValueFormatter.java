/*
 * Turns MPAndroidChart X-axis values into label text, with the style picked by the Type passed to
 * setType. MY_STYLE reads labels from the list given to setYDatas, using the axis value as a
 * 1-based index. The other styles build text from the value alone: a rounded day number, a weekday
 * name from the value mod 7, a month name from the value mod 12, or a rounded amount followed by
 * 元. Any value no branch handles is returned as the plain float string.
 */
package cdkj.com.mystore.ui.account.data;

import cdkj.com.mystore.utils.LogUtils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;

/**
 * MPChart  X轴设置
 */
public class XIAxisValueFormatter implements IAxisValueFormatter {
    private ArrayList<String> YDatas;
    public void setType(int type) {
        Type = type;
    }

    /**
     * Defaults to 0, which equals DAY, so rounded numbers are shown until setType is called.
     */
    private int Type=0;
    /**
     * Style codes compared with Type; they are instance fields, not static constants.
     */
    public int DAY =0;
    public int WEEK=1;
    public int MOUTH=2;
    public int YEAR=3;
    public int YUAN=4;
    public int MY_STYLE=5;

    public void setYDatas(ArrayList<String> YDatas) {
        this.YDatas = YDatas;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        LogUtils.w("account","获取X轴数据");
        // MY_STYLE needs a non-null, non-empty list; otherwise the value drops through to the
        // later checks and ends at the plain float string.
        if(Type==MY_STYLE&&YDatas!=null&&YDatas.size()!=0){
            // Counts MY_STYLE lookups; the count is only written to the log.
            jishu+=1;
            // The axis value is treated as 1-based: 1.0 gives index 0 (the first label) and 3.0
            // gives index 2.
            int num=((int)value)-1;
            LogUtils.w("account","获取的是第几个X轴数据 = "+num+"；第n次获取"+jishu+";初始数据"+value);
            return YDatas.get(num);
        }
        if(Type==DAY){
            return (""+Math.round(value));
        }
        if(Type==WEEK){
            // Zero gets an empty label rather than a weekday name.
            if(value==0f){
                return "";
            }
            // The cast binds before %, so 8.6 becomes 8, and 8 % 7 = 1 gives 周一.
            int num= (int) value%7;
            switch (num){
                case 0:
                    return "周日";
                case 1:
                    return "周一";
                case 2:
                    return "周二";
                case 3:
                    return "周三";
                case 4:
                    return "周四";
                case 5:
                    return "周五";
                case 6:
                    return "周六";
            }
        }
        if(Type==MOUTH){
            // Same cast-then-mod rule: 12 gives 0 (十二月) and 13 gives 1 (一月).
            int num= (int) value%12;
            switch (num){
                case 0:
                    return "十二月";
                case 1:
                    return "一月";
                case 2:
                    return "二月";
                case 3:
                    return "三月";
                case 4:
                    return "四月";
                case 5:
                    return "五月";
                case 6:
                    return "六月";
                case 7:
                    return "七月";
                case 8:
                    return "八月";
                case 9:
                    return "九月";
                case 10:
                    return "十月";
                case 11:
                    return "十一月";
            }
        }
        if(Type==YEAR){

        }

        if(Type==YUAN){
            return Math.round(value)+"元";
        }

        // Fallback for any case not handled above, e.g. 3.0f becomes "3.0".
        return value+"";
    }
    int jishu=0;
}
