// Stand-in for the shared Bone bridge core: the SDK service factories, by SDK name and service name.
package com.aliyun.iot.aep.sdk.bridge.core;

import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;

import java.util.ArrayList;
import java.util.List;

public class BoneServiceFactoryRegistry {
    private static final List<BoneServiceFactory> factories = new ArrayList<>();

    /** A factory with the same SDK name replaces the earlier one. */
    public static synchronized void register(BoneServiceFactory factory) {
        for (int i = 0; i < factories.size(); i++) {
            if (factories.get(i).getSDKName().equals(factory.getSDKName())) {
                factories.set(i, factory);
                return;
            }
        }
        factories.add(factory);
    }

    public static synchronized List<BoneServiceFactory> dumpAll() {
        return new ArrayList<>(factories);
    }

    /** Every service as "sdkName@serviceName". */
    public static synchronized List<String> dump() {
        List<String> names = new ArrayList<>();
        for (BoneServiceFactory f : factories) {
            for (String service : f.getServiceNameList()) {
                names.add(f.getSDKName() + "@" + service);
            }
        }
        return names;
    }

    public static synchronized BoneServiceFactory findBoneServiceFactory(String sdkName, String serviceName) {
        for (BoneServiceFactory f : factories) {
            if (f.getSDKName().equals(sdkName) && f.getServiceNameList().contains(serviceName)) {
                return f;
            }
        }
        return null;
    }
}
