/*
 * Carries the delivery details of a purchase order as plain serializable strings, with no
 * validation. An empty or null name, phone, address or time is kept as given, and any default must
 * be set by the caller before the object is sent.
 */
package cdkj.com.mystore.ui.purchase.bean;

import java.io.Serializable;

/**
 * 收货信息（提交采购订单时随订单一起提交，作为 rcvInfo 参数序列化成 JSON）
 * All fields are strings, exactly as the order request sends them.
 */
public class RcvInfoBean implements Serializable {
    private String custName; // 收货人
    private String custTel; // 收货人电话
    private String custAddr; // 收货地址
    private String remark; // 备注
    private String reqSendDt; // 要求送达时间（毫秒字符串，空为尽快送达）
    /**
     * A string flag, not a boolean, so the caller must write it as the text "1" or "0".
     */
    private String useBalance; // 是否使用余额：1 使用，0 不使用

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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReqSendDt() {
        return reqSendDt;
    }

    public void setReqSendDt(String reqSendDt) {
        this.reqSendDt = reqSendDt;
    }

    public String getUseBalance() {
        return useBalance;
    }

    public void setUseBalance(String useBalance) {
        this.useBalance = useBalance;
    }
}
