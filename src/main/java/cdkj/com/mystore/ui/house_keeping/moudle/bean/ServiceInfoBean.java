/*
 * Holds the detail of a platform service provider that ICompInfoView.setData shows: company name,
 * address, contact name, mobile and company phone. All of it is read through getters only.
 */
package cdkj.com.mystore.ui.house_keeping.moudle.bean;

/**
 * 平台服务商的信息
 */
public class ServiceInfoBean {

    private String compName;
    private String address;
    private String realName;
    private String mobile;
    private String compTel;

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
}
