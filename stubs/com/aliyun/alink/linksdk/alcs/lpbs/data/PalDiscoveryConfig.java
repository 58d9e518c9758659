// Stands in for the local-bus (ALCS LPBS) SDK: discovery options (none used).
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalDiscoveryConfig {
}
