// Stands in for the local-bus (ALCS LPBS) SDK: connection parameters (none used).
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalConnectParams {
}
