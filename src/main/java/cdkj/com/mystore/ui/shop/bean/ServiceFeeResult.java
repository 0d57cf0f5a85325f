/*
 * Response body for the management-fee query: the HttpResult fields plus a list of fee items, each
 * holding an amount, id, remark, numeric type and value.
 */
package cdkj.com.mystore.ui.shop.bean;

import cdkj.com.mystore.base.HttpResult;

import java.util.List;

/**
 * 获取管理费接口
 */

public class ServiceFeeResult extends HttpResult{


    public List<ServiceFeeDataItem> data;


    /**
     * 管理费实体
     */
    public static class ServiceFeeDataItem{
         public String amount;
         public String id;
         public String remark;
         public int type;
         public String value;
    }


}
