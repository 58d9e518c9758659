/*
 * Turns the HTTP response of a bind request into a BindCallback result. A transport failure, a
 * non-200 code, empty data, or any exception while reading the response all become
 * ERROR_HTTP_EXCEPTION with a null result. Otherwise the data text is returned as the iotId.
 */
package com.aliyun.iot.breeze.biz;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.ble.util.Log;

final class BindResponseCallback implements  IoTCallback {
    final BreezeHelper.BindCallback callback;

    BindResponseCallback(BreezeHelper.BindCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(IoTRequest ioTRequest, Exception e) {
        Log.w("BreezeHelper", "bindBreezeDevice fail.");
        callback.onBindResult(null, BreezeHelper.ERROR_HTTP_EXCEPTION);
    }

    @Override
    public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
        try {
            int code = ioTResponse.getCode();
            // getData() is read before the code is checked, so null data throws and ends in the
            // catch even when the code is 200.
            String iotId = ioTResponse.getData().toString();

            String tmp = "bindBreezeDevice code:" + code
                    + " message" + ioTResponse.getMessage();

            if (code == 200) {
                Log.d("BreezeHelper", tmp);
            } else {
                Log.w("BreezeHelper", tmp);
            }

            if (code != 200 || TextUtils.isEmpty(iotId)) {
                callback.onBindResult(null, BreezeHelper.ERROR_HTTP_EXCEPTION);
                return;
            }

            BreezeHelper.BindResult result = new BreezeHelper.BindResult();
            result.iotId = iotId;
            // This path opens no sub-device channel, so the result carries only the iotId.
            result.subDeviceChannel = null;
            callback.onBindResult(result, BreezeHelper.NO_ERROR);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onBindResult(null, BreezeHelper.ERROR_HTTP_EXCEPTION);
        }
    }
}
