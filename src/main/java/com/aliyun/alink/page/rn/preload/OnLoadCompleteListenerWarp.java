/*
 * Adapts the helper's step-by-step increments for a caller: it sums them into a running total and
 * forwards that total only while unfinished, and only if the caller also implements
 * OnLoadProgressChangedListener. Failure or success marks it finished; failure also removes the
 * url's route through RouterManager.delete.
 */
package com.aliyun.alink.page.rn.preload;

import com.aliyun.alink.page.rn.router.RouterManager;

class OnLoadCompleteListenerWarp implements OnLoadProgressChangedListener {
    private OnLoadCompleteListener listener;
    private String url;
    private int progress;
    private boolean isFinished;

    public OnLoadCompleteListenerWarp(String url, OnLoadCompleteListener listener) {
        this.listener = listener;
        this.url = url;
        progress = 0;
        isFinished = false;
    }

    @Override
    public void onLoadProgressChange(int incrementProgress) {
        // Increments are still added after finishing; only forwarding stops.
        progress += incrementProgress;
        if (!isFinished && listener instanceof OnLoadProgressChangedListener) {
            ((OnLoadProgressChangedListener) listener).onLoadProgressChange(progress);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        isFinished = true;
        RouterManager.getInstance().delete(url);
        if (listener != null) {
            listener.onFailure(errorCode, errorMessage);
        }
    }

    @Override
    public void onSuccess() {
        isFinished = true;
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
