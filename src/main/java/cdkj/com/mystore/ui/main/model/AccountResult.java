/*
 * Response model that adds to HttpResult a data block of account figures (balance, today's takings
 * and order counts, totals) and a list of date and sale-amount pairs in SevenDayMap.
 */
package cdkj.com.mystore.ui.main.model;

import cdkj.com.mystore.base.HttpResult;

import java.util.List;

public class AccountResult extends HttpResult {

    public DataBean data;

    public static class DataBean {

        public double balance;
        public double todayMakeMoney;
        public double outMoney;
        public int todayOrderNum;
        public int totalOrderNum;
        public double total;
        public double realTotal;
        public double todayUnpaid;
        public int todayCancelOrderNum;
        public List<SevenDayMapBean> SevenDayMap;

        public static class SevenDayMapBean {
            public String date;
            public double saleAmount;
        }
    }
}
