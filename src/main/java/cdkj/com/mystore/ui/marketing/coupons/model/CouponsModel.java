/*
 * Data holders for the paged coupon list reply: an outer code and message wrapper, a page
 * description that carries the rows in datas, and one bean per coupon. The constants give meaning
 * to the integer status and enable fields that the adapter branches on.
 */
package cdkj.com.mystore.ui.marketing.coupons.model;

import java.util.ArrayList;

public class CouponsModel {

    public final static int STATUS_OLD = 0;//过期的
    public final static int STATUS_UNDERWAY = 1;//进行中
    public final static int STATUS_NOT_START = 2;//未开始

    public final static int ENABLE_YES = 1;//有效
    public final static int ENABLE_NO = 0;//无效

    public int code;
    public String message;
    public CouponsModelDataBean data;

    public static class CouponsModelDataBean {

        public String qryTime;
        public int pageNo;
        public int pageSize;
        public int firstPage;
        public int lastPage;
        public int totalPages;
        public int totalRecords;
        public int nextPage;
        public int previousPage;
        public String type;

        /**
         * The rows that the adapter displays, one per coupon.
         */
        public ArrayList<CouponsModelDatasBean> datas;
    }

    public static class CouponsModelDatasBean {

        public String id;
        public int version;
        public String crtDt;//创建时间
        public String crtBy;//创建人
        public String updateDt;

        public String couponTitle;//标题
        public double creditAmount;//优惠券抵用额度
        public double amount;//优惠券使用限额

        public String valBeginDate;//有效开始时间
        public String valEndDate;//有效结束时间

        public String channelId;//所属渠道
        public String sysAccount;
        public int type;
        public int status;

        public int enable;

        public String groupCode;//系统编号
        public String accountName;//操作人名

        /**
         * Only the value 1 counts as enabled; any other integer reads as disabled.
         */
        public Boolean isEnable() {
            return enable == 1;
        }

        /**
         * Keeps status in step with the flag: true gives enable 1 and status 1 (STATUS_UNDERWAY),
         * false gives 0 and 0 (STATUS_OLD). Passing a null Boolean throws a NullPointerException
         * on unboxing.
         */
        public void setEnable(Boolean enable) {
            this.enable = enable ? 1 : 0;
            if (enable)
                this.status = 1;
            else
                this.status = 0;
        }
    }

}
