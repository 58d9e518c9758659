/*
 * Stores and reads string, int, float and boolean values in one app-private SharedPreferences
 * file. Every call fetches that file by name through sp(), so this class keeps no state of its
 * own.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper. Everything goes into one private file, PREFERENCE_NAME; each getter
 * without a default returns null / false / -1.
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "kqt_preferences";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit() writes to disk synchronously on the calling thread and returns whether the
        // write succeeded; the same holds for every put method below.
        return sp(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        // SharedPreferences throws ClassCastException if the key holds a value of another type.
        return sp(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return sp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // -1 is returned both for a missing key and for a stored -1, so callers that store -1
        // cannot tell the two apart.
        return getInt(context, key, -1);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return sp(context).getInt(key, defaultValue);
    }

    public static boolean putFloat(Context context, String key, float value) {
        return sp(context).edit().putFloat(key, value).commit();
    }

    /**
     * Only a defaulted float getter exists, so callers must supply the fallback.
     */
    public static float getFloat(Context context, String key, float defaultValue) {
        return sp(context).getFloat(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return sp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return sp(context).getBoolean(key, defaultValue);
    }
}
