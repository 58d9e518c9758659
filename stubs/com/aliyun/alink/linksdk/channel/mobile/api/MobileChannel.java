// Stand-in for the live device channel: the stand-in cloud pushes device messages (topics
// "/thing/properties", "/thing/status", "/thing/events") for the signed-in account's devices here,
// and they reach every registered downstream listener that accepts the topic (and subscribed topics).
package com.aliyun.alink.linksdk.channel.mobile.api;

import android.content.Context;

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTUIThreadCallback;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class MobileChannel {
    private static final MobileChannel INSTANCE = new MobileChannel();

    private final Set<IMobileConnectListener> connectListeners = new CopyOnWriteArraySet<>();
    /** listener -> deliver on the main thread */
    private final Map<IMobileDownstreamListener, Boolean> downstream = new LinkedHashMap<>();
    private final Set<String> topics = new LinkedHashSet<>();
    private MobileConnectState state = MobileConnectState.DISCONNECTED;

    public static MobileChannel getInstance() {
        return INSTANCE;
    }

    public void startConnect(Context context, MobileConnectConfig config, IMobileConnectListener listener) {
        if (listener != null) connectListeners.add(listener);
        setState(MobileConnectState.CONNECTING);
        setState(config != null && config.appkey != null && !config.appkey.isEmpty()
                ? MobileConnectState.CONNECTED : MobileConnectState.DISCONNECTED);
    }

    public MobileConnectState getMobileConnectState() {
        return state;
    }

    public void unRegisterConnectListener(IMobileConnectListener listener) {
        connectListeners.remove(listener);
    }

    /** onMainThread: hand messages to this listener on the main thread instead of the network thread. */
    public synchronized void registerDownstreamListener(boolean onMainThread, IMobileDownstreamListener listener) {
        downstream.put(listener, onMainThread);
    }

    public synchronized void unRegisterDownstreamListener(IMobileDownstreamListener listener) {
        downstream.remove(listener);
    }

    public void subscrbie(String topic, IMobileSubscrbieListener listener) {
        boolean ok = state == MobileConnectState.CONNECTED && topic != null && topic.startsWith("/");
        if (ok) synchronized (this) { topics.add(topic); }
        if (listener != null) {
            if (ok) listener.onSuccess(topic);
            else listener.onFailed(topic, state != MobileConnectState.CONNECTED ? "not connected" : "bad topic");
        }
    }

    /** Called by the stand-in cloud for each downstream message. */
    public void deliver(final String topic, final String payload) {
        if (state != MobileConnectState.CONNECTED) return;
        Map<IMobileDownstreamListener, Boolean> copy;
        synchronized (this) { copy = new LinkedHashMap<>(downstream); }
        for (final Map.Entry<IMobileDownstreamListener, Boolean> e : copy.entrySet()) {
            Runnable r = new Runnable() {
                public void run() {
                    if (e.getKey().shouldHandle(topic)) e.getKey().onCommand(topic, payload);
                }
            };
            if (e.getValue()) IoTUIThreadCallback.post(r); else r.run();
        }
    }

    /** Test support: disconnect and forget every listener and subscription. */
    public synchronized void reset() {
        downstream.clear();
        topics.clear();
        connectListeners.clear();
        state = MobileConnectState.DISCONNECTED;
    }

    private void setState(MobileConnectState s) {
        state = s;
        for (IMobileConnectListener l : connectListeners) l.onConnectStateChange(s);
    }
}
