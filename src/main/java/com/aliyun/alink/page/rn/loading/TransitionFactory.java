/*
 * Keeps one default transition creator for the whole process: getInstance lazily makes the single
 * factory, and getDefaultTransitionCreater returns whatever setDefaultTransitionCreater last
 * stored, or null before any call.
 */
package com.aliyun.alink.page.rn.loading;

import com.aliyun.alink.page.rn.loading.creater.BoneTransitionCreater;
import com.aliyun.alink.page.rn.loading.creater.DefaultBoneTransitionCreater;

public class TransitionFactory {
    private BoneTransitionCreater defaultTransitionCreater;

    private static TransitionFactory instance;

    public static TransitionFactory getInstance(){
        // The unlocked check avoids taking the lock once the factory exists, while the second
        // check inside the lock stops two threads that both saw null from each making one.
        if(instance == null){
            //获取线程锁
            synchronized (TransitionFactory.class){
                //再次检查是否被实例化
                if(instance == null){
                    instance = new TransitionFactory();
                }
            }
        }
        return instance;
    }

    public void setDefaultTransitionCreater(DefaultBoneTransitionCreater defaultTransitionCreater) {
        this.defaultTransitionCreater = defaultTransitionCreater;
    }

    public BoneTransitionCreater getDefaultTransitionCreater() {
        return defaultTransitionCreater;
    }
}
