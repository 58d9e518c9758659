/*
 * Callback that reports a change in soft keyboard visibility together with the keyboard's height.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils.statusBarUtil;

public interface OnKeyboardListener {

    void onKeyboardChange(boolean isShow, int keyboardHeight);
}
