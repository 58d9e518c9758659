/*
 * Maps plugin URLs to locations under the app cache directory. The cache tree lives in ocacheV2
 * and a parallel temp tree in tempv2. Each tree holds one folder per plugin, named by the MD5 hex
 * of its URL, with resource/, describe.json and package.json inside, plus a shared config.json at
 * the root. init must run before any getter, because every path is built on the static cacheDir.
 * Directory getters create their folders with mkdirs on each call; file getters create only the
 * plugin folder that holds the file.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import android.content.Context;

import java.io.File;

public class PathResolver {
    private static File cacheDir;

    public static void init(Context context) {
        cacheDir = context.getCacheDir();
    }

    /**
     * 缓存根目录
     */
    public static File getCacheRoot() {
        // mkdirs runs on every call, so a root deleted by a caller is recreated on the next
        // lookup.
        File dir = new File(cacheDir, "ocacheV2");
        dir.mkdirs();
        return dir;
    }

    /**
     * 临时工作目录
     */
    public static File getTempRoot() {
        File dir = new File(cacheDir, "tempv2");
        dir.mkdirs();
        return dir;
    }

    /**
     * 临时插件目录
     */
    public static File getTempPluginDir(String url) {
        // The MD5 hex gives each URL a fixed 32-character folder name, so the same URL always maps
        // to the same temp and cache folders.
        String pluginName = Md5Util.md5Hex(url);
        File dir = new File(getTempRoot(), pluginName);
        dir.mkdirs();
        return dir;
    }

    /**
     * 缓存插件目录
     */
    public static File getCachePluginDir(String url) {
        String pluginName = Md5Util.md5Hex(url);
        File dir = new File(getCacheRoot(), pluginName);
        dir.mkdirs();
        return dir;
    }

    /**
     * 插件缓存资源文件夹
     */
    public static File getCacheResourceDir(String url) {
        File dir = new File(getCachePluginDir(url), "resource");
        dir.mkdirs();
        return dir;
    }

    /**
     * 插件临时资源文件夹
     *
     * @return 文件夹
     */
    public static File getTempResourceDir(String url) {
        File dir = new File(getTempPluginDir(url), "resource");
        dir.mkdirs();
        return dir;
    }

    /**
     * 插件描述信息缓存文件(describe.json)
     */
    public static File getCacheDescribeFile(String url) {
        return new File(getCachePluginDir(url), "describe.json");
    }

    /**
     * 插件临时打包信息文件(package.json)
     */
    public static File getTempPackageFile(String url) {
        return new File(getTempPluginDir(url), "package.json");
    }

    /**
     * 插件缓存打包信息文件(package.json)
     */
    public static File getCachePackageFile(String url) {
        return new File(getCachePluginDir(url), "package.json");
    }

    /**
     * 插件临时描述信息文件(describe.json)
     */
    public static File getTempDescribeFile(String url) {
        return new File(getTempPluginDir(url), "describe.json");
    }


    /**
     * 插件配置文件(config.json)
     */
    public static File getCacheConfigFile() {
        return new File(getCacheRoot(), "config.json");
    }


    /**
     * 插件配置临时文件(config.json)
     */
    public static File getTempConfigFile() {
        return new File(getTempRoot(), "config.json");
    }


    /**
     * 临时BoneZip（bone-rn.zip）文件
     */
    public static File getTempBoneZipFile(String pluginUrl) {
        return new File(getTempPluginDir(pluginUrl), "bone-rn.zip");
    }

}
