// Stand-in for the RN container's cache callback: told the text (a plugin spec or a local path) once it is ready, or null.
package com.aliyun.alink.alirn.cache;

public interface CacheCallback {
    void onFileReady(String value);
}
