/*
 * Exposes the picker view to React Native as the native component BoneOptionPicker, with a
 * companion native module BoneOptionPickerManager. Props flow from JS into the view: groups builds
 * the wheels and idxs moves their selections. Each wheel scroll comes back as an onIdxChange
 * direct event carrying a map of every wheel's key to its current index. The module looks a picker
 * up by its React tag so JS can replace wheel contents (setSource) or read the current indexes
 * through a callback (getIdx).
 */
package com.aliyun.alink.sdk.rn.external.viewmanagers.apicker;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

import javax.annotation.Nullable;

public class PickerAndroidViewManager extends SimpleViewManager<PickerView> {

    @Override
    public String getName() {
        return "BoneOptionPicker";
    }

    @Override
    protected PickerView createViewInstance(final ThemedReactContext context) {
        final PickerView picker = new PickerView(context);
        // Fires on each wheel selection, but key and position are not used: the event always
        // carries the full snapshot of all wheels from getCurrentData, e.g. {"h": 3, "m": 15}.
        picker.setOnWheelChangedLister(new PickerView.WheelChangedListener() {
            @Override
            public void onWheelChanged(String key, int position) {
                WritableMap map = picker.getCurrentData();
                // picker.getId() is the React tag, so JS routes the event to this component
                // instance.
                sendEvent(context, picker.getId(), "onIdxChange", map);
            }
        });
        return picker;
    }

    @ReactProp(name = "groups")
    public void setGroup(PickerView picker, ReadableArray data) {
        // A null prop leaves the existing wheels in place rather than clearing them.
        if (null != data) {
            picker.setData(data);
        }
    }

    @ReactProp(name = "idxs")
    public void setUpdateIdxs(PickerView picker, ReadableMap data) {
        if (null != data) {
            picker.notifyIdxsChanged(data);
        }
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return PickerAndroidViewManager.createExportedCustomDirectEventTypeConstants();
    }

    /**
     * Registers onIdxChange as a direct event whose registration name is the JS prop that receives
     * what sendEvent emits.
     */
    public static Map<String, Object> createExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put("onIdxChange", MapBuilder.of("registrationName", "onIdxChange"))
                .build();
    }

    static void sendEvent(ReactContext reactContext, int id, String eventName, WritableMap event) {
        reactContext.getJSModule(RCTEventEmitter.class)
                .receiveEvent(id, eventName, event);
    }


    @ReactModule(name = "BoneOptionPickerManager")
    public static class PickerModule extends ReactContextBaseJavaModule {

        public PickerModule(ReactApplicationContext context) {
            super(context);
        }

        @Override
        public String getName() {
            return "BoneOptionPickerManager";
        }

        @ReactMethod
        public void setSource(int id, ReadableMap groups) {
            // With no activity there is no view hierarchy to search, so the call is dropped
            // silently.
            if (null == getCurrentActivity()) {
                return;
            }
            // id is the React tag, which React Native assigns as the native view id, so
            // findViewById locates the picker within the current activity.
            View view = getCurrentActivity().findViewById(id);
            boolean isType = (view instanceof PickerView);
            if (!isType) {
                return;
            }
            PickerView pickerView = (PickerView) view;
            if (null != groups) {
                pickerView.notifyDataSetChanged(groups);
            }
        }

        @ReactMethod
        public void getIdx(int id, Callback callback) {
            // Starts as an empty map so the callback is invoked exactly once, even when the
            // activity or the picker cannot be found.
            WritableMap params = Arguments.createMap();
            if (null != getCurrentActivity()) {
                View view = getCurrentActivity().findViewById(id);
                if (view instanceof PickerView) {
                    PickerView pickerView = (PickerView) view;
                    params = pickerView.getCurrentData();
                }
            }
            callback.invoke(params);
        }
    }
}
