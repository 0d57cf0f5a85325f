/*
 * Gson model for a page of group-buy orders: page totals plus a list of order beans whose fields
 * mirror the JSON keys. Only orderState has a setter, so it is the one field that can change in
 * place after parsing, while every other field stays as received.
 */
package cdkj.com.mystore.ui.groupon.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购详情（某个团购的订单）分页数据，由 Gson 按后台返回的 JSON 键解析
 */
public class GrouponDetailPageBean {

    //总页数
    private int totalPages;
    //总条数
    private int totalRecords;
    //本页订单（后台没给时为空列表）
    private List<DatasBean> datas = new ArrayList<>();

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
     * 团购订单
     */
    public static class DatasBean {
        //订单编号
        private String orderCode;
        //顾客姓名
        private String custName;
        //顾客电话
        private String custNo;
        //购买数量
        private int orderQuantity;
        //顾客地址
        private String addr;
        //团购提货地址
        private String groupGetAddr;
        //下单时间
        private String orderCrtTime;
        //订单备注
        private String orderRemark;
        //订单状态：0 待发货，1 发货中，2 已完成，3 已取消，4 退款中，5 已退款，6 拒绝退款
        private int orderState;
        //支付状态：0 未支付，1 已支付，2 支付失败
        private int orderStatus;

        public String getOrderCode() {
            return orderCode;
        }

        public String getCustName() {
            return custName;
        }

        /**
         * The search screen dials this value as the customer's phone.
         */
        public String getCustNo() {
            return custNo;
        }

        public int getOrderQuantity() {
            return orderQuantity;
        }

        public String getAddr() {
            return addr;
        }

        public String getGroupGetAddr() {
            return groupGetAddr;
        }

        public String getOrderCrtTime() {
            return orderCrtTime;
        }

        public String getOrderRemark() {
            return orderRemark;
        }

        /**
         * Separate from orderStatus: this is the order's progress, orderStatus its payment state.
         */
        public int getOrderState() {
            return orderState;
        }

        /**
         * Changes the progress state only and leaves orderStatus as received.
         */
        public void setOrderState(int orderState) {
            this.orderState = orderState;
        }

        public int getOrderStatus() {
            return orderStatus;
        }
    }
}
