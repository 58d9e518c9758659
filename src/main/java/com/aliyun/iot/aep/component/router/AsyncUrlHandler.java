/*
 * Lets a handler implement only the callback form of URL handling. The plain form forwards to it
 * with a callback that ignores the result, so callers of the plain form never learn whether
 * handling succeeded.
 */
package com.aliyun.iot.aep.component.router;

import android.content.Context;
import android.os.Bundle;

public abstract class AsyncUrlHandler implements IUrlHandler {
    @Override
    public void onUrlHandle(Context context, String url, Bundle bundle, boolean waitResult, int requestcode) {

        onUrlHandle(context, url, bundle, waitResult, requestcode, new IAsyncHandlerCallback() {
            @Override
            public void asyncHandle(boolean handleResult) {
                //ignore
            }
        });
    }

    protected abstract void onUrlHandle(Context context, String url, Bundle bundle, boolean waitResult, int requestcode, IAsyncHandlerCallback urlHandleCallback);

}
