/*
 * Gson model for a page of housekeeping orders with page and record totals. Each order is
 * Serializable so that it can travel in an Intent extra. orderStatus has the only setter, so it is
 * the one field that can change after parsing.
 */
package cdkj.com.mystore.ui.house_keeping.moudle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 家政订单分页数据
 */
public class OrderPageBean {

    private int totalPages;
    private int totalRecords;
    /**
     * Null, not empty, when the key is missing.
     */
    private List<DatasBean> datas;

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * 家政订单；订单详情界面经 Intent 接收，故可序列化
     */
    public static class DatasBean implements Serializable {
        /**
         * Every field is a String, int or double, so the whole bean serializes.
         */
        private String id;
        private String orderNo;
        private String custName;
        private String custMobile;
        private String address;
        private String serviceName;
        private String createDt;
        /** 期望上门时间 */
        private String expectDt;
        private String remark;
        /** 订单状态，orderStatus 数组的下标 */
        private int orderStatus;
        /** 服务商状态，orderStatus 数组的下标 */
        private int compStatus;
        /**
         * Parsed from a JSON number into a double.
         */
        private double orderTotal;
        /** 佣金 */
        private String memo;

        public String getId() {
            return id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getCustName() {
            return custName;
        }

        public String getCustMobile() {
            return custMobile;
        }

        public String getAddress() {
            return address;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getCreateDt() {
            return createDt;
        }

        public String getExpectDt() {
            return expectDt;
        }

        public String getRemark() {
            return remark;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        /**
         * Changing this leaves compStatus as it was.
         */
        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public int getCompStatus() {
            return compStatus;
        }

        public double getOrderTotal() {
            return orderTotal;
        }

        public String getMemo() {
            return memo;
        }
    }
}
