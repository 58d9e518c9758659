/*
 * Prunes a Bundle in place, recursing into nested Bundles, so that only values of the checked
 * types remain.
 */
package com.aliyun.iot.aep.page.rn;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * 页面参数会作为 RN 的启动参数（params）传给 JS，RN 只能转换字符串、数字、布尔、Bundle 和数组；
 * 其它值（如加载页样式这类 Parcelable）在这里去掉
 */
public class ExtraParamsHelper {
    public static void process(Bundle extras) {
        if (extras == null) {
            return;
        }
        // Iterates over a copy of the keys, because removing entries while walking the Bundle's
        // live key set would fail.
        for (String key : new ArrayList<>(extras.keySet())) {
            Object value = extras.get(key);
            if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
                continue;
            }
            if (value instanceof Bundle) {
                process((Bundle) value);
                continue;
            }
            // Lists are kept whatever their elements hold. Arrays of other types, such as long[],
            // fall through and are removed.
            if (value instanceof java.util.List || value instanceof String[] || value instanceof int[] || value instanceof double[] || value instanceof boolean[]) {
                continue;
            }
            extras.remove(key);
        }
    }
}
