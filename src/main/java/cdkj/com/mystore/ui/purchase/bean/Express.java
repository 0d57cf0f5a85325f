/*
 * Holds one step of a logistics trace as plain serializable data: a description text, a time kept
 * as text, and an int sequence number, read and written only through getters and setters.
 */
package cdkj.com.mystore.ui.purchase.bean;

import java.io.Serializable;

/**
 * 物流跟踪的一步：描述、时间和序号
 */
public class Express implements Serializable {
    private String title; // 物流描述
    private String date; // 时间
    private int state; // 序号

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
