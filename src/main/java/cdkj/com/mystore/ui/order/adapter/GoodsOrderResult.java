/*
 * Response model for an order list request, layered on HttpResult. Its data field carries one page
 * of orders along with a total record count. Each order holds customer, address and amount fields
 * plus its orderItems. GoodsOrderItemAdapter binds those goods entries to rows, computing each
 * line total from pntPrice and pntCnt. The nested classes are plain public-field beans that
 * implement Serializable.
 */
package cdkj.com.mystore.ui.order.adapter;

import cdkj.com.mystore.base.HttpResult;

import java.io.Serializable;
import java.util.List;

public class GoodsOrderResult extends HttpResult{
    public DataBean data;
    /**
     * Holds one page of results: datas lists the orders on this page, while totalRecords is a
     * separate count that can exceed the list size.
     */
    public static class DataBean implements Serializable {
        public List<OrderListItem> datas;
        public int totalRecords;
        public String type;

        public static class OrderListItem implements Serializable {
            public String addr;
            public String channelId;
            public String custId;
            public String custName;
            public String custNo;
            public String id;
            public String orderNo;
            public double pntAmount;
            public String province;
            /**
             * Unlike the other String fields, remark starts as an empty string rather than null,
             * so an order that never has it set still reads as "".
             */
            public String remark = "";
            public double serviceCharge;
            public int orderState;
            public int orderType;
            public int status;
            public  int  orderCount;
            public String sysAccount;
            public String updateDt;
            public int version;

            public String accountName;
            public String createDt;

            public double orderAmount;
            public double couponAmount;
            public double payTotal;

            public List<GoodsItem> orderItems;
            /**
             * One product line in an order. pntPrice is treated as a per-unit price, because the
             * adapter multiplies it by pntCnt to get the line total.
             */
            public static class GoodsItem implements Serializable {
                public String channelId;
                public String id;
                public int pntCnt;
                public String pntCode;
                public String pntName;
                public double pntPrice;
                public String pntUnit;
                public String pntUrl;
                public String remark;
                public int status;
                public String sysAccount;
                public int version;
            }

            /**
             * Prints only part of the fields, leaving out channelId, orderState, orderType,
             * orderCount, version and all the amount fields except pntAmount and serviceCharge.
             * orderItems is printed through the List's toString, and since GoodsItem overrides
             * nothing, each item appears in the default Object form.
             */
            @Override
            public String toString() {
                return "OrderListItem{" +
                        "addr='" + addr + '\'' +
                        ", custId='" + custId + '\'' +
                        ", custName='" + custName + '\'' +
                        ", custNo='" + custNo + '\'' +
                        ", id='" + id + '\'' +
                        ", orderNo='" + orderNo + '\'' +
                        ", pntAmount=" + pntAmount +
                        ", province='" + province + '\'' +
                        ", remark='" + remark + '\'' +
                        ", serviceCharge=" + serviceCharge +
                        ", status=" + status +
                        ", sysAccount='" + sysAccount + '\'' +
                        ", updateDt='" + updateDt + '\'' +
                        ", orderItems=" + orderItems +
                        '}';
            }
        }
    }
}
