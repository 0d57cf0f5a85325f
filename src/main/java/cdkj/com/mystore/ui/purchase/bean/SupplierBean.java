/*
 * Holds a supplier's display name and id as two plain strings with no logic. Both stay null until
 * set, and nothing here tells a null id apart from an empty one.
 */
package cdkj.com.mystore.ui.purchase.bean;

/**
 * One entry of the supplier filter list; JsonAnalysisUtils.Supplier fills the name from "company"
 * and the id from "sysAccount". The "全部" entry has an empty id.
 */
public class SupplierBean {
    private String supplierName;
    private String supplierId;

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }
}
