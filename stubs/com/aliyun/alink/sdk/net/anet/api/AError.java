// Stands in for the network layer's error (code and messages) of the Link SDK's mtop channel.
package com.aliyun.alink.sdk.net.anet.api;

public class AError {
    private final int code;
    private final String msg;

    public AError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public String getSubMsg() { return ""; }

    @Override
    public String toString() {
        return "AError{" + code + " " + msg + "}";
    }
}
