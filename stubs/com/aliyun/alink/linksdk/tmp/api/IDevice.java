// Stand-in for the thing SDK's device handle type.
package com.aliyun.alink.linksdk.tmp.api;

public interface IDevice {
    String getIotId();
}
