// Stands in for the local-bus (ALCS LPBS) SDK: a probe result code.
package com.aliyun.alink.linksdk.alcs.lpbs.data;

public class PalProbeResult {
    public final int probeResult;

    public PalProbeResult(int probeResult) {
        this.probeResult = probeResult;
    }
}
