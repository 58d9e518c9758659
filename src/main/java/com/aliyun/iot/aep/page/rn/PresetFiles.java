/*
 * Static helpers that empty a directory and read a file as UTF-8 text or as JSON.
 */
package com.aliyun.iot.aep.page.rn;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 预置插件目录中的文件读取与清理
 */
public class PresetFiles {
    /**
     * 删除目录下的全部内容，目录本身保留
     */
    public static void clearDirectory(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a directory or cannot be read. In that case nothing
        // is deleted.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // The subdirectory is emptied first, since File.delete removes only empty
                // directories. Failed deletes are ignored.
                clearDirectory(f);
            }
            f.delete();
        }
    }

    public static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static JSONObject readJson(File file) throws IOException {
        return JSON.parseObject(readText(file));
    }
}
