/*
 * Gson model for a page of service providers registered on the platform, each with company,
 * contact and scope details plus a checked flag for list selection.
 */
package cdkj.com.mystore.ui.house_keeping.moudle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 平台注册的服务商分页数据
 */
public class RealServiceProviderBean {

    private int totalPages;
    /**
     * Null, not empty, when the key is absent.
     */
    private List<DatasBean> datas;

    public int getTotalPages() {
        return totalPages;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * 平台注册的服务商；选中后经 Intent 交给添加服务商界面，故可序列化
     */
    public static class DatasBean implements Serializable {
        /**
         * The fields are Strings and a boolean, so the bean serializes whole, checked included.
         */
        private String id;
        private String compName;
        private String address;
        private String realName;
        private String mobile;
        private String compTel;
        /** 经营范围 */
        private String busiScope;
        /** 列表中是否选中（仅界面使用） */
        private boolean checked;

        public String getId() {
            return id;
        }

        public String getCompName() {
            return compName;
        }

        public String getAddress() {
            return address;
        }

        public String getRealName() {
            return realName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getCompTel() {
            return compTel;
        }

        public String getBusiScope() {
            return busiScope;
        }

        public boolean isChecked() {
            return checked;
        }

        /**
         * The only setter: the selection flag can change while everything else stays as received.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
