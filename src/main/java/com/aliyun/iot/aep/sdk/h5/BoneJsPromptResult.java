package com.aliyun.iot.aep.sdk.h5;

/**
 * Interface definition for a callback to be invoked by a BoneJsResult.
 */
public interface BoneJsPromptResult extends BoneJsResult {

    /**
     * Handle a confirmation response from the user.
     *
     * @param result user confirmation result
     */
    public void confirm(String result);
}
