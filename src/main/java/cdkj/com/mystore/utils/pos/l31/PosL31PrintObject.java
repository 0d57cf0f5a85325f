/*
 * Holds the receipt data that PosL31Help.print reads: order header fields, address parts, and
 * lists of goods and extra charges. GoodsL31 works out each line's subtotal when it is built.
 * getAddress joins the address parts, and initDefaultData fills every field with fixed sample
 * values.
 */
package cdkj.com.mystore.utils.pos.l31;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * pos打印信息
 */

public class PosL31PrintObject {

    /*
    * 软件名
    * */
    public String name;

    /*
    * 商家名
    * */
    public String shopName;

    public String orderNo;
    public String time;
    public String oldPrice;
    public String payPrice;
    //配送地址
    public String park;
    public String floor;
    public String roomNo;
    public String tel;
    public String userName;

    public ArrayList<OtherL31> otherList;
    public ArrayList<GoodsL31> goodsList;

    /**
     * One extra-charge row: a label and an amount text, printed as is in the "other" table.
     */
    public static class OtherL31{
        String name;
        String price;

        public OtherL31(String name, String price) {
            this.name = name;
            this.price = price;
        }
    }

    public static class GoodsL31{
        String name;
        String num;
        String price;
        String stat;

        /**
         * num and price must parse as doubles; otherwise the constructor throws
         * NumberFormatException, or NullPointerException when a value is null.
         */
        public GoodsL31(String name, String num, String price) {
            this.name = name;
            this.num = num;
            this.price = String.valueOf(price);
            // The subtotal is the product formatted by Double: "8" and "8" give "64.0".
            this.stat = String.valueOf(Double.parseDouble(num) * Double.parseDouble(price));
        }
    }

    /**
     * With an empty or null floor, the result is park+roomNo. Otherwise "栋" goes between floor and
     * roomNo: the sample data gives "示例园区1栋1701". A null park becomes the text "null".
     */
    String   getAddress(){
        if (TextUtils.isEmpty(floor)){
            return park+roomNo;
        }else {
            return park+floor+"栋"+roomNo;
        }
    }

    /**
     * Replaces both lists with new ones, so earlier entries are dropped.
     */
    public void initDefaultData(){
        name = "美团外卖";
        shopName = "示例小店";

        orderNo = "2017010123433123542";
        time = "2017-09-05 18:13:36";
        oldPrice = "129";
        payPrice = "124";

        park = "示例园区";
        floor = "1";
        roomNo = "1701";
        tel = "13000000000";
        userName = "李梅";

        otherList = new ArrayList<>();
        otherList.add(new OtherL31("餐盒费","5"));
        otherList.add(new OtherL31("配送费","4"));
        otherList.add(new OtherL31("[满48.0减5元]","￥-5"));


        goodsList = new ArrayList<>();
        goodsList.add(new GoodsL31("清炒藕片","1","7"));
        goodsList.add(new GoodsL31("自制酸豆角炒肉","1","10"));
        goodsList.add(new GoodsL31("爽滑水蒸蛋","1","5"));
        goodsList.add(new GoodsL31("蜜汁南瓜","1","4"));
        goodsList.add(new GoodsL31("孜然牛肉","1","15"));
        goodsList.add(new GoodsL31("米饭必点","8","8"));
        goodsList.add(new GoodsL31("蒜苗炒腊肉","1","12"));
        goodsList.add(new GoodsL31("家常豆腐","1","7"));
        goodsList.add(new GoodsL31("清炒油麦菜","1","7"));
        goodsList.add(new GoodsL31("爆炒猪脚","1","25"));
        goodsList.add(new GoodsL31("红烧鳖鱼","1","20"));

    }
}
