/*
 * Holds one platform entry. shop name maps to accountName, gzh name to wechatName, and id to
 * wechatId. The enabled state is kept as the string flag.
 */
package cdkj.com.mystore.ui.shop.entergzh;

public class EnterGzhObject {

    private String accountName;
    private String logo;
    private String flag;

    public String getShopName() {
        return accountName;
    }

    public void setShopName(String shopName) {
        this.accountName = shopName;
    }

    public String getGzhName() {
        return wechatName;
    }

    public void setGzhName(String gzhName) {
        this.wechatName = gzhName;
    }

    private String wechatId;
    private String wechatName;

    public String getGzhId() {
        return wechatId;
    }

    public String getGzhLogo() {
        return logo;
    }

    /**
     * Only "1" reads as enabled, so a null flag means disabled.
     */
    public boolean isGzhEnale() {
        return "1".equals(flag);
    }

    public void setGzhEnale(boolean isGzhEnale) {
        flag = isGzhEnale?"1":"0";
    }
}
