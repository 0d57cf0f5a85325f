/*
 * Response whose data is a list of GZHObject, the type ScanRegisterAdapter displays.
 */
package cdkj.com.mystore.ui.login.mode;

import cdkj.com.mystore.base.HttpResult;

import java.util.ArrayList;

public class GZHResult extends HttpResult{
    public ArrayList<GZHObject> data;
}
