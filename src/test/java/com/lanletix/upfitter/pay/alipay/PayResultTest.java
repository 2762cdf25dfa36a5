/*
 * Checks that PayResult, built from a plain string map, returns the resultStatus and result
 * entries unchanged; the memo entry is supplied but nothing about it is asserted.
 */
package com.lanletix.upfitter.pay.alipay;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class PayResultTest {

    @Test
    public void readsStatusAndResultFromPayTaskMap() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "6001");
        raw.put("result", "{\"alipay_trade_app_pay_response\":{}}");
        raw.put("memo", "用户取消");

        PayResult payResult = new PayResult(raw);

        assertEquals("6001", payResult.getResultStatus());
        assertEquals("{\"alipay_trade_app_pay_response\":{}}", payResult.getResult());
    }
}
