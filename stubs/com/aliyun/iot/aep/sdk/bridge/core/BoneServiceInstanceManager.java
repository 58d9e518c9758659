// Stand-in for the shared Bone bridge core: one page's service instances, made on first use and destroyed with the page.
package com.aliyun.iot.aep.sdk.bridge.core;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class BoneServiceInstanceManager {
    private final Context context;
    private final Map<String, BoneService> instances = new HashMap<>();

    public BoneServiceInstanceManager(Context context) {
        this.context = context;
    }

    /** "sdkName@serviceName" when a factory serves it, else null. */
    public String getServiceId(String sdkName, String serviceName) {
        return BoneServiceFactoryRegistry.findBoneServiceFactory(sdkName, serviceName) == null ? null : sdkName + "@" + serviceName;
    }

    public synchronized BoneService getService(String serviceId) {
        BoneService service = instances.get(serviceId);
        if (service == null && serviceId != null && serviceId.indexOf('@') > 0) {
            String sdk = serviceId.substring(0, serviceId.indexOf('@')), name = serviceId.substring(serviceId.indexOf('@') + 1);
            BoneServiceFactory factory = BoneServiceFactoryRegistry.findBoneServiceFactory(sdk, name);
            service = factory == null ? null : factory.generateInstance(context, name);
            if (service != null) {
                service.onInitialize(context);
                instances.put(serviceId, service);
            }
        }
        return service;
    }

    /** A new page: the old page's instances are destroyed; new ones are made on first use. */
    public void reset() {
        onDestroy();
    }

    public synchronized void onDestroy() {
        for (BoneService service : instances.values()) {
            service.onDestroy();
        }
        instances.clear();
    }
}
