/*
 * Describes a paged group-purchase order query: the inherited HttpResult part plus a DataBean
 * holding paging counters and an ArrayList of DatasBean rows, each carrying one order's codes,
 * prices, states, customer details and timestamps.
 */
package cdkj.com.mystore.ui.order.model;

import cdkj.com.mystore.base.HttpResult;

import java.util.ArrayList;

public class ModelGroupOrder extends HttpResult {


    /*查询团购订单*/


    public DataBean data;

    /**
     * Paging envelope whose counters are plain ints with no checks here, so agreement between
     * pageNo, totalPages, totalRecords and the size of datas depends entirely on whatever fills
     * them.
     */
    public static class DataBean {

        public int totalRecords;
        public int totalPages;
        public int firstPage;
        public int nextPage;
        public int pageSize;
        public int previousPage;
        public int pageNo;
        public String type;
        public String qryTime;
        public int lastPage;

        public ArrayList<DatasBean> datas;


    }

    /**
     * One order row; prices and quantity are doubles, and orderState, tuanStatus and orderStatus
     * are separate ints with no mapping between them defined here.
     */
    public static class DatasBean {
        public String orderCode;
        public String payOrderNo;
        public double orderPrice;
        public double orderQuantity;
        public String groupTitle;
        public int groupType;
        public String groupInfoCode;
        public String groupGetAddr;
        public String groupInfoUnit;
        public double groupPrice;
        public String groupConnName;
        public double orderTotalPrice;
        public int orderState;
        public String orderRefuseReason;
        public String orderRemark;
        public String custNo;
        public String orderEvaluate;
        public int orderEvaluateScore;
        public String orderEvaluateTime;
        public String orderCrtTime;
        public String orderUpdTime;
        public String orderFinishedTime;
        public String custName;
        public String url;
        public String addr;
        public String crtBy;
        public String sysAccount;
        public String channelId;
        public int tuanStatus;
        public int version;
        public int orderStatus;


    }
}
