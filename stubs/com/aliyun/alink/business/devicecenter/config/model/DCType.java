// Stand-in for the device center's device kinds.
package com.aliyun.alink.business.devicecenter.config.model;

public enum DCType {
    AlibabaP2P
}
