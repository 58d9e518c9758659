// Stands in for the SDK framework's per-module configuration (com.aliyun.iot.aep.sdk.framework.sdk, not
// served); the delegates here read nothing from it.
package com.aliyun.iot.aep.sdk.framework.sdk;

public class SDKConfigure {
}
