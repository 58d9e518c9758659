/*
 * Extracts every file entry of a zip archive under a root directory, streaming each one through
 * FileUtils.writeSource. Directory entries and entries whose names contain ".." are skipped;
 * folders are created from the file paths instead. The zip file is deleted after the archive
 * closes, whatever the outcome.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import android.text.TextUtils;

import com.aliyun.iot.aep.component.bundlemanager.bean.Result;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okio.Okio;

public class ZipExtractor implements BundleExtractor {
    private ComponentHub manager;

    public ZipExtractor(ComponentHub manager) {
        this.manager = manager;
    }

    @Override
    public Result unzip(File zipFile, File zipRoot) {
        ZipFile archive = null;
        try {
            archive = new ZipFile(zipFile);

            Enumeration<? extends ZipEntry> enumeration = archive.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = enumeration.nextElement();
                String name = zipEntry.getName();
                // The check is a plain substring match, so a name like "a..b.txt" is skipped too.
                if (!TextUtils.isEmpty(name) && name.contains("..")) {
                    continue;
                }
                File file = new File(zipRoot, name);
                // Directory entries need no work of their own, because a folder is created when a
                // file inside it is written. Empty directories are therefore not reproduced.
                if (zipEntry.isDirectory()) {
                    continue;
                }

                File folder = file.getParentFile();

                // 文件夹不存在就新建一个
                if (!folder.exists()) {
                    if (!folder.mkdirs()) {
                        return Result.failure(300, "unzip error,create file:" + folder.getAbsolutePath() + "  failure");
                    }
                }
                //保存到文件
                Result written = FileUtils.writeSource(Okio.buffer(Okio.source(archive.getInputStream(zipEntry))), file);
                // A failed write returns at once and leaves the files already written in place.
                // Only the exception path below deletes zipRoot.
                if (written.code != 200) {
                    return written;
                }
            }
            return Result.success();
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.delete(zipRoot);
            return Result.failure(300, e);
        } finally {
            // The archive is closed before the zip file is deleted in the same finally block. The
            // zip is removed on success and failure alike, so it cannot be extracted again from
            // this file.
            if (archive != null) {
                try {
                    archive.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            //删除zip文件
            FileUtils.delete(zipFile);
        }
    }
}
