/*
 * Creates BoneWebView instances; BoneWebViewFactoryProvider holds the one in use.
 */
package com.aliyun.iot.aep.sdk.h5;

import android.content.Context;

public interface BoneWebViewFactory {
    public BoneWebView create(Context context, BoneWebView webView);
}
