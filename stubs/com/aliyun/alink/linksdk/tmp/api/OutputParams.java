// Stand-in for the thing SDK's result holder of device listeners.
package com.aliyun.alink.linksdk.tmp.api;

public class OutputParams {
}
