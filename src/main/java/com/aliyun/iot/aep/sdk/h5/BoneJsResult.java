package com.aliyun.iot.aep.sdk.h5;

/**
 * Base interface for a simple callback to be invoked by a BoneJsResult
 */
public interface BoneJsResult {

    /**
     * Handle a confirmation response from the user.
     */
    public void confirm();

    /**
     * Handle the result if the user cancelled the dialog.
     */
    public void cancel();
}
