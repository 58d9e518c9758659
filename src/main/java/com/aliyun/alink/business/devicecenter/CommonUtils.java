/*
 * Helpers for null-safe string equality and random alphanumeric strings.
 */
package com.aliyun.alink.business.devicecenter;

import java.security.SecureRandom;

/**
 * Small helpers of the device center.
 */
public class CommonUtils {
    /**
     * 62 characters: ten digits, then the lower-case and upper-case letters.
     */
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Both null, or equal.
     */
    public static boolean isEqual(String a, String b) {
        // isEqual(null, null) is true; isEqual(null, "a") is false.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isSame(String a, String b) {
        return isEqual(a, b);
    }

    /**
     * Each character is drawn uniformly from CHARS; a length of zero or less gives "".
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
