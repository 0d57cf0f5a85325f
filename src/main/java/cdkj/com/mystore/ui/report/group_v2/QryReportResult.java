/*
 * Gson target for the report response: the success flag and message are inherited from HttpResult,
 * and data holds the summary totals plus one page of rows in pageBean.datas.
 */
package cdkj.com.mystore.ui.report.group_v2;

import cdkj.com.mystore.base.HttpResult;

import java.util.List;

public class QryReportResult extends HttpResult {

    public DataBean data;

    public class DataBean {
        public double amount = 0;
        public double sumPntPrice = 0;
        public double sumPntCnt = 0;
        /**
         * The activity pages against this count, not against pageBean.totalRecords.
         */
        public int totalRecords;
        public PageBeanBean pageBean;
    }

    public class PageBeanBean {
        public String type;
        public int pageNo;
        public int pageSize;
        public int firstPage;
        public int lastPage;
        public int nextPage;
        public int previousPage;
        public String qryTime;
        public int totalRecords;
        public int totalPages;
        public Object map;
        public List<DatasBean> datas;
    }

    public class DatasBean {
        public String pntCnt;
        public String pntUnit;
        public String sourcePrice;
        public String pntName;
        public String pntPrice;
        public String sumAmount;
    }
}
