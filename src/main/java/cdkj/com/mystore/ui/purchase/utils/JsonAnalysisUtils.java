/*
 * Turns server JSON strings into lists of purchase beans through static methods that share one
 * pattern: parse the envelope, walk an array, build one bean per element and append it to the list
 * the caller passed in, which is then returned. Keys read behind a has() check fall back to a
 * default, mostly "", 0 or -1. Keys read directly are required: getString, getInt and getDouble
 * throw JSONException when such a key is missing or has the wrong type. Every method catches that
 * exception, prints it and returns the list as it stood, so elements parsed before the failure
 * stay and later ones are lost. The envelope differs by method: a top-level data array,
 * data.datas, or a result array.
 */
package cdkj.com.mystore.ui.purchase.utils;

import cdkj.com.mystore.ui.purchase.bean.Info;
import cdkj.com.mystore.ui.purchase.bean.Order;
import cdkj.com.mystore.ui.purchase.bean.OrderShopCart;
import cdkj.com.mystore.ui.purchase.bean.SupplierBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAnalysisUtils {

    /**
     * Reads the top-level data array, and every key is optional. For example,
     * {"productName":"P","saleQty":3} yields an Order with productName P, saleQty 3, empty strings
     * elsewhere and integral_flag -1. The unit comes from the key unit and the image from
     * imageUrl.
     */
    public static ArrayList<Order> getOrder(String Json, ArrayList<Order> list) {

        try {
            // Input that is not a JSON object, or that lacks a data array, throws at once, so the
            // caller's list comes back unchanged.
            JSONObject object = new JSONObject(Json);
            JSONArray jsonArray = object.getJSONArray("data");
            // Elements are appended in array order after whatever the caller's list already held;
            // the list is not cleared first.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempObject = jsonArray.getJSONObject(i);
                Order order = new Order();
                String brand = tempObject.has("brand") ? tempObject.getString("brand") : "";
                String compName = tempObject.has("compName") ? tempObject.getString("compName") : "";
                String category = tempObject.has("CATEGORY") ? tempObject.getString("CATEGORY") : "";
                // A pweight that is present but not numeric throws JSONException and ends the
                // parse, rather than falling back to 0.
                double pweight = tempObject.has("pweight") ? tempObject.getDouble("pweight") : 0;
                String produceName = tempObject.has("productName") ? tempObject.getString("productName") : "";
                double retailPrice = tempObject.has("RETAIL_PRICE") ? tempObject.getDouble("RETAIL_PRICE") : 0;
                double wholesalePrice = tempObject.has("wholesalePrice") ? tempObject.getDouble("wholesalePrice") : 0;
                Integer INTEGRAL_FLAG = tempObject.has("INTEGRAL_FLAG") ? tempObject.getInt("INTEGRAL_FLAG") : -1;
                String unit = tempObject.has("unit") ? tempObject.getString("unit") : "";
                String upDateTime = tempObject.has("UPDATETIME") ? tempObject.getString("UPDATETIME") : "";
                String productCode = tempObject.has("productCode") ? tempObject.getString("productCode") : "";
                String sysAccount = tempObject.has("sysAccount") ? tempObject.getString("sysAccount") : "";
                String imageUrl = tempObject.has("imageUrl") ? tempObject.getString("imageUrl") : "";
                int saleQty = tempObject.has("saleQty") ? tempObject.getInt("saleQty") : 0;
                String isFocuse = tempObject.has("ISFOCUS") ? tempObject.getString("ISFOCUS") : "";
                String produceId = tempObject.has("productId") ? tempObject.getString("productId") : "";
                String saledCnt = tempObject.has("saledCnt") ? tempObject.getString("saledCnt") : "";

                order.setBrand(brand);
                order.setCompName(compName);
                order.setCategory(category);
                order.setPweight(pweight);
                order.setProductName(produceName);
                order.setRetailPrice(retailPrice);
                order.setWholesalePrice(wholesalePrice);
                order.setIntegral_flag(INTEGRAL_FLAG);
                order.setPweightUnit(unit);
                order.setUpDate(upDateTime);
                order.setProductCode(productCode);
                order.setSysAccount(sysAccount);
                order.setImageUrl(imageUrl);
                order.setSaleQty(saleQty);
                order.setIsFocused(isFocuse);
                order.setProductId(produceId);
                order.setSaledCnt(saledCnt);

                list.add(order);
            }
        } catch (JSONException e) {

            // A bad element ends the loop here, and the items added before it remain in list.
            e.printStackTrace();
        }
        return list;

    }

    /**
     * Uses the same keys and defaults as getOrder, except that the unit is read from pweightUnit
     * instead of unit.
     */
    public static ArrayList<Order> getMyOrder(String Json, ArrayList<Order> list) {

        try {
            JSONObject myob = new JSONObject(Json);
            JSONArray jsonArray = myob.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempObject = jsonArray.getJSONObject(i);
                Order order = new Order();
                String brand = tempObject.has("brand") ? tempObject.getString("brand") : "";
                String compName = tempObject.has("compName") ? tempObject.getString("compName") : "";
                String category = tempObject.has("CATEGORY") ? tempObject.getString("CATEGORY") : "";
                double pweight = tempObject.has("pweight") ? tempObject.getDouble("pweight") : 0;
                String produceName = tempObject.has("productName") ? tempObject.getString("productName") : "";
                double retailPrice = tempObject.has("RETAIL_PRICE") ? tempObject.getDouble("RETAIL_PRICE") : 0;
                double wholesalePrice = tempObject.has("wholesalePrice") ? tempObject.getDouble("wholesalePrice") : 0;
                Integer INTEGRAL_FLAG = tempObject.has("INTEGRAL_FLAG") ? tempObject.getInt("INTEGRAL_FLAG") : -1;
                // This key differs from getOrder and getPurOrder, which read unit.
                String unit = tempObject.has("pweightUnit") ? tempObject.getString("pweightUnit") : "";
                String upDateTime = tempObject.has("UPDATETIME") ? tempObject.getString("UPDATETIME") : "";
                String productCode = tempObject.has("productCode") ? tempObject.getString("productCode") : "";
                String sysAccount = tempObject.has("sysAccount") ? tempObject.getString("sysAccount") : "";
                String imageUrl = tempObject.has("imageUrl") ? tempObject.getString("imageUrl") : "";
                int saleQty = tempObject.has("saleQty") ? tempObject.getInt("saleQty") : 0;
                String isFocuse = tempObject.has("ISFOCUS") ? tempObject.getString("ISFOCUS") : "";
                String produceId = tempObject.has("productId") ? tempObject.getString("productId") : "";
                String saledCnt = tempObject.has("saledCnt") ? tempObject.getString("saledCnt") : "";

                order.setBrand(brand); // 品牌
                order.setCompName(compName); // 厂商名称
                order.setCategory(category); // 分类名称
                order.setPweight(pweight); // 商品的重量
                order.setProductName(produceName); // 商品的名称
                order.setRetailPrice(retailPrice); // 商品的零售价
                order.setWholesalePrice(wholesalePrice); // 经销商批发价
                order.setIntegral_flag(INTEGRAL_FLAG); // 积分商品的判断
                order.setPweightUnit(unit);
                order.setUpDate(upDateTime); // 修改日期
                order.setProductCode(productCode); // 商品号码
                order.setSysAccount(sysAccount); // 账号
                order.setImageUrl(imageUrl); // 图片的地址
                order.setSaleQty(saleQty); // 商品的 数量
                order.setIsFocused(isFocuse); // 是否收藏 0未收藏 1 已收藏
                order.setProductId(produceId); // 商品的Id
                order.setSaledCnt(saledCnt); // 销售数量

                list.add(order);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return list;

    }

    /**
     * Reads data.datas and, besides the common fields, fills description, address and stock. The
     * image comes from photo, and ISFOCUS is not read, so isFocused stays null on these orders.
     */
    public static List<Order> getPurOrder(String Json, List<Order> list) {

        try {
            // Here data must be an object holding datas, not the array that getOrder and
            // getMyOrder expect.
            JSONObject myob = new JSONObject(Json);
            //data
            JSONObject mm = myob.getJSONObject("data");
            JSONArray jsonArray = mm.getJSONArray("datas");

            // Prints the array length to standard output on every call.
            System.out.println("获取集合长度" + jsonArray.length());

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempObject = jsonArray.getJSONObject(i);

                Order order = new Order();

                String brand = tempObject.has("brand") ? tempObject.getString("brand") : "";
                String compName = tempObject.has("compName") ? tempObject.getString("compName") : "";
                String category = tempObject.has("CATEGORY") ? tempObject.getString("CATEGORY") : "";
                double pweight = tempObject.has("pweight") ? tempObject.getDouble("pweight") : 0;
                String produceName = tempObject.has("productName") ? tempObject.getString("productName") : "";
                double retailPrice = tempObject.has("RETAIL_PRICE") ? tempObject.getDouble("RETAIL_PRICE") : 0;
                double wholesalePrice = tempObject.has("wholesalePrice") ? tempObject.getDouble("wholesalePrice") : 0;
                Integer INTEGRAL_FLAG = tempObject.has("INTEGRAL_FLAG") ? tempObject.getInt("INTEGRAL_FLAG") : -1;
                String unit = tempObject.has("unit") ? tempObject.getString("unit") : "";
                String upDateTime = tempObject.has("UPDATETIME") ? tempObject.getString("UPDATETIME") : "";
                String productCode = tempObject.has("productCode") ? tempObject.getString("productCode") : "";
                String sysAccount = tempObject.has("sysAccount") ? tempObject.getString("sysAccount") : "";
                String imageUrl = tempObject.has("photo") ? tempObject.getString("photo") : "";
                int saleQty = tempObject.has("saleQty") ? tempObject.getInt("saleQty") : 0;
                String produceId = tempObject.has("productId") ? tempObject.getString("productId") : "";
                String saledCnt = tempObject.has("saledCnt") ? tempObject.getString("saledCnt") : "";
                // funcDescription, province, city, distCounty and address are required. If any of
                // them is missing, getString throws, this element is dropped and the loop stops.
                String description = tempObject.getString("funcDescription"); // 描述
                // The parts are joined with no separator. For example, province "P", city "C",
                // distCounty "D" and address "A" give "PCDA".
                String address = tempObject.getString("province") + tempObject.getString("city") + tempObject.getString("distCounty") + tempObject.getString("address");// 地址
                // A missing stock becomes 0, the same as an explicit zero.
                int stock = tempObject.has("stock") ? tempObject.getInt("stock") : 0; // 库存


                order.setBrand(brand); // 品牌
                order.setCompName(compName); // 厂商名称
                order.setCategory(category); // 分类名称
                order.setPweight(pweight); // 商品的重量
                order.setProductName(produceName); // 商品的名称
                order.setRetailPrice(retailPrice); // 商品的零售价
                order.setWholesalePrice(wholesalePrice); // 经销商批发价
                order.setIntegral_flag(INTEGRAL_FLAG); // 积分商品的判断
                order.setPweightUnit(unit);
                order.setUpDate(upDateTime); // 修改日期
                order.setProductCode(productCode); // 商品号码
                order.setSysAccount(sysAccount); // 账号
                order.setImageUrl(imageUrl); // 图片的地址
                order.setSaleQty(saleQty); // 商品的 数量
                order.setProductId(produceId); // 商品的Id
                order.setSaledCnt(saledCnt); // 销售数量
                order.setFuncDescription(description);
                order.setAddress(address);
                order.setStock(stock);

                list.add(order);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return list;

    }

    /**
     * Reads the result array using mostly upper-case keys (BRAND, SYS_ACCOUNT, IMAGEURL,
     * PRODUCT_ID) and keeps only elements whose ISFOCUS is "1"; the others are built and then
     * discarded. saleQty, isFocused and saledCnt are never set, so they keep Order's defaults of
     * 0, null and null.
     */
    public static ArrayList<Order> MyCommonOrder(String Json, ArrayList<Order> list) {

        try {
            JSONObject myob = new JSONObject(Json);
            JSONArray jsonArray = myob.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempObject = jsonArray.getJSONObject(i);

                Order order = new Order();

                String brand = tempObject.has("BRAND") ? tempObject.getString("BRAND") : "";
                String compName = tempObject.has("compName") ? tempObject.getString("compName") : "";
                // Unlike the other optional strings, a missing CATEGORY gives null, so code
                // showing these orders must allow a null category.
                String category = tempObject.has("CATEGORY") ? tempObject.getString("CATEGORY") : null;
                double pweight = tempObject.has("pweight") ? tempObject.getDouble("pweight") : 0;
                String produceName = tempObject.has("productName") ? tempObject.getString("productName") : "";
                double retailPrice = tempObject.has("RETAIL_PRICE") ? tempObject.getDouble("RETAIL_PRICE") : 0;
                double wholesalePrice = tempObject.has("wholesalePrice") ? tempObject.getDouble("wholesalePrice") : 0;
                Integer INTEGRAL_FLAG = tempObject.has("INTEGRAL_FLAG") ? tempObject.getInt("INTEGRAL_FLAG") : -1;
                String unit = tempObject.has("unit") ? tempObject.getString("unit") : "";
                String upDateTime = tempObject.has("UPDATETIME") ? tempObject.getString("UPDATETIME") : "";
                String productCode = tempObject.has("productCode") ? tempObject.getString("productCode") : "";
                String sysAccount = tempObject.has("SYS_ACCOUNT") ? tempObject.getString("SYS_ACCOUNT") : "";
                String imageUrl = tempObject.has("IMAGEURL") ? tempObject.getString("IMAGEURL") : "";
                String produceId = tempObject.has("PRODUCT_ID") ? tempObject.getString("PRODUCT_ID") : "";

                order.setBrand(brand); // 品牌
                order.setCompName(compName); // 厂商名称
                order.setCategory(category); // 分类名称
                order.setPweight(pweight); // 商品的重量
                order.setProductName(produceName); // 商品的名称
                order.setRetailPrice(retailPrice); // 商品的零售价
                order.setWholesalePrice(wholesalePrice); // 经销商批发价
                order.setIntegral_flag(INTEGRAL_FLAG); // 积分商品的判断
                order.setPweightUnit(unit);
                order.setUpDate(upDateTime); // 修改日期
                order.setProductCode(productCode); // 商品号码
                order.setSysAccount(sysAccount); // 账号
                order.setImageUrl(imageUrl); // 图片的地址

                order.setProductId(produceId); // 商品的Id
                // 获取是否收藏 1 收藏 0为收藏
                String isFocuse = tempObject.getString("ISFOCUS");
                // ISFOCUS is required: an element without it throws before this test and stops the
                // loop. The string comparison keeps only "1". For example, elements with "1", "0"
                // and "1" add two orders.
                if ("1".equals(isFocuse)) {

                    list.add(order);

                }


            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return list;

    }


    /**
     * Parses a result array of groups into one Info per group. Each group has a compName and its
     * own list array of Orders. Only imageUrl and billNo are optional; any other missing key
     * throws.
     */
    public static ArrayList<Info> shopCart(String Json, ArrayList<Info> list) {

        try {
            JSONObject dataob = new JSONObject(Json);
            JSONArray array = dataob.getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {

                Info info = new Info();
                JSONObject obj = array.getJSONObject(i);
                String compName = obj.getString("compName");
                info.setCompName(compName);
                // A fresh list for each group keeps the items of different groups apart.
                info.list = new ArrayList<>();

                JSONArray arr = obj.getJSONArray("list");
                for (int j = 0; j < arr.length(); j++) {

                    JSONObject ob = arr.getJSONObject(j);
                    Order order = new Order();

                    String productName = ob.getString("productName");

                    String orderNo = ob.getString("orderNo");
                    String upDate = ob.getString("upDate");
                    // saleQty and state must be integers and wholesalePrice must be numeric,
                    // otherwise the parse stops here.
                    int saleQty = ob.getInt("saleQty");
                    int state = ob.getInt("state");
                    double wholesalePrice = ob.getDouble("wholesalePrice");

                    order.setProductName(productName);


                    order.setSaleQty(saleQty);
                    order.setState(state);
                    order.setOrderNo(orderNo);
                    // The JSON upDate value goes into Order.date through setDate, not into Order's
                    // upDate field.
                    order.setDate(upDate);
                    order.setProductCode(ob.getString("productCode"));
                    order.setSysAccount(ob.getString("sysAccount"));
                    order.setPweightUnit(ob.getString("pweightUnit"));
                    String imageUrl = ob.has("imageUrl") ? ob.getString("imageUrl") : "";
                    order.setImageUrl(imageUrl);
                    order.setWholesalePrice(wholesalePrice);
                    // billNo falls back to "" when absent, so it is never null on these orders.
                    String billNo = ob.has("billNo") ? ob.getString("billNo") : "";
                    order.setBillNo(billNo);
                    order.setProductId(ob.getString("productId"));

                    info.list.add(order);
                }

                // A group is added only after its whole inner list has parsed. If a failure
                // happens inside a group, that group is dropped entirely while earlier groups
                // stay. For example, group A with two good items followed by group B whose second
                // item lacks state returns only A.
                list.add(info);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return list;

    }

    /**
     * Reads data.datas into SupplierBeans, taking the name from company and the id from
     * sysAccount, then inserts a 全部 entry with an empty id at index 0. For example, companies X
     * and Y give [全部, X, Y].
     */
    public static ArrayList<SupplierBean> Supplier(String supplierJson, ArrayList<SupplierBean> mSuppliers) {

        try {
            JSONObject dataObject = new JSONObject(supplierJson);
            // data
            JSONObject object = dataObject.getJSONObject("data");
            JSONArray jsonArray = object.getJSONArray("datas");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject ob = jsonArray.getJSONObject(i);
                SupplierBean supplier = new SupplierBean();
                String supplierName = ob.getString("company");
                String supplierId = ob.getString("sysAccount");
                supplier.setSupplierName(supplierName);
                supplier.setSupplierId(supplierId);
                mSuppliers.add(supplier);
            }

            // Runs only if the whole array parsed. A JSONException skips it, so a failed parse
            // returns the suppliers added so far with no 全部 entry in front. Each call inserts one
            // such entry, so two calls on the same list give two of them.
            SupplierBean sup = new SupplierBean();
            sup.setSupplierName("全部");
            sup.setSupplierId("");
            // add(0, …) shifts every existing entry right, so this entry also sits before any
            // items the caller's list already held.
            mSuppliers.add(0, sup);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mSuppliers;

    }

    /**
     * Reads the top-level data array. productName, wholesalePrice, unit, productId, productCode,
     * sysAccount, leaguerPrice and funcDescription are required, while saleQty and photo default
     * to 0 and "".
     */
    public static List<Order> PurNewProdu(String Json, List<Order> list) {

        try {
            JSONObject myob = new JSONObject(Json);
            JSONArray jsonArray = myob.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempObject = jsonArray.getJSONObject(i);

                Order order = new Order();
                order.setProductName(tempObject.getString("productName"));
                order.setSaleQty(tempObject.has("saleQty") ? tempObject.getInt("saleQty") : 0);
                order.setPweightUnit(tempObject.has("unit") ? tempObject.getString("unit") : "");
                order.setImageUrl(tempObject.has("photo") ? tempObject.getString("photo") : "");
                order.setWholesalePrice(tempObject.getDouble("wholesalePrice"));
                // Overwrites the unit set two lines above. Because getString throws on an absent
                // key, an element without unit ends the parse here, regardless of the has() check
                // above.
                order.setPweightUnit(tempObject.getString("unit"));
                order.setProductId(tempObject.getString("productId"));
                order.setProductCode(tempObject.getString("productCode"));
                order.setSysAccount(tempObject.getString("sysAccount"));
                // compName on these orders holds the leaguerPrice value as a string, so code
                // reading getCompName on them gets that value.
                order.setCompName(tempObject.getString("leaguerPrice")); // 会员价
                order.setFuncDescription(tempObject.getString("funcDescription")); // 简介

                list.add(order);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return list;

    }


    /**
     * Reads the top-level data array into OrderShopCart objects by assigning their public fields.
     * productName, wholesalePrice, productId, sysAccount, compName and _id are required, while
     * saleQty, pweightUnit and imageUrl are optional. isCheck stays true and list stays null on
     * every entry built here.
     */
    public static List<OrderShopCart> OrderSetment(String Json, List<OrderShopCart> mShopCart) {

        try {
            JSONObject object = new JSONObject(Json);
            JSONArray jsonArray = object.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempObject = jsonArray.getJSONObject(i);
                OrderShopCart order = new OrderShopCart();
                order.productName = tempObject.getString("productName");
                order.saleQty = tempObject.has("saleQty") ? tempObject.getInt("saleQty") : 0;
                order.pweightUnit = tempObject.has("pweightUnit") ? tempObject.getString("pweightUnit") : "";
                order.imageUrl = tempObject.has("imageUrl") ? tempObject.getString("imageUrl") : "";
                order.wholesalePrice = tempObject.getDouble("wholesalePrice");
                order.productId = tempObject.getString("productId");
                order.sysAccount = tempObject.getString("sysAccount");
                order.compName = tempObject.getString("compName");
                // _id must be an integer; a missing or non-numeric value throws and stops the
                // loop.
                order._id = tempObject.getInt("_id");
                mShopCart.add(order);
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        // Returns the same list object the caller passed in, now holding any entries added before
        // a failure.
        return mShopCart;

    }
}
