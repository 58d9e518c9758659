/*
 * Display operations every MVP view provides: loading indicator, toasts, and its Context and
 * Activity.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.base;

import android.app.Activity;
import android.content.Context;

/**
 *  MVP的V层的基类接口，含有一些展示信息的方法返回值
 */
public interface IBaseView {
    void showLoading(String loading);
    void dismissLoading();
    void showToast(String toast);
    Context getMContext();
    Activity getMActivity();
}
