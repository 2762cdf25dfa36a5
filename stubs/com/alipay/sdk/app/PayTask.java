// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): billing. There is no Alipay cashier
// here, so payV2 answers unpaid: resultStatus "6001" (the user left the payment). Only a test can
// make it answer paid, by setting the private static field sPaidForTests to true through
// reflection; no main code sets it.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String TAG = "PayTask";

    /**
     * Test-only: true makes payV2 answer paid ("9000"). Nothing in the app sets it.
     */
    private static boolean sPaidForTests;

    public PayTask(Activity activity) {
    }

    /**
     * Answers the result map the app reads: resultStatus, result and memo. A paid answer's result
     * echoes the order's app_id, out_trade_no and total_amount from its biz_content.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (!sPaidForTests) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
            return result;
        }
        Map<String, String> order = parseOrder(orderInfo);
        String response = "";
        try {
            JSONObject bizContent = new JSONObject(order.containsKey("biz_content") ? order.get("biz_content") : "{}");
            JSONObject payResponse = new JSONObject();
            payResponse.put("code", "10000");
            payResponse.put("msg", "Success");
            payResponse.put("app_id", order.get("app_id"));
            payResponse.put("out_trade_no", bizContent.optString("out_trade_no"));
            payResponse.put("total_amount", bizContent.optString("total_amount"));
            response = new JSONObject().put("alipay_trade_app_pay_response", payResponse).toString();
        } catch (JSONException e) {
            Log.w(TAG, "order biz_content is not JSON", e);
        }
        result.put("resultStatus", "9000");
        result.put("result", response);
        result.put("memo", "");
        return result;
    }

    private static Map<String, String> parseOrder(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int equals = pair.indexOf('=');
            if (equals <= 0) {
                continue;
            }
            try {
                order.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                order.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        return order;
    }
}
