/*
 * Stand-in for the Alipay SDK's PayTask (a billing service that is not served here).
 * It shows no cashier: every payment answers "cancelled" (resultStatus 6001) unless a test's own
 * call has set another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that the next payments answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * The activity and showLoading go unused here.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};result={" + orderInfo + "};memo={}";
    }
}
