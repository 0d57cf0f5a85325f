/*
 * Holds one supplier row of the supplier management list as plain data: company, contact, phone
 * and address texts, the account id, and two flags of different kinds. userType is a text taken
 * from the row, while isFocus is an int naming the tab the row was loaded for. The two can
 * therefore differ and are not interchangeable.
 */
package cdkj.com.mystore.ui.purchase.bean;

/**
 * One supplier of the supplier management list. userType holds the row's "isFocus" text ("1"
 * already a common supplier, "0" not), isFocus the tab it was loaded for (0 all, 1 followed).
 */
public class User {
    private String companyName;
    private String userName;
    private String companyTel;
    private String detailAddress;
    private String userType;
    /**
     * Defaults to 0, the all tab, when it is never set.
     */
    private int isFocus;
    /**
     * "0" means not certified; any other value counts as certified.
     */
    private String syncImg;
    /**
     * Account id as text; its format is not checked here.
     */
    private String sysAccount;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public String getSyncImg() {
        return syncImg;
    }

    public void setSyncImg(String syncImg) {
        this.syncImg = syncImg;
    }

    public String getSysAccount() {
        return sysAccount;
    }

    public void setSysAccount(String sysAccount) {
        this.sysAccount = sysAccount;
    }
}
