package cdkj.com.mystore.ui.goods.model;

/**
 * Plain response where data is a single string, for example the id of a newly added item.
 */
public class ReturnCode {
    /**
     * code : 0
     * data : 2017110715521682152b2c676c381
     * message : 增加成功!
     */

    public int code;
    public String data;
    public String message;
}
