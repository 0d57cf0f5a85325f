/*
 * A minimal record of a product code, a quantity and an account, with only getters and setters.
 * Unlike Order, saleQty has no initializer, so it starts null.
 */
package cdkj.com.mystore.ui.purchase.bean;

public class Orders {
    private String productCode;
    private Integer saleQty;
    private String sysAccount;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public Integer getSaleQty() {
        return saleQty;
    }

    public void setSaleQty(Integer saleQty) {
        this.saleQty = saleQty;
    }

    public String getSysAccount() {
        return sysAccount;
    }

    public void setSysAccount(String sysAccount) {
        this.sysAccount = sysAccount;
    }
}
