/*
 * Static regex checks for mobile numbers, email addresses and passwords. Each returns false for
 * null and requires the whole string to match.
 */
package com.ixvivik.ixvivik.utils;

import java.util.regex.Pattern;

/**
 * 账号、密码格式校验。调用方已 trim 并判空。
 */
public class Validator {
    /**
     * 手机号：1 开头，第二位 3-9，共 11 位数字
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * 邮箱：本地部分@域名.顶级域名（顶级域名至少 2 个字母）
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    /**
     * 密码：6-16 位，只含字母和数字
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /**
     * Example: abc123 passes, while abc12 (5 chars) and abc_123 (underscore) fail.
     */
    public static boolean isPassword(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }
}
