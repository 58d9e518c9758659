package com.aliyun.alink.sdk.rn.external;

import android.content.Context;

/**
 * Converts dip to pixels with the screen's density.
 */
public class DensityUtil {
    public static float dipToPx(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
