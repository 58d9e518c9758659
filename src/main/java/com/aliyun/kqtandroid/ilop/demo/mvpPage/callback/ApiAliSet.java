/*
 * Generic callback: success with a value, or error with a code.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.callback;

public interface ApiAliSet<T,V> {
    void onSuccess(T t,String str);
    void onError(V throwable, String str, int code);
}
