/*
 * Reads the page's screenOrientation extra and locks the activity to that orientation.
 */
package com.aliyun.iot.aep.page.rn;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * 把打开页面时带的页面参数应用到 Activity：screenOrientation = landscape / portrait
 */
public class IntentParamsHelper {
    public static void apply(Bundle extras, Activity activity) {
        if (extras == null) {
            return;
        }
        // Matching is exact and case-sensitive. Any other value, or no value, leaves the requested
        // orientation unchanged.
        String orientation = extras.getString("screenOrientation");
        if ("landscape".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("portrait".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
