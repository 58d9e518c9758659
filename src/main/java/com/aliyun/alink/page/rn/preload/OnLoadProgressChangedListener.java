/*
 * Adds progress reports to the completion callback; the wrapper turns increments into totals.
 */
package com.aliyun.alink.page.rn.preload;

public interface OnLoadProgressChangedListener extends OnLoadCompleteListener {
    public void onLoadProgressChange(int progress);
}
