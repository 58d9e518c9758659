// Stand-in for the Bone SDK's config store (BoneConfig): a value is read from the setting "kqt.bone.<key>"
// (e.g. -Dkqt.bone.pluginEnv=release); null when unset.
package com.aliyun.alink.sdk.bone.plugins.config;

public class BoneConfig {
    public static String get(String key) {
        return System.getProperty("kqt.bone." + key);
    }
}
