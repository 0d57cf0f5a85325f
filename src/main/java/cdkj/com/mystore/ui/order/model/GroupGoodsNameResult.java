/*
 * Holds a response with a numeric code, a message and a list of group titles paired with group
 * info codes; a code of 0 counts as success.
 */
package cdkj.com.mystore.ui.order.model;

import java.util.List;

public class GroupGoodsNameResult {

    public int code;
    public String message;
    public List<GoodsName> data;


    public boolean isSuccess(){
        return code==0;
    }
    public static class GoodsName {

        public String GROUP_TITLE;
        public String GROUP_INFO_CODE;

    }





}
