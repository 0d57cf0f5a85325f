/*
 * Holds a customer query result: the total record count and a customer list, on top of HttpResult.
 */
package cdkj.com.mystore.ui.customer.mode;

import cdkj.com.mystore.base.HttpResult;

import java.util.ArrayList;

/**
 * 描述：客户请求结果
 */

public class CustomerResult extends HttpResult {


    public DatesBean data;

    public class DatesBean {
        public int totalRecords;
        public ArrayList<CustomerObject> datas;
    }

}
