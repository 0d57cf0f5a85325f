/*
 * Thin wrappers over android.util.Log. The one-argument overloads log under the fixed TAG and the
 * two-argument ones under the caller's tag. out writes to standard output instead of the log.
 */
package cdkj.com.mystore.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

    /**
     * The tag used by every overload that takes no tag of its own.
     */
    private static final String TAG = "mystore";

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void out(String msg) {
        System.out.println(msg);
    }
}
