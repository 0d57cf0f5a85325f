/*
 * Parcelable and Cloneable store record holding address, contact, order totals, logo, map
 * coordinates, WeChat ids and the store's linked accounts in sysAccountItems. The Parcel
 * constructor and writeToParcel mirror each other field by field, with the account list written
 * last as a typed list of ShopInfoGzhObiect. clone gives a field-for-field copy, which
 * BannerCardAdapter uses to build one card per linked account from the same store.
 */
package cdkj.com.mystore.ui.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShopInfoObject implements Parcelable ,Cloneable{

    public String accountName;
    public String addr;
    public String channelId;
    public String city;
    public String country;
    public String id;
    public int orderCount;
    public double orderTotal;
    public String province;
    public String qrCode;
    public String wxaCode;
    public int status;
    public String tel;
    public String inviteCode;
    public String logo;
    public String mapLatitude;
    public String mapLongitude;
    public String wechatName;
    public String wechatId;
    public int version;
    public ArrayList<ShopInfoGzhObiect> sysAccountItems;




    /**
     * Object.clone copies the fields shallowly, so a clone shares the same sysAccountItems list
     * and its element objects with the original; only the fields reassigned on the copy differ.
     * Because the class implements Cloneable, super.clone succeeds here.
     */
    @Override
    public Object clone() {
        ShopInfoObject sc = null;
        try {
            sc = (ShopInfoObject)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return sc;
    }




    /**
     * Reads in the same order writeToParcel writes; orderTotal is a double and must stay
     * readDouble, while orderCount, status and version use readInt.
     */
    protected ShopInfoObject(Parcel in) {
        accountName = in.readString();
        addr = in.readString();
        channelId = in.readString();
        city = in.readString();
        country = in.readString();
        id = in.readString();
        orderCount = in.readInt();
        orderTotal = in.readDouble();
        province = in.readString();
        qrCode = in.readString();
        wxaCode = in.readString();
        status = in.readInt();
        tel = in.readString();
        inviteCode=in.readString();
        logo=in.readString();
        mapLatitude=in.readString();
        mapLongitude=in.readString();
        wechatName = in.readString();
        wechatId = in.readString();
        version = in.readInt();
        // The nested account objects are rebuilt through ShopInfoGzhObiect.CREATOR, so that
        // class's own read order applies inside this list.
        sysAccountItems=in.createTypedArrayList(ShopInfoGzhObiect.CREATOR);
    }

    public static final Creator<ShopInfoObject> CREATOR = new Creator<ShopInfoObject>() {
        @Override
        public ShopInfoObject createFromParcel(Parcel in) {
            return new ShopInfoObject(in);
        }

        @Override
        public ShopInfoObject[] newArray(int size) {
            return new ShopInfoObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(accountName);
        parcel.writeString(addr);
        parcel.writeString(channelId);
        parcel.writeString(city);
        parcel.writeString(country);
        parcel.writeString(id);
        parcel.writeInt(orderCount);
        parcel.writeDouble(orderTotal);
        parcel.writeString(province);
        parcel.writeString(qrCode);
        parcel.writeString(wxaCode);
        parcel.writeInt(status);
        parcel.writeString(tel);
        parcel.writeString(inviteCode);
        parcel.writeString(logo);
        parcel.writeString(mapLatitude);
        parcel.writeString(mapLongitude);
        parcel.writeString(wechatName);
        parcel.writeString(wechatId);

        parcel.writeInt(version);
        // Written last so it matches the final createTypedArrayList call in the constructor.
        parcel.writeTypedList(sysAccountItems);
    }

}
