// Stand-in for the shared Bone bridge core: whether a call runs at once or is posted.
package com.aliyun.iot.aep.sdk.bridge.core.service;

public enum BoneCallMode { SYNC, ASYNC }
