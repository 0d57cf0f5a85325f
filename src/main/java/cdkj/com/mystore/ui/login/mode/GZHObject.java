package cdkj.com.mystore.ui.login.mode;

// 微信公众号
public class GZHObject {
    /**
     * An empty or null account marks the entry as not yet available in ScanRegisterAdapter.
     */
    public String sysAccount; // 账号
    public String remark;     // 公众号名
    public String logo;       // 图片
}
