/*
 * Static helpers for two-decimal money text and for opening the dialer.
 */
package com.lanletix.upfitter.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 通用工具.
 */
public final class Common {

    private Common() {
    }

    /**
     * 金额保留两位小数, 如 170 -> "170.00".
     */
    public static String formatMoney(double money) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, and the formatter
        // rounds half up, so 1.005 gives "1.01".
        return String.format(Locale.US, "%.2f", BigDecimal.valueOf(money));
    }

    /**
     * 金额文字保留两位小数; 不是数字时原样返回.
     */
    public static String formatMoney(String money) {
        try {
            // Surrounding spaces are ignored, so " 12.5 " gives "12.50"; text that cannot be
            // parsed comes back as given, untrimmed.
            return String.format(Locale.US, "%.2f", new BigDecimal(money.trim()));
        } catch (NumberFormatException e) {
            return money;
        }
    }

    /**
     * 打开拨号界面并填入号码(不直接拨出, 无需 CALL_PHONE 权限).
     */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
