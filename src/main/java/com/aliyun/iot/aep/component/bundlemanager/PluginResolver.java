/*
 * Base class for strategies that look up one string key, such as a plugin or resource URL, and
 * answer with a Result. Subclasses share the hub passed to the constructor.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

public abstract class PluginResolver {
    protected ComponentHub manager;

    public PluginResolver(ComponentHub manager) {
        this.manager = manager;
    }

    public abstract Result resolve(String arg);
}
