/*
 * Holds the parsed account-info response: a status code, a message, and a DataBean of sales, order
 * and balance figures plus a per-day sales series for a chart. getXName and getYData walk
 * SevenDayMap in the same order, so index i of the label list pairs with index i of the value
 * list.
 */
package cdkj.com.mystore.ui.account.data;

import java.util.ArrayList;

/**
 * 账户信息
 */
public class ValueMyAccount {

    public int code;
    public String message;
    /**
     * Starts as an empty DataBean, so an instance built with new has a non-null data before
     * anything is assigned.
     */
    public DataBean data=new DataBean();

    public boolean isSuccess(){
        // A code of 0 is success; any other value, including negatives, counts as failure.
        return this.code==0;
    }

    public static class DataBean {
        /**
         * todayUnpaid : 今日未交易
         * realTotal : 总销售额
         * todayOrderNum : 今日订单总数
         * outMoney : 已提现
         * total : 总销售额
         * balance : 账户余额
         * todayCancelOrderNum : 今日撤销订单
         * SevenDayMap : 七日内日数据表
         * totalOrderNum : 总订单数
         * todayMakeMoney : 今日零售额
         */

        public double todayUnpaid;
        public double realTotal;
        public int todayOrderNum;
        public double outMoney;
        public double total;
        public double balance;
        public int todayCancelOrderNum;
        public int totalOrderNum;
        public double todayMakeMoney;
        /**
         * Starts empty, so both axis helpers return empty lists rather than failing when no days
         * are set.
         */
        public ArrayList<SevenDayMap> SevenDayMap=new ArrayList<>();

        //获取X轴数据
        public ArrayList<String> getXName() {
            // Collects each day's date string in list order to serve as the X-axis labels.
            ArrayList<String> yName=new ArrayList<>();
            for (int i=0;i<SevenDayMap.size();i++){
                yName.add(SevenDayMap.get(i).date);
            }
            return yName;
        }
        //获取Y轴数据
        public ArrayList<Double> getYData(){
            // Each saleAmount is boxed into a Double, in the same order as getXName's labels.
            ArrayList<Double> yData=new ArrayList<>();
            for (int i=0;i<SevenDayMap.size();i++){
                yData.add(SevenDayMap.get(i).saleAmount);
            }
            return yData;
        }
    }
    public class SevenDayMap{
        public String date;
        public double saleAmount;
    }
}
