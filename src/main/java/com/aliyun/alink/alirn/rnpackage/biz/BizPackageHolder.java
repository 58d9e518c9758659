package com.aliyun.alink.alirn.rnpackage.biz;

import com.aliyun.iot.aep.sdk.rn.external.jsbridge.BonePackage;
import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The business packages every React instance gets beside the main and core packages, merged into
 * one BizPackage: the JS bridge (BoneBridge) that pages call native services through.
 */
public class BizPackageHolder {
    private List<ReactPackage> packages = new ArrayList<>(10);

    public BizPackageHolder() {
        packages.add(new BonePackage());
    }

    public ReactPackage getBizPackage() {
        return new BizPackage(packages);
    }
}
