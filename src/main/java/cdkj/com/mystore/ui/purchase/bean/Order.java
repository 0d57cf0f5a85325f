/*
 * Holds one product or order line as mutable fields with plain getters and setters and no logic of
 * its own. The parsers in JsonAnalysisUtils create one Order per JSON element, and each parser
 * fills a different subset of fields. Any field a parser skips keeps its Java default: null for
 * objects and 0 for numbers. Only saleQty and isCheck start with explicit values.
 */
package cdkj.com.mystore.ui.purchase.bean;

public class Order {

    private String productCode;
    private String sysAccount;
    /**
     * Starts at 0 rather than null. The setter still accepts null, so code that unboxes getSaleQty
     * can meet null if a caller stores it.
     */
    private Integer saleQty = 0;
    /**
     * Selection flag, false on creation. None of the JsonAnalysisUtils parsers change it; only
     * setCheck does.
     */
    private boolean isCheck = false;
    private String upDate;
    /**
     * The parsers store -1 here when the INTEGRAL_FLAG key is absent, so -1 marks a missing flag,
     * distinct from a sent 0.
     */
    private Integer integral_flag;
    private String productName;
    private double pweight;
    private String category;
    private String brand;
    private String compName;
    /**
     * Only the shopCart parser fills state; orders from the other parsers keep null.
     */
    private Integer state;
    private String orderNo;
    /**
     * shopCart fills this from the JSON key upDate, while the upDate field is filled by the other
     * parsers from UPDATETIME. The two fields are not kept in sync.
     */
    private String date;
    private String isFocused;
    private String imageUrl;
    private String productId;
    private String billNo;
    /**
     * None of the JsonAnalysisUtils parsers set _id, so it stays null unless a caller sets it.
     */
    private Integer _id;
    /**
     * Kept as the raw saledCnt string, not parsed to a number.
     */
    private String saledCnt;
    private String pweightUnit;
    private double wholesalePrice;
    private String funcDescription;// 描述
    /**
     * getPurOrder joins province, city, distCounty and address into this one string with no
     * separator.
     */
    private String address;// 地址
    private double retailPrice;
    /**
     * getPurOrder stores 0 when stock is missing, and the other parsers leave the default 0, so 0
     * can mean either no stock or no data.
     */
    private int stock; // 库存

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public double getPweight() {
        return pweight;
    }

    /**
     * The parameter is named weight but it sets pweight. The unit is held separately in
     * pweightUnit.
     */
    public void setPweight(double weight) {
        this.pweight = weight;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getIntegral_flag() {
        return integral_flag;
    }

    public void setIntegral_flag(Integer integral_flag) {
        this.integral_flag = integral_flag;
    }

    public String getUpDate() {
        return upDate;
    }

    public void setUpDate(String upDate) {
        this.upDate = upDate;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * The getter and setter drop the is prefix of the field (isCheck/setCheck), the shape JavaBean
     * tools expect for a boolean property named check.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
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

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIsFocused() {
        return isFocused;
    }

    public void setIsFocused(String isFocused) {
        this.isFocused = isFocused;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public String getSaledCnt() {
        return saledCnt;
    }

    public void setSaledCnt(String saledCnt) {
        this.saledCnt = saledCnt;
    }

    public String getPweightUnit() {
        return pweightUnit;
    }

    public void setPweightUnit(String pweightUnit) {
        this.pweightUnit = pweightUnit;
    }

    public double getWholesalePrice() {
        return wholesalePrice;
    }

    public void setWholesalePrice(double wholesalePrice) {
        this.wholesalePrice = wholesalePrice;
    }

    public String getFuncDescription() {
        return funcDescription;
    }

    public void setFuncDescription(String funcDescription) {
        this.funcDescription = funcDescription;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }
}
