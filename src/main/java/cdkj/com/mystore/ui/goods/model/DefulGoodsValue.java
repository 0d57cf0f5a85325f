/*
 * Parses a three-level goods catalogue (top categories, their sub-categories, and the goods under
 * each) into one flat goods list per top category, and keeps a selection flag on every goods. The
 * constructor fills myPnts, bigTypes and ids together in a single pass, so index i of
 * getLeftTitleNames matches myPnts.get(i). The select methods then set isSelect on the stored
 * goods, and getAllSelectGoodsId reads those flags back. Selection state therefore lives in this
 * object between calls.
 */
package cdkj.com.mystore.ui.goods.model;

import cdkj.com.mystore.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefulGoodsValue {
    /**
     * Stays -1 when the string is not valid JSON or has no integer code. It is forced back to -1
     * when any nested field fails to parse.
     */
    public int code = -1;
    public ArrayList<MyPnt> myPnts = new ArrayList<>();
    public String message;//返回信息
    /**
     * Holds one name per entry in the top-level data array, in array order, and is kept parallel
     * to myPnts.
     */
    private ArrayList<String> bigTypes = new ArrayList<>();
    /**
     * Holds every goods id in parse order. A goods listed under two sub-categories appears twice.
     */
    private ArrayList<String> ids = new ArrayList<>();

    /**
     * Any JSONException stops parsing, sets code back to -1 and clears everything already added. A
     * missing required field such as pntName or id therefore drops the whole response.
     */
    public DefulGoodsValue(String jsonstr) {
        //第一层（所有内容）
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            code = jsonObject.optInt("code",-1);
            message = jsonObject.optString("message");

            MyPntProduct myPntProduct;
            MyPnt myPnt;
            // For any code other than 0 the lists stay empty and only message is meaningful.
            if (code == 0) {
                JSONArray bigArr = jsonObject.getJSONArray("data");
                for (int i = 0; i < bigArr.length(); i++) {
                    // A MyPnt is added for every top category, even one whose sub-categories carry
                    // no goods, so myPnts and bigTypes keep the same length.
                    myPnt = new MyPnt();
                    myPnt.myPntProducts = new ArrayList<>();
                    JSONObject bigJsonObject = bigArr.getJSONObject(i);
                    bigTypes.add(bigJsonObject.getString("name"));
                    JSONArray smallArr = bigJsonObject.getJSONArray("categorysList");
                    for (int j = 0; j < smallArr.length(); j++) {

                        JSONObject smallJsonObject = smallArr.getJSONObject(j);
                        // optJSONArray returns null instead of throwing when the key is missing or
                        // is not an array, so the skip below covers both cases.
                        JSONArray goodsArr = smallJsonObject.optJSONArray("pntProductList");
                        //保证分类下有商品，否则跳过。
                        if (goodsArr == null || goodsArr.length() == 0) {
                            continue;
                        }
                        //第三层（小分类下的商品）
                        for (int k = 0; k < goodsArr.length(); k++) {
                            myPntProduct = new MyPntProduct();

                            JSONObject goods = goodsArr.getJSONObject(k);
                            myPntProduct.pntStandard = goods.optString("pntStandard", "");
                            myPntProduct.pntPrice = goods.optDouble("pntPrice", 0);
                            myPntProduct.pntName = goods.getString("pntName");
                            myPntProduct.pntUnit = goods.getString("pntUnit");
                            myPntProduct.pntUrl = goods.getString("pntUrl");
                            myPntProduct.id = goods.getString("id");
                            // The sub-category's name and mergerName are copied onto each goods,
                            // so the flat list still records which sub-category each goods came
                            // from.
                            myPntProduct.name = smallJsonObject.getString("name");
                            myPntProduct.mergerName = smallJsonObject.getString("mergerName");
                            // This is the sub-category's index within its parent, not within the
                            // whole response. For example, goods of the third sub-category get 2
                            // even when an earlier sub-category was skipped for having no goods.
                            myPntProduct.headNum = j;
                            ids.add(myPntProduct.id);

                            myPnt.myPntProducts.add(myPntProduct);
                        }
                    }
                    myPnts.add(myPnt);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            code = -1;
            myPnts.clear();
            bigTypes.clear();
            ids.clear();
        }
    }

    /**
     * Returns the live list held by this object, so a caller that changes it also changes what
     * later callers see.
     */
    public ArrayList<String> getLeftTitleNames() {
        LogUtils.i("getLeftTitleNames", "getLeftTitleNames = " + bigTypes.toString());
        return bigTypes;
    }

    /**
     * Also returns the live list. It does not reflect isSelect.
     */
    public ArrayList<String> getAllGoodsId(){
        return ids;
    }
    /**
     * Sets the same flag on every goods in every top category. isSelect must not be null, because
     * getAllSelectGoodsId unboxes each flag.
     */
    public void initAllGoodsSelectType(Boolean isSelect) {
        for (int i = 0; i < myPnts.size(); i++) {
            int bigSize = myPnts.get(i).myPntProducts.size();
            for (int j = 0; j < bigSize; j++) {
                myPnts.get(i).myPntProducts.get(j).isSelect = isSelect;
            }
        }
    }

    /**
     * Touches only the goods of one top category. bigPos must be a valid index into myPnts, or get
     * throws IndexOutOfBoundsException.
     */
    public void initAllGoodsSelectType(int bigPos, Boolean isSelect) {
            int smallSize = myPnts.get(bigPos).myPntProducts.size();
            for (int j = 0; j < smallSize; j++) {
                myPnts.get(bigPos).myPntProducts.get(j).isSelect = isSelect;
            }

    }

    /**
     * Builds a new list on each call. It walks top categories, then goods, in parse order and
     * keeps the ids whose flag is true.
     */
    public ArrayList<String> getAllSelectGoodsId(){
        ArrayList<String> selectIds = new ArrayList<>();
        for (int i = 0; i < myPnts.size(); i++) {
            ArrayList<MyPntProduct> myPntProducts = myPnts.get(i).myPntProducts;
            for(int j = 0;j<myPntProducts.size();j++){
                if(myPntProducts.get(j).isSelect){
                    selectIds.add(myPntProducts.get(j).id);
                }
            }
        }
        return selectIds;
    }

    /**
     * 第二层（大分类下的所有商品）
     */
    public class MyPnt {
        /**
         * Goods of every sub-category under one top category, flattened in parse order. The
         * constructor sets this before the MyPnt is used.
         */
        public ArrayList<MyPntProduct> myPntProducts;
    }

    /**
     * 第三层（小分类下的商品）
     */
    public class MyPntProduct {
        public String pntStandard;//产品规格
        public double pntPrice;//产品价格
        public String pntName;//产品名
        public String pntUnit;//产品单位
        public String pntUrl;//产品封面图
        public String name;//小分类名字
        public String mergerName;//拼接名称
        public String id;//产品id
        public int headNum;//区分左侧列表item。
        public Boolean isSelect = false;
    }
}
