/*
 * Streams each entry of a ZIP archive into a target directory, creating parent folders as needed
 * and overwriting files that already exist.
 */
package com.aliyun.iot.aep.page.rn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压预置插件包；名称含 ".." 的条目跳过，不会写到目标目录之外
 */
public class ZipUtils {
    /**
     * 读写失败抛出 UncheckedIOException，调用方据此不标记已安装
     */
    public static void unzip(InputStream inputStream, File targetDir) {
        // One 8 KB buffer is reused for every entry.
        byte[] buffer = new byte[8192];
        try {
            ZipInputStream zip = new ZipInputStream(inputStream);
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // The check is on the raw name, so a file entry named "a..b.txt" is skipped as
                // well.
                if (entry.getName().contains("..")) {
                    continue;
                }
                File out = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Archives may list a file without its directory entries, so the parent folders
                // are created first.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry.
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            // Wrapped so that callers need no checked exception; the entry being written may be
            // left partly written.
            throw new UncheckedIOException(e);
        }
    }
}
