/*
 * Gson model for a page of housekeeping messages: the page count and the messages, each with an
 * id, text, creation time and status.
 */
package cdkj.com.mystore.ui.house_keeping.moudle.bean;

import java.util.List;

/**
 * 家政消息分页数据
 */
public class NewsPageBean {

    private int totalPages;
    /**
     * Has no initializer, so it is null when the key is absent.
     */
    private List<DatasBean> datas;

    public int getTotalPages() {
        return totalPages;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * 一条消息，status 为 6 时已读
     */
    public static class DatasBean {
        private String id;
        private String pushContent;
        private String createDt;
        private int status;

        public String getId() {
            return id;
        }

        public String getPushContent() {
            return pushContent;
        }

        public String getCreateDt() {
            return createDt;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The only setter, so status is the one field that can change after parsing, for example
         * being set to 6 once read.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
