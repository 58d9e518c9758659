/*
 * Opens a URL as an implicit Intent carrying the URL as data and the bundle as extras, and keeps a
 * list of URLs for subclasses to fill.
 */
package com.aliyun.iot.aep.component.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseUrlHandler implements IUrlHandler {

    protected List<String> mUrls = new ArrayList<String>();


    /**
     * Returns the list itself, so a caller's additions change this handler's list.
     */
    public List<String> getUrls() {
        return mUrls;
    }

    @Override
    public void onUrlHandle(Context context,String url, Bundle bundle, boolean waitResult, int requestcode) {

        Intent intent = new Intent();
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        if (null != bundle) {
            intent.putExtras(bundle);
        }

        // A result is requested only from an Activity; any other context, or waitResult false,
        // starts the Intent without one, and requestcode is unused.
        if (waitResult && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestcode);
        } else {
            context.startActivity(intent);
        }
    }

}
