/*
 * Keeps an ordered list of InitializeWorker and runs them in sequence on a background task
 * submitted to ThreadTools. Workers can be put at the front, at the back, or appended, all under
 * the list's lock.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.component.bundlemanager.initializer.InitializeWorker;

import java.util.LinkedList;
import java.util.List;

public class CacheInitService {
    private List<InitializeWorker> workers = new LinkedList<>();

    private ComponentHub hub;

    CacheInitService(ComponentHub hub) {
        this.hub = hub;
    }

    void addInitializeWorkerFirst(InitializeWorker worker) {
        synchronized (workers) {
            workers.add(0, worker);
        }
    }

    void addInitializeWorkerLast(InitializeWorker worker) {
        synchronized (workers) {
            // Inserting at size() is equivalent to a plain append, so this matches
            // addInitializeWorker.
            workers.add(workers.size(), worker);
        }
    }

    public void addInitializeWorker(InitializeWorker worker) {
        synchronized (workers) {
            workers.add(worker);
        }
    }

    public void clearAll() {
        synchronized (workers) {
            workers.clear();
        }
    }


    void runInitializers() {
        ThreadTools.submitTask(new Runnable() {
            @Override
            public void run() {
                ALog.d("BundleManager", "bundle manager init plugin start");
                List<InitializeWorker> snapshot;
                synchronized (workers) {
                    // The copy is taken under the lock so workers can be added or cleared while
                    // the list runs, without concurrent modification and without holding the lock
                    // during slow initialisers.
                    snapshot = new LinkedList<>(workers);
                }
                for (InitializeWorker w : snapshot) {
                    // Each worker's exception is caught and printed so one failure does not stop
                    // the remaining workers.
                    try {
                        w.onInitialize();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ALog.d("BundleManager", "bundle manager init plugin end");
            }
        }, false);
    }
}
