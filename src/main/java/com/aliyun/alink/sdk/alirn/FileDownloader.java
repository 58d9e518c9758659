/*
 * Shared downloader. download runs downloadSync on a new thread and posts Downloading, then
 * Success or Failed, to the main thread. downloadSync writes to a ".tmp" file beside the target
 * through PluginDownloader and renames it onto the target only on code 200, so the target never
 * holds a partial download.
 */
package com.aliyun.alink.sdk.alirn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.alirn.log.RNLogHolder;
import com.aliyun.iot.aep.component.bundlemanager.PluginDownloader;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

import java.io.File;

/**
 * Downloads a url to a file on a background thread through the bundle manager's downloader: writes a
 * temporary file and renames it on success. The listener hears each status on the main thread.
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final FileDownloader instance = new FileDownloader();

    public static FileDownloader getInstance() {
        return instance;
    }

    public void download(Context context, final String url, final String file, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(listener, DownloadStatus.Downloading);
                // Success requires both the download and the rename to succeed.
                post(listener, downloadSync(url, new File(file)) ? DownloadStatus.Success : DownloadStatus.Failed);
            }
        }, TAG).start();
    }

    /**
     * Each status is posted through a new main-looper Handler. Posts run in order, so Downloading
     * always arrives before the result.
     */
    private static void post(final DownloadListener listener, final DownloadStatus status) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStatusChanged(status);
            }
        });
    }

    boolean downloadSync(String url, File target) {
        // A target of a/b.js downloads to a/b.js.tmp.
        File temp = new File(target.getPath() + ".tmp");
        Result result = PluginDownloader.getInstance().downloadFile(url, temp);
        // Any code other than 200 counts as failure, and the temporary file is deleted.
        if (result.code != 200) {
            RNLogHolder.e(TAG, "download failed:" + url + ";" + result);
            temp.delete();
            return false;
        }
        // The result is the outcome of the rename.
        return temp.renameTo(target);
    }
}
