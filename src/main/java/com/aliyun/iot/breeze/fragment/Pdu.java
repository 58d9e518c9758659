/*
 * Holds one protocol frame: a 4-byte header packing version, encrypt flag, msgId, command type,
 * frame count, frame number and payload length, followed by the payload. parse reads a received
 * byte array into a Pdu, and Builder writes each field into both the object and its raw bytes for
 * sending. decryptPayload undoes the per-16-byte-block encryption applied when messages are split,
 * and isValid lets receivers drop frames whose number exceeds their count. Command type codes are
 * listed here, with typeName and isOta to classify them.
 */
package com.aliyun.iot.breeze.fragment;

import android.util.Log;

import com.aliyun.iot.breeze.api.Config;
import com.aliyun.iot.breeze.util.AesCipher;
import com.aliyun.iot.breeze.util.Util;

import java.util.Arrays;

/**
 * <pre>
 * -----------------------------------------------------------------------------------------------------
 *                         [Pdu]
 * -----------------------------------------------------------------------------------------------------
 *       [version   : 3 bit  ]
 *       [encrypt   : 1 bit  ]
 *       [msgId     : 4 bit  ]
 *       [cmdType   : 1 byte ]
 *       [total - 1 : 4 bit  ]
 *       [seq - 1   : 4 bit  ]
 *       [length    : 1 byte ]
 *       [payload   : n bytes]
 * -----------------------------------------------------------------------------------------------------
 * </pre>
 */
public class Pdu {

    private static final String TAG = Pdu.class.getSimpleName();

    /**
     * 16 bytes: the unit for splitting and encrypting payloads, and the most frames a 4-bit total
     * field can count.
     */
    public static final int BLOCK_SIZE = (int) Math.pow(2, 4);

    /**
     * Command type codes, written unchanged to header byte 1.
     */
    public static final int NOTIFY = 0x01;
    public static final int REQUEST = 0x02;
    public static final int RESPONSE = 0x03;

    public static final int REQUEST_NO_RSP = 0x00;
    public static final int SYS = 0x0D;
    public static final int SYS_RSP = 0x0E;
    public static final int ERROR = 0x0F;

    public static final int RANDOM_BYTES = 0x11;
    public static final int HI_SERVER = 0x12;
    public static final int HI_CLIENT = 0x13;
    public static final int OK = 0x14;
    public static final int DEV_KEY = 0x15;

    /**
     * OTA消息类型定义
     */
    public static final int OTA_QUERY_FIRMWARE_VERSION_REQ = 0x20;
    public static final int OTA_QUERY_FIRMWARE_VERSION_RSP = 0x21;
    public static final int OTA_UPGRADE_REQ = 0x22;
    public static final int OTA_UPGRADE_RSP = 0x23;
    public static final int OTA_RCVD_PACKET_INFO = 0x24;
    public static final int OTA_FIRMWARE_CHECK_RESULT = 0x25;
    public static final int OTA_UPGRADE_STATUS = 0x26;
    public static final int OTA_QUERY_LAST_RCVD_PDU = 0x27;
    public static final int OTA_SENT_COMPLETED_AND_CHECK_FIRMWARE = 0x28;
    public static final int OTA_SEND_PACKET = 0x2F;

    public static final byte[] BYTE_01_A = Util.toByteArray("0x01");
    public static final byte[] BYTE_02 = Util.toByteArray("0x02");
    public static final byte[] BYTE_01_B = Util.toByteArray("0x01");
    public static final byte[] BYTE_00_A = Util.toByteArray("0x00");

    public static final byte[] BYTE_01_C = Util.toByteArray("0x01");
    public static final byte[] BYTE_00_B = Util.toByteArray("0x00");
    public static final byte[] BYTE_01_D = Util.toByteArray("0x01");
    public static final byte[] BYTE_00_C = Util.toByteArray("0x00");

    public static final byte[] HI_SERVER_MSG = Util.toBreezeByte("Hi,Server");
    public static final byte[] OK_MSG = Util.toBreezeByte("OK");
    public static final byte[] HI_CLIENT_MSG = Util.toBreezeByte("Hi,Client");

    public static final byte[] EMPTY = new byte[0];


    /**
     * pdu包头:
     * version: 3 bit
     * encrypt: 1 bit
     * msgId: 4 bit
     * cmdType: 1 byte
     * total: 4 bit
     * seq: 4 bit
     * length: 1 byte
     */
    protected int version;
    protected boolean encrypt;
    protected int msgId;
    protected int cmdType;
    protected int total;
    protected int seq;
    /**
     * Plaintext byte count of the payload; for encrypted or parsed frames the payload array can be
     * longer.
     */
    protected int length;
    protected byte[] payload;
    /**
     * Header bytes 0 to 3 followed by the payload bytes.
     */
    protected byte[] raw;

