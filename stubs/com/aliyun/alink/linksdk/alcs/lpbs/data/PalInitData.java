// Stands in for the local-bus (ALCS LPBS) SDK: bridge init data (none used).
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalInitData {
}
