/*
 * Gathers the app's server calls into stateless static methods. Each method picks an endpoint from
 * URLs, shapes the request data and hands it to ApiClient, returning the okhttp Call that
 * ApiClient gives back, while the given Callback receives the reply. Requests take four shapes: a
 * GET with its query text glued onto the URL; a form POST from a caller's FormBody.Builder or
 * ready RequestBody; a form POST whose single params field holds a JSON string; or a multipart
 * POST that attaches local images resolved through getRealPathFromURI. No fields are shared, so
 * each request stands alone and the methods can be called in any order.
 */
package cdkj.com.mystore.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cdkj.com.mystore.ui.goods.model.GoodsImageObject;
import cdkj.com.mystore.ui.goods.model.StaticValue;
import cdkj.com.mystore.utils.LogUtils;
import cdkj.com.mystore.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static cdkj.com.mystore.api.URLs.*;

/**
 * API接口
 */
public class Api {

    //获得地址经纬度
    public static Call qryLocation(String address, Callback callback) {
        LogUtils.w("submitGroupOrderStatus", "URL = " + ORDER_GROUP_CHANGE_TYPE);
        // The address is joined into the query string as given, without URL encoding, so a caller
        // passing spaces, & or non-ASCII text must encode it first; output=json asks the geocoder
        // for a JSON reply.
        String uri = "http://api.map.baidu.com/geocoder/v2/?address=" + address + "&output=json&ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE";
        return baseGet(uri,callback);
    }
    // 查询公众号信息
    public static Call qryEnterGzh(FormBody.Builder builder, Callback callback){
        // Like most methods below, this passes the caller's builder straight to the private
        // basePost, which calls build() on it, so the caller sets every form field.
        return basePost(QRY_ENTER_GZH,builder,callback);
    }
    // 保存公众号信息
    public static Call saveEnterGzh(FormBody.Builder builder, Callback callback){
        return basePost(SAVE_ENTER_GZH,builder,callback);
    }
    // 支付宝支付
    public static Call payZFB(FormBody.Builder builder,Callback callback){
        return basePost(PAY_ZFB,builder,callback);
    }
    // 余额支付
    public static Call payBalance(FormBody.Builder builder,Callback callback){
        return basePost(PAY_BALANCE,builder,callback);
    }
    // 查询金额比例设置
    public static Call qryUserSet(String value,Callback callback){
        // The value is appended raw after ?userNo=; a null value becomes the literal text null in
        // the URL, because Java string concatenation prints null that way.
        String uri = QRY_USER_SET + "?userNo=" + value;
        return baseGet(uri,callback);
    }
    // 修改金额比例设置
    public static Call submitUserSet(FormBody.Builder builder,Callback callback){
        return basePost(SUB_USER_SET,builder,callback);
    }
    // 查询维权管理
    public static Call qrySaleReturn(FormBody.Builder builder, Callback callback) {
        return basePost(QRY_SALE_RETURN, builder, callback);
    }
    // 新增维权管理
    public static Call addSaleReturn(FormBody.Builder builder, Callback callback) {
        return basePost(ADD_SALE_RETURN, builder, callback);
    }
    // 修改维权管理
    public static Call upDataSaleReturn(FormBody.Builder builder, Callback callback) {
        return basePost(UP_SALE_RETURN, builder, callback);
    }
    // 【我的】统计数据
    public static Call qryGroupCount(String sysAccount,Callback callback){
        String uri = QRY_REPORT_GROUP_COUNT + "?sysAccount=" + sysAccount;
        return baseGet(uri,callback);
    }
    // 查询留言
    public static Call qryLeaveWord(FormBody.Builder formBuilder, Callback callback) {
        return basePost(QRY_LEAVE_WORD,formBuilder,callback);
    }
    // 查询团购的累计统计
    public static Call qryReportGroup(String params,Callback callback){
        // No parameter name is added here: params must already hold the whole query suffix,
        // starting with its own ?, and it is glued directly onto QRY_REPORT_GROUP.
        String url = QRY_REPORT_GROUP + params ;
        return baseGet(url,callback);
    }

    //查询累计数据统计
    public static Call qryReportGroupV2(FormBody.Builder builder,Callback callback){
        return basePost(QRY_REPORT_GROUP_V2,builder,callback);
    }

    /**
     * 留言列表
     */
    public static Call qryComment(FormBody.Builder formBuilder, Callback callback) {
        return basePost(QRY_COMMENT, formBuilder, callback);
    }

    /**
     * 回复留言
     */
    public static Call addReply(FormBody.Builder formBuilder, Callback callback) {
        return basePost(ADD_COMMENT, formBuilder, callback);
    }

