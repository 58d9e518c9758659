package com.aliyun.iot.breeze.util;

import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.breeze.api.Config;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Wraps two javax.crypto AES ciphers, one for encryption and one for decryption, built together
 * from the same key. init or initWithTransformation must run first to create them. encrypt
 * zero-pads its input to one 16-byte block before encrypting, and decrypt trims its output to a
 * length the caller gives. Both operations lock on the instance, so the shared Cipher objects are
 * never used by two threads at once.
 */
public class AesCipher {

    private static final String TAG = AesCipher.class.getSimpleName();
    /**
     * ANDing with false makes this false whatever Config.DEBUG is, so every debug and log branch
     * in the class is skipped.
     */
    private static final boolean debugEnabled = Config.DEBUG & false;
    private static final boolean logEnabled = debugEnabled;
    /**
     * This fixed initialization vector is used for every transformation other than ECB, which
     * takes no IV.
     */
    private static final byte[] iv = "0123456789ABCDEF".getBytes();

    private byte[] key;
    private Cipher encryptCipher;
    private Cipher decryptCipher;

    /**
     * @param key 16个字节，用于数据通信, 使用AES/ECB/NoPadding
     */
    public void init(byte[] key) {
        // Delegates with ECB and no padding, so each 16-byte block is processed on its own and
        // input must already be a whole number of blocks.
        initWithTransformation(key, "AES/ECB/NoPadding");
    }

    /**
     * 按照需求采用不同的加密模式
     *
     * @param key            16个字节，用于数据通信, 非ECB模式时采用{@link #iv} 初始化向量偏移
     * @param transformation AES加密模式, 如 {@code AES/ECB/NoPadding}, {@code AES/CBC/NoPadding}
     */
    public void initWithTransformation(byte[] key, String transformation) {
        this.key = key;
        if (debugEnabled) {
            Log.d(TAG, "init with key           :" + Util.toHexString(this.key));
            Log.d(TAG, "init with transformation:" + transformation);
        }
        try {
            // A Cipher is initialized for a single mode, so separate encrypt and decrypt instances
            // are built.
            encryptCipher = Cipher.getInstance(transformation);
            SecretKeySpec skeySpec = new SecretKeySpec(this.key, "AES");
            // ECB takes no IV, so only the other transformations are given the IvParameterSpec.
            if ("AES/ECB/NoPadding".equalsIgnoreCase(transformation)) {
                encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            } else {
                if (debugEnabled) {
                    Log.d(TAG, "init with iv            :" + Util.toHexString(iv));
                }
                encryptCipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            }

            decryptCipher = Cipher.getInstance(transformation);
            skeySpec = new SecretKeySpec(this.key, "AES");
            if ("AES/ECB/NoPadding".equalsIgnoreCase(transformation)) {
                decryptCipher.init(Cipher.DECRYPT_MODE, skeySpec);
            } else {
                decryptCipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加密, 输入先补零到16字节
     *
     * @param rawData 被加密数据
     * @return 加密结果
     */
    public byte[] encrypt(byte[] rawData) {
        synchronized (this) {
            byte[] encrypted = null;

            byte[] paddingData = null;
            try {
                // A 5-byte input becomes 16 bytes with 11 trailing zeros, and in no-padding mode
                // doFinal then yields exactly one 16-byte block.
                paddingData = padTo16(rawData);
                encrypted = encryptCipher.doFinal(paddingData);
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }
            if (logEnabled) {
                String log = ""
                        + "encrypt. rawData:" + Util.toHexString(rawData)
                        + "encrypt. key    :" + Util.toHexString(this.key)
                        + "encrypt. input  :" + Util.toHexString(paddingData)
                        + " output:" + Util.toHexString(encrypted);
                Log.d(TAG, log);
            }
            return encrypted;
        }
    }

    /**
     * 解密
     *
     * @param rawData 被解密数据
     * @param outLen  预期输出大小
     * @return 输出结果
     */
    public byte[] decrypt(byte[] rawData, int outLen) {
        synchronized (this) {
            byte[] encrypted = null;
            try {
                // In no-padding modes rawData must be a whole number of 16-byte blocks. Otherwise
                // IllegalBlockSizeException is caught and null is returned.
                byte[] tmp = decryptCipher.doFinal(rawData);

                // Keeps at most outLen bytes: decrypting one block with outLen 5 returns 5 bytes,
                // and an outLen above the decrypted length returns everything.
                encrypted = Arrays.copyOfRange(tmp, 0, Math.min(outLen, tmp.length));
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            }
            if (logEnabled) {
                String log = "decrypt. key    :" + Util.toHexString(this.key) + "\n"
                        + "decrypt. input  :" + Util.toHexString(rawData) + " output[" + outLen + "]:" + Util.toHexString(encrypted);
                Log.d(TAG, log);
            }

            return encrypted;
        }
    }

    /**
     * Returns the same array when it is already 16 bytes long. Shorter input is copied into a new
     * 16-byte array whose tail is zero, e.g. 3 bytes gain 13 zeros. Input longer than 16 bytes
     * makes System.arraycopy throw.
     */
    public static byte[] padTo16(byte[] data) {
        byte[] result = data;
        if (16 != data.length) {
            result = new byte[16];
            System.arraycopy(data, 0, result, 0, data.length);
            for (int i = data.length; i < 16; i++) {
                result[i] = 0;
            }
        }
        return result;
    }
}
