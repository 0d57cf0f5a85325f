/*
 * Holds the form state for creating or editing a group-purchase item. It fills that state from the
 * launching Intent, validates it with toast feedback, and packs it into JSON for the server.
 * parseIntent seeds the public fields, and the screen then writes user input into them. The screen
 * calls setTextAddress so isLocation records whether the typed address still matches the located
 * one. Validation lives only in inspectSuccess and inspectGroupBooking; baleData (one JSON object)
 * and baleDataForGroupBooking (a JSON array string, one entry per tier) read the same fields
 * without checking them. Detail images carry a locale code, so the images from one source can be
 * replaced without touching the rest.
 */
package cdkj.com.mystore.ui.groupon.model;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cdkj.com.mystore.ui.goods.adapter.GroupBookingRecycleAdapter;
import cdkj.com.mystore.ui.goods.model.GoodsImageObject;
import cdkj.com.mystore.ui.goods.model.MySelectImg;
import cdkj.com.mystore.ui.goods.model.StaticValue;
import cdkj.com.mystore.utils.GsonUtil;
import cdkj.com.mystore.utils.GsonUtils;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.SharedPrefUtil;
import cdkj.com.mystore.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrouponGoodsAddMoudle {
    /**
     * Read from the "edit" extra, but only when "haveDate" is true; otherwise it keeps its default
     * of false.
     */
    public boolean edit;
    /**
     * Boxed flag that decides the isEdit value in both payloads: "1" when the item was launched,
     * "0" otherwise.
     */
    public Boolean groupStatusIsLaunched = false;
    /**
     * Recomputed by each setTextAddress call. When true, the payload sends the located address
     * with its province, city, country and street; when false it sends only the typed text.
     */
    public boolean isLocation;
    /**
     * Empty for a new item and sent as-is. parseIntent replaces it with the existing code when
     * editing.
     */
    public String groupInfoCode = "";
    public String goodsName;
    public String categoryId;
    public String goodsDetail;
    public String sourcePrice;
    public String goodsPriceOld;
    public String goodsPriceNew;
    public String unitName;
    public String endTime;
    public String shopAddress;
    public String channelId;
    public String productId;
    public String goodsStock;
    public String province;
    public String city;
    public String country;
    public String street;
    public String groupConnName;
    public String categoryName;
    public String categoryMergerName;
    public String groupStatus;

    public ArrayList<GroupOnGoodsResult.GroupGoodsImg> imgADs = new ArrayList<GroupOnGoodsResult.GroupGoodsImg>();
    public ArrayList<GroupOnGoodsResult.GroupGoodsImg> imgDetails = new ArrayList<GroupOnGoodsResult.GroupGoodsImg>();
    /**
     * The address as typed. It stays null until setTextAddress is called, and the address checks
     * treat null as missing.
     */
    private String textAddress;
    /**
     * Shared result of both inspect methods. Each method resets it to true on entry, so a failure
     * from an earlier run does not carry over.
     */
    private boolean succ = true;
    private Activity mActivity;
    /**
     * Possible values for the state argument of the bale methods. They are written as the string
     * groupStatus, for example STATE_SEND becomes "1".
     */
    public final int STATE_SAVE = 0;
    public final int STATE_SEND = 1;
    public int groupType;//拼团类型
    public int tuanCount;
    public double tuanPrice;
    public GroupBookingRecycleAdapter.GroupBookingObject groupBookingObject;

    public GrouponGoodsAddMoudle(Activity activity) {
        mActivity = activity;
    }

    /**
     * Returns true only when "haveDate" is true and a non-null "data" parcel is present. In every
     * other case the item fields keep their defaults, and the caller treats it as a new item.
     */
    public boolean parseIntent(Intent in) {
        boolean haveDate = in.getBooleanExtra("haveDate", false);
        boolean isEdit = false;
        if (haveDate) {
            edit = in.getBooleanExtra("edit", false);
            groupStatusIsLaunched = in.getBooleanExtra("launched", false);
            Intent intent = in;
            GroupOnGoodsResult.GrouponGoodsValue value = intent.getParcelableExtra("data");
            if (null != value) {
                isEdit = true;
                groupInfoCode = value.groupInfoCode;//团购商品码
                goodsName = value.groupTitle;//团购商品名称
                categoryId = value.goodsTypeCode;//团购商品分类
                goodsDetail = value.groupRemark;//团购商品描述
                // Numbers are turned into strings by concatenation, so a price of 12.5 becomes
                // "12.5" and a 0 becomes "0". None of these fields can then fail the isEmpty
                // checks in inspectSuccess.
                sourcePrice = value.sourcePrice + "";//原商品价格
                goodsPriceOld = value.groupPrice + "";//团购商品原价
                goodsPriceNew = value.groupRealPrice + "";//团购商品现价
                unitName = value.groupInfoUnit; //单位
                endTime = value.groupDeadLine;//组团截止时间
                shopAddress = value.groupGetAddr;//商品提货地址
                channelId = value.channelId;
                productId = value.productId;
                goodsStock = value.groupCanOrders + "";//团购商品库存
                province = value.groupGetProvince;
                city = value.groupGetCity;
                country = value.groupGetCountry;
                street = value.groupGetStreet;
                groupConnName = value.groupConnName;//拼团联系人昵称
                categoryName = value.categoryName;//分类名称
                categoryMergerName = value.categoryMergerName;
                groupStatus = value.groupStatus + "";//团购状态
                groupType = value.groupType;
                tuanCount = value.tuanCount;
                tuanPrice = value.tuanPrice;
                //添加广告、商品详情图
                imgADs = value.advFiles;
                imgDetails = value.detailFiles;
            }
        }
        return isEdit;
    }

    /**
     * isLocation is true only when shopAddress is non-null and equal to the text. Example: the
     * address was located as "A St" and the user leaves it unchanged, so the value is true. If the
     * user edits it to "A Street", the value becomes false and only the text is sent.
     */
    public void setTextAddress(String textAddress) {
        this.textAddress = textAddress;
        if (null != shopAddress && shopAddress.equals(this.textAddress)) {
            isLocation = true;
        } else {
            isLocation = false;
        }
    }

    /**
     * Replaces the whole ad list. The entries get only a url, one for each string, in the given
     * order.
     */
    public void setImgADs(ArrayList<String> imgADs) {
        if (null == this.imgADs) {
            this.imgADs = new ArrayList<GroupOnGoodsResult.GroupGoodsImg>();
        }
        this.imgADs.clear();

        for (int i = 0; i < imgADs.size(); i++) {
            GroupOnGoodsResult.GroupGoodsImg img = new GroupOnGoodsResult.GroupGoodsImg();
            img.url = imgADs.get(i);
            this.imgADs.add(img);
        }
    }

    /**
     * Appends to the detail list without clearing it, so repeated calls add up. The new entries
     * carry no locale code set by this method.
     */
    public void setImgDetails(ArrayList<String> imgDetails) {
        if (null == this.imgDetails) {
            this.imgDetails = new ArrayList<GroupOnGoodsResult.GroupGoodsImg>();
        }

        for (int i = 0; i < imgDetails.size(); i++) {
            GroupOnGoodsResult.GroupGoodsImg img = new GroupOnGoodsResult.GroupGoodsImg();
            img.url = imgDetails.get(i);
            this.imgDetails.add(img);
        }
    }

    /**
     * Replaces only the detail images tagged with this code and keeps entries with other codes.
     * Example: the list holds codes 1, 1, 2 and the call passes code 1 with two images. The code-2
     * entry stays, and two new code-1 entries are added at the end.
     */
    public void setDefultImgDetails(ArrayList<MySelectImg> imgs, int code) {
        if (null == this.imgDetails) {
            this.imgDetails = new ArrayList<GroupOnGoodsResult.GroupGoodsImg>();
        }
        clearImg(code);

        for (MySelectImg img1 : imgs) {
            GroupOnGoodsResult.GroupGoodsImg img = new GroupOnGoodsResult.GroupGoodsImg();
            img.url = img1.url;
            img.localeCode = code;
            this.imgDetails.add(img);
        }
    }

    /**
     * Relies on imgDetails being non-null. setDefultImgDetails makes sure of that before calling
     * it.
     */
    public void clearImg(int localeCode) {
        // Walks backwards so that removing an element does not shift the indexes still to be
        // visited.
        for (int i = imgDetails.size() - 1; i >= 0; i--) {
            if (imgDetails.get(i).localeCode == localeCode) {
                imgDetails.remove(i);
            }
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so at most one toast is
     * shown per call.
     */
    public boolean inspectSuccess() {
        succ = true;
        if (TextUtils.isEmpty(goodsName)) {
            succ = false;
            ToastUtil.showToast("请输入团购商品名称");
        } else if (TextUtils.isEmpty(categoryId)) {
            succ = false;
            ToastUtil.showToast("请选择团购商品分类");
        } else if (TextUtils.isEmpty(goodsPriceOld)) {
            succ = false;
            ToastUtil.showToast("请输入团购商品原价");
        } else if (TextUtils.isEmpty(goodsPriceNew)) {
            succ = false;
            ToastUtil.showToast("请输入团购商品现价");
        } else if (TextUtils.isEmpty(goodsStock)) {
            succ = false;
            ToastUtil.showToast("请输入团购商品库存");
        } else if (TextUtils.isEmpty(unitName)) {
            succ = false;
            ToastUtil.showToast("请填写或选择团购商品单位");
        } else if (TextUtils.isEmpty(endTime)) {
            succ = false;
            ToastUtil.showToast("请选择团购商品购买截止时间");
        } else if (null == shopAddress && null == textAddress) {
            succ = false;
            ToastUtil.showToast("请输入提货地址或右侧图标定位提货地址");
        }

        return succ;
    }

    /**
     * Validates the shared fields first. Price and stock are then checked per row of the tier list
     * instead of on the item fields.
     */
    public boolean inspectGroupBooking(ArrayList<GroupBookingRecycleAdapter.GroupBookingObject> mGroupBookingObjectList) {
        succ = true;
        if (TextUtils.isEmpty(goodsName)) {
            succ = false;
            ToastUtil.showToast("请输入拼团商品名称");
        } else if (TextUtils.isEmpty(categoryId)) {
            succ = false;
            ToastUtil.showToast("请选择拼团商品分类");
        } else if (TextUtils.isEmpty(unitName)) {
            succ = false;
            ToastUtil.showToast("请填写或选择拼团商品单位");
        } else if (TextUtils.isEmpty(endTime)) {
            succ = false;
            ToastUtil.showToast("请选择拼团商品购买截止时间");
        } else if (null == shopAddress && null == textAddress) {
            succ = false;
            ToastUtil.showToast("请输入提货地址或右侧图标定位提货地址");
        } else {
            // Returns at the first missing value and names the row with a 1-based index. Example:
            // a third row with no stock shows "第3条" in the message. An empty list passes this
            // loop.
            for (int i = 0; i < mGroupBookingObjectList.size(); i++) {
                GroupBookingRecycleAdapter.GroupBookingObject mGroupBookingObject = mGroupBookingObjectList.get(i);
                if (TextUtils.isEmpty(mGroupBookingObject.people)) {
                    succ = false;
                    ToastUtil.showToast("请输入第" + (i + 1) + "条拼团信息的拼团人数");
                    return succ;
                }
                if (TextUtils.isEmpty(mGroupBookingObject.price)) {
                    succ = false;
                    ToastUtil.showToast("请输入第" + (i + 1) + "条拼团信息的拼团商品原价");
                    return succ;
                }
                if (TextUtils.isEmpty(mGroupBookingObject.groupPrice)) {
                    succ = false;
                    ToastUtil.showToast("请输入第" + (i + 1) + "条拼团信息的拼团商品拼团价");
                    return succ;
                }
                if (TextUtils.isEmpty(mGroupBookingObject.stock)) {
                    succ = false;
                    ToastUtil.showToast("请输入第" + (i + 1) + "条拼团信息的拼团商品库存");
                    return succ;
                }
            }

        }

        return succ;
    }

    /**
     * The state is written as the string groupStatus. The item's own channelId field is not sent;
     * a fixed channel value is used instead.
     */
    public JSONObject baleData(int state, ArrayList<GoodsImageObject> listImgs, ArrayList<GoodsImageObject> listImgs_Detail) {
        JSONObject mObject = new JSONObject();
        try {
            mObject.put("sysAccount", SharedPrefUtil.getSysAccount(mActivity));
            mObject.put("groupInfoCode", groupInfoCode);
            mObject.put("groupTitle", goodsName);
            mObject.put("goodsTypeCode", categoryId);
            mObject.put("groupRemark", goodsDetail);
            mObject.put("sourcePrice", sourcePrice);
            mObject.put("groupPrice", goodsPriceOld);
            mObject.put("groupRealPrice", goodsPriceNew);
            mObject.put("groupInfoUnit", unitName);
            mObject.put("groupType", groupType);
            mObject.put("groupDeadLine", endTime);
            mObject.put("channelId", "MYSTORE");
            mObject.put("groupCanOrders", goodsStock);
            // The first amount is sent equal to the current stock value.
            mObject.put("groupFirstAmount", goodsStock);
            mObject.put("groupStatus", state + "");
            mObject.put("groupConnTel", SharedPrefUtil.getUserNo(mActivity));
            //0：新商品    1：编辑
            if (groupStatusIsLaunched) {
                mObject.put("isEdit", String.valueOf(1));
            } else {
                mObject.put("isEdit", String.valueOf(0));
            }

            if (isLocation) {
                mObject.put("groupGetAddr", shopAddress);
                mObject.put("groupGetProvince", province);
                mObject.put("groupGetCity", city);
                mObject.put("groupGetCountry", country);
                mObject.put("groupGetStreet", street);
            } else {
                mObject.put("groupGetAddr", textAddress);
            }

            // Collects the ids of the detail images whose localeCode equals IMG_SELECT_CD_DEFAULT.
            // The ids are stored as a JSON array serialized into a string value.
            ArrayList<String> defaultDetailIds = new ArrayList<>();
            for (GoodsImageObject goodsImageObject : listImgs_Detail) {
                if (goodsImageObject.localeCode == StaticValue.IMG_SELECT_CD_DEFAULT) {
                    defaultDetailIds.add(goodsImageObject.id);
                }
            }
            mObject.put("defaultDetailIds", GsonUtil.getGson().toJson(defaultDetailIds));
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("groupOnGoodsAddModel baleData error", "groupOnGoodsAddModel baleData error");
        }

        return mObject;
    }

    /**
     * Builds one object per tier. Every entry repeats the shared item fields, and only the tuan
     * fields differ. Example: two tiers give a two-element array string. After a JSONException,
     * the entries added so far are returned.
     */
    public String baleDataForGroupBooking(int state, ArrayList<GroupBookingRecycleAdapter.GroupBookingObject> mGroupBookingObjectList, ArrayList<GoodsImageObject> listImgs_Detail) {
        JSONArray mJsonArray = new JSONArray();
        try {
            for (GroupBookingRecycleAdapter.GroupBookingObject mGroupBookingObject : mGroupBookingObjectList) {
                JSONObject mObject = new JSONObject();
                mObject.put("sysAccount", SharedPrefUtil.getSysAccount(mActivity));
                mObject.put("groupInfoCode", groupInfoCode);
                mObject.put("groupTitle", goodsName);
                mObject.put("goodsTypeCode", categoryId);
                mObject.put("groupRemark", goodsDetail);
                mObject.put("groupInfoUnit", unitName);
                mObject.put("groupType", groupType);
                mObject.put("groupDeadLine", endTime);
                mObject.put("channelId", "MYSTORE");
                mObject.put("groupFirstAmount", goodsStock);
                mObject.put("groupStatus", state + "");
                mObject.put("groupConnTel", SharedPrefUtil.getUserNo(mActivity));
                //0：新商品    1：编辑
                if (groupStatusIsLaunched) {
                    mObject.put("isEdit", String.valueOf(1));
                } else {
                    mObject.put("isEdit", String.valueOf(0));
                }

                if (isLocation) {
                    mObject.put("groupGetAddr", shopAddress);
                    mObject.put("groupGetProvince", province);
                    mObject.put("groupGetCity", city);
                    mObject.put("groupGetCountry", country);
                    mObject.put("groupGetStreet", street);
                } else {
                    mObject.put("groupGetAddr", textAddress);
                }

                // Recomputed on each iteration, and it gives the same list every time.
                ArrayList<String> defaultDetailIds = new ArrayList<>();
                for (GoodsImageObject goodsImageObject : listImgs_Detail) {
                    if (goodsImageObject.localeCode == StaticValue.IMG_SELECT_CD_DEFAULT) {
                        defaultDetailIds.add(goodsImageObject.id);
                    }
                }
                mObject.put("defaultDetailIds", GsonUtils.toJsonStr(defaultDetailIds));
                //拼团的信息
                mObject.put("tuanCount", mGroupBookingObject.people);
                mObject.put("sourcePrice", mGroupBookingObject.sourcePrice);
                mObject.put("groupPrice", mGroupBookingObject.price);
                // Both tuanPrice and groupRealPrice get the tier's group price.
                mObject.put("tuanPrice", mGroupBookingObject.groupPrice);
                mObject.put("groupRealPrice", mGroupBookingObject.groupPrice);
                mObject.put("groupCanOrders", mGroupBookingObject.stock);
                mJsonArray.put(mObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e("error", "groupOnGoodsAddModel baleDataForGroupBooking error");
        }

        return mJsonArray.toString();
    }

    /**
     * 合并图片
     */
    public ArrayList<GoodsImageObject> baleImgs(ArrayList<GoodsImageObject> listImgs, ArrayList<GoodsImageObject> listImgs_Detail) {
        LogUtils.w("groupGoodsBaleImg", "photoADs =" + listImgs.size() + ",photoDetails = " + listImgs_Detail.size());

        ArrayList<GoodsImageObject> photos = new ArrayList<GoodsImageObject>();
        // Tags the caller's objects in place, so the passed lists are changed too. Ad images come
        // first and detail images follow, each group in its original order.
        for (int i = 0; i < listImgs.size(); i++) {
            listImgs.get(i).fileId = StaticValue.FILE_TYPE_AD;
        }
        photos.addAll(listImgs);

        for (int i = 0; i < listImgs_Detail.size(); i++) {
            listImgs_Detail.get(i).fileId = StaticValue.FILE_TYPE_DETAIL;
        }
        photos.addAll(listImgs_Detail);

        return photos;
    }
}
