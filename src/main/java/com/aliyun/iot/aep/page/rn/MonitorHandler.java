/*
 * Shows monitored error events as long toasts on the page while debug info is switched on.
 */
package com.aliyun.iot.aep.page.rn;

import android.app.Activity;
import android.widget.Toast;

import com.aliyun.alink.page.rn.InitializationHelper;

import java.util.Map;

/**
 * RN 页面的监控处理：打开调试信息（InitializationHelper.showDebugInfo）时，把错误事件提示在页面上
 */
public class MonitorHandler implements com.aliyun.iot.sdk.tools.MonitorHandler {
    private final Activity activity;

    public MonitorHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * The debug switch is read on each check, so turning it on or off applies to later events.
     */
    @Override
    public boolean support(byte level, String event) {
        // 4 = error
        return level == 4 && InitializationHelper.showDebugInfo;
    }

    @Override
    public void handle(byte level, final String event, final Map<String, String> params) {
        // handle may be called off the main thread, so the toast is posted to the activity's UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The text is the event name followed by the params map's toString.
                Toast.makeText(activity, event + ": " + params, Toast.LENGTH_LONG).show();
            }
        });
    }
}
