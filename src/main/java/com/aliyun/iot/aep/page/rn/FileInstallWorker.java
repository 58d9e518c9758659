/*
 * Opens a preset plugin package from a file on disk as the stream PresetPluginWorker reads.
 */
package com.aliyun.iot.aep.page.rn;

import android.content.Context;

import com.aliyun.alink.page.rn.preset.BonePluginPresettingManager;
import com.aliyun.alink.page.rn.preset.PresetPluginWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 安装本地文件形式的预置插件包；文件不存在时不安装
 */
public class FileInstallWorker extends PresetPluginWorker {
    private final File file;

    public FileInstallWorker(Context context, BonePluginPresettingManager presettingManager, File file) {
        super(context, presettingManager);
        this.file = file;
    }

    @Override
    public InputStream openPresetStream() {
        // A missing or unreadable file gives null instead of an exception. Closing the returned
        // stream is left to the caller.
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            return null;
        }
    }
}
