// Stand-in for the SDK's language manager (outside code, not served): applies the language chosen
// in the system property "kqt.language" (e.g. "zh-CN"); none keeps the system's.
package com.aliyun.iot.aep.sdk.framework.language;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LanguageManager {
    public static void updateApplicationLanguage(Resources resources) {
        String tag = System.getProperty("kqt.language");
        if (tag == null || tag.isEmpty()) {
            return;
        }
        Locale locale = Locale.forLanguageTag(tag);
        Configuration config = resources.getConfiguration();
        if (!locale.equals(config.locale)) {
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
