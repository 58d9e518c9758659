package com.aliyun.alink.alirn.launch;

import android.os.Bundle;

/**
 * Holds the factory of the launch options a page's React application starts with. The container
 * adds its own entries (url, cid, params) to what the factory creates.
 */
public class LaunchOptionsFactoryHolder {
    public interface LaunchOptionsFactory {
        Bundle create();
    }

    private LaunchOptionsFactory launchOptionsFactory = new LaunchOptionsFactory() {
        @Override
        public Bundle create() {
            return new Bundle();
        }
    };

    public LaunchOptionsFactory getLaunchOptionsFactory() {
        return launchOptionsFactory;
    }
}
