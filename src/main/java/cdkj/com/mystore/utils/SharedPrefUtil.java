/*
 * Stores and reads the signed-in user's profile, location and device settings as strings and
 * booleans in Android SharedPreferences. Almost every method opens the private "userInfo" file,
 * writes through an editor or reads a key with a default of "" or false. saveLoginInfo fills the
 * profile keys that the single-key getters read back. setSaveLocation and
 * saveLoginInfo_housekeepingFlag overwrite some of those keys later. logout and clearAllInfo empty
 * that file. getBoolean and putBoolean use a separate "housekeeping" file that neither clearing
 * method touches.
 */
package cdkj.com.mystore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cdkj.com.mystore.ui.login.bean.LoginResult;

/**
 * 保存用户信息的工具类
 */

public class SharedPrefUtil {

    /**
     * getDPosType returns whatever string savePosType stored, so a stored value can be compared
     * with these names using equals.
     */
    public static final String POS_JLP352 = "JLP352";
    public static final String POS_MLP80A = "RG-MLP80A";
    public static final String POS_SPL31 = "SP-L31";

    /**
     * Name of the preferences file that holds every key in this class except the ones written by
     * putBoolean.
     */
    private static final String USER_INFO = "userInfo";

    /**
     * Writes the login profile in one editor and commits once, so all twelve keys land together.
     * The keys must match the getters below: "addr" is read by getUserAddr and "id" by getUserId.
     * There is no clear() here, so keys such as deviceId or posType from earlier writes survive a
     * new login. Passing a null string to putString removes that key, so its getter then returns
     * "".
     */
    public static void saveLoginInfo(Context context, LoginResult.Data data) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("id", data.id).putString("userName", data.userName)
                .putString("userNo", data.userNo).putString("userTel", data.userTel)
                .putString("sysAccount", data.sysAccount).putString("inviteCode", data.inviteCode)
                .putString("addr", data.addr).putString("actorName", data.actorName)
                .putString("province", data.province).putString("city", data.city)
                .putString("country", data.country)
                .putString("housekeepingFlag", data.housekeepingFlag);

        // commit writes synchronously on the calling thread. Its boolean result is ignored, so a
        // failed write goes unnoticed here.
        edit.commit();
    }

    //保存用户保存的位置信息
    public static void setSaveLocation(Context context, String province,
                                String city, String country) {

        // Overwrites the same province, city and country keys that saveLoginInfo wrote, so
        // getProvince, getCity and getCountry return whichever write came last.
        SharedPreferences sharedPre = context.getSharedPreferences(USER_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();//获取编辑器
        editor.putString("province", province);
        editor.putString("city", city);
        editor.putString("country", country);
        editor.commit();

    }



    /**
     * Changes only the housekeepingFlag key and leaves the rest of the profile as it is.
     */
    public static void saveLoginInfo_housekeepingFlag(Context context, String housekeepingFlag) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("housekeepingFlag", housekeepingFlag);
        edit.commit();
    }

    /**
     * Generic lookup by key, returning "" when the key is absent. It is the only reader for keys
     * without their own getter, such as "inviteCode", "actorName" or "channelId".
     */
    public static String getLoginInfo(Context context, String loginInfotype) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString(loginInfotype, "");
    }

    public static String getUserNo(Context context) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("userNo", "");
    }

    public static String getProvince(Context context) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("province", "");
    }

    public static String getCity(Context context) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("city", "");
    }

    public static String getCountry(Context context) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("country", "");
    }


    public static String getUserName(Context context) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("userName", "");
    }

    /**
     * deviceId and sevDeviceId are two independent keys. Each has its own save method, and neither
     * is part of saveLoginInfo.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("deviceId", "");
    }

    public static void saveDeviceId(Context context, String deviceId) {
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getDeviceId call right afterwards already sees the new value.
        context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().putString("deviceId", deviceId).apply();
    }

    public static String getSevDeviceId(Context context) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("sevDeviceId", "");
    }

    public static void saveSevDeviceId(Context context, String sevDeviceId) {
        context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().putString("sevDeviceId", sevDeviceId).apply();
    }

    public static String getUserTel(Context context) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("userTel", "");
    }

    public static String getUserAddr(Context context) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("addr", "");
    }

    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("id", "");
    }

    public static String getSysAccount(Context context) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("sysAccount", "");
    }


    /**
     * Removes every key in "userInfo", including userNo. This is unlike logout, which keeps
     * userNo. The "housekeeping" file is left unchanged.
     */
    public static void clearAllInfo(Context context) {
        context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().clear().commit();
    }

    //  退出清除数据
    public static void logout(Context context) {
        // Reads userNo before clearing, because after the clear the value would be gone.
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        //保留userNo，其余信息全部清除
        String userNo = sharedPreferences.getString("userNo", "");
        // Within one editor, the clear is applied before the puts, so userNo survives. Every other
        // "userInfo" key is removed, including deviceId, sevDeviceId, posType and the boolean
        // flags.
        context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().clear().putString("userNo", userNo).commit();

    }

    /**
     * Stored without a dedicated getter; read it back with getLoginInfo(context, "channelId").
     */
    public static void saveChannelId(Context context, String channelId) {
        context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().putString("channelId", channelId).apply();
    }

    /**
     * These one-line setters use apply; their getters default to false or "" until something has
     * been saved.
     */
    public static void saveUserTypeTree(Context context,boolean isTree){ context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().putBoolean("isUserTypeTree",isTree).apply(); }
    public static void savePosType(Context context,String posType){ context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().putString("posType", posType).apply(); }
    public static String getDPosType(Context context) { SharedPreferences sharedPreferences = context.getSharedPreferences( USER_INFO, Context.MODE_PRIVATE );return sharedPreferences.getString("posType", ""); }
    public static boolean getUserTypeTree(Context context) {
        SharedPreferences sharedPreferences
                = context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isUserTypeTree", false);
    }

    /**
     * Reads from the "housekeeping" file with titel as the key, defaulting to false. Values here
     * outlast logout and clearAllInfo.
     */
    public static boolean getBoolean(Context context, String titel) {
        SharedPreferences sp = context.getSharedPreferences("housekeeping", Context.MODE_PRIVATE);
        return sp.getBoolean(titel, false);
    }

    public static void putBoolean(Context context, String titel, boolean isOpenService) {
        SharedPreferences.Editor editor = context.getSharedPreferences("housekeeping", Context.MODE_PRIVATE).edit();
        // Uses commit, so the value is on disk before this method returns.
        editor.putBoolean(titel, isOpenService).commit();
    }
    /**
     * Stored in "userInfo", so logout resets it to the default false.
     */
    public static void saveUserAddGroup(Context context,boolean isUser){ context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).edit().putBoolean("isUserAddGroup",isUser).apply(); }
    public static boolean getUserAddGroup(Context context){SharedPreferences sharedPreferences= context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);return sharedPreferences.getBoolean("isUserAddGroup", false); }
}
