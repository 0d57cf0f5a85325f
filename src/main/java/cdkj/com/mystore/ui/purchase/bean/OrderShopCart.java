/*
 * A serializable cart entry with public fields that OrderSetment assigns directly, plus a list of
 * Order items reached through getList and setList. OrderSetment never fills that list, so it stays
 * null on entries it builds.
 */
package cdkj.com.mystore.ui.purchase.bean;

import java.io.Serializable;
import java.util.List;

public class OrderShopCart implements Serializable{
    public Integer _id;
    public String date;
    public Integer state;
    public String productName;
    public String productId;
    public String compName;
    public String sysAccount;
    public String category;
    public String brand;
    public String pweightUnit;
    public Integer saleQty = 0;
    /**
     * Starts selected (true), the opposite of Order's default of false.
     */
    public boolean isCheck = true;
    public String imageUrl;
    public double wholesalePrice;
    public List<Order> list;

    public List<Order> getList() {
        return list;
    }

    public void setList(List<Order> list) {
        this.list = list;
    }

}