    /**
     * 提交客户信息
     */
    public static Call submitCustomer(FormBody.Builder formBuilder, Callback callback) {
        return basePost(CUSTOMER_ADD, formBuilder, callback);
    }

    /**
     * 修改订单状态
     */
    public static Call submitGroupOrderStatus(FormBody.Builder formBuilder, Callback callback) {
        LogUtils.w("submitGroupOrderStatus", "URL = " + ORDER_GROUP_CHANGE_TYPE);
        return basePost(ORDER_GROUP_CHANGE_TYPE, formBuilder, callback);
    }


    /**
     * 提交手续费费率
     */
    public static Call submitServiceFee(FormBody.Builder formBuilder, Callback callback) {
        return basePost(SET_SERVICE_FEE_V2, formBuilder, callback);
    }

    /**
     * 查询手续费费率
     */
    public static Call qryServiceFee(String sysAccount, Callback callback) {
        String url = GET_SERVICE_FEE_V2 + "?sysAccount=" + sysAccount;
        return baseGet(url, callback);
    }

    /**
     * 查询团购商品
     */
    public static Call queryGroupOnGoodsValue(FormBody.Builder formBuilder, Callback callback) {
        return basePost(QUERY_GROUP_ON_GOODS, formBuilder, callback);
    }

    /**
     * 查询团购详情
     */
    public static Call queryGrouponDetail(FormBody.Builder formBuilder, Callback callback) {
        return basePost(ORDER_GROUP_ORDER, formBuilder, callback);
    }

    /**
     * 新增优惠卷
     */
    public static Call addCoupon(FormBody.Builder formBuilder, Callback callback) {
        return basePost(COUPON_ADD, formBuilder, callback);
    }

    /**
     * 查询优惠券
     */
    public static Call queryCoupons(FormBody.Builder formBuilder, Callback callback) {
        return basePost(COUPON_QUERY, formBuilder, callback);
    }

    /**
     * 改变优惠券状态
     */
    public static Call changeCouponsStatus(FormBody.Builder formBuilder, Callback callback) {
        return basePost(COUPON_CHANGE, formBuilder, callback);
    }

    /**
     * 查询商品
     */
    public static Call qrySysProductByCode(String pntCode, Callback callback) {
        // The code is appended unencoded, so it must contain only characters that are valid in a
        // query string.
        String url = GOODS_BY_CODE + "?pntCode=" + pntCode;
        return baseGet(url, callback);
    }


    /**
     * 按分类查询品牌
     */
    public static Call qryPurBrand(String categoryId, Callback callback) {
        String url = TYPE_PurBrand + "?categoryId=" + categoryId;
        return baseGet(url, callback);
    }

    /**
     * 提交退款拒绝信息
     */
    public static Call insureRefund(FormBody.Builder builder, Callback callback) {
        return basePost(ORDER_CHANGE_NO_REFUND, builder, callback);
    }

    /**
     * 提交分类信息
     */
    public static Call submitUserCategorys(FormBody.Builder formBuilder, Callback callback) {
        return basePost(TYPE_SUBMIT, formBuilder, callback);
    }

    /**
     * 查询客户信息
     */
    public static Call qryCustomer(String userNo, int type, String qryStr, int pageNo, int pageSize, Callback callback) {
        FormBody.Builder body = new FormBody.Builder();
        // String.valueOf on a String reaches the Object overload, so a null userNo or qryStr is
        // sent as the four-letter text null rather than failing; the ints become decimal text,
        // e.g. pageNo 3 as "3".
        body.add("userNo", String.valueOf(userNo));
        body.add("type", String.valueOf(type));
        body.add("qryStr", String.valueOf(qryStr));
        body.add("pageNo", String.valueOf(pageNo));
        body.add("pageSize", String.valueOf(pageSize));
        // The builder is built here, so this call resolves to the public basePost that takes a
        // RequestBody rather than the private builder overload; the body sent is the same.
        return basePost(CUSTOMER_QRY, body.build(), callback);
    }


    //查询所有系统商品
    public static Call qrySysProduct(FormBody.Builder builder, Callback callback) {
        // Building first selects the RequestBody overload of basePost; the form that goes out
        // matches what the builder overload would send.
        return basePost(SYSGOODS_BY_CATEGORY, builder.build(), callback);
    }

    /**
     * 查询客户
     */
    public static Call qryUser(FormBody.Builder body, Callback callback) {
        return basePost(SMS_QRY, body.build(), callback);
    }

    /**
     * 发送短信
     **/
    public static Call smsMessage(FormBody.Builder builder, Callback callback) {
        return basePost(SMS_SUBMIT, builder, callback);
    }

