package cdkj.com.mystore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 常用工具
 */
public class LazyUtil {

    /**
     * 打开拨号界面
     */
    public static void openPhoneDial(Context context, String tel) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
