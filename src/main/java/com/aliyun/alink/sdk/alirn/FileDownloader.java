package com.aliyun.alink.sdk.alirn;

import android.content.Context;

import com.aliyun.alink.alirn.log.RNLogHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a url to a file on a background thread: writes a temporary file and renames it on success.
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final FileDownloader instance = new FileDownloader();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static FileDownloader getInstance() {
        return instance;
    }

    public void download(Context context, final String url, final String file, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStatusChanged(DownloadStatus.Downloading);
                listener.onStatusChanged(downloadSync(url, new File(file)) ? DownloadStatus.Success : DownloadStatus.Failed);
            }
        }, TAG).start();
    }

    boolean downloadSync(String url, File target) {
        File temp = new File(target.getPath() + ".tmp");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                RNLogHolder.e(TAG, "download failed:" + url + ";code=" + response.code());
                return false;
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            RNLogHolder.e(TAG, "download failed:" + url + ";" + e);
            temp.delete();
            return false;
        }
    }
}
