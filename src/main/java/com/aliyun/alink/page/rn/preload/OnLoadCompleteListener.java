/*
 * Final-outcome callback for a plugin load: failure with a code and message, or success.
 */
package com.aliyun.alink.page.rn.preload;

public interface OnLoadCompleteListener {
//    终态取一个时机回调2种状态之一，即要么成功，要么失败

    public void onFailure(int errorCode, String errorMessage);

    public void onSuccess();
}
