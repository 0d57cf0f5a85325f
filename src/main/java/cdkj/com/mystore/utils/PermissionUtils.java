/*
 * Checks a set of runtime permissions and requests only those not yet granted, returning whether
 * all were already granted. The request is asynchronous: a false result means the user has been
 * prompted. The outcome arrives later through the activity's permission-result callback with the
 * given request code.
 */
package cdkj.com.mystore.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {

    public static int DEFAULT_MORE = 100;
    public static int PERMISSION_READ_EXTERNAL_STORAGE = 1;
    public static int PERMISSION_WRITE_EXTERNAL_STORAGE =2;
    public static int PERMISSION_CAMERA = 3;
    public static int PERMISSION_GPS = 4;

    /**
     * Uses DEFAULT_MORE, 100, as the request code.
     */
    public static boolean applyFiltratePermission(Activity mActivity, String... permissions) {
        return applyFiltratePermission(mActivity, DEFAULT_MORE, permissions);
    }

    public static boolean applyFiltratePermission(Activity mActivity, int requestCode, String... permission) {
        boolean result;
        ArrayList<String> permissions = findDeniedPermissions(mActivity, permission);

        // An empty permission list, or one already fully granted, returns true without prompting.
        if (permissions.size() == 0) {
            result = true;
        } else {
            String[] ps = new String[permissions.size()];
            for (int i = 0; i < ps.length; i++)
                ps[i] = permissions.get(i);
            ActivityCompat.requestPermissions(mActivity, ps, requestCode);
            ToastUtil.showToast("请赋予相关权限,否则可能会导致软件无法使用");
            result = false;
        }
        return result;
    }

    /**
     * 寻找未被允许的权限。
     *
     * @param permission 权限列表
     * @return 返回未被允许权限列表
     */
    public static ArrayList<String> findDeniedPermissions(Activity activity, String... permission) {
        // Keeps the caller's order, and a permission passed twice is listed twice if denied.
        ArrayList<String> denyPermissions = new ArrayList<>();
        for (String value : permission) {
            if (ContextCompat.checkSelfPermission(activity, value) != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(value);
            }
        }
        return denyPermissions;
    }

}
