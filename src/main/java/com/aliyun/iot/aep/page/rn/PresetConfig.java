/*
 * Process-wide store for one string under one key, backed by private SharedPreferences.
 */
package com.aliyun.iot.aep.page.rn;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 预置插件安装状态，存于 SharedPreferences "bone_preset_config"，值由 BonePluginPresettingManager 解释（"true" 为已安装）
 */
public class PresetConfig {
    private static final String KEY_INSTALLED = "installed";
    /**
     * Built on the first getInstance call; the context passed to any later call is ignored.
     */
    private static PresetConfig instance;

    private final SharedPreferences preferences;

    private PresetConfig(Context context) {
        // Uses the application context, so that the singleton does not hold on to the activity
        // that first asked for it.
        preferences = context.getApplicationContext().getSharedPreferences("bone_preset_config", Context.MODE_PRIVATE);
    }

    public static synchronized PresetConfig getInstance(Context context) {
        if (instance == null) {
            instance = new PresetConfig(context);
        }
        return instance;
    }

    public String getValue() {
        // Null until setValue is called, and null again after clear.
        return preferences.getString(KEY_INSTALLED, null);
    }

    public void setValue(String value) {
        // commit writes synchronously, so the value is on disk by the time this returns.
        preferences.edit().putString(KEY_INSTALLED, value).commit();
    }

    public void clear() {
        preferences.edit().remove(KEY_INSTALLED).commit();
    }
}
