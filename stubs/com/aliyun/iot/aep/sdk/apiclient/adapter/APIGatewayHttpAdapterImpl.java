// Stand-in for the API gateway HTTP adapter: only the app key lookup is used (for signing H5 tokens).
package com.aliyun.iot.aep.sdk.apiclient.adapter;

import android.content.Context;

public class APIGatewayHttpAdapterImpl {
    /** The app key of this app on the stand-in cloud; setting "standin.appKey". */
    public static String getAppKey(Context context, String authCode) {
        return System.getProperty("standin.appKey", "standin-appkey");
    }
}
