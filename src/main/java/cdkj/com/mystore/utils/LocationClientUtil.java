/*
 * Builds the AMap location option used by callers: high-accuracy mode with repeated fixes every
 * 2000 ms. Each call returns a new object, so one caller can change its option without affecting
 * another.
 */
package cdkj.com.mystore.utils;

import com.amap.api.location.AMapLocationClientOption;

/**
 * 定位参数工具
 */
public class LocationClientUtil {

    /**
     * 默认的定位参数：高精度模式，连续定位（每 2 秒一次）。
     * The callers stop the client themselves after the first good fix, and on an error they let it
     * run on, so the option asks for repeated reports rather than a single one.
     */
    public static AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        //高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //连续定位
        option.setOnceLocation(false);
        //定位间隔 2 秒
        option.setInterval(2000);
        return option;
    }
}
