/*
 * Holds a discount's display name and its integer value, both set once through the constructor.
 */
package cdkj.com.mystore.ui.goods.model;

public class DiscountModel {
    public String discountName;
    public int discount;

    public DiscountModel(String mDiscountName, int mDiscount){
        discount = mDiscount;
        discountName = mDiscountName;
    }
}
