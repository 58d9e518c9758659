// Stand-in for the shared Bone bridge core: one call from a page to a service method.
package com.aliyun.iot.aep.sdk.bridge.core.service;

import org.json.JSONArray;

public class BoneCall {
    public String serviceId;
    public String methodName;
    public BoneCallMode mode;
    public JSONArray args;
}
