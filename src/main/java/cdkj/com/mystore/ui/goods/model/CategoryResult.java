/*
 * Response wrapper that adds a list of TypeObject entries as its data payload.
 */
package cdkj.com.mystore.ui.goods.model;

import cdkj.com.mystore.base.HttpResult;
import cdkj.com.mystore.widget.treeshow.TypeObject;

import java.util.ArrayList;

public class CategoryResult extends HttpResult {
    public ArrayList<TypeObject> data;
}
