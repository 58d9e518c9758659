// Stands in for the H5 container's native-to-JS message queue (com.aliyun.iot.aep.sdk.h5.queue, not served).
// Call results {callbackId, status, data} and events {event, data} wait here for the page. An async prompt
// takes every waiting message as its answer (popAndEncode: a JSON array). Otherwise, while not paused, the
// bridge mode hands the page the messages it registered a function for: EvalBridgeMode evaluates
// "<callback>(<result>);" and "<eventCallback>(<event>);" in the web view on the Activity's UI thread.
package com.aliyun.iot.aep.sdk.h5.queue;

import android.app.Activity;

import com.aliyun.iot.aep.sdk.h5.BoneWebView;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeToJsMessageQueue {
    private final LinkedList<JSONObject> messages = new LinkedList<>();
    private BridgeMode bridgeMode;
    private boolean paused;
    private String callBackMethodName, eventCallBackMethodName;

    public interface BridgeMode {
        void onNativeToJsMessageAvailable(NativeToJsMessageQueue queue);
    }

    public static class EvalBridgeMode implements BridgeMode {
        private final BoneWebView webView;
        private final Activity activity;

        public EvalBridgeMode(BoneWebView webView, Activity activity) {
            this.webView = webView;
            this.activity = activity;
        }

        @Override
        public void onNativeToJsMessageAvailable(final NativeToJsMessageQueue queue) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String js = queue.popAndEncodeAsJs();
                    if (js.length() > 0) webView.evaluateJavascript(js, null);
                }
            });
        }
    }

    public void setBridgeMode(BridgeMode bridgeMode) {
        this.bridgeMode = bridgeMode;
    }

    public synchronized void setCallBackMethodName(String name) {
        callBackMethodName = name;
    }

    public synchronized void setEventCallBackMethodName(String name) {
        eventCallBackMethodName = name;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) flush();
    }

    public void addPluginResult(PluginResult result, String callbackId) {
        JSONObject m = new JSONObject();
        try {
            m.put("callbackId", callbackId).put("status", result.getStatus().name()).put("data", result.getMessage());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        add(m);
    }

    public void sendEvent(String event, JSONObject data) {
        JSONObject m = new JSONObject();
        try {
            m.put("event", event).put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        add(m);
    }

    private void add(JSONObject message) {
        synchronized (this) {
            messages.add(message);
        }
        flush();
    }

    private void flush() {
        if (!paused && bridgeMode != null && !isEmpty()) bridgeMode.onNativeToJsMessageAvailable(this);
    }

    private synchronized boolean isEmpty() {
        return messages.isEmpty();
    }

    /** Every waiting message, as a JSON array, taken off the queue. The argument is not used here. */
    public synchronized String popAndEncode(boolean fromOnlineEvent) {
        JSONArray all = new JSONArray(messages);
        messages.clear();
        return all.toString();
    }

    /** The calls handing the page its waiting messages, for those it registered a function for. */
    synchronized String popAndEncodeAsJs() {
        StringBuilder js = new StringBuilder();
        for (Iterator<JSONObject> it = messages.iterator(); it.hasNext(); ) {
            JSONObject m = it.next();
            String function = m.has("event") ? eventCallBackMethodName : callBackMethodName;
            if (function != null && function.length() > 0) {
                js.append(function).append('(').append(m).append(");");
                it.remove();
            }
        }
        return js.toString();
    }

    public synchronized void reset() {
        messages.clear();
    }
}
