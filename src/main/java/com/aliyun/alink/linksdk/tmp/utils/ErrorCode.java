/*
 * Holds shared status constants: short message strings, integer result codes with 200 for success
 * and 300 to 305 for error kinds, and dotted string codes each paired with a description text. It
 * has no logic or state, so callers only read these static final values.
 */
package com.aliyun.alink.linksdk.tmp.utils;

public class ErrorCode {
    public static final String SUCCESS_MSG = "success";
    public static final String ERROR_MSG = "errror";
    public static final String ERROR_MSG_NOTFOUND = "not found";
    public static final String ERROR_MSG_SESSIONINVALID = "session invalid";
    public static final String ERROR_MSG_NOTSUPPORT = "not support";
    public static final String ERROR_MSG_TIMEOUT = "timeout";
    /**
     * The integer error codes run consecutively from 300 to 305.
     */
    public static final int SUCCESS_CODE = 200;
    public static final int ERROR_CODE = 300;
    public static final int ERROR_CODE_SESSIONINVALID = 301;
    public static final int ERROR_CODE_PARAMSINVALID = 302;
    public static final int ERROR_CODE_RESPONSEINVALID = 303;
    public static final int ERROR_CODE_UNKNOWN = 304;
    public static final int ERROR_CODE_NOTSUPPORT = 305;
    /**
     * Each dotted code is followed by a matching _DESC constant holding its readable text;
     * UNKNOWN_ERR takes the .00 suffix.
     */
    public static final String PARAM_ERR = "1000.01";
    public static final String PARAM_ERR_DESC = "param is invalid";
    public static final String REQUEST_ERR = "1000.02";
    public static final String REQUEST_ERR_DESC = "request error";
    public static final String PEER_ILLEGAL_ERR = "1000.03";
    public static final String PEER_ILLEGAL_ERR_DESC = "peer illegal";
    public static final String RESPONSE_ERR = "1000.04";
    public static final String RESPONSE_ERR_DESC = "response error";
    public static final String TASKFLOW_ERR = "1000.05";
    public static final String TASKFLOW_ERR_DESC = "task flow error";
    public static final String UNKNOWN_ERR = "1000.00";
    public static final String UNKNOWN_ERR_DESC = "unknown error";
    /**
     * Sits outside the 300 to 305 range of the integer codes above.
     */
    public static final int CONNECT_NOT_EXIT = 517;

    /**
     * Every member is static, so callers need no instance.
     */
    public ErrorCode() {
    }
}
