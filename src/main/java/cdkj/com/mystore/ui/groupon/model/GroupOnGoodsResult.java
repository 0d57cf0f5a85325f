/*
 * Turns a JSON response string into a list of group-buy goods records, and lets each record travel
 * between Android components through a Parcel. The constructor reads code and message, and only
 * when code is 0 does it walk the "data" array, building one GrouponGoodsValue per element and
 * filling its advFiles and detailFiles lists with GroupGoodsImg entries. Both nested classes write
 * their fields in one fixed sequence and read them back in the same sequence, so the Parcel
 * constructor and writeToParcel of each class must be changed together.
 */
package cdkj.com.mystore.ui.groupon.model;

import android.os.Parcel;
import android.os.Parcelable;

import cdkj.com.mystore.base.HttpResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupOnGoodsResult extends HttpResult{

    /**
     * Stays empty unless code is 0; otherwise it holds the records in the same order as the "data"
     * array.
     */
    public ArrayList<GrouponGoodsValue> datas = new ArrayList<>();
    /**
     * Throws JSONException if s is not a JSON object, if an element has no "advFiles" array, or if
     * any image object lacks one of its six keys, because getJSONArray and getString throw rather
     * than return a fallback.
     */
    public GroupOnGoodsResult(String s) throws JSONException {
        JSONObject object = new JSONObject(s);
        // Falls back to -1 when "code" is absent, so a response without a code is never treated as
        // success.
        this.code = object.optInt("code", -1);
        this.message = object.optString("message");

        if(this.code == 0) {
            JSONArray array = object.optJSONArray("data");
            for(int i = 0; i < array.length(); ++i) {
                JSONObject json = array.optJSONObject(i);

                GrouponGoodsValue data = new GrouponGoodsValue();
                data.groupInfoCode = json.optString("groupInfoCode");
                data.groupTitle = json.optString("groupTitle");
                data.goodsTypeCode = json.optString("goodsTypeCode");
                data.groupRemark = json.optString("groupRemark");
                // optDouble with no fallback yields NaN for an absent key, so the three prices can
                // be NaN, while tuanPrice below falls back to 0.
                data.sourcePrice = json.optDouble("sourcePrice");
                data.groupPrice = json.optDouble("groupPrice");
                data.groupRealPrice = json.optDouble("groupRealPrice");
                data.groupInfoUnit = json.optString("groupInfoUnit");
                data.groupDeadLine = json.optString("groupDeadLine");
                data.groupGetAddr = json.optString("groupGetAddr");
                data.channelId = json.optString("channelId");
                data.productId = json.optString("productId");
                // optInt with no fallback yields 0 when the key is absent.
                data.groupCanOrders = json.optInt("groupCanOrders");
                data.groupGetProvince = json.optString("groupGetProvince");
                data.groupGetCity = json.optString("groupGetCity");
                data.groupGetCountry = json.optString("groupGetCountry");
                data.groupGetStreet = json.optString("groupGetStreet");
                data.groupConnName = json.optString("groupConnName");
                data.categoryName = json.optString("categoryName");
                data.categoryMergerName = json.optString("categoryMergerName");

                // -1 marks a missing status, kept apart from any real status value; a missing
                // ordered count reads as 0.
                data.groupStatus = json.optInt("groupStatus",-1);
                data.groupOrderedNum = json.optInt("groupOrderedNum",0);

                // A missing type falls back to 1, the first kind listed on the groupType field.
                data.groupType=json.optInt("groupType",1);
                data.tuanCount= json.optInt("tuanCount",0);
                data.tuanPrice=json.optDouble("tuanPrice",0);

                // Unlike most fields, "advFiles" is required: getJSONArray throws when it is
                // absent, and that aborts the whole constructor.
                JSONArray advFilesArray = json.getJSONArray("advFiles");
                for (int o = 0; o < advFilesArray.length(); o++) {
                    GroupGoodsImg imgAD = new GroupGoodsImg();
                    JSONObject imgObject = advFilesArray.getJSONObject(o);
                    // getString turns non-string values into text, so a numeric displaySeq of 3 is
                    // stored as "3".
                    imgAD.srcDesc = imgObject.getString("srcDesc");
                    imgAD.displaySeq = imgObject.getString("displaySeq");
                    imgAD.fileType = imgObject.getString("fileType");
                    imgAD.url = imgObject.getString("url");
                    imgAD.id = imgObject.getString("id");
                    imgAD.productId = imgObject.getString("productId");
                    data.advFiles.add(imgAD);
                }


                // Detail images use the same six required keys as the advertising images above.
                JSONArray detailFilesArray = json.optJSONArray("detailFiles");
                for (int o = 0; o < detailFilesArray.length(); o++) {
                    JSONObject imgObject = detailFilesArray.getJSONObject(o);
                    GroupGoodsImg img = new GroupGoodsImg();
                    img.srcDesc = imgObject.getString("srcDesc");
                    img.displaySeq = imgObject.getString("displaySeq");
                    img.fileType = imgObject.getString("fileType");
                    img.url = imgObject.getString("url");
                    img.id = imgObject.getString("id");
                    img.productId = imgObject.getString("productId");
                    data.detailFiles.add(img);
                }

                // A record is added only after both of its image lists have been filled.
                datas.add(data);
            }
        }
    }

    /**
     * One goods entry as parsed above, plus groupFirstAmount, which the parser never sets.
     */
    public static class GrouponGoodsValue implements Parcelable {
        public String groupInfoCode;
        public String groupTitle;
        public String goodsTypeCode;
        public String groupRemark;
        public double sourcePrice;
        public double groupPrice;
        public double groupRealPrice;
        public String groupInfoUnit;

        public String groupDeadLine;

        public String groupGetAddr;
        public String channelId;
        public String productId;
        public int groupCanOrders;
        public ArrayList<GroupGoodsImg> advFiles = new ArrayList<>();

        public ArrayList<GroupGoodsImg> detailFiles = new ArrayList<>();

        public String groupGetProvince;
        public String groupGetCity;
        public String groupGetCountry;
        public String groupGetStreet;

        public int tuanCount;
        public double tuanPrice;
        /**
         * The constructor never assigns this field, so records parsed here carry 0, and that value
         * is still written to and read from the Parcel.
         */
        public int groupFirstAmount;

        public int groupStatus;
        public int groupOrderedNum;



        public String groupConnName;
        public int groupType;//1：普通团购  2:阶梯团购
        public String categoryName;
        public String categoryMergerName;

        public GrouponGoodsValue() {

        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; for example,
         * groupFirstAmount sits between groupStatus and groupOrderedNum in both. If one field
         * moves in one method but not the other, every field read after it gets the wrong value.
         */
        protected GrouponGoodsValue(Parcel in) {
            groupInfoCode = in.readString();
            groupTitle = in.readString();
            goodsTypeCode = in.readString();
            groupRemark = in.readString();
            sourcePrice = in.readDouble();
            groupPrice = in.readDouble();
            groupRealPrice = in.readDouble();
            groupInfoUnit = in.readString();
            groupDeadLine = in.readString();
            groupGetAddr = in.readString();
            channelId = in.readString();
            productId = in.readString();
            groupCanOrders = in.readInt();

            groupGetProvince = in.readString();
            groupGetCity = in.readString();
            groupGetCountry = in.readString();
            groupGetStreet = in.readString();
            groupConnName = in.readString();
            categoryName = in.readString();
            categoryMergerName = in.readString();

            groupStatus=in.readInt();
            groupFirstAmount=in.readInt();

            groupOrderedNum=in.readInt();

            groupType=in.readInt();
            tuanCount=in.readInt();
            tuanPrice=in.readDouble();

            // Rebuilds each list with GroupGoodsImg.CREATOR, matching the writeTypedList calls
            // that wrote them, adv list first.
            advFiles = in.createTypedArrayList(GroupGoodsImg.CREATOR);
            detailFiles = in.createTypedArrayList(GroupGoodsImg.CREATOR);
        }

        /**
         * Writes scalars first and the two image lists last; the Parcel constructor relies on this
         * exact sequence.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(groupInfoCode);
            dest.writeString(groupTitle);
            dest.writeString(goodsTypeCode);
            dest.writeString(groupRemark);
            dest.writeDouble(sourcePrice);
            dest.writeDouble(groupPrice);
            dest.writeDouble(groupRealPrice);
            dest.writeString(groupInfoUnit);
            dest.writeString(groupDeadLine);
            dest.writeString(groupGetAddr);
            dest.writeString(channelId);
            dest.writeString(productId);
            dest.writeInt(groupCanOrders);

            dest.writeString(groupGetProvince);
            dest.writeString(groupGetCity);
            dest.writeString(groupGetCountry);
            dest.writeString(groupGetStreet);
            dest.writeString(groupConnName);
            dest.writeString(categoryName);
            dest.writeString(categoryMergerName);

            dest.writeInt(groupStatus);
            dest.writeInt(groupFirstAmount);
            dest.writeInt(groupOrderedNum);

            dest.writeInt(groupType);
            dest.writeInt(tuanCount);
            dest.writeDouble(tuanPrice);

            dest.writeTypedList(advFiles);
            dest.writeTypedList(detailFiles);

        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable needs a static CREATOR to rebuild GrouponGoodsValue instances and arrays from
         * a Parcel, for example when a record is passed in an Intent.
         */
        public static final Creator<GrouponGoodsValue> CREATOR = new Creator<GrouponGoodsValue>() {
            @Override
            public GrouponGoodsValue createFromParcel(Parcel in) {
                return new GrouponGoodsValue(in);
            }

            @Override
            public GrouponGoodsValue[] newArray(int size) {
                return new GrouponGoodsValue[size];
            }
        };


    }
    /**
     * One advertising or detail image attached to a goods record, filled from six required JSON
     * keys.
     */
    public static class GroupGoodsImg implements Parcelable {
        public String srcDesc;
        public String displaySeq;
        public String fileType;
        public String url;
        public String id;
        public String productId;
        /**
         * Not read from JSON; it starts at 0 and is kept across parcelling.
         */
        public int localeCode=0;

        public GroupGoodsImg() {

        }

        /**
         * Read order mirrors writeToParcel below: six strings, then localeCode.
         */
        protected GroupGoodsImg(Parcel in) {
            srcDesc = in.readString();
            displaySeq = in.readString();
            fileType = in.readString();
            url = in.readString();
            id = in.readString();
            productId = in.readString();
            localeCode = in.readInt();
        }

        /**
         * Used by GrouponGoodsValue's createTypedArrayList calls to rebuild each image.
         */
        public static final Creator<GroupGoodsImg> CREATOR = new Creator<GroupGoodsImg>() {
            @Override
            public GroupGoodsImg createFromParcel(Parcel in) {
                return new GroupGoodsImg(in);
            }

            @Override
            public GroupGoodsImg[] newArray(int size) {
                return new GroupGoodsImg[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the six strings and then localeCode, in the order the Parcel constructor above
         * reads them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(srcDesc);
            dest.writeString(displaySeq);
            dest.writeString(fileType);
            dest.writeString(url);
            dest.writeString(id);
            dest.writeString(productId);
            dest.writeInt(localeCode);
        }
    }

}
