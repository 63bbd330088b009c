// Plain billing stand-in for the Alipay SDK's PayTask (the payment SDK is not rebuilt). There is no
// Alipay here: every payment answers unpaid (resultStatus 6001, the payer left), an empty order
// 4000. Only a test may set it paid, by code among the tests (setPaidForTests); nothing in the app
// calls that, and no setting changes it.
package com.alipay.sdk.app;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid;

    public static void setPaidForTests(boolean value) {
        paid = value;
    }

    public PayTask(Context context) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单有误");
        } else if (paid) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
