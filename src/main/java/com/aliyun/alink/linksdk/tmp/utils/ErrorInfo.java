/*
 * Fixed error code and message pair, printed for example as ErrorInfo{code=404, msg=not found}.
 */
package com.aliyun.alink.linksdk.tmp.utils;

/**
 * An error code with its message, handed to failed device-listener calls.
 */
public class ErrorInfo {
    private final int errorCode;
    private final String errorMsg;

    public ErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "ErrorInfo{code=" + errorCode + ", msg=" + errorMsg + "}";
    }
}
