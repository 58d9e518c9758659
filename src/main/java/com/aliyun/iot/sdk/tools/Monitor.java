/*
 * Routes monitoring events to registered handlers. Callers pick a level through v, d, i, w or e,
 * which map to 0 through 4. dispatch offers the event to each handler in registration order and
 * calls handle on every one whose support returns true, so one event may reach several handlers.
 * The handler list is static and guarded by a read-write lock, and the three built-in handlers are
 * registered when the class loads.
 */
package com.aliyun.iot.sdk.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 监控
 */

public class Monitor {

    private static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private static List<MonitorHandler> handlers = new ArrayList<MonitorHandler>();

    static {
        // 验证耗时统计
        registerHandler(new RecordingMonitorHandler());

        // 错误追踪
        registerHandler(new ErrorTrackMonitorHandler());

        // 链路追踪
        registerHandler(new BoneLinkMonitorHandler());

    }

    private Monitor() {
    }

    /**
     * 注册监控事件处理器
     */
    public static void registerHandler(MonitorHandler handler) {
        // contains uses equals, so registering the same handler twice keeps a single entry.
        lock.writeLock().lock();
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
        lock.writeLock().unlock();
    }

    /**
     * 取消注册监听器
     */
    public static void unregisterHandler(MonitorHandler handler) {
        lock.writeLock().lock();
        handlers.remove(handler);
        lock.writeLock().unlock();
    }


    public static void v(String event, Map<String, String> params) {
        dispatch((byte) 0, event, params);
    }

    public static void d(String event, Map<String, String> params) {
        dispatch((byte) 1, event, params);
    }

    public static void i(String event, Map<String, String> params) {
        dispatch((byte) 2, event, params);
    }

    public static void w(String event, Map<String, String> params) {
        dispatch((byte) 3, event, params);
    }

    public static void e(String event, Map<String, String> params) {
        dispatch((byte) 4, event, params);
    }

    private static void dispatch(byte level, String event, Map<String, String> params) {
        lock.readLock().lock();
        // Handlers run on a copy made under the read lock, with the lock already released. A
        // handler can therefore call registerHandler or unregisterHandler without waiting on the
        // lock, and such changes apply from the next dispatch.
        List<MonitorHandler> tmpHandlers = new ArrayList<MonitorHandler>(handlers);
        lock.readLock().unlock();

        for (MonitorHandler handler : tmpHandlers) {
            if (handler.support(level, event)) {
                handler.handle(level, event, params);
            }
        }
    }
}
