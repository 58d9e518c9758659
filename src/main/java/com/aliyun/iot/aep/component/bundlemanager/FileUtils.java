/*
 * Static file helpers for the bundle manager, built on Okio. They write streams and UTF-8 text,
 * read text and parse it into fastjson objects or lists, check whether a plugin directory is
 * complete, and copy, move or delete trees. Reads and writes report failure through Result codes
 * instead of throwing: 350 for I/O or parse errors and 351 for a missing file. The delete helpers
 * return nothing and only print failures.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileUtils {

    /**
     * 保存文件
     */
    public static Result<String> writeSource(BufferedSource source, File file) {
        BufferedSink sink = null;
        try {
            // Parent folders are created first because extracted zip entries can land in
            // subfolders that do not exist yet.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            sink = Okio.buffer(Okio.sink(file));
            sink.writeAll(source);
            sink.flush();
            return Result.success();
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure(350, e.getMessage());
        } finally {
            // Both ends are closed in every outcome, so the caller's source is always consumed and
            // must not be reused.
            Util.closeQuietly(sink);
            Util.closeQuietly(source);
        }
    }

    public static Result saveCacheConfig(String content) {
        return writeText(PathResolver.getCacheConfigFile(), content);
    }


    public static boolean isValidPluginDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return false;
        }
        if (dir.isFile()) {
            return false;
        }
        File resourceFolder = new File(dir, "resource");
        File describeFile = new File(dir, "describe.json");
        File packageFile = new File(dir, "package.json");

        // A plugin directory is complete only with a resource folder plus non-empty describe.json
        // and package.json regular files. Example: a 0-byte package.json makes the directory
        // invalid.
        if (!resourceFolder.exists() || !describeFile.exists() || !describeFile.isFile() || describeFile.length() == 0 || !packageFile.exists() || !packageFile.isFile() || packageFile.length() == 0) {
            return false;
        }

        // An existing but empty resource folder also fails, so an extraction that wrote no files
        // is not treated as a usable cache.
        if (resourceFolder.list().length != 0) {
            return true;
        }
        return false;
    }

    public static Result writeText(File file, String content) {
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(file));
            sink.writeUtf8(content);
            sink.flush();
            return Result.success();
        } catch (IOException e) {
            e.printStackTrace();
            return Result.failure(350, e);
        } finally {
            Util.closeQuietly(sink);
        }
    }

    public static Result<String> readText(File file) {
        BufferedSource source = null;
        try {
            if (file.exists()) {
                source = Okio.buffer(Okio.source(file));
                String text = source.readUtf8();
                return Result.success(text);
            } else {
                // 351 separates a missing file from a read error (350), although readObject and
                // readList fold both into 350.
                return Result.failure(351, "file not exits!  file:" + file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return Result.failure(350, e);
        } finally {
            closeQuietly(source);
        }
    }

    public static <T> Result<T> readObject(File file, Class<T> tClass) {
        try {
            Result<String> r = readText(file);
            if (r.code == 200) {
                // Empty text is rejected before parsing, so an empty file yields a 350 failure
                // instead of reaching the JSON parser.
                if (!TextUtils.isEmpty(r.result)) {
                    return Result.success(JSON.parseObject(r.result, tClass));
                } else {
                    return Result.failure(350, "result cant not empty");
                }
            }
            return Result.failure(350, "result cant not empty");
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure(350, e);
        }
    }

    public static <T> Result<List<T>> readList(File file, Class<T> tClass) {
        try {
            Result<String> r = readText(file);
            if (r.code == 200) {
                if (!TextUtils.isEmpty(r.result)) {
                    return Result.success(JSON.parseArray(r.result, tClass));
                } else {
                    return Result.failure(350, "result cant not empty");
                }
            }
            return Result.failure(350, "result cant not empty");
        } catch (Exception e) {
            e.printStackTrace();
            return Result.failure(350, e);
        }
    }

    /**
     * A null or nonexistent path does nothing. A directory goes through the recursive delete, and
     * a plain file is deleted directly.
     */
    public static void delete(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        if (dir.isDirectory()) {
            deleteRecursively(dir);
        } else {
            dir.delete();
        }
    }


    /**
     * Merges fromDir into toDir recursively. Folders are created one level at a time with mkdir,
     * so toDir's parent must already exist. Files are moved rather than duplicated, which leaves
     * fromDir holding empty folders.
     */
    public static void copy(File fromDir, File toDir) {
        if (fromDir.isDirectory()) {
            if (!toDir.exists()) {
                toDir.mkdir();
            }
            for (String file : fromDir.list()) {
                copy(new File(fromDir, file), new File(toDir, file));
            }
        } else
            move(fromDir, toDir);
    }

    public static void move(File fromFile, File toFile) {
        if (!fromFile.exists() && fromFile.isDirectory()) {
            return;
        }
        // Any existing target is removed first so the rename can take its place. The rename's
        // boolean result is not checked.
        if (toFile.exists()) {
            toFile.delete();
        }
        ALog.d("BundleManager", "copy file to :" + toFile.getAbsolutePath());
        fromFile.renameTo(toFile);
    }

    public static boolean pathExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    /**
     * Children are deleted depth-first before the folder itself, because a directory must be empty
     * before it can be deleted. A null listing throws inside the try and is only printed.
     */
    private static void deleteRecursively(File fileOrDirectory) {
        try {
            for (File child : fileOrDirectory.listFiles()) {
                if (child.isDirectory())
                    deleteRecursively(child);
                else
                    child.delete();
            }
            fileOrDirectory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
