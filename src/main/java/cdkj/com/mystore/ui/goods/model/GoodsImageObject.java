/*
 * Describes one stored image of a goods or page, and passes it between Android components as a
 * Parcelable. The Parcel constructor reads fields in the same order and types that writeToParcel
 * writes them, so the two must always change together.
 */
package cdkj.com.mystore.ui.goods.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsImageObject implements Parcelable {

    public String channelId;//渠道编码
    public String id;//图片ID
    public String srcId;//图片源ID
    public String groupInfoCode;//首页（"index"）I001 ,商品(default)
    public int status;//图片状态
    public String type;//PNT_PIC:商品图片 PNT_PIC_DET:商品详情里图片
    public String url;//图片地址
    public int version;//版本
    public int localeCode;//0上海、1杭州、2嘉兴
    public String productId;//商品ID（商品图片高级，对应商品ID）
    public int fileId;//传入文件id

    /**
     * Leaves every field null or 0, so the caller fills the fields in after creation.
     */
    public GoodsImageObject() {
    }

    /**
     * Ints and strings are read by position, so this sequence must mirror writeToParcel field for
     * field; a mismatch shifts every later value.
     */
    protected GoodsImageObject(Parcel in) {
        channelId = in.readString();
        id = in.readString();
        srcId = in.readString();
        status = in.readInt();
        type = in.readString();
        url = in.readString();
        version = in.readInt();
        localeCode = in.readInt();
        productId = in.readString();
        fileId = in.readInt();
    }

    public static final Creator<GoodsImageObject> CREATOR = new Creator<GoodsImageObject>() {
        @Override
        public GoodsImageObject createFromParcel(Parcel in) {
            return new GoodsImageObject(in);
        }

        @Override
        public GoodsImageObject[] newArray(int size) {
            return new GoodsImageObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
        dest.writeString(id);
        dest.writeString(srcId);
        dest.writeInt(status);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeInt(version);
        dest.writeInt(localeCode);
        dest.writeString(productId);
        dest.writeInt(fileId);
    }
}
