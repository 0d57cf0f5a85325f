/*
 * Builds the Alipay pay string by appending a quoted signature and the RSA sign type.
 */
package cdkj.com.mystore.payutils;

/**
 * 支付宝支付串的拼接
 */
public class Zfb_utils {

    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * 订单信息加上签名和签名方式，即调起支付宝的支付串
     */
    public static String getPayInfo(String orderInfo, String sign) {
        // With a&b and sign s the result is a&b&sign="s"&sign_type="RSA".
        return orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
    }
}
