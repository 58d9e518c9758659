/*
 * View callbacks: show a position with a code, and refresh the page with share beans plus a code.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.ShareNewBean;

import java.util.List;

public interface MessageCenterAViewInter {
    void show(int pos, int code);
    void updataPage(List<ShareNewBean> beans, int code);
}
