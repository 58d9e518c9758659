// Stand-in for the shared Bone bridge core: a method a service declares to pages.
package com.aliyun.iot.aep.sdk.bridge.core.service;

import java.util.List;

public class BoneMethodSpec {
    public String name;
    public List<Class> parameterTypes;
}
