/*
 * Parcelable, flattened copy of a group-purchase item built from a GrouponGoodsValue, so it can be
 * passed between Android components. The copy constructor and the Parcel constructor fill the same
 * scalar fields. writeToParcel writes those fields in exactly the order the Parcel constructor
 * reads them. Neither path copies the image lists, so they start empty.
 */
package cdkj.com.mystore.ui.groupon.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ModelAGroupOnGoods implements Parcelable {
    public double groupPrice;
    public double groupRealPrice;
    public String groupInfoCode;
    public String groupTitle;
    public String goodsTypeCode;
    public String groupRemark;

    public String groupInfoUnit;
    public String groupDeadLine;
    public String groupGetAddr;
    public String channelId;
    public String productId;

    public String groupGetProvince;
    public String groupGetCity;
    public String groupGetCountry;
    public String groupGetStreet;
    public String groupConnName;

    public String categoryName;
    public String categoryMergerName;
    public int groupCanOrders;
    public int groupFirstAmount;
    public int groupStatus;

    public int groupOrderedNum;
    public ArrayList<GroupGoodsImg> advFiles = new ArrayList<GroupGoodsImg>();
    public ArrayList<GroupGoodsImg> detailFiles = new ArrayList<GroupGoodsImg>();

    /**
     * Copies only the scalar fields from the value. advFiles and detailFiles keep their empty
     * initial lists.
     */
    public ModelAGroupOnGoods(GroupOnGoodsResult.GrouponGoodsValue goodsValue) {
        this.groupPrice = goodsValue.groupPrice;
        this.groupRealPrice = goodsValue.groupRealPrice;
        this.groupInfoCode = goodsValue.groupInfoCode;
        this.groupTitle = goodsValue.groupTitle;
        this.goodsTypeCode = goodsValue.goodsTypeCode;
        this.groupRemark = goodsValue.groupRemark;
        this.groupInfoUnit = goodsValue.groupInfoUnit;
        this.groupDeadLine = goodsValue.groupDeadLine;
        this.groupGetAddr = goodsValue.groupGetAddr;
        this.channelId = goodsValue.channelId;
        this.productId = goodsValue.productId;
        this.groupGetProvince = goodsValue.groupGetProvince;
        this.groupGetCity = goodsValue.groupGetCity;
        this.groupGetCountry = goodsValue.groupGetCountry;
        this.groupGetStreet = goodsValue.groupGetStreet;
        this.groupConnName = goodsValue.groupConnName;
        this.categoryName = goodsValue.categoryName;
        this.categoryMergerName = goodsValue.categoryMergerName;
        this.groupCanOrders = goodsValue.groupCanOrders;
        this.groupFirstAmount = goodsValue.groupFirstAmount;
        this.groupStatus = goodsValue.groupStatus;
        this.groupOrderedNum = goodsValue.groupOrderedNum;
    }


    /**
     * The read order must match writeToParcel exactly: two doubles, then sixteen strings, then
     * four ints. A mismatch shifts every later field.
     */
    protected ModelAGroupOnGoods(Parcel in) {
        groupPrice = in.readDouble();
        groupRealPrice = in.readDouble();
        groupInfoCode = in.readString();
        groupTitle = in.readString();
        goodsTypeCode = in.readString();
        groupRemark = in.readString();
        groupInfoUnit = in.readString();
        groupDeadLine = in.readString();
        groupGetAddr = in.readString();
        channelId = in.readString();
        productId = in.readString();
        groupGetProvince = in.readString();
        groupGetCity = in.readString();
        groupGetCountry = in.readString();
        groupGetStreet = in.readString();
        groupConnName = in.readString();
        categoryName = in.readString();
        categoryMergerName = in.readString();
        groupCanOrders = in.readInt();
        groupFirstAmount = in.readInt();
        groupStatus = in.readInt();
        groupOrderedNum = in.readInt();
    }


    /**
     * Factory that Android uses to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<ModelAGroupOnGoods> CREATOR = new Creator<ModelAGroupOnGoods>() {
        @Override
        public ModelAGroupOnGoods createFromParcel(Parcel in) {
            return new ModelAGroupOnGoods(in);
        }

        @Override
        public ModelAGroupOnGoods[] newArray(int size) {
            return new ModelAGroupOnGoods[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here at the same position where the Parcel constructor reads
        // it.
        dest.writeDouble(groupPrice);
        dest.writeDouble(groupRealPrice);
        dest.writeString(groupInfoCode);
        dest.writeString(groupTitle);
        dest.writeString(goodsTypeCode);
        dest.writeString(groupRemark);
        dest.writeString(groupInfoUnit);
        dest.writeString(groupDeadLine);
        dest.writeString(groupGetAddr);
        dest.writeString(channelId);
        dest.writeString(productId);
        dest.writeString(groupGetProvince);
        dest.writeString(groupGetCity);
        dest.writeString(groupGetCountry);
        dest.writeString(groupGetStreet);
        dest.writeString(groupConnName);
        dest.writeString(categoryName);
        dest.writeString(categoryMergerName);
        dest.writeInt(groupCanOrders);
        dest.writeInt(groupFirstAmount);
        dest.writeInt(groupStatus);
        dest.writeInt(groupOrderedNum);
    }

    /**
     * Private nested image type, separate from GroupOnGoodsResult.GroupGoodsImg, which the other
     * model uses.
     */
    private class GroupGoodsImg {
        public String displaySeq;
        public String fileType;
        public String srcDesc;
        public String url;

    }
}