    /**
     * 查询用户分类
     */
    public static Call qryUserCategorys(String sysAccount, Callback callback) {
        String url = TYPE_QUERY + "?sysAccount=" + sysAccount;
        return baseGet(url, callback);
    }

    /**
     * 查询采购分类
     */
    public static Call qryPurchCategorys(String sysAccount, Callback callback) {
        String url = TYPE_PYRSUBMIT + "?sysAccount=" + sysAccount;
        return baseGet(url, callback);
    }

    /**
     * 查询自己团购商品名
     */
    public static Call qryGroupGoodsName(String sysAccount, Callback callback) {
        String url = GROUP_GOODS_NAME + "?sysAccount=" + sysAccount;
        return baseGet(url, callback);
    }

    /**
     * 设置商品留言置顶
     */
    public static Call setGoodsStick(FormBody.Builder formBuilder, Callback callback) {
        return basePost(GOODS_STICK, formBuilder, callback);
    }

    /**
     * 查询提现记录
     */
    public static Call queryWithdrawalDetails(String value, Callback callback) {
        // value is appended with no separator, so it must carry its own ? and parameter names;
        // queryAccount below follows the same rule.
        String url = MONEY_QUERYWITHDRAWALDETAILS + value;
        return baseGet(url, callback);
    }


    /**
     * 查询账户余额
     */
    public static Call queryAccount(String value, Callback callback) {
        String url = MONEY_QUERYACCOUNT + value;
        return baseGet(url, callback);
    }

    /**
     * 提现
     */
    public static Call Withdrawal(FormBody.Builder formBuilder, Callback callback) {

        return basePost(MONEY_WITHDRAWAL, formBuilder, callback);
    }


    /**
     * 订单状态改变
     */
    public static Call OrderTypeChange(RequestBody requestBody, Callback callback) {
        return basePost(ORDER_SEND_GOODS, requestBody, callback);
    }


    /**
     * 查询商品类型
     */
    public static Call GoodsType(String sysAccount, Callback callback) {
        String url = GOODS_TYPE + "?sysAccount=" + sysAccount;
        // baseEncryptGet does exactly what baseGet does, a plain GET through ApiClient, with
        // sysAccount left readable in the URL.
        return baseEncryptGet(url, callback);
    }


    /**
     * 查询商品二级（子）级分类
     */
    public static Call GoodsTwoType(String sysAccount, Callback callback) {
        String url = GOODS_TYPE_TWO + "?sysAccount=" + sysAccount;
        return baseEncryptGet(url, callback);
    }


    /**
     * 查询计量单位
     */
    public static Call GoodsUnit(Callback callback) {
        // No fields are needed: the URL-only baseEncryptPost sends an empty form body, so the
        // request still goes out as a POST.
        return baseEncryptPost(GOODS_UNIT, callback);
    }

    /**
     * 通过类型查询用户相关图片
     */
    public static Call QuerySelectTypeGoodsImg(String fileType, Callback callback) {
        String url = GOODS_QUERY_GOODS_IMG + "?fileType=" + fileType;
        LogUtils.i("goodsImgSelect", "数据请求:" + url);
        return baseEncryptGet(url, callback);
    }


    /**
     * 上传店铺信息（公司）
     */
    public static Call CompanyRegister(Context context, String key, String params, String uri, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The key and params parts are added before the logo, so they come first in the multipart
        // body.
        builder.addFormDataPart("key", key);
        builder.addFormDataPart("params", params);
        // If the logo path cannot be resolved, insertImage shows a toast and adds no part, but the
        // registration request is still sent, without a logo.
        insertImage(context, "logo", uri, builder);
        return baseFilePost(REGISTER_COMPANY, builder, callback);
    }


    /**
     * 上传店铺信息（公司）
     */
    public static Call CompanyRegisterMore(Context context, String key, String params, String uri, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("key", key);
        builder.addFormDataPart("params", params);
        // This variant differs from CompanyRegister only in this fixed channelId part and in the
        // endpoint.
        builder.addFormDataPart("channelId", "MYSTORE");
        insertImage(context, "logo", uri, builder);
        return baseFilePost(REGISTER_COMPANY_MORE, builder, callback);
    }


    /**
     * 店铺编辑
     */

    public static Call StoreEdit(RequestBody requestBody, Callback callback) {
        return basePost(STORE_EDIT_MESSAGE, requestBody, callback);
    }

    /**
     * 查询系统分类
     */

    public static Call QuerSysCategory(Callback callback) {
        return baseGet(TYPE_QUERY_SYS, callback);
    }


