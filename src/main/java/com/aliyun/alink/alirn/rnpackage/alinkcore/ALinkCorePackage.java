/*
 * Registers the BoneBootStrap native module with React Native as a lazy package and adds no view
 * managers. ReactInstanceManagerWrapper adds this package to every manager it builds and later
 * waits on this module for the SDK-loaded signal.
 */
package com.aliyun.alink.alirn.rnpackage.alinkcore;

import com.aliyun.alink.alirn.rnpackage.alinkcore.nativemodules.bone.BoneBootStrap;
import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Provider;

public class ALinkCorePackage extends LazyReactPackage {
    @Override
    public List<ModuleSpec> getNativeModules(final ReactApplicationContext reactContext) {
        List<ModuleSpec> moduleSpecs = new ArrayList<>(3);
        moduleSpecs.add(ModuleSpec.nativeModuleSpec(
                BoneBootStrap.class,
                new Provider<NativeModule>() {
                    @Override
                    public NativeModule get() {
                        return createNativeModule();
                    }

                    public NativeModule createNativeModule() {
                        return new BoneBootStrap(reactContext);
                    }
                }));
        return moduleSpecs;
    }

    @Override
    public List<ModuleSpec> getViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // Module metadata is looked up by reflection from this package's class instead of being
        // listed here.
        return LazyReactPackage.getReactModuleInfoProviderViaReflection(this);
    }
}
