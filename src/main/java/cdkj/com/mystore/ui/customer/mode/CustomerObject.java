/*
 * Carries one customer's contact details and order statistics between screens as a Parcelable.
 * writeToParcel writes the twenty fields in a fixed order and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order, so the two lists must stay in step. Adding,
 * removing or reordering a field on one side only shifts every later value into the wrong field.
 * Only the name, phone and address fields have setters; the counts, sums and times change only
 * when read from a parcel.
 */
package cdkj.com.mystore.ui.customer.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述：客户信息
 */
public class CustomerObject implements Parcelable {

    /**
     * Has no setter, so within this class it is set only by the parcel constructor.
     */
    private String id;
    private String custName;
    private String custTel;
    private String custProvince;
    private String custCity;
    private String custCountry;
    private String custAddr;
    private int isMystore;//门店下单客户
    private int isExpress;//快递委托客户
    private int orderNum;//快递存件量
    private int waitingRecv;//待签收
    /**
     * The goods, group and hm groups each hold an order count as an int and a sum and a last time
     * as Strings, so the sums stay text and are not parsed as numbers here.
     */
    private int goodsOrderNum;
    private String goodsSumPay;
    private String glastConsumeTime;
    private int groupOrderNum;
    private String groupSumPay;
    private String tlastConsumeTime;
    private int hmOrderNum;
    private String hmPaySum;
    private String hmlstConsumeTime;

    /**
     * Leaves every String null and every int zero.
     */
    public CustomerObject() {
    }

    /**
     * Must mirror writeToParcel exactly, strings with readString and ints with readInt in the same
     * sequence, or values land in the wrong fields.
     */
    protected CustomerObject(Parcel in) {
        id = in.readString();
        custName = in.readString();
        custTel = in.readString();
        custProvince = in.readString();
        custCity = in.readString();
        custCountry = in.readString();
        custAddr = in.readString();
        isMystore = in.readInt();
        isExpress = in.readInt();
        orderNum = in.readInt();
        waitingRecv = in.readInt();
        goodsOrderNum = in.readInt();
        goodsSumPay = in.readString();
        glastConsumeTime = in.readString();
        groupOrderNum = in.readInt();
        groupSumPay = in.readString();
        tlastConsumeTime = in.readString();
        hmOrderNum = in.readInt();
        hmPaySum = in.readString();
        hmlstConsumeTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null String is written as null and comes back as null from readString.
        dest.writeString(id);
        dest.writeString(custName);
        dest.writeString(custTel);
        dest.writeString(custProvince);
        dest.writeString(custCity);
        dest.writeString(custCountry);
        dest.writeString(custAddr);
        // The ints are written between the strings at exactly the spots where the constructor
        // reads them.
        dest.writeInt(isMystore);
        dest.writeInt(isExpress);
        dest.writeInt(orderNum);
        dest.writeInt(waitingRecv);
        dest.writeInt(goodsOrderNum);
        dest.writeString(goodsSumPay);
        dest.writeString(glastConsumeTime);
        dest.writeInt(groupOrderNum);
        dest.writeString(groupSumPay);
        dest.writeString(tlastConsumeTime);
        dest.writeInt(hmOrderNum);
        dest.writeString(hmPaySum);
        dest.writeString(hmlstConsumeTime);
    }

    @Override
    public int describeContents() {
        // Zero, since nothing here holds a file descriptor.
        return 0;
    }

    /**
     * Android rebuilds objects from a parcel through this field, which must be public, static and
     * named CREATOR.
     */
    public static final Creator<CustomerObject> CREATOR = new Creator<CustomerObject>() {
        @Override
        public CustomerObject createFromParcel(Parcel in) {
            return new CustomerObject(in);
        }

        @Override
        public CustomerObject[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new CustomerObject[size];
        }
    };

    public String getId() {
        return id;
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

    public String getCustProvince() {
        return custProvince;
    }

    public void setCustProvince(String custProvince) {
        this.custProvince = custProvince;
    }

    public String getCustCity() {
        return custCity;
    }

    public void setCustCity(String custCity) {
        this.custCity = custCity;
    }

    public String getCustCountry() {
        return custCountry;
    }

    public void setCustCountry(String custCountry) {
        this.custCountry = custCountry;
    }

    public String getCustAddr() {
        return custAddr;
    }

    public void setCustAddr(String custAddr) {
        this.custAddr = custAddr;
    }

    public int getIsMystore() {
        return isMystore;
    }

    public int getIsExpress() {
        return isExpress;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public int getWaitingRecv() {
        return waitingRecv;
    }

    public int getGoodsOrderNum() {
        return goodsOrderNum;
    }

    public String getGoodsSumPay() {
        return goodsSumPay;
    }

    public String getGlastConsumeTime() {
        return glastConsumeTime;
    }

    public int getGroupOrderNum() {
        return groupOrderNum;
    }

    public String getGroupSumPay() {
        return groupSumPay;
    }

    public String getTlastConsumeTime() {
        return tlastConsumeTime;
    }

    public int getHmOrderNum() {
        return hmOrderNum;
    }

    public String getHmPaySum() {
        return hmPaySum;
    }

    public String getHmlstConsumeTime() {
        return hmlstConsumeTime;
    }
}
