package com.aliyun.iot.aep.page.rn;

/**
 * 页面加载的用户可见节点：onBoneComplete 在 RN 渲染完成（LoadingStatus.Done）时，
 * onRenderEnd 在首屏渲染结束时（本工程中尚无调用方）
 */
public interface UserDataTracker {
    void onRenderEnd();

    void onBoneComplete();
}
