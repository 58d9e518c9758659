/*
 * Two-level string cache: an in-memory LruCache bounded by entry count sits in front of an okhttp
 * DiskLruCache stored under the app's cache directory. Every key is first hashed to an MD5 hex
 * string, and the same hash keys both levels. put writes both levels; get checks memory, then
 * disk, as allowed by a bitmask, and copies disk hits into memory. The object variants convert to
 * and from JSON with fastjson.
 */
package com.aliyun.alink.page.rn.router;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.internal.Util;
import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import okio.Source;

/**
 * 内存和文件缓存辅助类
 */
public class SimpleCache {
    /**
     * Bit flags that get tests with '&': MEMORY is 1, FILE is 2, and MEMORY_AND_FILE and DEFAULT
     * are both 3.
     */
    public static final int CACHE_MODEL_MEMORY = 1;
    public static final int CACHE_MODEL_FILE = 1 << 1;
    public static final int CACHE_MODEL_MEMORY_AND_FILE = CACHE_MODEL_MEMORY | CACHE_MODEL_FILE;
    public static final int CACHE_MODEL_DEFAULT = CACHE_MODEL_MEMORY_AND_FILE;

    /**
     * LruCache's default sizeOf counts each entry as 1, so its limit is a number of entries, not
     * bytes.
     */
    private LruCache<String, String> memoryCache;
    /**
     * Opened with one value per entry, so reads and writes always use index 0.
     */
    private DiskLruCache diskCache;

    /**
     * @param dirName 缓存目录名称
     * @param maxSize 文件缓存允许的最大字节数，内存缓存条目数取其四分之一
     */
    public SimpleCache(Context context, String dirName, long maxSize) {
        // For example, maxSize 1024 allows 256 memory entries and 1024 bytes on disk.
        this(context, dirName, maxSize / 4, maxSize);
    }

    /**
     * 指定内存缓存和文件缓存
     *
     * @param dirName       缓存目录名称
     * @param maxMemorySize 内存缓存最多保存的条目数
     * @param maxDiskSize   设定最大允许缓存的字节数
     */
    public SimpleCache(Context context, String dirName, long maxMemorySize, long maxDiskSize) {
        // LruCache takes an int, so a larger count would be truncated by the cast below.
        if (maxMemorySize > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("invalid maxMemorySize : " + maxDiskSize);
        }
        // DiskLruCache discards existing entries when the app version in its journal differs, so
        // tying it to versionCode clears the disk cache after an upgrade; if the package lookup
        // fails, 1 is used.
        int currentVersion = 1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            currentVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        memoryCache = new LruCache<>((int) maxMemorySize);
        diskCache = DiskLruCache.create(FileSystem.SYSTEM, new File(context.getCacheDir(), dirName), currentVersion, 1, maxDiskSize);
    }

