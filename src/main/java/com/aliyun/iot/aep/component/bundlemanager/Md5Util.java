/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import okio.ByteString;

public class Md5Util {

    public static String md5Hex(String source) {
        return ByteString.encodeUtf8(source).md5().hex();
    }
}
