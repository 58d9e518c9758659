package com.aliyun.iot.aep.component.router;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens a routed URL. A result is wanted only when waitResult is true and the context is an Activity.
 */
public interface IUrlHandler {
    void onUrlHandle(Context context, String url, Bundle bundle, boolean waitResult, int requestcode);
}
