// Stands in for the H5 container's call result (com.aliyun.iot.aep.sdk.h5.queue.PluginResult, not served):
// a status and an optional JSON payload, sent to the page under the call's callbackId.
package com.aliyun.iot.aep.sdk.h5.queue;

import org.json.JSONObject;

public class PluginResult {
    public enum Status { OK, ERROR }

    private final Status status;
    private final JSONObject message;

    public PluginResult(Status status) {
        this(status, null);
    }

    public PluginResult(Status status, JSONObject message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public JSONObject getMessage() {
        return message;
    }
}
