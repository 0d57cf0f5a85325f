/*
 * Groups cart rows under one supplier name, with a group-level check flag kept beside the rows. It
 * is Serializable, but writing a group with Java serialization also writes its OrderShopCart rows,
 * so those rows must be serializable too.
 */
package cdkj.com.mystore.ui.purchase.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One supplier group of the purchase cart: the supplier's name and its cart rows, built by
 * ShopCartDataUtils.shopCartData from the local cart store.
 */
public class OrderShopInfo implements Serializable {
    private String compName;
    /**
     * Starts checked, like the OrderShopCart rows it groups, so a fresh cart shows every group
     * and row selected.
     */
    private boolean isCheck = true;
    /**
     * The group's rows; written directly by ShopCartDataUtils.
     */
    public ArrayList<OrderShopCart> list;

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Changes only the group flag; the rows' own check states are left as they are.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public ArrayList<OrderShopCart> getList() {
        return list;
    }

    public void setList(ArrayList<OrderShopCart> list) {
        this.list = list;
    }
}
