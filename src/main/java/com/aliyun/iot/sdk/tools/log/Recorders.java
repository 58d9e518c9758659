/*
 * Hands out one lazily created Recorder, a RecordStore, that every caller shares.
 */
package com.aliyun.iot.sdk.tools.log;

import com.aliyun.iot.sdk.tools.RecordStore;

/**
 * 记录日志记录器的日志生成容器类，这个是一个单例对象，应用内只能存在一个，当第一次被创建后，就会一直存活于应用内。
 */
public class Recorders {
    private static volatile Recorder instance ;

    /**
     * The second null check inside the lock keeps two racing threads from building two stores, and
     * volatile publishes the built instance.
     */
    public static Recorder getDefault(){
        if(instance == null){
            synchronized (Recorders.class){
                if(instance == null){
                    instance = new RecordStore();
                }
            }
        }
        return instance ;
    }

}
