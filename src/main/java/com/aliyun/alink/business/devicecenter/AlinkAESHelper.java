package com.aliyun.alink.business.devicecenter;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the Wi-Fi password for a device: AES-128-CBC (PKCS#5 padding, IV "0123456789ABCDEF") under
 * the key the cloud gave for the device's random (32 hex digits), written as upper-case hex.
 */
public class AlinkAESHelper {
    private static final byte[] IV = "0123456789ABCDEF".getBytes();

    /**
     * random: the device's random the key was drawn for (already part of the key). Null when the key
     * is not usable.
     */
    public static String encryptPWD(String password, String random, String key) {
        try {
            return encrypt(password, key);
        } catch (Exception e) {
            AlinkLog.w("AlinkAESHelper", "encryptPWD e=" + e);
            return null;
        }
    }

    private static String encrypt(String password, String key) throws Exception {
        byte[] k = new byte[key.length() / 2];
        for (int i = 0; i < k.length; i++) {
            k[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(IV));
        StringBuilder sb = new StringBuilder();
        for (byte b : cipher.doFinal(password.getBytes("UTF-8"))) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