    /**
     * Reserves 4 header bytes ahead of the payload.
     */
    private Pdu(int payloadLength) {
        this.raw = new byte[payloadLength + 4];
    }

    public int getLength() {
        return length;
    }

    public int getCmdType() {
        return cmdType;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public byte[] getRaw() {
        return raw;
    }

    public int getMsgId() {
        return msgId;
    }

    /**
     * OTA_SEND_PACKET frames leave total and length out of the text.
     */
    public String describe() {
        if (OTA_SEND_PACKET != cmdType) {
            return "version:" + version
                    + " encrypt:" + encrypt
                    + " msgId:" + msgId
                    + " cmdType:" + Pdu.typeName(cmdType)
                    + " total:" + total
                    + " seq:" + seq
                    + " length:" + length;
        } else {
            return " version:" + version
                    + " encrypt:" + encrypt
                    + " msgId:" + msgId
                    + " cmdType:" + Pdu.typeName(cmdType)
                    + " seq:" + seq;
        }
    }

    /**
     * Unencrypted frames return the stored array itself.
     */
    public byte[] decryptPayload(AesCipher cipher) {
        if (!encrypt) return payload;

        byte[] decrypted = new byte[0];
        // Splits the payload into 16-byte blocks and decrypts each, bounding each block by the
        // plaintext still expected. Example: length 20 with a 32-byte payload gives 2 blocks with
        // limits 16 and 4.
        int blockCount = (payload.length + BLOCK_SIZE - 1) / BLOCK_SIZE;
        for (int i = 0; i < blockCount; i++) {
            // copyOfRange pads with zeros when the payload is not a whole number of blocks.
            byte[] cypherBlock = Arrays.copyOfRange(payload, i * 16, i * 16 + 16);
            int maxLen = Math.min(16, length - i * 16);
            byte[] plainBlock = cipher.decrypt(cypherBlock, maxLen);
            decrypted = Util.append(decrypted, plainBlock);
            // Stops as soon as the decrypted bytes reach length, ignoring any remaining blocks.
            if (length == decrypted.length) break;
        }
        return decrypted;
    }

    /**
     * total < seq 时认为非法帧.
     */
    public boolean isValid() {
        // Parsed total and seq each range from 1 to 16, so total 2 with seq 3 is rejected.
        if (OTA_SEND_PACKET == cmdType) {
            // OTA_SEND_PACKET 跳过校验.
            return true;
        } else if (total < seq) {
            if (Config.DEBUG) {
                Log.w(TAG, total + "[totalFrame]<" + seq + "[frameSeq]");
            }
            return false;
        }

        return true;
    }

    /**
     * Covers every code from 0x20 to 0x2F, including ones without a name here.
     */
    public static boolean isOta(int command) {
        return command >= 0x20 && command <= 0x2F;
    }

    /**
     * Codes not listed come back as "unknown type[n]".
     */
    public static String typeName(int type) {
        String name = "unknown type[" + type + "]";
        switch (type) {
            case REQUEST_NO_RSP:
                name = "REQUEST_NO_RSP";
                break;
            case NOTIFY:
                name = "NOTIFY";
                break;
            case REQUEST:
                name = "REQUEST";
                break;
            case RESPONSE:
                name = "RESPONSE";
                break;
            case SYS:
                name = "SYS";
                break;

            case SYS_RSP:
                name = "SYS_RSP";
                break;

            case ERROR:
                name = "ERROR";
                break;

            case RANDOM_BYTES:
                name = "RANDOM_BYTES";
                break;

            case HI_SERVER:
                name = "HI_SERVER";
                break;

            case HI_CLIENT:
                name = "HI_CLIENT";
                break;

            case OK:
                name = "OK";
                break;

            case DEV_KEY:
                name = "DEV_KEY";
                break;
            case OTA_QUERY_FIRMWARE_VERSION_REQ:
                name = "OTA_QUERY_FIRMWARE_VERSION_REQ";
                break;
            case OTA_QUERY_FIRMWARE_VERSION_RSP:
                name = "OTA_QUERY_FIRMWARE_VERSION_RSP";
                break;
            case OTA_UPGRADE_REQ:
                name = "OTA_UPGRADE_REQ";
                break;
            case OTA_UPGRADE_RSP:
                name = "OTA_UPGRADE_RSP";
                break;
            case OTA_RCVD_PACKET_INFO:
                name = "OTA_RCVD_PACKET_INFO";
                break;
            case OTA_FIRMWARE_CHECK_RESULT:
                name = "OTA_FIRMWARE_CHECK_RESULT";
                break;
            case OTA_UPGRADE_STATUS:
                name = "OTA_UPGRADE_STATUS";
                break;
            case OTA_QUERY_LAST_RCVD_PDU:
                name = "OTA_QUERY_LAST_RCVD_PDU";
                break;
            case OTA_SENT_COMPLETED_AND_CHECK_FIRMWARE:
                name = "OTA_SENT_COMPLETED_AND_CHECK_FIRMWARE";
                break;
            case OTA_SEND_PACKET:
                name = "OTA_SEND_PACKET";
                break;
            default:
                break;
        }
        return name;
    }

    public static Pdu parse(byte[] raw) {
        // Needs the full 4-byte header before any field is read.
        if (raw == null || raw.length < 4) {
            return null;
        }

        // Byte 3 declares the payload length, which must fit in the bytes after the header. Extra
        // trailing bytes are still kept in payload, e.g. a 24-byte array declaring 5 yields a
        // 20-byte payload with length 5.
        int payloadLength = raw[3] & 0xFF;
        if (payloadLength > raw.length - 4) {
            Log.w(TAG, "invalid length:" + payloadLength + ", available:" + (raw.length - 4));
            return null;
        }

        int type = raw[1] & 0xFF;
        // Bit 4 of byte 0 is the encrypt flag.
        boolean isEncrypted = (raw[0] & 0x10) >> 4 == 1;

        // DEV_KEY 和 RANDOM_BYTES 帧强制按未加密处理.
        if ((type == DEV_KEY || type == RANDOM_BYTES) && isEncrypted) {
            Log.w(TAG, "force encrypt to false.");
            isEncrypted = false;
        }

        // Version is the top 3 bits of byte 0 and msgId the low 4. Total and seq are stored as
        // value minus one in the two halves of byte 2; e.g. byte 2 = 0x21 reads as total 3, seq 2.
        return new Builder(raw.length - 4)
                .setVersion((raw[0] & 0xE0) >> 5)
                .setEncrypt(isEncrypted)
                .setMsgId((raw[0] & 0x0F) >> 0)
                .setCmdType(type)
                .setTotal(((raw[2] & 0xF0) >> 4) + 1)
                .setSeq((raw[2] & 0x0F) + 1)
                .setLength(payloadLength)
                .setPayload(Arrays.copyOfRange(raw, 4, raw.length))
                .build();
    }

    /**
     * Writes each field into the Pdu and its raw header together. Most setters only OR bits into
     * the zeroed header, so each should be called at most once per builder; only setEncrypt also
     * clears its bit.
     */
    public static class Builder {

        private Pdu pdu;

        /**
         * The capacity fixes the size of raw; setPayload must not exceed it.
         */
        public Builder(int payloadLength) {
            this.pdu = new Pdu(payloadLength);
        }

        /**
         * Expects 0 to 7; higher bits fall outside byte 0.
         */
        public Builder setVersion(int version) {
            pdu.version = version;
            pdu.raw[0] = (byte) ((version << 5) | pdu.raw[0]);
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            pdu.encrypt = encrypt;
            if (encrypt) {
                pdu.raw[0] = (byte) (pdu.raw[0] | 0x10);
            } else {
                pdu.raw[0] = (byte) (pdu.raw[0] & (~0x10));
            }
            return this;
        }

        public Builder setMsgId(int msgId) {
            pdu.msgId = msgId;
            // Masked to 4 bits, so 16 would be written as 0.
            pdu.raw[0] = (byte) (msgId & 0x0F | pdu.raw[0]);
            return this;
        }

        public Builder setCmdType(int cmdType) {
            pdu.cmdType = cmdType;
            pdu.raw[1] = (byte) cmdType;
            return this;
        }

        /**
         * Expects 1 to 16; a total that is never set leaves the header nibble 0, which parse reads
         * as 1.
         */
        public Builder setTotal(int total) {
            pdu.total = total;
            pdu.raw[2] = (byte) (((total - 1) << 4) | pdu.raw[2]);
            return this;
        }

        /**
         * Masked to the low nibble, so seq 17 would be written like seq 1.
         */
        public Builder setSeq(int seq) {
            pdu.seq = seq;
            pdu.raw[2] = (byte) (((seq - 1) & 0x0F) | pdu.raw[2]);
            return this;
        }

        /**
         * Only the low 8 bits are written, so lengths run from 0 to 255.
         */
        public Builder setLength(int length) {
            pdu.length = length;
            pdu.raw[3] = (byte) (length & 0xFF | pdu.raw[3]);
            return this;
        }

        /**
         * Copies the array into raw after the header and keeps a reference to it; raw bytes past
         * its end stay as they were.
         */
        public Builder setPayload(byte[] payload) {
            pdu.payload = payload;
            for (int i = 0, len = payload.length; i < len; i++) {
                pdu.raw[i + 4] = payload[i];
            }
            return this;
        }

        /**
         * Returns the same instance each time, so setters called after build still change it.
         */
        public Pdu build() {
            return pdu;
        }
    }
}