    /**
     * 查询分类商品
     */
    public static Call GoodsForMeNo(String json, Callback callback) {
        return baseEncryptPost(GOODS_GETGOODS, json, callback);
    }

    /**
     * 提交上架或者下架的商品信息
     */
    public static Call GoodsDelOrSend(String params, Callback callback) {
        return baseEncryptPost(GOODS_DELGOODS, params, callback);
    }


    /**
     * 个人注册
     */
    public static Call PersonalRegister(String key, String params, Callback callback) {
        return baseEncryptPost(REGISTER_PERSONAL, key, params, callback);
    }


    /**
     * 上传数据
     */
    public static Call SendGoodsValues(Context context, String json, ArrayList<GoodsImageObject> mImgs, Callback callback) {
        // setType(MultipartBody.FORM) makes the body multipart/form-data, so text fields and files
        // travel as named form parts.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (mImgs != null) {
            for (int i = 0; i < mImgs.size(); i++) {
                // Only images whose localeCode equals IMG_SELECT_CD are attached; any other entry
                // in mImgs is not uploaded by this method.
                if (mImgs.get(i).localeCode == StaticValue.IMG_SELECT_CD) {
                    // The stored url is parsed as a Uri and resolved to a file path: a content Uri
                    // goes through MediaStore, and a Uri the resolver cannot query falls back to
                    // its own path.
                    String uri = getRealPathFromURI(context, Uri.parse(mImgs.get(i).url));
                    if (uri == null) {
                        LogUtils.i("goodsImg", "文件地址为空");
                        // A missing file only skips that image: the toast tells the user, the loop
                        // goes on, and the request is still sent with whichever images were found.
                        ToastUtil.showToast("找不到该图片,请确认图片是否存在");
                    } else {
                        File f = new File(uri);
                        builder.addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse("image/*"), f));
                        LogUtils.e("goods打包上传图片", "打包第" + i + "张");
                    }
                }
            }
        }
        // params is added after the images, so it is the last part of the body.
        builder.addFormDataPart("params", json);
        return baseFilePost(GOODS_ADDGOODS, builder, callback);
    }


    /**
     * 修改商品信息
     */
    public static Call addGrouponInfo(Context context, String updataValue, ArrayList<GoodsImageObject> mImgs, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Here params is the first part, before any image, unlike SendGoodsValues where it comes
        // last.
        builder.addFormDataPart("params", updataValue);
        if (mImgs != null) {
            for (int i = 0; i < mImgs.size(); i++) {
                if (mImgs.get(i).localeCode == StaticValue.IMG_SELECT_CD) {
                    String uri = getRealPathFromURI(context, Uri.parse(mImgs.get(i).url));
                    int fileId =  mImgs.get(i).fileId;
                    String key;
                    // The part name follows the image's role: a fileId equal to FILE_TYPE_DETAIL
                    // goes under detailFiles, and every other fileId, including unexpected ones,
                    // goes under advFiles.
                    if(fileId == StaticValue.FILE_TYPE_DETAIL){
                        key = "detailFiles";
                    }else {
                        key = "advFiles";
                    }
                    if (uri != null) {
                        File f = new File(uri);
                        builder.addFormDataPart(key, f.getName(), RequestBody.create(MediaType.parse("image/*"), f));
                    }else {
                        // Only this image is dropped; the remaining images are still packed and
                        // the request is still sent.
                        LogUtils.e("图片地址为空");
                        ToastUtil.showToast("找不到该图片,请确认图片是否存在");
                    }
                }
            }
        }
        return baseFilePost(GROUPON_ADD_GROUPBOOKING, builder, callback);
    }


    /**
     * 删除图片
     */
    public static Call DelGoodsImg(FormBody.Builder requestBody, Callback callback) {
        // build() runs here for the log and again inside basePost; each call makes a separate body
        // from the same fields, so logging does not change what is sent.
        LogUtils.i("goodsImgDel", "图片删除请求" + requestBody.build().toString());
        return basePost(GOODS_DELIMG, requestBody, callback);
    }

    /**
     * 修改商品分组
     */
    public static Call changeGroupOnType(FormBody.Builder formBuilder, Callback callback) {
        return basePost(GROUP_CHANGE_TYPE, formBuilder, callback);
    }

    /****  user    *******************************************************************/

    /**
     * 登录
     */
    public static Call Login(String key, String params, Callback callback) {
        return baseEncryptPost(LOGIN, key, params, callback);
    }


    /**
     * 获取验证码
     */
    public static Call GetCheckCode(String type, String userNo, Callback callback) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // userNo and type go in unchanged, and every code request also carries the fixed channelId
        // MYSTORE.
        formBuilder.add("userNo", userNo);
        formBuilder.add("type", type);
        formBuilder.add("channelId", "MYSTORE");
        // The log shows userNo and channelId but not type.
        LogUtils.d("ApiClient", "请求参数" + "\t=" + userNo + "\tchannelId=MYSTORE");
        return ApiClient.postAsynHttp(GET_CODE, formBuilder.build(), callback);
    }


    /**
     * 修改密码
     */
    public static Call ResetPwd(String key, String params, Callback callback) {
        return baseEncryptPost(RESET_PWD, key, params, callback);
    }

    /**
     * 设置门店服务费率
     */
    public static Call SetServiceFee(String userNo, JSONArray list, Callback callback) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("userNo", userNo);
        // The whole array is serialized into the single list field as JSON text, e.g. [{"a":1}]
        // exactly as written, so the server must parse that field itself.
        formBuilder.add("list", list.toString());
        formBuilder.add("channelId", "MYSTORE");
        LogUtils.d("ApiClient", "请求参数" + "\t=" + list.toString());
        return ApiClient.postAsynHttp(SET_SERVICE_FEE, formBuilder.build(), callback);
    }

    /**
     * 获取门店服务费率
     */
    public static Call GetServiceFee(String userNo, Callback callback) {
        // userNo is concatenated unencoded ahead of the fixed channelId, giving for example
        // ?userNo=u1&channelId=MYSTORE.
        String url = GET_SERVICE_FEE + "?userNo=" + userNo + "&channelId=MYSTORE";
        return ApiClient.getAsynHttp(url, callback);
    }

    /**
     * 获取app新版本
     */
    public static Call CheckUpdate(Callback callback) {
        return ApiClient.getAsynHttp(GET_VERSION, callback);
    }

    /**
     * 获取二维码信息
     *
     * @param accountNo 账号
     */
    public static Call GetShopInfo(String accountNo, Callback callback) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("accountNo", accountNo);
        LogUtils.d("ApiClient", "请求参数" + "\t=" + accountNo);

        return ApiClient.postAsynHttp(GET_SHOP_INFO, formBuilder.build(), callback);
    }


    /**
     * 获取带筛选条件的订单列表
     *
     * @param sysAccount 用户账号
     * @param orderType  订单类型，-1 为全部
     * @param orderPay   支付状态，-1 为全部
     */
    public static Call GetFilterOrderList(String sysAccount, String goodsName, int orderType, int orderPay, String startTime, String endTime, int pageNo, int pageSize, Callback callback) {
        // Optional filters are added only when set, so the server sees missing keys rather than
        // sentinel values.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sysAccount", sysAccount);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
            // goodsName is put on every call; on Android's org.json a null value removes the key,
            // so a null name sends no pntName.
            jsonObject.put("pntName", goodsName);  //筛选商品
            // -1 stands for all: with orderType -1 no orderState key is sent, while 2 sends
            // orderState 2; orderPay works the same way for status.
            if (orderType != -1) {
                jsonObject.put("orderState", orderType);  //筛选类型
            }
            if (orderPay != -1) {
                jsonObject.put("status", orderPay);
            }
            // The date range is sent only as a pair: if either bound is null or empty both are
            // left out, so a lone startTime is ignored.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                jsonObject.put("startTime", startTime).put("endTime", endTime);  //筛选时间
            }

        } catch (JSONException e) {
            // A JSONException only prints its trace; the request still goes out with the keys put
            // before the failure.
            e.printStackTrace();
        }


        LogUtils.i("order", "数据请求:" + jsonObject.toString());
        // baseJsonPost wraps the whole object into one params form field.
        return baseJsonPost(GET_MAIN_ORDER_LIST, jsonObject, callback);
    }

    /**
     * 获取团购列表
     */

    public static Call GetGroupOrderList(String sysAccount, String goodsName, String groupTitle, String startTime, String endTime, int pageNo, int pageSize, int orderState, int orderStatus, String id, Callback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sysAccount", sysAccount);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
            // groupTitle is sent under the key orderCode, while goodsName is sent under groupTitle
            // below; the keys stay as written.
            jsonObject.put("orderCode", groupTitle);
            jsonObject.put("id", id);
            // goodsName must not be null, since equals is called on it; the text 全部 is the
            // no-filter value and leaves groupTitle out.
            if (!goodsName.equals("全部")) {
                jsonObject.put("groupTitle", goodsName);  //筛选商品
            }
            // orderState and orderStatus use -1 for no filter, as GetFilterOrderList does.
            if (orderState != -1) {
                jsonObject.put("orderState", orderState);  //筛选类型
            }
            if (orderStatus != -1) {
                jsonObject.put("orderStatus", orderStatus);
            }
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                jsonObject.put("startTime", startTime).put("endTime", endTime);  //筛选时间
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.w("groupOrder", "数据请求:" + jsonObject.toString());
        return baseJsonPost(ORDER_GROUP_ORDER, jsonObject, callback);
    }


    private static Call baseJsonPost(String url, JSONObject jsonObject, Callback callback) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // The JSON travels as a string inside a form field, not as a JSON request body; e.g.
        // {"pageNo":1} is sent form-encoded as params={"pageNo":1}.
        formBuilder.add("params", jsonObject.toString());
        LogUtils.d("ApiClient", "请求参数" + "\t=" + jsonObject.toString());
        return ApiClient.postAsynHttp(url, formBuilder.build(), callback);
    }

    /**
     * 带 key 的加密请求
     */
    private static Call baseEncryptPost(String url, String key, String parans, Callback callback) {
        // Builds a two-field form, key and params, passing both values through unchanged, and
        // writes both in full to the debug log.
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("key", key);
        formBuilder.add("params", parans);
        LogUtils.d("ApiClient", "请求参数" + "\tkey=" + key + "\tparams" + parans);
        return ApiClient.postAsynHttp(url, formBuilder.build(), callback);
    }

    /**
     * Same as the keyed overload but with only the params field.
     */
    private static Call baseEncryptPost(String url, String parans, Callback callback) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("params", parans);
        LogUtils.d("ApiClient", "请求参数" + "params=" + parans);
        return ApiClient.postAsynHttp(url, formBuilder.build(), callback);
    }

    /**
     * The private overload builds the caller's form and forwards it; callers that already hold a
     * RequestBody reach the public overload below, and Java chooses between them by the argument's
     * declared type.
     */
    private static Call basePost(String url, FormBody.Builder formBuilder, Callback callback) {
        return ApiClient.postAsynHttp(url, formBuilder.build(), callback);
    }

    private static Call baseGet(String url, Callback callback){
        return ApiClient.getAsynHttp(url, callback);
    }

    /**
     * Being public, this lets code outside Api post any prepared RequestBody, form or multipart,
     * through ApiClient.
     */
    public static Call basePost(String url, RequestBody formBuilder, Callback callback) {
        return ApiClient.postAsynHttp(url, formBuilder, callback);
    }


    /**
     * Works like SendGoodsValues but splits the images between detailFiles and advFiles by fileId,
     * as addGrouponInfo does, and adds params as the last part.
     */
    public static Call SendGroupGoods(Context context, String jsonValue, ArrayList<GoodsImageObject> mImgs, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (mImgs != null) {
            for (int i = 0; i < mImgs.size(); i++) {
                if (mImgs.get(i).localeCode == StaticValue.IMG_SELECT_CD) {
                    String uri = getRealPathFromURI(context, Uri.parse(mImgs.get(i).url));
                    int fileId =  mImgs.get(i).fileId;
                    String key;
                    if(fileId == StaticValue.FILE_TYPE_DETAIL){
                        key = "detailFiles";
                    }else {
                        key = "advFiles";
                    }
                    if (uri != null) {
                        LogUtils.w("groupGoodsBale", "查找图片 uri = " + uri);
                        File f = new File(uri);
                        builder.addFormDataPart(key, f.getName(), RequestBody.create(MediaType.parse("image/*"), f));
                        // The log counts from one, so the first image is reported as 1, while
                        // SendGoodsValues reports it as 0.
                        LogUtils.w("groupGoodsBale", "打包第" + (i + 1) + "张,key = " + key);
                    } else {
                        LogUtils.i("goodsImg", "文件地址为空");
                        ToastUtil.showToast("找不到该图片,请确认图片是否存在");
                    }
                }
            }
        }
        builder.addFormDataPart("params", jsonValue);
        return baseFilePost(GOODS_ADD_GROUPON_GOODS, builder, callback);
    }


    public static Call SendGroupPur(FormBody.Builder builder, Callback callback) {
        // These purchase calls build the caller's builder themselves and so go through the
        // RequestBody overload of basePost.
        return basePost(GOODS_ADD_GROUPON_PUR, builder.build(), callback);
    }

    public static Call SendGoodsPur(FormBody.Builder builder, Callback callback) {
        return basePost(PurchaseDetialGrounding, builder.build(), callback);
    }

    public static Call MakGroupPur(FormBody.Builder builder, Callback callback) {
        return basePost(GROUPON_ADD_GROUPBOOKING_PUR, builder.build(), callback);
    }

    /**
     * 查询公众号
     */
    public static Call getGZH(Callback callback) {
        LogUtils.i("regCompany","关联公众号请求="+GET_GZH);
        return baseEncryptGet(GET_GZH, callback);
    }

    public static void insertImage(Context context, String key, String uri, MultipartBody.Builder multipartBodyBuilder) {
        // The uri string is parsed and resolved by getRealPathFromURI; the given key becomes the
        // part name.
        String realPathFromUrl = getRealPathFromURI(context, Uri.parse(uri));
        if (realPathFromUrl == null) {
            LogUtils.w("goodsImg", "文件地址为空");
            ToastUtil.showToast("找不到该图片,请确认图片是否存在");
        } else {
            File f = new File(realPathFromUrl);
            multipartBodyBuilder.addFormDataPart(key,
                    f.getName(), RequestBody.create(MediaType.parse("image/*"), f));
        }
    }

    private static Call baseEncryptPost(String url, Callback callback) {
        // Passing an empty built form makes this a POST with no fields, which is what GoodsUnit
        // sends.
        return ApiClient.postAsynHttp(url, new FormBody.Builder().build(), callback);
    }

    private static Call baseEncryptGet(String url, Callback callback) {
        // Identical to baseGet: a plain GET of the given URL through ApiClient.
        return ApiClient.getAsynHttp(url, callback);
    }

    /**
     * 提交文件方式请求
     */
    private static Call baseFilePost(String url, MultipartBody.Builder builder, Callback callback) {
        // build() runs here, after the caller has added every part; parts added to the builder
        // afterwards would not be in this request.
        return ApiClient.postAsynHttp(url, builder.build(), callback);
    }


    public static String getRealPathFromURI(Context context, Uri contentURI) {
        String result;
        // Only the MediaStore DATA column is requested, the column that holds a media row's file
        // path.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // The query runs through the content resolver on the calling thread; a file Uri or a
        // provider the resolver does not know gives a null cursor.
        Cursor cursor = context.getContentResolver().query(contentURI, filePathColumn, null, null, null);
        if (cursor == null) { // 查询不到时直接使用 Uri 的路径
            result = contentURI.getPath();
        } else {
            // An empty cursor, or a provider without the DATA column, gives a null result, so the
            // callers skip that image.
            int column_index = cursor.getColumnIndex(filePathColumn[0]);
            result = cursor.moveToFirst() && column_index != -1 ? cursor.getString(column_index) : null;
            // The cursor is closed once the value has been read, which releases it before the
            // method returns.
            cursor.close();
        }
        return result;
    }

    /**
     * 获取消息列表
     */
    public static Call getPushMessage(String sysAccount, int pageNo, int pageSize, Callback callback) {
        // The query string is built in a fixed order with businessType set to MYSTORE; e.g.
        // sysAccount u1, pageNo 2, pageSize 10 gives
        // ?sysAccount=u1&pageNo=2&businessType=MYSTORE&pageSize=10.
        StringBuilder url = new StringBuilder(URLs.getPushMessage);
        url.append("?" + "sysAccount=").append(sysAccount);
        url.append("&" + "pageNo=").append(pageNo);
        url.append("&" + "businessType=").append("MYSTORE");
        url.append("&" + "pageSize=").append(pageSize);
        LogUtils.i("pushMenger", "请求消息信息=" + url);
        return ApiClient.getAsynHttp(url.toString(), callback);
    }


    /**
     * 获取未读消息数
     */
    public static Call getPushNoReadNum(String sysAccount, Callback callback) {
        // Uses the same fixed businessType value as getPushMessage, with sysAccount concatenated
        // unencoded.
        return ApiClient.getAsynHttp(URLs.PUSH_NOREAD_ALL_NUMBER + "?" + "sysAccount=" + sysAccount + "&businessType=MYSTORE", callback);
    }

    /**
     * 全部已读
     */
    public static Call readAll(FormBody.Builder formBuilder, Callback callback) {
        return ApiClient.postAsynHttp(URLs.readAllPushMessage, formBuilder.build(), callback);
    }

    /**
     * 单个已读
     */
    public static Call upDatdPush(String id, String type, Callback callback) {
        // Only the one message named by id and type is sent; readAll above takes a caller-built
        // form instead.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id", id);
        builder.add("type", type);
        return ApiClient.postAsynHttp(URLs.upDataPushMessage, builder.build(), callback);
    }

    /**
     * 修改默认商品
     */
    public static Call addDefaultGoods(FormBody.Builder formBuilder, Callback callback) {
        return basePost(GOODS_UPDATA_DEGULTGOODS, formBuilder.build(), callback);
    }

    /**
     * 商家设置服务范围
     */
    public static Call getServiceType(FormBody.Builder formBuilder, Callback callback){
        // This method and the service-provider calls after it only forward the caller's form to
        // their endpoints, so every required field is set by the caller.
        return basePost(getServiceType, formBuilder, callback);
    }

    /**
     * 启动服务以及暂停服务
     */
    public static Call openNow(FormBody.Builder formBuilder, Callback callback){
        return basePost(openNow, formBuilder, callback);
    }

    /**
     * 添加上门服务
     */
    public static Call addServiceprovider(FormBody.Builder formBuilder, Callback callback){
        return basePost(addServiceProvider, formBuilder, callback);
    }

    /**
     * 修改上门服务
     */
    public static Call updateServiceprovider(FormBody.Builder formBuilder, Callback callback){
        return basePost(updateServiceProvider, formBuilder, callback);
    }

    /**
     * 获取上门服务列表
     */
    public static Call getServiceList(FormBody.Builder formBuilder, Callback callback){
        return basePost(getServiceList, formBuilder, callback);
    }

    /**
     * 删除上门服务
     */
    public static Call deletService(FormBody.Builder formBuilder, Callback callback){
        return basePost(deleteService, formBuilder, callback);
    }


    /**
     * 获取所有可以绑定的服务商
     */
    public static Call getRegisterService(FormBody.Builder formBuilder, Callback callback){
        return basePost(getRegisterService, formBuilder, callback);

    }

    /**
     * 绑定服务商
     */
    public static Call bindService(FormBody.Builder formBuilder, Callback callback){
        return basePost(bindService, formBuilder, callback);
    }

    /**
     * 获取订单列表数据
     */
    public static Call queryOrderList(FormBody.Builder formBuilder, Callback callback){
        return basePost(queryOrderList, formBuilder, callback);
    }

    /**
     * 查询已绑定的服务商
     */
    public static Call queryBindedService(FormBody.Builder formBuilder, Callback callback){
        return basePost(qryBingServiceComp, formBuilder, callback);
    }

    /**
     * 拒绝或者接收服务商上上门单的订单
     */
    public static Call acceptOrReject(FormBody.Builder formBuilder, Callback callback){
        return basePost(acceptOrReject, formBuilder, callback);
    }

    /**
     * 获取已开通的上门服务列表
     */
    public static Call getOpenedService(FormBody.Builder formBuilder, Callback callback){
        return basePost(getOpenedService, formBuilder, callback);
    }

    /**
     * 判断门店是否有可用的上门服务
     */
    public static Call isOpenService(FormBody.Builder formBuilder, Callback callback){
        return basePost(isOpenService, formBuilder, callback);
    }

    /**
     * 获取服务商信息
     */
    public static Call getServiceInfo(FormBody.Builder formBuilder, Callback callback){
        return basePost(getServiceInfo, formBuilder, callback);
    }

    /**
     * 获取当前门店的服务信息
     */
    public static Call getLocalServiceInfo(FormBody.Builder formBuilder, Callback callback){
        return basePost(getLocalServiceInfo, formBuilder, callback);
    }

    public static Call getUnreadCount(String key, Callback callBack){
        // key is appended raw, so it must start with ? and carry every parameter, unlike
        // getPushNoReadNum, which builds sysAccount and businessType itself.
        return baseGet(PUSH_NOREAD_ALL_NUMBER + key, callBack);
    }

    public static Call getMessages(String key, Callback callBack){
        // As with getUnreadCount, key supplies the whole query suffix for the message list,
        // including any paging values.
        return baseGet(getPushMessage + key, callBack);
    }

    public static Call addBusinesshours(FormBody.Builder formBuilder, Callback callback){
        return basePost(addBusinessHours, formBuilder, callback);
    }

    public static Call querBusinesshours(FormBody.Builder formBuilder, Callback callback){
        return basePost(queryBusinessHours, formBuilder, callback);
    }

    public static Call bindBankcard(FormBody.Builder formBuilder, Callback callback){
        return basePost(bindBankcard, formBuilder, callback);
    }

    public static Call delBankcard(FormBody.Builder formBuilder, Callback callback){
        return basePost(delBankcard, formBuilder, callback);
    }

    /**
     * 获取商家已绑定的银行卡
     */
    public static Call selectBankcard(FormBody.Builder formBuilder, Callback callback){
        return basePost(selectBankcard, formBuilder, callback);
    }

    /**
     * 请求提现到已绑定的银行卡
     */
    public static Call withdrawToBankcard(FormBody.Builder formBuilder, Callback callback){
        // Posts the caller's form to the payTra endpoint; all withdrawal fields come from the
        // caller.
        return basePost(payTra, formBuilder, callback);
    }
}
