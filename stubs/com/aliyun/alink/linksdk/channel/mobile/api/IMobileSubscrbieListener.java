// Stand-in for the live device channel's subscribe result listener.
package com.aliyun.alink.linksdk.channel.mobile.api;

public interface IMobileSubscrbieListener {
    void onSuccess(String topic);

    void onFailed(String topic, String error);
}
