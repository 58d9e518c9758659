/*
 * Builds JSON replies shaped as {"code","message","data"}. The public helpers fill the data object
 * and pass it to the private three-argument builder, which wraps it. A JSON error is logged rather
 * than thrown, and the caller gets whatever fields were put before the failure.
 */
package com.aliyun.alink.linksdk.tmp.extbone;

import com.aliyun.alink.linksdk.tmp.utils.ErrorCode;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;
import com.aliyun.alink.linksdk.tools.ALog;

import org.json.JSONObject;

/**
 * Builds the reply objects of the thing plugins: {"code","message","data"} with code 200 on success.
 */
public class RespUtils {
    private static final String TAG = "RespUtils";

    /**
     * data is an empty object, not absent: getResp(404, "x") gives
     * {"code":404,"message":"x","data":{}}.
     */
    public static JSONObject getResp(int code, String message) {
        return getResp(code, message, new JSONObject());
    }

    /**
     * Local connection state as {"code":200,"data":{"state":n}}, n from TmpEnum.DeviceState.
     */
    public static JSONObject getLocalConnectStateResp(TmpEnum.DeviceState state) {
        // The enum is passed on as its number, so CONNECTED is sent as state 1 and CONNECTING as
        // 3.
        return getLocalConnectStateResp(state.value);
    }

    public static JSONObject getLocalConnectStateResp(int state) {
        JSONObject data = new JSONObject();
        try {
            data.put("state", state);
        } catch (Exception e) {
            ALog.e(TAG, "getLocalConnectStateResp e:" + e.toString());
        }
        return getResp(ErrorCode.SUCCESS_CODE, ErrorCode.SUCCESS_MSG, data);
    }

    /**
     * {"code":200,"data":{"result":result}}; result is "success" or "failure".
     */
    public static JSONObject getResultResp(String result) {
        JSONObject data = new JSONObject();
        try {
            data.put("result", result);
        } catch (Exception e) {
            ALog.e(TAG, "getResultResp e:" + e.toString());
        }
        return getResp(ErrorCode.SUCCESS_CODE, ErrorCode.SUCCESS_MSG, data);
    }

    /**
     * The fields are put in the order code, message, data. If a put throws, the fields already put
     * stay in the object that is returned.
     */
    private static JSONObject getResp(int code, String message, JSONObject data) {
        JSONObject resp = new JSONObject();
        try {
            resp.put("code", code);
            resp.put("message", message);
            resp.put("data", data);
        } catch (Exception e) {
            ALog.e(TAG, "getResp e:" + e.toString());
        }
        return resp;
    }
}
