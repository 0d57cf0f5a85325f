/*
 * Carries the fields of a goods being added or edited, and moves them between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor must list the fields in exactly the
 * same order and types, because a Parcel is read back by position. Adding a field means inserting
 * it at the same spot in both.
 */
package cdkj.com.mystore.ui.goods.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class GoodsAddModel implements Parcelable {

    public String sysAccount;//渠道账号
    public String category;//分类
    public String cateName;//分类名
    public String pntName;//商品名称
    public String pntDesc;//商品摘要描述
    public String pntCode;//商品编码
    public String sourcePrice;//原价
    public String pntPrice;//售价
    public String pntUnit;//销售单位
    public String stock;//库存
    public int saleType;//销售方式 0自营1外送2自提
    public int status;    //商品状态    0下架商品（删除商品）1上架商品2预上商品（即后期将上架）
    public String promotionRule;       //  优惠规则（json)
    public String promotionPrice;       //  促销价格
    public boolean isPromotion;// 是否促销
    public String promotionId;// 促销Id
    public String promotionId2;// 促销Id
    public String promotionPrice2;// 促销价格
    public boolean isPromotion2;// 是否促销
    public String id; //商品id(编辑必须项)
    /**
     * Starts as an empty list in the no-argument constructor, so add() can be called without a
     * null check.
     */
    public List<String> photoId;//图片id
    public String channelId;//渠道ID

    public GoodsAddModel() {
        photoId = new ArrayList<>();
    }

    protected GoodsAddModel(Parcel in) {
        // This list is replaced by the one read at the end. If a null list was written,
        // createStringArrayList returns null.
        photoId = new ArrayList<>();
        sysAccount = in.readString();
        category = in.readString();
        cateName = in.readString();
        pntName = in.readString();

        pntDesc = in.readString();
        pntCode = in.readString();
        sourcePrice = in.readString();
        pntPrice = in.readString();
        pntUnit = in.readString();
        stock = in.readString();
        saleType = in.readInt();
        status = in.readInt();
        promotionRule = in.readString();
        promotionPrice = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, matching writeToParcel.
        isPromotion = in.readByte() != 0;
        promotionId = in.readString();
        promotionId2 = in.readString();
        promotionPrice2 = in.readString();
        isPromotion2 = in.readByte() !=0;
        id = in.readString();
        channelId = in.readString();
        // Read last because writeToParcel writes it last.
        photoId = in.createStringArrayList();
    }

    public static final Creator<GoodsAddModel> CREATOR = new Creator<GoodsAddModel>() {
        @Override
        public GoodsAddModel createFromParcel(Parcel in) {
            return new GoodsAddModel(in);
        }

        @Override
        public GoodsAddModel[] newArray(int size) {
            return new GoodsAddModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sysAccount);
        parcel.writeString(category);
        parcel.writeString(cateName);
        parcel.writeString(pntName);
        parcel.writeString(pntDesc);
        parcel.writeString(pntCode);
        parcel.writeString(sourcePrice);
        parcel.writeString(pntPrice);
        parcel.writeString(pntUnit);
        parcel.writeString(stock);
        parcel.writeInt(saleType);
        parcel.writeInt(status);
        parcel.writeString(promotionRule);
        parcel.writeString(promotionPrice);
        parcel.writeByte((byte) (isPromotion ? 1 : 0));
        parcel.writeString(promotionId);
        parcel.writeString(promotionId2);
        parcel.writeString(promotionPrice2);
        parcel.writeByte((byte) (isPromotion2 ? 1 : 0));
        parcel.writeString(id);
        parcel.writeString(channelId);
        parcel.writeStringList(photoId);
    }
}
