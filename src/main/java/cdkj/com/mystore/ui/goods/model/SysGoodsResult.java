/*
 * Response body for the system goods query: the shared HttpResult fields plus the returned goods
 * list.
 */
package cdkj.com.mystore.ui.goods.model;

import cdkj.com.mystore.base.HttpResult;

import java.util.ArrayList;

//查询系统商品数据
public class SysGoodsResult extends HttpResult{
    public ArrayList<GoodsObject> data;
}
