// Stand-in for the IoT cloud API gateway response: code (200 = success), message, localized message
// ("" on success) and data (org.json JSONObject/JSONArray, a plain value, or JSONObject.NULL when empty).
package com.aliyun.iot.aep.sdk.apiclient.callback;

public class IoTResponse {
    private final String id;
    private final int code;
    private final String message;
    private final String localizedMsg;
    private final Object data;

    public IoTResponse(String id, int code, String message, String localizedMsg, Object data) {
        this.id = id;
        this.code = code;
        this.message = message;
        this.localizedMsg = localizedMsg;
        this.data = data;
    }

    public String getId() { return id; }

    public int getCode() { return code; }

    public String getMessage() { return message; }

    public String getLocalizedMsg() { return localizedMsg; }

    public Object getData() { return data; }

    @Override
    public String toString() {
        return "IoTResponse{id=" + id + ", code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
