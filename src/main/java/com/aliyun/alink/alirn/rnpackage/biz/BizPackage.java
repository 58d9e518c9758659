/*
 * Merges several React Native packages into one package. Each factory method asks every inner
 * package in list order and concatenates what they return, so modules and view managers keep that
 * order.
 */
package com.aliyun.alink.alirn.rnpackage.biz;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

class BizPackage implements ReactPackage {
    List<ReactPackage> packages = new ArrayList(10);

    public BizPackage(List<ReactPackage> packages) {
        // Replaces the default empty list with the caller's own list object, so later changes to
        // that list show up in the next factory call.
        this.packages = packages;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage pk : packages) {
            List<NativeModule> tmp = pk.createNativeModules(reactContext);
            // A package returning null adds nothing instead of failing the merge.
            if (null != tmp) {
                modules.addAll(tmp);
            }
        }
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> modules = new ArrayList<>();
        for (ReactPackage pk : packages) {
            List<ViewManager> tmp = pk.createViewManagers(reactContext);
            if (null != tmp) {
                modules.addAll(tmp);
            }
        }
        return modules;
    }
}
