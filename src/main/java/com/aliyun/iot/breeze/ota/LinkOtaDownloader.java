/*
 * Downloads one firmware image described by a FirmwareInfo into a "firmware" folder under the
 * Breeze data directory, reporting progress and outcome to an IDownlodListener. Construction
 * empties that folder, and startDownload runs on a new thread. It reuses a stored file whose MD5
 * matches, or else fetches the URL into a temporary file renamed once complete. cancel() sets a
 * flag that the transfer loop checks between reads.
 */
package com.aliyun.iot.breeze.ota;

import android.text.TextUtils;
import android.util.Log;

import com.aliyun.iot.breeze.Breeze;
import com.aliyun.iot.breeze.ota.entity.FirmwareInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 固件下载器
 */
public class LinkOtaDownloader {
    /**
     * When true, a freshly downloaded file is reported as a success without comparing its MD5.
     */
    private static boolean IGNORE_MD5_CHECK = false;
    private static final boolean DEBUG_LOCAL = true;

    private static final String TAG = "LinkOtaDownloader";


    public interface IDownlodListener {
        /**
         * Called on the download thread after each chunk, with the bytes written so far and the
         * size declared in the firmware info.
         */
        void OnProgress(int current, int total);

        /**
         * Failures also arrive as 603 (cancelled, MD5 mismatch or a thrown Error) and as 604 (an
         * IOException, with its message).
         */
        void onResult(int errCode, String errMsg);

        int CODE_ERROR = -1;

        int CODE_SUCCESS = 0;
    }

    private File mFirmwareDir;
    private File mFile;

    private IDownlodListener mListener;
    private FirmwareInfo mFirmwareInfo;
    private final int READ_SIZE = 1024;
    /**
     * Atomic because cancel() may run on any thread while the transfer loop reads it; once set it
     * stays set.
     */
    private AtomicBoolean mCanceled;

    public LinkOtaDownloader(FirmwareInfo firmwareInfo, IDownlodListener listener) {
        mFirmwareInfo = firmwareInfo;
        mListener = listener;

        mCanceled = new AtomicBoolean(false);

        Breeze.assureHasInitilized();
        mFirmwareDir = createDir();

        // cleanDownloadData deletes the firmware directory itself, not just its contents, so the
        // first createDir gives the path to clear and the second recreates the folder empty.
        cleanDownloadData();

        mFirmwareDir = createDir();
    }

    File createDir() {
        File dir = new File(Breeze.getInstance(null).getDataDir(), "firmware");
        dir.mkdir();

        return dir;
    }

    /**
     * 清理下载过的数据
     */
    public void cleanDownloadData() {

        deleteRecursive(mFirmwareDir);
    }

    /**
     * Children go before their parent because File.delete fails on a non-empty directory.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();

    }


    public void startDownload() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // With no firmware info or no file name, the thread ends without calling the
                // listener.
                if (mFirmwareInfo == null) {
                    Log.w(TAG, "null firmware info.");
                    return;
                }

                Log.d(TAG, "try to download info:" + mFirmwareInfo);

                String fileName = mFirmwareInfo.localFileName();
                if (TextUtils.isEmpty(fileName)) {
                    Log.w(TAG, "can not calculate file name.");
                    return;
                }

                File localFile = new File(mFirmwareDir, fileName);
                // A file already present is compared by MD5, ignoring case. A match is reported as
                // success with no network access, and a mismatch is deleted and fetched again.
                if (localFile.exists()) {
                    String md5 = com.aliyun.iot.ble.util.Util.md5(localFile);

                    Log.d(TAG, "server md5:" + mFirmwareInfo.md5);
                    Log.d(TAG, "local  md5:" + md5);
                    if (md5.toUpperCase().equals(mFirmwareInfo.md5.toUpperCase())) {
                        Log.v(TAG, "file has downloaded successfully, file:" + localFile);
                        mFile = localFile;
                        mListener.onResult(IDownlodListener.CODE_SUCCESS, "");
                    } else {
                        Log.w(TAG, "file content md5 unmatch, delete it. file:" + localFile);
                        localFile.delete();

                        download(mFirmwareInfo.url);
                    }
                } else {
                    download(mFirmwareInfo.url);
                }
            }

            // Bytes go to "<name>.tmp" and are renamed only after the stream ends, so a partial
            // download stays under the temporary name.
            private void download(String url) {
                Log.d(TAG, "download url:" + url);

                File localFile = new File(mFirmwareDir, mFirmwareInfo.localFileName());
                localFile.delete();

                File tmp = new File(mFirmwareDir, mFirmwareInfo.localFileName() + ".tmp");
                InputStream in = null;
                FileOutputStream fout = null;
                try {
                    URL url1 = new URL(url);
                    URLConnection conn = url1.openConnection();
                    conn.connect();
                    in = conn.getInputStream();

                    fout = new FileOutputStream(tmp);
                    byte[] buff = new byte[READ_SIZE];
                    int size = 0;
                    int readTotalCount = 0;
                    // Cancellation is checked before every read, and each read returns up to 1024
                    // bytes. A 2500-byte body therefore gives at least three progress calls, the
                    // last reporting 2500.
                    while (!mCanceled.get() && (size = in.read(buff)) != -1) {
                        fout.write(buff, 0, size);
                        readTotalCount += size;

                        mListener.OnProgress(readTotalCount, mFirmwareInfo.size);
                        Log.v(TAG, "download: " + readTotalCount + "/" + mFirmwareInfo.size);
                    }
                    in.close();
                    fout.flush();
                    fout.close();

                    // A cancelled transfer reports 603 and removes the partial temporary file.
                    if (mCanceled.get()) {
                        Log.d(TAG, "download has cancled.");
                        mListener.onResult(603, "download has canceled.");

                        tmp.delete();
                    } else {

                        tmp.renameTo(localFile);
                        Log.d(TAG, "rename file:" + localFile + " exist?" + localFile.exists());

                        mFile = localFile;
                        Log.d(TAG, "ota file is ready. file:" + mFile);

                        //do checking md5
                        String md5 = com.aliyun.iot.breeze.util.Util.md5(mFile);
                        if (!IGNORE_MD5_CHECK) {
                            if (!mFirmwareInfo.md5.equalsIgnoreCase(md5)) {
                                Log.w(TAG, "md5 check unmatch. expected:" + mFirmwareInfo.md5 + " but actual:" + md5);

                                mListener.onResult(603, "ota md5 don't match.");
                            } else {
                                Log.d(TAG, "md5 check match.");
                                mListener.onResult(IDownlodListener.CODE_SUCCESS, "");
                            }
                        } else {
                            Log.d(TAG, "md5 check match.");
                            mListener.onResult(IDownlodListener.CODE_SUCCESS, "");
                        }
                    }
                } catch (IOException e) {
                    // The streams may still be open here, so they are closed quietly before the
                    // temporary file is removed and 604 is reported.
                    e.printStackTrace();
                    closeQuietly(in);
                    closeQuietly(fout);
                    tmp.delete();

                    mListener.onResult(604, e.getMessage());
                } catch (Error e) {
                    e.printStackTrace();

                    mListener.onResult(603, e.getMessage());
                }

            }
        }.start();

    }

    /**
     * Null until a successful download or a matching stored file sets it.
     */
    public File getFirmwarFile() {
        return mFile;
    }

    public void cancel() {
        mCanceled.set(true);
    }

    /**
     * Ignores null and swallows any IOException from close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
