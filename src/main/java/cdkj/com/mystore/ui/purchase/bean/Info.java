/*
 * Holds one purchase order for the order list as plain data, with no parsing or checks. Every
 * order-level value stays the backend's text, so numbers and flags such as closeBlc, saleQty,
 * rcvable and isNewPutWay remain strings, and any conversion happens where they are read. The
 * product rows live in the public list field. That field is reachable both directly and through
 * getList and setList, and both routes touch the same reference. Nothing here creates that list,
 * so it is null until one is assigned.
 */
package cdkj.com.mystore.ui.purchase.bean;

import java.util.ArrayList;

/**
 * One purchase order as the order list shows it: the order's own fields as text, exactly as the
 * backend sends them, and its product rows in list.
 */
public class Info {
    private String compName; // 供应商（nodeNm）
    private String orderId;
    private String orderNo;
    /**
     * Kept exactly as received; this class gives its values no meaning and does no check on them.
     */
    private String state;
    private String closeBlc; // 1 关单，0 未关单
    private String saleQty; // 商品款数，按原文保存
    private String rcvable; // 实付款
    private String useBalanceAmount;
    private String receive;
    /**
     * Creation time as the backend's text; no date parsing happens here, so its format is whatever
     * was sent.
     */
    private String crtDate;
    private String custName;
    private String custTel;
    private String custAddr;
    private String isNewPutWay; // 新商城提单标志（putwayFlag）：1 是，0 否
    private String remark;
    /**
     * The order's product rows; the parsers assign and fill it directly.
     */
    public ArrayList<Order> list;

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCloseBlc() {
        return closeBlc;
    }

    public void setCloseBlc(String closeBlc) {
        this.closeBlc = closeBlc;
    }

    public String getSaleQty() {
        return saleQty;
    }

    public void setSaleQty(String saleQty) {
        this.saleQty = saleQty;
    }

    public String getRcvable() {
        return rcvable;
    }

    public void setRcvable(String rcvable) {
        this.rcvable = rcvable;
    }

    public String getUseBalanceAmount() {
        return useBalanceAmount;
    }

    public void setUseBalanceAmount(String useBalanceAmount) {
        this.useBalanceAmount = useBalanceAmount;
    }

    public String getReceive() {
        return receive;
    }

    public void setReceive(String receive) {
        this.receive = receive;
    }

    public String getCrtDate() {
        return crtDate;
    }

    public void setCrtDate(String crtDate) {
        this.crtDate = crtDate;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustTel() {
        return custTel;
    }

    public void setCustTel(String custTel) {
        this.custTel = custTel;
    }

    public String getCustAddr() {
        return custAddr;
    }

    public void setCustAddr(String custAddr) {
        this.custAddr = custAddr;
    }

    public String getIsNewPutWay() {
        return isNewPutWay;
    }

    public void setIsNewPutWay(String isNewPutWay) {
        this.isNewPutWay = isNewPutWay;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns null when no rows were ever assigned, because the field has no initial value.
     */
    public ArrayList<Order> getList() {
        return list;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through getList
     * and the public field.
     */
    public void setList(ArrayList<Order> list) {
        this.list = list;
    }
}
