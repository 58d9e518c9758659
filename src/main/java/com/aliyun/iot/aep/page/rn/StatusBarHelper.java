/*
 * Delegates the status bar height lookup to RNContainer, so pages share one source.
 */
package com.aliyun.iot.aep.page.rn;

import android.content.Context;

import com.aliyun.alink.alirn.RNContainer;

/**
 * 状态栏工具
 */
public class StatusBarHelper {
    /**
     * @return 系统状态栏高度（px），取不到时为 0
     */
    public static int getStatusBarHeight(Context context) {
        return RNContainer.getStatusBarHeight(context);
    }
}
