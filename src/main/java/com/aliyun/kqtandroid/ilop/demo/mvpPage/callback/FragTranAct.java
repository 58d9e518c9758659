package com.aliyun.kqtandroid.ilop.demo.mvpPage.callback;

public interface FragTranAct {
    /**
     * @param info 跳dashboard 首页 还会设备列表
     * @param userInfo 跳usermessage 首页 还会登录页 刷新登录状态 code=100
     */
    void back(String info, int userInfo);
}
