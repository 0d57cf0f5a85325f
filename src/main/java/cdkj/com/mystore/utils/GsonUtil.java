/*
 * Lazily builds one shared Gson and uses it to turn JSON text into an object of a given class; it
 * writes nulls, leaves HTML characters unescaped and reads dates through Gson's DateTypeAdapter.
 */
package cdkj.com.mystore.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;

import java.util.Date;

public class GsonUtil {

    private static Gson gson;

    /**
     * The Gson is built on first use through getGson.
     */
    public static <B> B toBean(String jsonStr, Class<B> clazz) {
        return getGson().fromJson(jsonStr, clazz);
    }

    public static Gson getGson() {
        if (gson == null) {
            try {
                gson = new GsonBuilder()
                        .serializeNulls()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .disableHtmlEscaping()
                        .registerTypeAdapter(java.util.Date.class, new DateTypeAdapter())
                        .create();

            } catch (NumberFormatException ex) {
                LogUtils.e("error", "Gson解析出错");
                ex.printStackTrace();
            }
        }
        return gson;
    }

}
