package com.aliyun.alink.alirn.rnpackage.biz;

import com.aliyun.alink.sdk.h5.external.BoneH5Package;
import com.aliyun.alink.sdk.rn.external.ALinkExternalPackage;
import com.aliyun.iot.aep.sdk.rn.external.jsbridge.BonePackage;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The business packages every React instance gets beside the main and core packages, merged into
 * one BizPackage: the JS bridge (BoneBridge) that pages call native services through, and the
 * <BoneWebView> component and the extra views.
 */
public class BizPackageHolder {
    private List<ReactPackage> packages = new ArrayList<>(10);

    public BizPackageHolder() {
        packages.add(new BonePackage());
        packages.add(new BoneH5Package());
        packages.add(new ALinkExternalPackage());
    }

    public ReactPackage getBizPackage() {
        return new BizPackage(packages);
    }
}
