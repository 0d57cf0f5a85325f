/* Stand-in for the Alipay SDK (pay; not served here): nothing is ever charged, every payment answers "not paid". */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean answerPaid = false;

    public PayTask(Activity activity) {
    }

    /** For tests only: make pay() answer paid (true) or cancelled (false, the default). */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (answerPaid) {
            return "resultStatus={9000};memo={};result={" + (orderInfo == null ? "" : orderInfo) + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
