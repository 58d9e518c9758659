/*
 * Sends named events to JavaScript through the catalyst instance by calling the function set by
 * initialize on the BoneEvent module. Events emitted before initialize are queued in arrival order
 * and replayed once it runs. reset puts the emitter back into queuing mode and drops anything
 * still queued.
 */
package com.aliyun.iot.aep.sdk.rn.external.jsbridge;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;

import java.util.LinkedList;
import java.util.List;

public class RNEventEmitter {

    static class PendingEvent {
        String name;
        ReadableMap params;

        private PendingEvent() {

        }
    }

    /**
     * ready gates emit: false means queue the event, true means call into JavaScript.
     */
    boolean ready = false;
    String  eventName;
    List<PendingEvent> pendingEvents = new LinkedList<PendingEvent>();

    CatalystInstance catalystInstance;

    RNEventEmitter(CatalystInstance catalystInstance){
        this.catalystInstance = catalystInstance;
    }

    void initialize(String methodName){
        if (TextUtils.isEmpty(methodName)) {
            ALog.e("BoneEventEmitter", "invalid methodName");
            return;
        }

        if (ready) {
            ALog.e("BoneEventEmitter", "BoneEventEmitter has been initialized");
            return;
        }

        // ready must be set before the replay below, or each replayed emit would append to the
        // list being iterated.
        ready = true;
        eventName = methodName;

        if (pendingEvents.isEmpty()) {
            return;
        }

        for(PendingEvent each : pendingEvents) {
            emit(each.name, each.params);
        }

        pendingEvents.clear();
    }

    /**
     * A queued event keeps the params object exactly as it was passed in.
     */
    void emit(String name, ReadableMap params){
        if (!ready) {
            PendingEvent event = new PendingEvent();
            event.name = name;
            event.params = params;

            pendingEvents.add(event);
            return;
        }
        // Arguments are [name, params]. With null params only the event name is sent.
        WritableNativeArray nativeArray;
        if (params != null) {
            nativeArray = Arguments.fromJavaArgs(new Object[]{
                    name,
                    params
            });
        } else {
            // 没有参数
            nativeArray = new WritableNativeArray();
            nativeArray.pushString(name);
        }
        catalystInstance.callFunction("BoneEvent",
                eventName,
                nativeArray);
    }

    void reset() {
        // eventName is kept, but the next initialize replaces it, since a reset emitter accepts
        // initialize again.
        this.ready = false;
        pendingEvents.clear();
    }
}
