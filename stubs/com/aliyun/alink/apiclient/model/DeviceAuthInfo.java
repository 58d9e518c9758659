// Stand-in for the Link SDK API client's device auth model: the device data LocalData keeps (no member is read).
package com.aliyun.alink.apiclient.model;

public class DeviceAuthInfo {
}
