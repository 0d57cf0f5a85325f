/*
 * Common reply envelope: a numeric code and a message, where only code 0 counts as success.
 */
package cdkj.com.mystore.base;

/**
 * 接口返回的基本类型,所有接口都有的返回
 */
public class HttpResult {
    public int code;
    public String message;

    public boolean isSuccess() {
        return code == 0;
    }
}
