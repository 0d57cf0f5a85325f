/*
 * Holds a report response that the activity reads after parsing it with GsonUtils.toObj. The
 * activity uses totalRecords for the tab counts and paging, and uses datas for the adapter rows.
 */
package cdkj.com.mystore.ui.report.group;

import cdkj.com.mystore.base.HttpResult;

import java.util.ArrayList;

public class ReportGroupResult extends HttpResult {

    public DataBean data;

    public static class DataBean {

        public int totalRecords;
        public ArrayList<GroupReportBean> datas;

        public static class GroupReportBean {

            public String id;
            public String sourceId;
            public String groupTitle;
            public double groupRealPrice;
            public double groupSaleCount;
            public double groupOrderedNum;

            public double custMoney;
            public double myMoney;
            public double amount;//销售总额
            /**
             * The adapter shows the extra label and the tvBtn_bay button only when this value is
             * 3.
             */
            public int source;//拼团来源
            /**
             * A value of 0 stops the order screen from opening.
             */
            public int orderCount;
        }
    }
}
