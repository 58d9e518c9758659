/*
 * Two-step plugin contract for a scanned code: first claimed, then handled.
 */
package com.aliyun.iot.aep.component.scan;

import android.content.Context;

/**
 * 扫描插件：executePlugin 判断是否处理该条码，处理时 ScanManager 再调用 dealCode
 */
public interface IScanPlugin {

    boolean executePlugin(Context context, String code);

    boolean dealCode(Context context, String code);
}
