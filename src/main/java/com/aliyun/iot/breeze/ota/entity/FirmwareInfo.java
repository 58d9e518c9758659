/*
 * Holds firmware metadata and converts it to and from the byte layout the class comment gives:
 * version bytes ended by a zero byte, then a 4-byte size and a 2-byte crc, both low byte first.
 * toPayload writes that layout from the fields and fromPayload reads it back, while md5, desc and
 * url are not part of the payload.
 */
package com.aliyun.iot.breeze.ota.entity;

import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.breeze.util.Util;

import java.util.Arrays;

/**
 * version   固件版本号，以结束符 \0 结尾
 * size      4字节, 固件大小
 * crc       2字节
 */
public class FirmwareInfo {

    private static final String TAG = "FirmwareInfo";
    public String version;
    public int size;
    public String md5;
    public long crc;
    public String desc;
    public String url;

    /**
     * Returns "MD5_" followed by the md5 field, e.g. md5 "abc" gives "MD5_abc".
     */
    public String localFileName() {
        Util.md5(version.getBytes());
        String str = "MD5_" + md5;
        return str;
    }

    /**
     * Example: version "1.0", size 1000 and crc 0x1234 give 31 2E 30 00, E8 03 00 00, 34 12, ten
     * bytes in all. Only the low 16 bits of crc are written.
     */
    public byte[] toPayload() {
        byte[] result = version.getBytes();
        result = Util.append(result, new byte[]{0});

        byte[] tmp = new byte[4];
        tmp[3] = (byte) ((size >> 24) & 0xff);
        tmp[2] = (byte) ((size >> 16) & 0xff);
        tmp[1] = (byte) ((size >> 8) & 0xff);
        tmp[0] = (byte) ((size >> 0) & 0xff);

        result = Util.append(result, tmp);

        tmp = new byte[2];
        tmp[1] = (byte) (((crc) >> 8) & 0xff);
        tmp[0] = (byte) (((crc) >> 0) & 0xff);

        result = Util.append(result, tmp);
        return result;
    }

    /**
     * With no zero byte, an empty FirmwareInfo is returned. If fewer than six bytes follow the
     * zero, the array access throws, the exception is printed, and the result keeps the version it
     * already has, with size and crc at 0.
     */
    public static FirmwareInfo fromPayload(byte[] payload) {
        FirmwareInfo result = new FirmwareInfo();

        try {
            int version_end_at = 0;
            for (byte b : payload) {
                if (b == 0) {
                    break;
                }
                version_end_at++;
            }
            if (version_end_at == payload.length) {
                Log.w(TAG, "can not find version end char \\0");
                return result;
            }

            // 版本号以 \0 结尾
            result.version = new String(Arrays.copyOfRange(payload, 0, version_end_at));
            result.size = (0xff & payload[version_end_at + 4]) << 24
                    | (0xff & payload[version_end_at + 3]) << 16
                    | (0xff & payload[version_end_at + 2]) << 8
                    | (0xff & payload[version_end_at + 1]) << 0;
            result.crc = (0xff & payload[version_end_at + 6]) << 8 | (0xff & payload[version_end_at + 5]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString() {
        return "V:" + version + " size:" + size + " md5:" + md5 + " crc:" + crc
                + " desc:" + desc + " url:" + url;
    }
}
