/*
 * Formats an app string resource, looked up by id, with String.format and the given arguments.
 */
package cdkj.com.mystore.utils;

import android.content.Context;

public class FormatUtils {

    public static String format(Context context, int formatId, Object... args){
        return String.format(context.getString(formatId),args);
    }

}
