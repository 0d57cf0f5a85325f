/* Stand-in for the AMap location SDK (location service; not served here, not rebuilt): reports the host's last known location, or an error. */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

/**
 * One report of the stand-in client: either the host's last known location (error code 0) or an
 * error code with its text. The address parts come from the host's Geocoder; where it gives none
 * they are empty strings, never null.
 */
public class AMapLocation {

    static final int LOCATION_SUCCESS = 0;
    /** No enabled provider has a last known location. */
    static final int ERROR_CODE_FAILURE_LOCATION = 6;
    /** The app holds neither ACCESS_FINE_LOCATION nor ACCESS_COARSE_LOCATION. */
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final Location location;
    private final int errorCode;
    private final String errorInfo;
    private final String locationDetail;
    private final Address address;

    AMapLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
        this.errorCode = LOCATION_SUCCESS;
        this.errorInfo = "success";
        this.locationDetail = "provider " + location.getProvider();
    }

    AMapLocation(int errorCode, String errorInfo, String locationDetail) {
        this.location = null;
        this.address = null;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationDetail = locationDetail;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public String getProvince() {
        return address == null ? "" : text(address.getAdminArea());
    }

    public String getCity() {
        return address == null ? "" : text(address.getLocality());
    }

    public String getDistrict() {
        return address == null ? "" : text(address.getSubLocality());
    }

    public String getStreet() {
        return address == null ? "" : text(address.getThoroughfare());
    }

    public String getAddress() {
        return address == null || address.getMaxAddressLineIndex() < 0 ? "" : text(address.getAddressLine(0));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public String toString() {
        if (location == null) {
            return "AMapLocation{errorCode=" + errorCode + ", errorInfo=" + errorInfo + "}";
        }
        return "AMapLocation{" + location.getLatitude() + "," + location.getLongitude()
                + ", provider=" + location.getProvider() + "}";
    }
}
