/*
 * Response model for a shop's profile: HttpResult status plus a data block of identity, address,
 * map position, contact details and counters, with two nested lists, hoursList of time-range
 * entries and commisionList of entries with amounts. Every field is public and has no defaults
 * beyond Java's, so absent values stay null or zero.
 */
package cdkj.com.mystore.ui.main.model;

import cdkj.com.mystore.base.HttpResult;

import java.util.List;

public class ShopInfoResult extends HttpResult {

    public DataBean data;

    public static class DataBean {

        public String accountName;
        public String accountNo;
        public int accountType;
        public String addr;
        public String city;
        public String country;
        public String createBy;
        public String createDt;
        public String description;
        public String distance;
        public double distributionFee;
        public int enable;
        public String groupCode;
        /**
         * Several counters here (groupCount, groupOrderCount, hmOrderCount, orderCount,
         * productCount) are Strings while orderTotal and userCount are ints, so code reading the
         * String ones must parse them itself.
         */
        public String groupCount;
        public String groupOrderCount;
        public String hmOrderCount;
        public String housekeepingFlag;
        public String id;
        public String inviteCode;
        public String logo;
        /**
         * The coordinates are Strings as well and need parsing before any numeric use.
         */
        public String mapLatitude;
        public String mapLongitude;
        public String nodeName;
        public String nodeNo;
        public String orderCount;
        public int orderTotal;
        public String productCount;
        public String province;
        public String qrCode;
        public String remark;
        public int smsBal;
        public int smsCount;
        public String spreadCode;
        public int status;
        public String tel;
        public String updateDt;
        public int userCount;
        public int version;
        public String wechatId;
        public String channelId;
        public List<CommisionListBean> commisionList;
        public List<HoursListBean> hoursList;

        /**
         * Each entry holds a timeFrom and timeEnd pair as Strings plus integer type and periodType
         * codes whose values are not defined in this class.
         */
        public static class HoursListBean {

            public String channelId;
            public String crtBy;
            public String crtDate;
            public int enable;
            public String id;
            public int periodType;
            public int status;
            public String sysAccount;
            public String timeEnd;
            public String timeFrom;
            public int type;
            public String updDate;
            public int version;
        }

        /**
         * Each entry carries two double figures, value and amount, alongside the status, enable
         * and version fields.
         */
        public static class CommisionListBean {

            public String id;
            public String channelId;
            public double value;
            public double amount;
            public int type;
            public String remark;
            public int status;
            public int enable;
            public int version;
            public String createBy;
            public String createDt;
            public String updateDt;
            public String sysAccount;
        }
    }
}
