/*
 * Collects entries into one HashMap sized by the given capacity. build returns that same map, so
 * later puts on the builder still change a map that was already built.
 */
package com.aliyun.alink.business.devicecenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a map in one expression; putOptional leaves out null values.
 */
public class MapBuilder<K, V> {
    private final Map<K, V> map;

    public MapBuilder(int capacity) {
        map = new HashMap<>(capacity);
    }

    public MapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    public MapBuilder<K, V> putOptional(K key, V value) {
        if (value != null) {
            map.put(key, value);
        }
        return this;
    }

    public Map<K, V> build() {
        return map;
    }
}
