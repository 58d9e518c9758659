/*
 * View callbacks that receive time beans grouped in lists under string keys, and a position with a
 * code.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.views;

import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.TimeInfoBean;

import java.util.List;
import java.util.Map;

public interface TimeAFViewInter {
    void pudataTimes(Map<String ,List<TimeInfoBean>> beans);
    void show(int pos, int code);
}
