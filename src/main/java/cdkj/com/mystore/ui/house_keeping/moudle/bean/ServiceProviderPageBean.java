/*
 * Holds one page of the service providers a store has added: the page number, the total page count
 * and the rows. IServicemanageView.setData takes the whole page, while
 * IHouseserviceView.setServiceData takes only the rows and the total page count. Each row carries
 * a screen-only checked flag, so a list can mark a selection on the same objects it displays.
 */
package cdkj.com.mystore.ui.house_keeping.moudle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 门店添加的服务商分页数据
 */
public class ServiceProviderPageBean {

    private int pageNo;
    private int totalPages;
    /**
     * Rows of this page. The field is null unless it has been filled, and getDatas returns the
     * list itself.
     */
    private List<DatasBean> datas;

    public int getPageNo() {
        return pageNo;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * 门店添加的服务商；修改绑定信息时经 Intent 传递，故可序列化
     */
    public static class DatasBean implements Serializable {
        private String id;
        private String compName;
        /** 绑定的平台服务商用户，空则未绑定 */
        private String compUserId;
        private String serviceCompUserId;
        private String contact;
        private String contactMobile;
        private String contactTel;
        private String compDesc;
        /** 佣金类型：0 不设置，1 金额，2 百分比 */
        private int commType;
        /**
         * Kept as a string and read together with commType: it is an amount when commType is 1 and
         * a percentage when commType is 2.
         */
        private String comm;
        /** 列表中是否选中（仅界面使用） */
        private boolean checked;

        public String getId() {
            return id;
        }

        public String getCompName() {
            return compName;
        }

        public String getCompUserId() {
            return compUserId;
        }

        public String getServiceCompUserId() {
            return serviceCompUserId;
        }

        public String getContact() {
            return contact;
        }

        public String getContactMobile() {
            return contactMobile;
        }

        public String getContactTel() {
            return contactTel;
        }

        public String getCompDesc() {
            return compDesc;
        }

        public int getCommType() {
            return commType;
        }

        public String getComm() {
            return comm;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * This is the only setter, so every server field stays read-only. Because DatasBean is
         * Serializable, the checked flag also travels when a row is passed through an Intent.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
