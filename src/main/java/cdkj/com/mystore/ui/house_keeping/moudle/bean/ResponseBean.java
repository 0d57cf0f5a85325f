/*
 * Wraps one API reply: code and message are the fields inherited from HttpResult, and data holds
 * the payload in whatever type the caller names as T. toString turns the whole object into JSON
 * with a new Gson instance.
 */
package cdkj.com.mystore.ui.house_keeping.moudle.bean;

import cdkj.com.mystore.base.HttpResult;

import com.google.gson.Gson;

/**
 * 接口返回的通用结构：code、message 和 data
 */
public class ResponseBean<T> extends HttpResult {

    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
