/*
 * Extends LeakCanary's display service so that, after its default handling, each analysis result
 * is logged and appended as a text entry to a per-day file on external storage. An entry holds the
 * time, a separator, the leaking class name, the leakFound flag and the leak trace.
 * writeFileSdcardFile does the appending.
 */
package com.aliyun.iot.debugcanary;

import android.os.Environment;
import android.util.Log;

import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.DisplayLeakService;
import com.squareup.leakcanary.HeapDump;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LeakService extends DisplayLeakService {
    static final String TAG = "LeakService";

    @Override
    protected void afterDefaultHandling(HeapDump heapDump, AnalysisResult result, String leakInfo) {
        Log.d(TAG, "afterDefaultHandling");

        Log.d(TAG, "" + result.className);
        Log.d(TAG, "" + result.leakFound);
        // Stays empty when the result has no leak trace, so the entry ends after the leakFound
        // line.
        String trance = "";
        if (null != result.leakTrace) {
            Log.d(TAG, result.leakTrace.toString());
            trance = result.leakTrace.toString();
        }

        // Entries are stamped with HH:mm:ss, while the file name below uses yyyy-MM-dd. Every
        // entry from the same day therefore lands in one file, each tagged with its own time.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        String nowTime = formatter.format(new Date());
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("\r\n");
        stringBuffer.append("\r\n");

        stringBuffer.append(nowTime);

        stringBuffer.append("\r\n");
        stringBuffer.append("==============================");
        stringBuffer.append("\r\n");

        stringBuffer.append(result.className);
        stringBuffer.append("\r\n");

        stringBuffer.append(result.leakFound);
        stringBuffer.append("\r\n");


        stringBuffer.append(trance);

        try {
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
            String nowDay = formatter1.format(new Date());
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The leak folder sits under the external storage root and is created, parents
            // included, on first use.
            File myPoint = new File(path + File.separator + "com.aliyun.iot.living/leak/");
            if (!myPoint.exists()) {
                myPoint.mkdirs();
            }
            File canWritefile = new File(myPoint, nowDay + ".log");
            writeFileSdcardFile(canWritefile, stringBuffer.toString());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the file in append mode so earlier entries are kept, and writes the text in the
     * platform default charset. Open and write errors are printed here; only an IOException from
     * close reaches the caller, which prints it too.
     */
    public void writeFileSdcardFile(File fileName, String write_str) throws IOException {
        FileOutputStream fout = null;
        try {

            fout = new FileOutputStream(fileName, true);
            byte[] bytes = write_str.getBytes();

            fout.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                fout.close();
            }
        }
    }
}
