/*
 * Geocoding response for an address: isSuccess counts only status 0 as success, and result holds
 * lng/lat, precision, confidence and level.
 */
package cdkj.com.mystore.ui.login.mode;

/*
 * 地址解析为经纬度
 */
public class AddressToLocationResult {

    public int status;
    public ResultBean result;

    public static class ResultBean {

        public LocationBean location;
        public int precise;
        public int confidence;
        public String level;

        public static class LocationBean {
            public double lng;
            public double lat;
        }
    }

    public boolean isSuccess() {
        return status == 0;
    }
}
