// Stands in for the local-bus (ALCS LPBS) SDK: the local bus's cloud channel handed to a connection.
package com.aliyun.alink.linksdk.alcs.lpbs.component.cloud;

public interface IThingCloudChannel {
}
