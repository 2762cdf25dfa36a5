package com.lanletix.upfitter.pay.alipay;

import java.util.Map;

/**
 * 支付宝 payV2 返回的结果: resultStatus 为 "9000" 支付成功, "6001" 用户取消, 其它为失败;
 * result 为需要到服务端验证的同步返回信息.
 */
public class PayResult {

    private String resultStatus;

    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