    /**
     * 添加纯文本缓存
     *
     * @param key   唯一的缓存key，可以是文件URL
     * @param value 文本值
     */
    public void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key can not be empty");
        }
        // An MD5 hex digest is 32 lowercase hex characters, which fits DiskLruCache's key format
        // for any non-empty input key.
        key = ByteString.encodeUtf8(key).md5().hex();
        // Memory is updated before the disk write, so the value stays readable from memory even if
        // the write fails.
        memoryCache.put(key, value);

        DiskLruCache.Editor editor = null;
        BufferedSink bufferedSink = null;
        try {
            editor = diskCache.edit(key);
            bufferedSink = Okio.buffer(editor.newSink(0));
            // The default charset is used here and in readSource, so both must match for reads to
            // return the same text.
            bufferedSink.writeString(value, Charset.defaultCharset());
            bufferedSink.flush();
            // Committing publishes the entry; on an IOException the editor is aborted so a partial
            // write is discarded.
            editor.commit();
        } catch (IOException e) {
            ALog.e("SimpleCache", "exception happens when call put:");
            e.printStackTrace();
            try {
                if (editor != null)
                    editor.abort();
            } catch (IOException ex) {
                ALog.e("SimpleCache", "exception happens when call DiskLruCache.Editor.abort:");
                ex.printStackTrace();
            }
        } finally {
            // Runs after commit or abort, so the sink is closed on every path.
            Util.closeQuietly(bufferedSink);
        }
    }

    /**
     * 添加对象缓存，内部会进行一次JSON转String
     *
     * @param key      唯一的缓存key，可以是文件URL
     * @param jsonBean 要缓存的对象
     */
    public void putWithObject(String key, Object jsonBean) {
        // A null object removes the entry instead of storing the JSON text "null".
        if (jsonBean == null) {
            delete(key);
            return;
        }
        put(key, JSON.toJSONString(jsonBean));
    }

    public String get(String key) {
        return get(key, CACHE_MODEL_DEFAULT);
    }

    /**
     * 获取缓存文本值
     *
     * @param key         唯一的缓存key，可以是文件URL
     * @param cacheModels 指定缓存读取模式，(CACHE_MODEL_MEMORY, CACHE_MODEL_FILE, CACHE_MODEL_MEMORY_AND_FILE)
     */
    public String get(String key, int cacheModels) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key can not be empty");
        }
        key = ByteString.encodeUtf8(key).md5().hex();
        // An empty string in memory counts as a miss and falls through to disk when FILE is set;
        // with only MEMORY set, a miss returns null.
        if ((cacheModels & CACHE_MODEL_MEMORY) > 0 && !TextUtils.isEmpty(memoryCache.get(key))) {
            return memoryCache.get(key);
        }
        if ((cacheModels & CACHE_MODEL_FILE) > 0) {
            String value = null;
            DiskLruCache.Snapshot snapshot = null;
            try {
                snapshot = diskCache.get(key);
                if (snapshot == null) {
                    return null;
                }
                Source fileSource = snapshot.getSource(0);
                // readSource returns null on a read failure, and that null is not copied into
                // memory.
                value = readSource(fileSource);
                if (value != null) {
                    memoryCache.put(key, value);
                }
                return value;
            } catch (IOException e) {
                return null;
            } finally {
                // The snapshot holds the disk entry open, so it is closed on every path, including
                // early returns.
                Util.closeQuietly(snapshot);
            }
        }

        return null;
    }

    /**
     * 获取对象缓存，内部会进行一次String转JSON操作
     *
     * @param key      唯一的缓存key，可以是文件URL
     * @param jsonBean 目标对象的类型
     */
    public <T> T get(String key, Class<T> jsonBean) {
        String valueString = get(key);
        // A missing or empty value returns null without calling the JSON parser.
        if (TextUtils.isEmpty(valueString)) {
            return null;
        }
        return JSON.parseObject(valueString, jsonBean);
    }

    /**
     * 获取对象缓存，内部会进行一次String转JSON操作
     *
     * @param key         唯一的缓存key，可以是文件URL
     * @param cacheModels 指定缓存读取模式，(CACHE_MODEL_MEMORY, CACHE_MODEL_FILE, CACHE_MODEL_MEMORY_AND_FILE)
     * @param jsonBean    目标对象的类型
     */
    public <T> T get(String key, int cacheModels, Class<T> jsonBean) {
        String valueString = get(key, cacheModels);
        if (TextUtils.isEmpty(valueString)) {
            return null;
        }
        return JSON.parseObject(valueString, jsonBean);
    }

    /**
     * 删除指定缓存
     *
     * @param key 唯一的缓存key，可以是文件URL
     */
    public void delete(String key) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key can not be empty");
        }
        // Hashing the same way as put targets the same entry in both levels.
        key = ByteString.encodeUtf8(key).md5().hex();
        memoryCache.remove(key);
        try {
            diskCache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空所有缓存
     */
    public void clear() {
        // Memory is cleared first, so even if the disk eviction fails, later reads come from disk
        // rather than stale memory.
        memoryCache.evictAll();
        try {
            diskCache.evictAll();
        } catch (IOException e) {
            ALog.e("SimpleCache", "exception happens when call diskLruCache.evictAll()");
            e.printStackTrace();
        }
    }

    /**
     * 读取文本内容
     */
    private String readSource(Source s) {
        // Consumes and closes the source; any exception is swallowed and yields null.
        String rtn = null;
        BufferedSource bufferedSource = null;
        try {
            bufferedSource = Okio.buffer(s);
            rtn = bufferedSource.readString(Charset.defaultCharset());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.closeQuietly(bufferedSource);
        }
        return rtn;
    }
}
