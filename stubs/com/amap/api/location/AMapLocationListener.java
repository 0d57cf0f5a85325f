/* Stand-in for the AMap location SDK (location service; not served here, not rebuilt): reports the host's last known location, or an error. */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
