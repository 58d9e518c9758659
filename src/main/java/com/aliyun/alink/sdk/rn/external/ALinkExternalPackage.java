/*
 * Registers this library's native modules and view managers with React Native. getNativeModules
 * hands over two module specs whose providers build the RecyclerView and picker modules only when
 * asked, using the application context they capture. createViewManagers builds and returns ten new
 * view managers on each call. getReactModuleInfoProvider derives module metadata by reflection
 * over this package.
 */
package com.aliyun.alink.sdk.rn.external;

import com.aliyun.alink.sdk.rn.external.viewmanagers.apicker.PickerAndroidViewManager;
import com.aliyun.alink.sdk.rn.external.viewmanagers.icon.BoneIconViewManager;
import com.aliyun.alink.sdk.rn.external.viewmanagers.image.ReactImageManager;
import com.aliyun.alink.sdk.rn.external.viewmanagers.mark.MarkViewManager;
import com.aliyun.alink.sdk.rn.external.viewmanagers.recyclerview.RecyclerViewCellViewManager;
import com.aliyun.alink.sdk.rn.external.viewmanagers.recyclerview.RecyclerViewManager;
import com.aliyun.alink.sdk.rn.external.viewmanagers.shape.ARTShapeViewManager;
import com.aliyun.alink.sdk.rn.external.viewmanagers.shape.ARTSurfaceViewManager;
import com.aliyun.alink.sdk.rn.external.viewmanagers.swiperefresh.SwipeRefreshViewManager;
import com.aliyun.alink.sdk.rn.external.viewmanagers.text.BlackReactTextViewManager;
import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Provider;

public class ALinkExternalPackage extends LazyReactPackage {
    @Override
    public List<ModuleSpec> getNativeModules(ReactApplicationContext reactContext) {
        List<ModuleSpec> spec = new ArrayList<>(4);
        // The Provider defers construction, so the module object is created only when React Native
        // requests it; reactContext is captured from the enclosing call.
        spec.add(ModuleSpec.nativeModuleSpec(RecyclerViewManager.RecyclerViewManagerModule.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new RecyclerViewManager.RecyclerViewManagerModule(reactContext);
            }
        }));

        spec.add(ModuleSpec.nativeModuleSpec(PickerAndroidViewManager.PickerModule.class, new Provider<NativeModule>() {
            @Override
            public NativeModule get() {
                return new PickerAndroidViewManager.PickerModule(reactContext);
            }
        }));

        return spec;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove view managers
        // from it.
        return Arrays.asList(new BlackReactTextViewManager(),
                new PickerAndroidViewManager(),
                new BoneIconViewManager(),
                new SwipeRefreshViewManager(),
                new RecyclerViewManager(),
                new RecyclerViewCellViewManager(),
                new ReactImageManager(),
                new ARTSurfaceViewManager(),
                new ARTShapeViewManager(),
                new MarkViewManager());
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // Module metadata is read by reflection over this package rather than listed by hand.
        return LazyReactPackage.getReactModuleInfoProviderViaReflection(this);
    }
}
