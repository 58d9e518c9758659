/*
 * Implemented by BaseFragment, which answers back presses through HandleBackUtil.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.base;

/**
 * 处理返回Fragment帮助类
 */
public interface HandleBackInterface
{
    boolean onBackPressed();
}
