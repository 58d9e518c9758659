/*
 * Wraps each PanelDevice call as a Request and queues it under its thing id, so requests to one
 * thing run strictly one after another while different things proceed independently. Only the head
 * of a queue runs. Its completion callback forwards the result to the caller, removes the head and
 * starts the next request. A PanelDevice is created on the first request for a thing and reused
 * afterwards. Both maps are guarded by the instance monitor. unInit unsubscribes events and drops
 * every device and queue, so requests that were still waiting never run.
 */
package com.aliyun.alink.linksdk.tmp.extbone;

import android.content.Context;

import com.aliyun.alink.linksdk.tmp.TmpSdk;
import com.aliyun.alink.linksdk.tmp.api.DeviceBasicData;
import com.aliyun.alink.linksdk.tmp.config.DeviceConfig;
import com.aliyun.alink.linksdk.tmp.device.panel.PanelDevice;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;
import com.aliyun.alink.linksdk.tools.ALog;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

/**
 * Keeps one PanelDevice per thing id and runs that thing's requests one at a time, in the order they
 * are made: the next request starts when the previous one has completed.
 */
public class SerializeDeviceMgr {
    private static final String TAG = "SerializeDeviceMgr";

    /**
     * The queue moves on only when a request calls done, so a request that never completes blocks
     * every later request for its thing.
     */
    private interface Request {
        void run(PanelDevice device, IPanelCallback done);
    }

    private final Map<String, PanelDevice> devices = new HashMap<>();
    /**
     * Each entry holds the Request at index 0 and the caller's callback, possibly null, at index
     * 1. The running head stays in the queue until it completes.
     */
    private final Map<String, Queue<Object[]>> queues = new HashMap<>();

    public SerializeDeviceMgr(Context context) {
    }

    public void getProps(Object tag, String thingId, IPanelCallback cb) {
        enqueue(thingId, (d, done) -> d.getProperties(done), cb);
    }

    public void getStatus(Object tag, String thingId, IPanelCallback cb) {
        enqueue(thingId, (d, done) -> d.getStatus(done), cb);
    }

    public void getLastEvent(Object tag, String thingId, IPanelCallback cb) {
        enqueue(thingId, (d, done) -> d.getEvents(done), cb);
    }

    public void setProps(Object tag, String thingId, final String value, IPanelCallback cb) {
        enqueue(thingId, (d, done) -> d.setProperties(value, done), cb);
    }

    public void callService(Object tag, String thingId, final String value, IPanelCallback cb) {
        enqueue(thingId, (d, done) -> d.invokeService(value, done), cb);
    }

    public void getTsl(Object tag, String thingId, IPanelCallback cb) {
        enqueue(thingId, (d, done) -> d.getTsl(done), cb);
    }

    public void getDetailInfo(Object tag, String thingId, IPanelCallback cb) {
        enqueue(thingId, (d, done) -> d.getDetailInfo(done), cb);
    }

    public void getLocalConnectionState(Object tag, String thingId, IPanelCallback cb) {
        enqueue(thingId, (d, done) -> d.getLocalConnectionState(done), cb);
    }

    public void startLocalConnect(Object tag, String thingId, IPanelCallback cb) {
        enqueue(thingId, (d, done) -> d.startLocalConnect(done), cb);
    }

    public void stopLocalConnect(Object tag, String thingId, IPanelCallback cb) {
        enqueue(thingId, (d, done) -> d.stopLocalConnect(done), cb);
    }

    /**
     * Messages of the thing go to eventCallback until unInit; cb (may be null) hears the outcome.
     */
    public void subAllEvents(Object tag, String thingId, IPanelCallback cb, final IPanelEventCallback eventCallback) {
        enqueue(thingId, (d, done) -> d.subAllEvents(eventCallback, done), cb);
    }

    /**
     * Requests still waiting are dropped without their callbacks being called.
     */
    public synchronized void unInit() {
        for (PanelDevice d : devices.values()) {
            d.unsubAllEvents();
        }
        devices.clear();
        queues.clear();
    }

    /**
     * Synchronized so that adding an entry and checking the size happen atomically with the
     * completion callback's poll.
     */
    private synchronized void enqueue(String thingId, Request request, IPanelCallback cb) {
        // A null id fails at once with null data and queues nothing.
        if (thingId == null) {
            ALog.e(TAG, "enqueue thingId empty");
            if (cb != null) cb.onComplete(false, null);
            return;
        }
        Queue<Object[]> queue = queues.get(thingId);
        if (queue == null) {
            queue = new ArrayDeque<>();
            queues.put(thingId, queue);
        }
        queue.add(new Object[]{request, cb});
        // A size of 1 means nothing was running, so the request starts now; otherwise the running
        // head's completion starts it. For example, A is added and runs, B is added and waits,
        // then A completes and B runs.
        if (queue.size() == 1) {
            next(thingId, queue);
        }
    }

    /**
     * Runs while holding the monitor, either from enqueue or from the completion callback's
     * synchronized block.
     */
    private void next(final String thingId, final Queue<Object[]> queue) {
        PanelDevice device = devices.get(thingId);
        if (device == null) {
            DeviceBasicData basicData = new DeviceBasicData();
            basicData.setIotId(thingId);
            DeviceConfig config = new DeviceConfig();
            config.setBasicData(basicData);
            // The device is created with the thing id as its iotId and cached, so later requests
            // reuse it.
            device = (PanelDevice) TmpSdk.getDeviceManager().createDevice(config);
            devices.put(thingId, device);
        }
        // peek rather than poll keeps the head in the queue, which marks the queue as busy for
        // enqueue.
        final Object[] head = queue.peek();
        ((Request) head[0]).run(device, new IPanelCallback() {
            @Override
            public void onComplete(boolean isSuccess, Object data) {
                // The caller's callback runs before the lock is taken and before the queue
                // advances.
                if (head[1] != null) {
                    ((IPanelCallback) head[1]).onComplete(isSuccess, data);
                }
                synchronized (SerializeDeviceMgr.this) {
                    // The entry is polled only if this request is still the head, so a repeated
                    // completion does not remove the request behind it.
                    if (queue.peek() == head) {
                        queue.poll();
                    }
                    // Once unInit has run, or a new queue exists for the same id, this queue is no
                    // longer in the map and its remaining requests are not run.
                    if (!queue.isEmpty() && queues.get(thingId) == queue) {
                        next(thingId, queue);
                    }
                }
            }
        });
    }
}
