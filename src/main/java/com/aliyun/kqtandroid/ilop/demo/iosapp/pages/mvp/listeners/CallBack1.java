/*
 * Generic result callback that delivers a value together with an int code.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners;

public interface CallBack1<T> {
    void listener(T enti, int num);
}
