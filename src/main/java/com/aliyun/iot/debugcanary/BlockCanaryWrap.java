/*
 * Installs BlockCanary using the given time as block threshold, then starts monitoring.
 */
package com.aliyun.iot.debugcanary;

import android.content.Context;

import com.github.moduth.blockcanary.BlockCanary;

public class BlockCanaryWrap {

    public static void init(Context context, int time) {
        BlockCanary.install(context, new ILopBlockCanaryContext(time)).start();
    }
}
