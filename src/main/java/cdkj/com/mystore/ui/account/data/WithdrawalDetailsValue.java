/*
 * Data holders for the paged withdrawal-record response. A code and message wrap a
 * WithdrawalDetailsDataBean that carries paging numbers, the query time and type, a MapDate of
 * account totals, and the list of WithdrawalDetailsDatasBean records that AdapterWithdrawalDetails
 * renders.
 */
package cdkj.com.mystore.ui.account.data;

import java.util.ArrayList;

/**
 * 提现记录的data
 */
public class WithdrawalDetailsValue {

    public int code;
    public String message;
    /**
     * Has no default value, so it stays null unless it is set.
     */
    public WithdrawalDetailsDataBean data;
    public static class WithdrawalDetailsDataBean {

        public int firstPage;
        public int pageNo;
        public int totalRecords;
        public int previousPage;
        public int lastPage;
        public int pageSize;
        public int nextPage;
        public int totalPages;
        public String qryTime;
        public String type;
        public MapDate map;
        public ArrayList<WithdrawalDetailsDatasBean> datas;


    }

    public static class MapDate{

        public double realTotal;
        public double outMoney;
        public double balance;
    }

    public static class WithdrawalDetailsDatasBean{

        public String tranceType;
        public double amount;
        public String userName;
        public String createDt;
        /**
         * Compared with "allinpay" by the adapter to choose the icon and how the status text is
         * built.
         */
        public String channelType;
        /**
         * Passed to Constants.getWitndrawMsg for allinpay rows to get the shown status text.
         */
        public int channelStatus;
        public String id;
    }
}
