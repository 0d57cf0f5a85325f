/*
 * Holds the query of the supplier product list as mutable fields: paging through pageNo and
 * pageSize, a sort code, the supplier account, and the text filters isProviderPrd, productName and
 * isFocus. The int fields default to 0 and the strings to null until set, so a caller sets every
 * value the request needs before it is serialized.
 */
package cdkj.com.mystore.ui.purchase.bean;

/**
 * Query parameters of the supplier product list; JsonUtils.toJson turns it into the "params"
 * form field, so the property names are the JSON keys the backend reads.
 */
public class Product {
    /**
     * Page number as given; whether counting starts at 0 or 1 is not checked here.
     */
    private int pageNo;
    private int pageSize;
    /**
     * Sort code passed through as an int; its meaning is not defined in this class.
     */
    private int sort;
    private String sysAccount;
    private String isProviderPrd;
    private String productName;
    private String isFocus;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getSysAccount() {
        return sysAccount;
    }

    public void setSysAccount(String sysAccount) {
        this.sysAccount = sysAccount;
    }

    public String getIsProviderPrd() {
        return isProviderPrd;
    }

    public void setIsProviderPrd(String isProviderPrd) {
        this.isProviderPrd = isProviderPrd;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(String isFocus) {
        this.isFocus = isFocus;
    }
}
