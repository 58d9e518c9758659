/*
 * Generic callback: success with data and parameters, or error with code.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.callback;

public interface ApiAliGet<T,E,P> {
    void onSuccess(T jsonObject,P responseParameter,String str);
    void onError(E iotResponse, String str, int code);
}
