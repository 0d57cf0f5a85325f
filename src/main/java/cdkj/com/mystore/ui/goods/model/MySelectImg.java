/*
 * An image entry with a selection flag, passed between components as a Parcelable. Both sides of
 * the parcel handle url, id and the flag in that order.
 */
package cdkj.com.mystore.ui.goods.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MySelectImg implements Parcelable {

    public String url;
    public String id;
    public String srcDesc;
    public String type;
    public boolean isSelect;

    /**
     * Starts every string as empty and the flag as false, so fresh entries can be compared or
     * displayed without null checks.
     */
    public MySelectImg() {
        url = "";
        id = "";
        srcDesc = "";
        type = "";
        isSelect = false;
    }

    protected MySelectImg(Parcel in) {
        url = in.readString();
        id = in.readString();
        isSelect = in.readByte() != 0;
    }

    public static final Creator<MySelectImg> CREATOR = new Creator<MySelectImg>() {
        @Override
        public MySelectImg createFromParcel(Parcel in) {
            return new MySelectImg(in);
        }

        @Override
        public MySelectImg[] newArray(int size) {
            return new MySelectImg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeString(id);
        parcel.writeByte((byte) (isSelect?1:0));
    }

}
