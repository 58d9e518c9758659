/*
 * Reads Android system properties through reflection on the android.os.SystemProperties class.
 * Both public getters first call initReflection, which looks up that class and its get and getInt
 * methods and caches them in static fields shared by every caller. Any failure is printed and
 * swallowed, so get then yields null and getInt yields its default.
 */
package com.aliyun.iot.push.utils;

import java.lang.reflect.Method;

/**
 * 系统级的属性工具类
 */

public class SystemPropertiesUtils {

    private static Class<?> mClassType = null;  // 声明类类型
    private static Method mGetMethod = null;  // 声明get方法
    private static Method mGetIntMethod = null;  // 声明getInt方法

    /**
     * Synchronized so that concurrent first calls do a single lookup; while the class lookup keeps
     * failing, mClassType stays null and each later call tries again.
     */
    private static synchronized void initReflection() {
        try {
            if (mClassType == null) {
                mClassType = Class.forName("android.os.SystemProperties");
                mGetMethod = mClassType.getDeclaredMethod("get", String.class);
                mGetIntMethod = mClassType.getDeclaredMethod("getInt", String.class, int.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取prop的值
     */
    public static String get(String key) {
        String ret = null;
        initReflection();
        try {
            // The first invoke argument is the receiver, which a static method ignores.
            ret = (String) mGetMethod.invoke(mClassType, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取有默认值的prop值
     *
     * @param defaultValue 默认值
     */
    public static int getInt(String key, int defaultValue) {
        int ret = defaultValue;
        initReflection();
        try {
            // Unboxes the Integer result; if invoke throws, ret keeps defaultValue.
            ret = (Integer) mGetIntMethod.invoke(mClassType, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;

    }

}
