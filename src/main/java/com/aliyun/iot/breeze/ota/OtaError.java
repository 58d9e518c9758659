/*
 * Carries an OTA error code with an optional data object for ILinkOTABusiness callers, and renders
 * both as text with known codes turned into names.
 */
package com.aliyun.iot.breeze.ota;

import com.aliyun.iot.breeze.ota.api.ILinkOTABusiness;

public class OtaError implements ILinkOTABusiness.IOtaError {
    private int mCode;
    private Object mData;

    public OtaError(int code, Object data) {
        mCode = code;
        mData = data;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public Object getData() {
        return mData;
    }

    @Override
    public String toString() {
        // Null data prints as an empty string.
        String sb = "code:" + toCodeString(mCode) +
                " data:" + (mData == null ? "" : ("" + mData + "[" + mData + "]"));
        return sb;
    }

    /**
     * Maps 0 and the listed 600-range codes to names; any other code gives text such as "unknown
     * code[601]".
     */
    public static String toCodeString(int code) {
        String sb = "unknown code[" + code + "]";
        switch (code) {
            case 0:
                sb = "NO_ERROR";
                break;

            case 604:
                sb = "ERROR_DOWNLOAD_TIMEOUT";
                break;

            case 603:
                sb = "ERROR_DOWNLOAD_ERR";
                break;

            case 605:
                sb = "ERROR_TRANSMIT";
                break;
            case 614:
                sb = "ERROR_DEVICE_NOT_BIND";
                break;

            case 602:
                sb = "ERROR_DEVICE_TIMEOUT";
                break;

            case 610:
                sb = "ERROR_DEVICE_PARAM_INVALID";
                break;

            case 600:
                sb = "ERROR_MTOP_FAILED";
                break;

            case 606:
                sb = "ERROR_DEVICE_UPGRADE";
                break;

            case 612:
                sb = "ERROR_OTA_NOT_SUPPORTED";
                break;

            case 613:
                sb = "ERROR_OTA_IS_GOING";
                break;

            case 611:
                sb = "CHANNEL_NOT_EXIST";
                break;

            default:
                break;
        }

        return sb;
    }
}
