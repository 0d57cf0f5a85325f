/*
 * Query response whose data list holds the platform entries.
 */
package cdkj.com.mystore.ui.shop.entergzh;

import cdkj.com.mystore.base.HttpResult;

import java.util.ArrayList;

public class EnterGzhResult  extends HttpResult{

    public ArrayList<EnterGzhObject> data;
}
