/*
 * Holds one service provider's record as ten private fields, each read and written only through
 * its own getter and setter, with no checks or conversions in between.
 */
package cdkj.com.mystore.ui.house_keeping.moudle.bean;

/**
 * 服务商
 */

public class ServiceproviderBean {

    /** 服务商类型*/
    private Integer commType;
    /**
     * 营业执照扫描件
     */
    private String comm;
    /** 服务商编号*/
    private String id;
    /** 系统账号*/
    private String sysAccount;
    /** 服务商名字*/
    private String compName;
    /** 手机号*/
    private String contactMobile;
    /** 电话*/
    private String contactTel;
    /** 联系人*/
    private String contact;
    /** 描述*/
    private String compDesc;
    /**
     * 备注
     */
    private String memo;

    /**
     * Getters and setters store and return values as given, so null, empty or untrimmed strings
     * pass through unchanged.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSysAccount() {
        return sysAccount;
    }

    public void setSysAccount(String sysAccount) {
        this.sysAccount = sysAccount;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }


    public String getCompDesc() {
        return compDesc;
    }

    public void setCompDesc(String compDesc) {
        this.compDesc = compDesc;
    }

    /**
     * The type is a boxed Integer, so it is null until a type is set, and unboxing it into an int
     * would then throw.
     */
    public Integer getCommType() {
        return commType;
    }

    public void setCommType(Integer commType) {
        this.commType = commType;
    }

    public String getComm() {
        return comm;
    }

    public void setComm(String comm) {
        this.comm = comm;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
