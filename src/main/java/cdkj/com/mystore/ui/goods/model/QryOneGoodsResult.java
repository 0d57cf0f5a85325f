package cdkj.com.mystore.ui.goods.model;

import cdkj.com.mystore.base.HttpResult;

/**
 * Response wrapper for a single goods item.
 */
public class QryOneGoodsResult extends HttpResult{
    public GoodsObject data;  // 单个商品
}
