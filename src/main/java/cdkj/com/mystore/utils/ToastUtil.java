/*
 * Shows a short toast through the application context from App, so the caller needs no activity.
 */
package cdkj.com.mystore.utils;

import android.widget.Toast;

import cdkj.com.mystore.base.App;

/**
 * 提示工具
 */
public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
