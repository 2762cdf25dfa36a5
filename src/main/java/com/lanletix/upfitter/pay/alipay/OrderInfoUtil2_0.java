/*
 * Builds the parameter set for an Alipay app payment, serialises it to a URL-encoded query string
 * and adds an RSA signature over the unencoded, key-sorted parameters. A caller gets the map from
 * buildOrderParamMap, passes the same map to both buildOrderParam and getSign, and joins the two
 * results with '&'. The map must not change between those two calls, or the signature will not
 * match the string that is sent.
 */
package com.lanletix.upfitter.pay.alipay;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝 App 支付订单参数的拼装与签名(alipay.trade.app.pay).
 */
public final class OrderInfoUtil2_0 {

    private OrderInfoUtil2_0() {
    }

    /**
     * 订单参数.
     *
     * @param appId   支付宝分配的 app_id
     * @param amount  订单金额(元)
     * @param desc    商品标题
     * @param orderId 商户订单号
     * @param rsa2    true 为 RSA2(SHA256withRSA), false 为 RSA(SHA1withRSA)
     */
    public static Map<String, String> buildOrderParamMap(String appId, String amount, String desc, String orderId, boolean rsa2) {
        // A TreeMap keeps keys sorted, so buildOrderParam emits them in the same order getSign
        // signs them: app_id, biz_content, charset, method, sign_type, timestamp, version.
        Map<String, String> params = new TreeMap<>();
        params.put("app_id", appId);

        JSONObject bizContent = new JSONObject();
        try {
            bizContent.put("timeout_express", "30m");
            bizContent.put("product_code", "QUICK_MSECURITY_PAY");
            bizContent.put("total_amount", amount);
            bizContent.put("subject", desc);
            bizContent.put("body", desc);
            bizContent.put("out_trade_no", orderId);
        } catch (JSONException e) {
            // JSONObject.put throws only for a null name or a non-finite number, and neither can
            // occur with these literal keys and string values, so this is treated as unreachable.
            throw new IllegalStateException(e);
        }
        params.put("biz_content", bizContent.toString());

        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The timestamp uses the device's default time zone; Locale.US keeps the digits ASCII.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /**
     * 拼成 key=value&key=value, value 做 URL 编码.
     */
    public static String buildOrderParam(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /**
     * 对参数签名, 返回 "sign=URL编码后的签名", 可直接拼在 buildOrderParam 的结果后面.
     * 待签名串为按 key 排序后的 key=value&key=value(value 不编码, 不含 sign).
     * 私钥为 PKCS8 格式的 Base64 文本; 私钥无效时签名为空.
     */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        // Sorting again makes the signed string independent of the map type passed in. Skipping
        // sign lets a map that already holds a signature be signed again.
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if ("sign".equals(key)) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(map.get(key));
        }

        // Base64.decode throws IllegalArgumentException on malformed key text, which is why that
        // exception is caught together with GeneralSecurityException.
        String sign = "";
        try {
            PrivateKey privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(privateKey);
            signature.update(content.toString().getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 signature on one line, so no newline ends up inside the
            // encoded parameter.
            sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "sign=" + encode(sign);
    }

    private static String encode(String value) {
        try {
            // URLEncoder uses form encoding: a space becomes '+' and ':' becomes %3A, which
            // matters for the timestamp value.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
