/*
 * Null-safe checks of phone and password text against fixed patterns; each check returns true only
 * for a full match.
 */
package com.lanletix.upfitter.tools;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入校验.
 */
public final class VerificationTools {

    /**
     * 大陆手机号: 11 位数字, 1 开头, 第二位 3-9.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 密码: 6-16 位字母、数字或符号, 不含空白.
     */
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^\\S{6,16}$");

    private VerificationTools() {
    }

    public static boolean verificationPhone(String phone) {
        // TextUtils.isEmpty also accepts null, so a null input returns false instead of reaching
        // the matcher.
        return !TextUtils.isEmpty(phone) && PHONE_PATTERN.matcher(phone).matches();
    }

    public static boolean verificationPassword(String password) {
        return !TextUtils.isEmpty(password) && PASSWORD_PATTERN.matcher(password).matches();
    }
}
