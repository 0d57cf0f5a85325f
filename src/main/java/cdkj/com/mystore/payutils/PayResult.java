/*
 * Parses a semicolon-separated Alipay result into three string fields; null input leaves all three
 * null.
 */
package cdkj.com.mystore.payutils;

/**
 * 支付宝支付结果，由 resultStatus={...};memo={...};result={...} 形式的结果串解析
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // Checked before result, since "resultStatus" also starts with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            } else if (part.startsWith("memo")) {
                memo = value(part, "memo");
            }
        }
    }

    private static String value(String part, String key) {
        String prefix = key + "={";
        // Takes the text between "key={" and the last "}", so memo={ok} gives ok; a part without a
        // closing brace makes substring throw.
        return part.substring(part.indexOf(prefix) + prefix.length(), part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
