/*
 * Parcelable record for one linked account attached to a store, with its names, ids, QR code,
 * status flags and version. The protected Parcel constructor reads the fields back in exactly the
 * order writeToParcel writes them. CREATOR ties the two together so Android, or a parent object
 * such as ShopInfoObject, can rebuild instances and arrays from a Parcel.
 */
package cdkj.com.mystore.ui.shop.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopInfoGzhObiect implements Parcelable {

    public String accountName;
    public String channelId;
    public String createBy;
    public String createDt;
    public int enable;
    public String id;
    public String nodeNo;
    public int productSynchronization;
    public String qrCode;
    public String remark;
    public int status;
    public String sysAccount;
    public String updateDt;
    public String userId;
    public int version;
    public String wechatId;
    public String wechatName;
    public String wxaCode;

    /**
     * Must read the same types in the same sequence as writeToParcel. For example, the int enable
     * comes fifth and is read with readInt; inserting or reordering one field on only one side
     * shifts every later value.
     */
    protected ShopInfoGzhObiect(Parcel in) {
        accountName = in.readString();
        channelId = in.readString();
        createBy = in.readString();
        createDt = in.readString();
        enable = in.readInt();
        id = in.readString();
        nodeNo = in.readString();
        productSynchronization = in.readInt();
        qrCode = in.readString();
        remark = in.readString();
        status = in.readInt();
        sysAccount = in.readString();
        updateDt = in.readString();
        userId = in.readString();
        version = in.readInt();
        wechatId = in.readString();
        wechatName = in.readString();
        wxaCode = in.readString();

    }

    /**
     * Required by Parcelable; ShopInfoObject also passes it to createTypedArrayList to rebuild its
     * sysAccountItems.
     */
    public static final Creator<ShopInfoGzhObiect> CREATOR = new Creator<ShopInfoGzhObiect>() {
        @Override
        public ShopInfoGzhObiect createFromParcel(Parcel in) {
            return new ShopInfoGzhObiect(in);
        }

        @Override
        public ShopInfoGzhObiect[] newArray(int size) {
            return new ShopInfoGzhObiect[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used; only the field values are written, in the order the
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(accountName);
        parcel.writeString(channelId);
        parcel.writeString(createBy);
        parcel.writeString(createDt);
        parcel.writeInt(enable);
        parcel.writeString(id);
        parcel.writeString(nodeNo);
        parcel.writeInt(productSynchronization);
        parcel.writeString(qrCode);
        parcel.writeString(remark);
        parcel.writeInt(status);
        parcel.writeString(sysAccount);
        parcel.writeString(updateDt);
        parcel.writeString(userId);
        parcel.writeInt(version);
        parcel.writeString(wechatId);
        parcel.writeString(wechatName);
        parcel.writeString(wxaCode);

    }
}
