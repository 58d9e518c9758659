/*
 * Holds a mutable URL and bundle pair for routing; the fields are package-visible, so code in this
 * package may set them directly.
 */
package com.aliyun.iot.aep.component.router;

import android.os.Bundle;

public class RouterRequest {
    Bundle mBundle;
    String mUrl;

    public RouterRequest(String url, Bundle bundle) {
        mUrl = url;
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

}
