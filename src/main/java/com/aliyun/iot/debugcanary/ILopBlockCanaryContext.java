/*
 * Passes the threshold given at construction to BlockCanary through provideBlockThreshold.
 */
package com.aliyun.iot.debugcanary;

import com.github.moduth.blockcanary.BlockCanaryContext;

public class ILopBlockCanaryContext extends BlockCanaryContext {

    int blockThreshold;

    public ILopBlockCanaryContext(int time) {
        blockThreshold = time;
    }

    public int provideBlockThreshold() {
        return blockThreshold;
    }
}
