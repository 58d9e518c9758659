/*
 * Bridges sub-device login and binding notices from JS to DevService. subDeviceAuthenLogin wraps
 * the JS callback in OnlyOnceBoneCallback, which pulls the product key and device name out of a
 * Map result and answers the JS side once, ignoring later completions. notifySubDeviceBinded
 * forwards the params and never answers the callback.
 */
package com.aliyun.alink.linksdk.tmp.extbone;

import com.aliyun.alink.linksdk.tmp.service.DevService;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.sdk.jsbridge.BoneCallback;
import com.aliyun.alink.sdk.jsbridge.methodexport.BaseBonePlugin;
import com.aliyun.alink.sdk.jsbridge.methodexport.MethodExported;

import java.util.Map;

import org.json.JSONObject;

public class BoneSubDeviceService extends BaseBonePlugin {
    private static final String TAG = "BoneSubDeviceService";

    @MethodExported
    public void subDeviceAuthenLogin(JSONObject params, final BoneCallback boneCallback) {
        ALog.d(TAG, "subDeviceAuthenLogin params:" + params + " boneCallback:" + boneCallback);

        DevService.subDeviceAuthenLogin(params, new OnlyOnceBoneCallback(boneCallback));
    }

    /**
     * 子设备绑定后，通知DevService。
     */
    @MethodExported
    public void notifySubDeviceBinded(JSONObject params, BoneCallback boneCallback) {
        ALog.d(TAG, "notifySubDeviceBinded boneCallback:" + boneCallback + " params:" + (params == null ? "null" : params.toString()));
        // Null params end the call without notifying DevService or answering boneCallback.
        if (params == null) {
            ALog.e(TAG, "notifySubDeviceBinded params empty");
            return;
        }
        DevService.notifySubDeviceBinded(params);
    }


    /**
     * isSuccess is not used; the object carries only productKey and deviceName, and null is
     * returned if building it throws.
     */
    protected JSONObject getRspObject(boolean isSuccess, String productKey, String deviceName) {
        JSONObject rsp = null;
        try {
            rsp = new JSONObject();
            rsp.put("productKey", productKey);
            rsp.put("deviceName", deviceName);

            ALog.d(TAG, "rsp bone json = " + rsp.toString());
        } catch (Exception e) {
            ALog.d(TAG, "getRspJson, e = " + e.toString());
            rsp = null;
        }
        return rsp;
    }

    public class OnlyOnceBoneCallback implements DevService.ServiceListener {
        private BoneCallback mBoneCallback = null;

        /**
         * A null callback makes onComplete deliver nothing.
         */
        public OnlyOnceBoneCallback(BoneCallback boneCallback) {
            mBoneCallback = boneCallback;
        }

        @Override
        public void onComplete(boolean isSuccess, Object value) {

            ALog.d(TAG, "subDeviceAuthenLogin onComplete isSuccess:" + isSuccess + " bundle:" + value + " mBoneCallback:" + mBoneCallback);
            String pk = null;
            String dn = null;
            // Values that are not a Map leave pk and dn null, so the response lacks both keys.
            if (null != value && value instanceof Map) {
                Map<String, String> bundle = (Map<String, String>) value;
                pk = bundle.get("bundlekey_productkey");
                dn = bundle.get("bundlekey_devicename");
            }

            if (mBoneCallback != null) {
                // 只回调一次。
                mBoneCallback.success(getRspObject(isSuccess, pk, dn));
                // Clearing the reference makes any repeated onComplete skip the block above.
                mBoneCallback = null;
            }
        }
    }
}
