/*
 * Lists the launch loading stages, each with a fixed progress value; every error stage carries
 * zero progress.
 */
package com.aliyun.alink.alirn.launch;

public enum LoadingStatus {
    Init(0),
    InstanceReady(55),
    LoadingBundle(65),
    Render(80),
    Done(100),
    GetInstanceError(0),
    BundleFormatError(0),
    NotMatchBaseBundleError(0),
    DownloadBundleError(0),
    ;
    private int progress;

    LoadingStatus(int step) {
        this.progress = step;
    }
}
