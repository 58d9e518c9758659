/*
 * Opens a URL as an implicit Intent with the bundle as extras, and reports through an optional
 * callback whether starting it threw.
 */
package com.aliyun.iot.aep.component.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class DefaultUrlHandler {
    public void onUrlHandle(Context context, String url, Bundle bundle, boolean waitResult, int requestcode) {
        // Passes a null callback, so the outcome is not reported.
        onUrlHandle(context, url, bundle, waitResult, requestcode, null);
    }

    public void onUrlHandle(Context context,String url, Bundle bundle, boolean waitResult, int requestcode, IAsyncHandlerCallback callback) {
        try {
            Intent intent = new Intent();
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            if (null != bundle) {
                intent.putExtras(bundle);
            }

            if (waitResult && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestcode);
            } else {
                context.startActivity(intent);
            }

            if (null != callback) {
                // True only means the start call returned; the opened screen's own result is not
                // awaited.
                callback.asyncHandle(true);
            }

        } catch (Exception e) {
            // Any exception, such as ActivityNotFoundException when no Activity matches the
            // Intent, is swallowed and reported as false.
            if (null != callback) {
                callback.asyncHandle(false);
            }
        }


    }


}
