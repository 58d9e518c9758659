/*
 * Four options that choose whether the status bar, the navigation bar, both, or neither are
 * hidden.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.statusBarUtil;

public enum BarHide {
    FLAG_HIDE_STATUS_BAR,//隐藏状态栏

    FLAG_HIDE_NAVIGATION_BAR,//隐藏导航栏

    FLAG_HIDE_BAR,//隐藏导航栏和状态栏

    FLAG_SHOW_BAR//显示导航和状态栏
}
