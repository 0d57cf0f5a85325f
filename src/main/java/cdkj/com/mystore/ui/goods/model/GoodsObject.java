/*
 * A goods record as returned by the server. It carries prices, stock, status, its photos and a
 * list of promotions, and passes between screens as a Parcelable. The parcel order is not the
 * declaration order: the promotion strings come right after channelId. The Parcel constructor
 * repeats writeToParcel's sequence exactly, so any new field must go at the same position in both.
 * Photos and promotions are written as typed lists and rebuilt through their own CREATORs.
 */
package cdkj.com.mystore.ui.goods.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GoodsObject implements Parcelable {

    public String category;//分类
    public String categoryName;//分类名
    public String channelId;//所属渠道ID
    public String id;//产品ID
    public String pntCode;//产品编码
    public String pntDesc;//产品描述
    public String pntName;//产品名称
    public String pntUnit;//产品单位
    public String pntUrl;//产品地址
    public String sales;//销售数量
    public String sysAccount;//渠道账号Id
    public String updateDt;//更新时间
    public double sourcePrice;//原价
    public double pntPrice;//产品价格
    public int stock;//库存数量
    public int saleType;//销售类型 2为一般产品 ，4为促销打款
    public int status;//产品状态0不上架，1上架
    public int version;//版本
    public int isPutAway;//是否可上下架 1为可上下架，0为不能上下架
    public int source;//产品来源
    public int isNewPutWay;

    /**
     * Starts empty, but the Parcel constructor replaces it with the typed list it reads.
     */
    public ArrayList<GoodsImageObject> photos = new ArrayList<>();//分类下的图片
    public ArrayList<Promotion> promotionS = new ArrayList<>();//打款类型
    /**
     * A boxed flag that starts false. Assigning null to it would make any unboxing read throw.
     */
    public Boolean isCheck = false;//是否应用choose
    public String promotionId;//后台审核后可用
    public String promotionRule;//后台审核后可用
    public String promotionPrice;//后台审核后可用
    public String promotionId2;//后台审核后可用
    public String promotionPrice2;//后台审核后可用

    public GoodsObject() {
    }

    protected GoodsObject(Parcel in) {
        category = in.readString();
        categoryName = in.readString();
        channelId = in.readString();
        promotionId = in.readString();
        promotionRule = in.readString();
        promotionPrice = in.readString();
        promotionId2 = in.readString();
        promotionPrice2 = in.readString();
        id = in.readString();
        pntCode = in.readString();
        pntDesc = in.readString();
        pntName = in.readString();
        sourcePrice = in.readDouble();
        pntPrice = in.readDouble();
        pntUnit = in.readString();
        pntUrl = in.readString();
        stock = in.readInt();
        saleType = in.readInt();
        sales = in.readString();
        status = in.readInt();
        sysAccount = in.readString();
        updateDt = in.readString();
        version = in.readInt();
        isNewPutWay = in.readInt();
        source = in.readInt();
        isPutAway = in.readInt();
        // createTypedArrayList builds each element through its type's CREATOR. GoodsImageObject
        // and Promotion must therefore keep their own write and read orders matched too.
        photos = in.createTypedArrayList(GoodsImageObject.CREATOR);
        promotionS = in.createTypedArrayList(Promotion.CREATOR);
    }


    public static final Creator<GoodsObject> CREATOR = new Creator<GoodsObject>() {
        @Override
        public GoodsObject createFromParcel(Parcel in) {
            return new GoodsObject(in);
        }

        @Override
        public GoodsObject[] newArray(int size) {
            return new GoodsObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(category);
        parcel.writeString(categoryName);
        parcel.writeString(channelId);
        parcel.writeString(promotionId);
        parcel.writeString(promotionRule);
        parcel.writeString(promotionPrice);
        parcel.writeString(promotionId2);
        parcel.writeString(promotionPrice2);
        parcel.writeString(id);
        parcel.writeString(pntCode);
        parcel.writeString(pntDesc);
        parcel.writeString(pntName);
        parcel.writeDouble(sourcePrice);
        parcel.writeDouble(pntPrice);
        parcel.writeString(pntUnit);
        parcel.writeString(pntUrl);
        parcel.writeInt(stock);
        parcel.writeInt(saleType);
        parcel.writeString(sales);
        parcel.writeInt(status);
        parcel.writeString(sysAccount);
        parcel.writeString(updateDt);
        parcel.writeInt(version);
        parcel.writeInt(isNewPutWay);
        parcel.writeInt(source);
        parcel.writeInt(isPutAway);
        // writeTypedList calls each element's writeToParcel in list order. A null list is written
        // as a marker and read back as null.
        parcel.writeTypedList(photos);
        parcel.writeTypedList(promotionS);
    }


    /**
     * A single promotion attached to a goods. Both sides of the parcel handle its fields in the
     * same order: id, price, type, rule.
     */
    public static class Promotion implements Parcelable {
        /**
         * id : 2018012216552152898262797380
         * promotionPrice : 2.0
         * promotionType : 2
         * promotionRule : 减￥1；
         */

        public String id;//打款Id
        public String promotionPrice;//打款价格
        public int promotionType;//打款类型
        public String promotionRule;

        public Promotion() {
        }

        /**
         * Public, unlike the other Parcel constructors here. It reads the four fields in
         * writeToParcel's order.
         */
        public Promotion(Parcel in) {
            id = in.readString();
            promotionPrice = in.readString();
            promotionType = in.readInt();
            promotionRule = in.readString();
        }

        public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
            @Override
            public Promotion createFromParcel(Parcel in) {
                return new Promotion(in);
            }

            @Override
            public Promotion[] newArray(int size) {
                return new Promotion[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(promotionPrice);
            dest.writeInt(promotionType);
            dest.writeString(promotionRule);
        }
    }
}
