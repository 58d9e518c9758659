/*
 * Opens a preset plugin package bundled in the app's assets, looked up by file name.
 */
package com.aliyun.iot.aep.page.rn;

import android.content.Context;

import com.aliyun.alink.page.rn.preset.BonePluginPresettingManager;
import com.aliyun.alink.page.rn.preset.PresetPluginWorker;

import java.io.IOException;
import java.io.InputStream;

/**
 * 安装随应用打包在 assets 中的预置插件包（按文件名）；包不存在时不安装
 */
public class NameInstallWorker extends PresetPluginWorker {
    private final String zipName;

    public NameInstallWorker(Context context, BonePluginPresettingManager presettingManager, String zipName) {
        super(context, presettingManager);
        this.zipName = zipName;
    }

    @Override
    public InputStream openPresetStream() {
        try {
            // The context comes from PresetPluginWorker. A missing asset gives null instead of an
            // exception, and the caller closes the stream.
            return context.getAssets().open(zipName);
        } catch (IOException e) {
            return null;
        }
    }
}
