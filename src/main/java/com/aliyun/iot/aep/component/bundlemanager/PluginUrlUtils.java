package com.aliyun.iot.aep.component.bundlemanager;

import android.text.TextUtils;

import java.io.File;

/**
 * 插件 url 工具：插件以去掉 query、fragment 和末尾 "/" 的 url 为键；资源 url 去掉 urlPrefix 后即为插件目录下的相对路径
 */
public class PluginUrlUtils {

    /**
     * 规范化插件 url，例如 "https://h/pluginid/abc/?configId=1#/p" 得 "https://h/pluginid/abc"
     */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int end = url.length();
        for (char c : new char[]{'?', '#'}) {
            int i = url.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String u = url.substring(0, end).trim();
        while (u.endsWith("/")) {
            u = u.substring(0, u.length() - 1);
        }
        return u;
    }

    /**
     * 改为符合规范的 url（与 normalizeUrl 相同的键）
     */
    public static String formatUrl(String url) {
        return normalizeUrl(url);
    }

    /**
     * 资源 url 在插件目录下的本地路径
     */
    public static String toLocalPath(String pluginPath, String resourceUrl, String urlPrefix) {
        return resolvePluginPath(pluginPath, normalizeUrl(resourceUrl), urlPrefix);
    }

    /**
     * pluginPath + (url 去掉 urlPrefix 的部分)
     */
    public static String resolvePluginPath(String pluginPath, String url, String urlPrefix) {
        String relative = url.substring(urlPrefix.length());
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        return new File(pluginPath, relative).getAbsolutePath();
    }
}
