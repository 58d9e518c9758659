// Stand-in for the thing SDK's sub-device service: a sub-device logs in through the gateway when the
// signed-in account has it (asked of the IoT cloud API); bind notices are kept.
package com.aliyun.alink.linksdk.tmp.service;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class DevService {
    public static final Set<String> BINDED = new LinkedHashSet<>();

    public interface ServiceListener {
        void onComplete(boolean isSuccess, Object value);
    }

    public static void subDeviceAuthenLogin(JSONObject params, final ServiceListener listener) {
        final String pk = params.optString("productKey"), dn = params.optString("deviceName");
        IoTRequest req = new IoTRequestBuilder().setPath("/uc/listBindingByAccount").setApiVersion("1.0.2")
                .setAuthType("iotAuth").addParam("pageNo", 1).addParam("pageSize", 100).build();
        new IoTAPIClientFactory().getClient().send(req, new IoTCallback() {
            public void onFailure(IoTRequest r, Exception e) {
                listener.onComplete(false, null);
            }

            public void onResponse(IoTRequest r, IoTResponse res) {
                JSONArray rows = res.getCode() == 200 ? ((JSONObject) res.getData()).optJSONArray("data") : null;
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    JSONObject d = rows.optJSONObject(i);
                    if (pk.equals(d.optString("productKey")) && dn.equals(d.optString("deviceName"))) {
                        Map<String, String> bundle = new HashMap<>();
                        bundle.put("bundlekey_productkey", pk);
                        bundle.put("bundlekey_devicename", dn);
                        listener.onComplete(true, bundle);
                        return;
                    }
                }
                listener.onComplete(false, null);
            }
        });
    }

    public static void notifySubDeviceBinded(JSONObject params) {
        BINDED.add(params.optString("productKey") + "&&" + params.optString("deviceName"));
    }
}
