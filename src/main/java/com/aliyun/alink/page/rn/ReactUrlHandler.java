/*
 * Opens a URL in RNActivity, passing the URL as the intent data and the given extras, then logs
 * the launch through Monitor.
 */
package com.aliyun.alink.page.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.aliyun.iot.aep.component.router.BaseUrlHandler;
import com.aliyun.iot.sdk.tools.Monitor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ReactUrlHandler extends BaseUrlHandler {

    /**
     * Patterns for online plugin URLs with a pluginid path and for development URLs on an IPv4
     * address with port 8080 to 8089, the same port range RNActivity treats as development.
     */
    public static final String REG_URL_HANDLER = "https?://plugin(\\.daily)?\\.vapp\\.cloudhost\\.link/pluginid/\\w+(/\\w+)?";
    public static final String REG_URL_HANDLER_DEV = "https?://((25[0-5]|2[0-4]\\d|[01]?\\d\\d?)\\.){3}(25[0-5]|2[0-4]\\d|[01]?\\d\\d?):808\\d/.+";

    @Override
    public void onUrlHandle(Context context, String longUrl, Bundle extras, boolean startForResult, int requestCode) {
        Uri uri = null;
        try {
            uri = Uri.parse(longUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing throws or yields null, nothing is launched.
        if (null == uri) {
            return;
        }
        Intent intent = new Intent(context, RNActivity.class);
        intent.setData(Uri.parse(longUrl));
        intent.putExtras(null == extras ? new Bundle() : extras);

        Map<String, String> map = new HashMap<>();
        map.put("message", String.format(Locale.US, "get the container activity/controller success、long url = %s", longUrl));
        // A result can only be requested from an Activity; other contexts start the activity
        // normally and need FLAG_ACTIVITY_NEW_TASK because they have no task of their own.
        if (!startForResult || !(context instanceof Activity)) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            Monitor.d("BoneRouter", map);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
            Monitor.d("BoneRouter", map);
        }
    }
}
