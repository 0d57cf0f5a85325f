/*
 * A paged goods list response. data holds the list type, the total record count and the goods on
 * the current page.
 */
package cdkj.com.mystore.ui.goods.model;

import cdkj.com.mystore.base.HttpResult;

import java.util.ArrayList;

public class GoodsResult extends HttpResult {
    /**
     * type : 已上架商品：0，新加商品（待上架）:1
     * totalRecords : 15
     */

    public DataBean data;

    public static class DataBean {
        public String type;
        public int totalRecords;
        public ArrayList<GoodsObject> datas;
    }
}
