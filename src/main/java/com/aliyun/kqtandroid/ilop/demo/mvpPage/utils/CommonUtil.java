/*
 * Maps a product key to a numeric device type code, to a display series name, or, for the I9Z key
 * only, to a sub-type label taken from I9zUtil. Each method switches on the key string, so a null
 * key throws NullPointerException, and an unrecognized key falls through to a fixed default.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.utils;

public class CommonUtil {

    public static final String DEVICE_KEY_I9Z = "a14RgBqVG2p";
    public static final String DEVICE_KEY_SX = "a1rBVDckshL";
    public static final String DEVICE_KEY_SXH = "a1ovmkpKzJm";
    public static final String DEVICE_KEY_K1 = "a1Q0aBOL1Fn";
    public static final String DEVICE_KEY_TEST = "a11MPTH5Z48";


    public static final int DEVICE_TYPE_I9Z = 0;
    public static final int DEVICE_TYPE_SX = 2;
    public static final int DEVICE_TYPE_SXH = 3;
    public static final int DEVICE_TYPE_K1 = 1;
    public static final int DEVICE_TYPE_TEST = 4;

    public static final String TYPE_NAME_I9Z = "i9z系列";
    public static final String TYPE_NAME_SXH = "三相系列";
    public static final String TYPE_NAME_K1 = "K1系列";
    public static final String TYPE_NAME_TEST = "test系列";
    public static final String TYPE_NAME_SX = "三相系列";

    /**
     * Only DEVICE_KEY_I9Z yields a label. For example, that key with deviceType 1 goes to I9zUtil
     * and returns DEVICE_STR_2PLB, while any other key returns an empty string.
     */
    public static String judgeDeviceType(String productKey, int deviceType) {
        switch (productKey) {
            case DEVICE_KEY_I9Z:
                if (DEVICE_KEY_I9Z.equals(productKey)) {
                    return I9zUtil.judgeDeviceType(deviceType);
                }
        }
        return "";
    }

    /**
     * An unknown key gives -1, which lies outside the 0 to 4 range used by the DEVICE_TYPE_
     * constants; for example, DEVICE_KEY_K1 returns 1.
     */
    public static int judgeDeviceType(String productKey) {
        switch (productKey) {
            case DEVICE_KEY_I9Z:
                return DEVICE_TYPE_I9Z;
            case DEVICE_KEY_SX:
                return DEVICE_TYPE_SX;
            case DEVICE_KEY_SXH:
                return DEVICE_TYPE_SXH;
            case DEVICE_KEY_K1:
                return DEVICE_TYPE_K1;
            case DEVICE_KEY_TEST:
                return DEVICE_TYPE_TEST;
        }
        return -1;
    }

    public static String judgeDeviceTypeName(String productKey) {
        switch (productKey) {
            case DEVICE_KEY_I9Z:
                return TYPE_NAME_I9Z;
            case DEVICE_KEY_SX:
                return TYPE_NAME_SX;
            case DEVICE_KEY_SXH:
                return TYPE_NAME_SXH;
            case DEVICE_KEY_K1:
                return TYPE_NAME_K1;
            case DEVICE_KEY_TEST:
                return TYPE_NAME_TEST;
        }
        // Fallback display name for any product key not listed above.
        return "最新产品系列";
    }
}
