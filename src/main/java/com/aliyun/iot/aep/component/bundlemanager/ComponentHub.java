/*
 * Lazily creates and caches the bundle manager's collaborators: installer, init service,
 * validator, extractor, and resolvers keyed by class. It passes itself to each so they can reach
 * one another through it. The FutureResult registry is created eagerly and shared.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentHub {

    private volatile CacheInitService initService;

    private volatile BundleValidator repository;

    private volatile BundleExtractor cleaner;

    private volatile PluginInstaller pluginManager;

    private Map<Class<? extends PluginResolver>, PluginResolver> componentCache;

    private FutureResult registry;

    ComponentHub() {
        componentCache = new ConcurrentHashMap<Class<? extends PluginResolver>, PluginResolver>(4);
        registry = new FutureResult();
    }


    /**
     * Double-checked locking on a volatile field builds a single installer. getRepository and
     * getCleaner lock on the same PluginInstaller class object, so the three share one lock.
     */
    public PluginInstaller getPluginManager() {
        if (pluginManager == null) {
            synchronized (PluginInstaller.class) {
                if (pluginManager == null) {
                    pluginManager = new DefaultPluginInstaller(this);
                }
            }
        }
        return pluginManager;
    }


    public CacheInitService getInitService() {
        if (initService == null) {
            synchronized (CacheInitService.class) {
                if (initService == null) {
                    initService = new CacheInitService(this);
                }
            }
        }

        return initService;
    }

    public PluginResolver getComponent(Class<? extends PluginResolver> componentClz) {

        // Locking on the requested class object ensures concurrent requests for the same class
        // build only one resolver, while requests for different classes do not block each other.
        synchronized (componentClz) {
            PluginResolver component = componentCache.get(componentClz);
            if (component == null) {
                if (componentClz == CacheResolver.class) {
                    component = new CacheResolver(this);
                } else if (componentClz == DescribeResolver.class) {
                    component = new DescribeResolver(this);
                } else if (componentClz == ResourceResolver.class) {
                    component = new ResourceResolver(this);
                } else {
                    // Unknown classes get an UnimplementedCacheResolver cached under the requested
                    // key, so later calls return that same instance.
                    component = new UnimplementedCacheResolver(this);
                }
                componentCache.put(componentClz, component);
            }
            return component;
        }
    }

    public BundleValidator getRepository() {
        if (repository == null) {
            synchronized (PluginInstaller.class) {
                if (repository == null) {
                    repository = new BoneBundleValidator(this);
                }
            }
        }
        return repository;
    }

    public BundleExtractor getCleaner() {
        if (cleaner == null) {
            synchronized (PluginInstaller.class) {
                if (cleaner == null) {
                    cleaner = new ZipExtractor(this);
                }
            }
        }
        return cleaner;
    }

    public FutureResult getRegistry() {
        return registry;
    }
}
