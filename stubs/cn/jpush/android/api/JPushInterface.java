/* Stand-in for JPush (push service; not served here, not rebuilt): gives the device a registration id, keeps the alias it is given and answers its callback; it delivers no pushes. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * The push client as the app calls it. The registration id is made once per installation and kept
 * in the stand-in's own preferences; the service counts as stopped until init.
 */
public class JPushInterface {

    private static final String PREFS = "jpush_standin";
    private static boolean started;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        started = true;
        getRegistrationID(context);
    }

    public static boolean isPushStopped(Context context) {
        return !started;
    }

    /** This installation's registration id (made on first use). */
    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registrationId", id).commit();
        }
        return id;
    }

    /** The device id JPush reports; the stand-in has only its registration id. */
    public static String getUdid(Context context) {
        return getRegistrationID(context);
    }

    /** Keeps the alias and answers the callback on the main thread with 0 (set). */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).commit();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, null);
                }
            });
        }
    }
}
