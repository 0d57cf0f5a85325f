/*
 * Reports connectivity from ConnectivityManager and classifies the current connection as Wi-Fi or
 * a 2G/3G/4G mobile class, returned as one of the NETWORK_CLASS integer codes.
 * getCurrentNetWorkInfo is the shared entry point that isConnect and getCurrentNetType build on.
 * The mobile classification asks TelephonyManager for the radio type.
 */
package cdkj.com.mystore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtils {

    public static final String TAG = "NET";

    /**
     * Codes returned by getCurrentNetType and getNetWorkClass; 0 means no connection or a radio
     * type that is not classified.
     */
    public static final int NETWORK_CLASS_UNKNOW = 0;
    public static final int NETWORK_CLASS_WIFE = 1;
    public static final int NETWORK_CLASS_2G = 2;
    public static final int NETWORK_CLASS_3G = 3;
    public static final int NETWORK_CLASS_4G = 4;


    /**
     * 返回当前的网络信息
     *
     * @param context
     * @return
     */
    public static NetworkInfo getCurrentNetWorkInfo(Context context) {
        NetworkInfo info = null;
        // Returns null when the connectivity service is unavailable or there is no active network;
        // whenever the service exists the active network is logged under TAG, even when it is
        // null.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            info = cm.getActiveNetworkInfo();
            LogUtils.d(TAG, "当前网络：" + info);
            return info;
        }
        return null;
    }

    /**
     * 检查网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isConnect(Context context) {
        // A null context or no active network both count as not connected; otherwise the answer is
        // the active network's availability.
        if (context != null) {
            NetworkInfo mNetworkInfo = getCurrentNetWorkInfo(context);
            if (mNetworkInfo != null) {
                // 判断当前网络是否可用
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 当前网络是否为 wifi
     *
     * @param context
     * @return
     */
    public static boolean isWifi(Context context) {
        return getCurrentNetType(context) == NETWORK_CLASS_WIFE;
    }


    /**
     * 获取当前的网络类型
     *
     * @param context
     * @return
     */
    public static int getCurrentNetType(Context context) {
        // Starts at UNKNOW, which is also the result when there is no active network or it is not
        // in the CONNECTED state.
        int type = NETWORK_CLASS_UNKNOW;
        NetworkInfo info = getCurrentNetWorkInfo(context);
        if (info == null) {
            return type;
        }
        // 判断当前网络是否已经连接
        if (info.getState() == NetworkInfo.State.CONNECTED) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                type = NETWORK_CLASS_WIFE;
            } else {
                // Any connected network other than Wi-Fi goes through the telephony
                // classification, which yields UNKNOW when the radio type is not listed there.
                type = getNetWorkClass(context);
            }
        }
        return type;
    }


    /**
     * 按移动网络制式划分 2G/3G/4G
     */
    public static int getNetWorkClass(Context context) {
        int netClass = NETWORK_CLASS_UNKNOW;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telephonyManager.getNetworkType();
        // For example NETWORK_TYPE_HSPAP falls in the 3G group and NETWORK_TYPE_LTE gives 4G; any
        // type not listed reaches default and gives UNKNOW.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                netClass = NETWORK_CLASS_UNKNOW;
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                netClass = NETWORK_CLASS_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                netClass = NETWORK_CLASS_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                netClass = NETWORK_CLASS_4G;
                break;
            default:
                netClass = NETWORK_CLASS_UNKNOW;
                break;
        }
        return netClass;
    }


}
