/*
 * Holds one push message: id, title, content, the push date kept as text, and an int state. Every
 * field has a getter and a setter.
 */
package cdkj.com.mystore.ui.message_push;

/**
 * 推送消息
 */
public class MessageBean {
    private String id;
    private String pushTitle;
    private String pushContent;
    private String pushDate;
    /**
     * A plain int with no range check here; nothing in this class gives its values a meaning.
     */
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushDate() {
        return pushDate;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
