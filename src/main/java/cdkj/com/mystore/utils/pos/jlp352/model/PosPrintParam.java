/*
 * A plain data holder that callers fill and JLP352Help.buildReceipt reads. Every field is a string
 * printed as given, and any may be null, which prints blank. goodsList holds the rows of the goods
 * table and otherList the rows of the extra section.
 */
package cdkj.com.mystore.utils.pos.jlp352.model;

import java.util.ArrayList;

/**
 * JLP352 小票打印信息
 */
public class PosPrintParam {

    /*
    * 软件名
    * */
    public String NAME;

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
    /**
     * The building part of the address; when it is empty, the 栋 suffix is left out.
     */
    public String floor;
    public String roomNo;
    public String tel;
    public String userName;

    public ArrayList<OtherJLP352> otherList;
    public ArrayList<GoodsJLP352> goodsList;

    /** One extra line: what it is (service charge, discount...) and its amount. */
    public static class OtherJLP352 {
        public String name;
        public String price;

        public OtherJLP352(String name, String price) {
            this.name = name;
            this.price = price;
        }
    }

    /** One goods line: name, count and the amount the callers put in (the line's total). */
    public static class GoodsJLP352 {
        public String name;
        public String num;
        public String price;

        public GoodsJLP352(String name, String num, String price) {
            this.name = name;
            this.num = num;
            this.price = price;
        }
    }
}
