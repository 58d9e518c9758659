/*
 * Text key-value store on an OkHttp DiskLruCache, with one value per entry. put writes UTF-8
 * through an editor and commits it. readAll reads every snapshot into a map, and clear evicts
 * everything. Every method is synchronized on the instance. IO failures are logged, not thrown;
 * only an empty key throws.
 */
package com.aliyun.alink.sdk.alirn;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.internal.Util;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Small text key-value store in a disk cache under cacheDir/<name>, so values survive a restart.
 * Keys are stored as given, so they must suit the disk cache ([a-z0-9_-]).
 */
public class KeyValueCache {
    /**
     * This is a bit flag (value 2) tested with &.
     */
    public static final int MODE_FILE = 1 << 1;

    private final DiskLruCache diskCache;

    public KeyValueCache(Context context, String name, long maxSize) {
        // App version 1 and value count 1 mean each key holds a single value at index 0. maxSize
        // caps the total bytes, and least recently used entries are evicted beyond it.
        diskCache = DiskLruCache.create(FileSystem.SYSTEM, new File(context.getCacheDir(), name), 1, 1, maxSize);
    }

    public synchronized void put(String key, String value) {
        // A null or empty key throws IllegalArgumentException before any disk work.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key can not be empty");
        }
        DiskLruCache.Editor editor = null;
        BufferedSink sink = null;
        try {
            editor = diskCache.edit(key);
            sink = Okio.buffer(editor.newSink(0));
            // A null value is stored as an empty string, so readAll returns "" for that key.
            sink.writeUtf8(value == null ? "" : value);
            sink.flush();
            // commit makes the value visible. On an IOException, abort discards the partly written
            // value.
            editor.commit();
        } catch (IOException e) {
            Log.e("KeyValueCache", "put " + key + " failed: " + e);
            try {
                if (editor != null) editor.abort();
            } catch (IOException ignored) {
            }
        } finally {
            // The sink is closed in every case.
            Util.closeQuietly(sink);
        }
    }

    /**
     * Every entry of the disk cache when the mode has MODE_FILE, in the order they were written.
     */
    public synchronized Map<String, String> readAll(int mode) {
        Map<String, String> all = new LinkedHashMap<>();
        // Mode 2 or 3 reads the entries; mode 0 or 1 returns an empty map.
        if ((mode & MODE_FILE) > 0) {
            try {
                Iterator<DiskLruCache.Snapshot> it = diskCache.snapshots();
                while (it.hasNext()) {
                    DiskLruCache.Snapshot snapshot = it.next();
                    BufferedSource source = Okio.buffer(snapshot.getSource(0));
                    try {
                        all.put(snapshot.key(), source.readUtf8());
                    } finally {
                        Util.closeQuietly(source);
                        // Each snapshot is closed after reading to release its file.
                        snapshot.close();
                    }
                }
            } catch (IOException e) {
                // A failure partway through returns the entries read so far.
                Log.e("KeyValueCache", "readAll failed: " + e);
            }
        }
        return all;
    }

    public synchronized void clear() {
        try {
            diskCache.evictAll();
        } catch (IOException e) {
            Log.e("KeyValueCache", "clear failed: " + e);
        }
    }
}
