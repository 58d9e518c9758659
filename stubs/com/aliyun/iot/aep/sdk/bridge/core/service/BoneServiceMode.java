// Stand-in for the shared Bone bridge core: how a factory's service instances are kept.
package com.aliyun.iot.aep.sdk.bridge.core.service;

public enum BoneServiceMode { DEFAULT }
