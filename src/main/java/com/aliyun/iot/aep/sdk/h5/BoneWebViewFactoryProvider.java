/*
 * Keeps one static BoneWebViewFactory for the process and hands it out, falling back to
 * SystemWebViewFactory when none is registered. Registering replaces the held factory and returns
 * the previous one. Unregistering clears it only when given the very instance held, compared by
 * reference.
 */
package com.aliyun.iot.aep.sdk.h5;

import com.aliyun.iot.aep.sdk.h5.impl.SystemWebViewFactory;
import com.aliyun.iot.aep.sdk.h5.utils.log.ALog;

import java.util.Locale;

public class BoneWebViewFactoryProvider {
    private static final String TAG = "BoneWebViewFactoryProvider";
    private static BoneWebViewFactory defaultBoneWebViewFactory;

    public static BoneWebViewFactory registerBoneWebViewFactory(BoneWebViewFactory boneWebViewFactory) {
        if (boneWebViewFactory == null) {
            throw new IllegalArgumentException("factory can not be null");
        }
        if (defaultBoneWebViewFactory == boneWebViewFactory) {
            ALog.w(TAG, "registerBoneWebViewFactory with same one, do nothing");
            // Re-registering the current factory returns null, the same result as a first
            // registration with nothing held before.
            return null;
        }
        BoneWebViewFactory oldFactory = defaultBoneWebViewFactory;
        defaultBoneWebViewFactory = boneWebViewFactory;
        ALog.d(TAG, String.format(Locale.ENGLISH, "registerBoneWebViewFactory register new factory: %s, old one:%s", boneWebViewFactory, oldFactory));
        return oldFactory;
    }

    public static BoneWebViewFactory unregisterBoneWebViewFactory(BoneWebViewFactory boneWebViewFactory) {
        if (boneWebViewFactory == null) {
            throw new IllegalArgumentException("factory can not be null");
        }
        if (defaultBoneWebViewFactory != boneWebViewFactory) {
            ALog.w(TAG, "unregisterBoneWebViewFactory with another one, do nothing");
            return null;
        }
        defaultBoneWebViewFactory = null;
        ALog.d(TAG, String.format(Locale.ENGLISH, "unregisterBoneWebViewFactory unregister factory: %s", boneWebViewFactory));
        return boneWebViewFactory;
    }

    public static BoneWebViewFactory getBoneWebViewFactory() {
        if(null  == defaultBoneWebViewFactory){
            // While none is registered, a new SystemWebViewFactory is built on each call; nothing
            // is cached.
            return new SystemWebViewFactory();
        }
        return defaultBoneWebViewFactory;
    }
}
