/*
 * In-memory list of cloud enrollee models shared by the process; each method is synchronized on
 * the singleton, so cache, clear and queryList may run on different threads.
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.business.devicecenter.cache.CacheType;
import com.aliyun.alink.business.devicecenter.discover.CloudEnrolleeDeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices the cloud reported waiting near a registered device (cloud enrollees), for batch zero-config.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    private final List<CloudEnrolleeDeviceModel> enrollees = new ArrayList<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * The type is not used: all types share one list, and an entry added twice is stored twice.
     */
    public synchronized void cache(CacheType type, CloudEnrolleeDeviceModel model) {
        enrollees.add(model);
    }

    /**
     * Removes every entry, whatever the type.
     */
    public synchronized void clear(CacheType type) {
        enrollees.clear();
    }

    /**
     * Entries matching each non-null key: enrollee productKey / deviceName, registered productKey / deviceName.
     */
    public synchronized List queryList(CacheType type, String pk, String dn, String regPk, String regDn) {
        // A new list is returned, so the caller can iterate it after the lock is released.
        List<CloudEnrolleeDeviceModel> out = new ArrayList<>();
        for (CloudEnrolleeDeviceModel m : enrollees) {
            // A null key matches anything: with pk and dn null and regPk "pkA", regDn "dnA", every
            // enrollee near device pkA/dnA is returned; with all four null, every entry is
            // returned.
            if ((pk == null || pk.equals(m.enrolleeProductKey)) && (dn == null || dn.equals(m.enrolleeDeviceName))
                    && (regPk == null || regPk.equals(m.regProductKey)) && (regDn == null || regDn.equals(m.regDeviceName))) {
                out.add(m);
            }
        }
        return out;
    }
}
