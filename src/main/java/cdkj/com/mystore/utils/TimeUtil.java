/*
 * Reads, shifts and writes date-time text in yyyy-MM-dd HH:mm:ss form. A new SimpleDateFormat is
 * built for each call because that class keeps parse state and is not thread-safe.
 */
package cdkj.com.mystore.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，时间文本格式为 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtil {

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    //当前时间
    public static String getCurrentDate() {
        return format("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    //所给时间当天的开始时间
    public static String getDayBegin(String date) {
        // Keeps the first ten characters, the date part, so the input must be at least that long;
        // a shorter string throws StringIndexOutOfBoundsException.
        return date.substring(0, 10) + " 00:00:00";
    }

    //所给时间加上若干天
    public static String getDateAddDay(String date, int days) {
        SimpleDateFormat format = format("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            // Text that does not match the pattern surfaces as an unchecked exception that carries
            // the text.
            throw new IllegalArgumentException(date, e);
        }
        // Calendar rolls months and years over, so adding 1 on the last day of a month gives the
        // first of the next. Negative days go back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format.format(calendar.getTime());
    }

    //若干天后的时间，精确到分钟
    public static String getFetureDate(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        // The pattern drops the seconds.
        return format("yyyy-MM-dd HH:mm").format(calendar.getTime());
    }
}
