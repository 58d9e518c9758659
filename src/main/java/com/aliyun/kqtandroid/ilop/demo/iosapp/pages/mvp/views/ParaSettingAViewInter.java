/*
 * Declares a getter and setter for a long errp, plus show(pos, open).
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views;

public interface ParaSettingAViewInter {


    long getErrp();

    void setErrp(long errp);

    void show(int pos, boolean open);
}
