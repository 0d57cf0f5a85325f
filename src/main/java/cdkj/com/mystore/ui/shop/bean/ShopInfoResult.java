/*
 * Response body carrying one ShopInfoObject as the queried store's data.
 */
package cdkj.com.mystore.ui.shop.bean;

import cdkj.com.mystore.base.HttpResult;

/**
 * 查询商铺信息接口
 */
public class ShopInfoResult extends HttpResult {

    public ShopInfoObject data;
}
