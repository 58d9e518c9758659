/*
 * Registers BoneBridge as this package's single native module, built lazily by a provider that
 * captures the application context; the package supplies no view managers.
 */
package com.aliyun.iot.aep.sdk.rn.external.jsbridge;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Provider;

public class BonePackage extends LazyReactPackage {

    @Override
    public List<ModuleSpec> getNativeModules(final ReactApplicationContext context) {
        List<ModuleSpec> sepcs = new ArrayList<ModuleSpec>(1);
        // The provider builds a new BoneBridge every time get is called, each with the context
        // captured from getNativeModules.
        sepcs.add(ModuleSpec.nativeModuleSpec(BoneBridge.class, new Provider() {
            @Override
            public Object get() {
                return createBoneBridge();
            }

            public NativeModule createBoneBridge() {
                return new BoneBridge(context);
            }
        }));

        return sepcs;
    }

    @Override
    public List<ModuleSpec> getViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // Module metadata is read by reflection from the @ReactModule annotations of the listed
        // module classes.
        return LazyReactPackage.getReactModuleInfoProviderViaReflection(this);
    }
}
