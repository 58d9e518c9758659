/*
 * Splits an outgoing payload into a list of Pdu frames and, through the nested Assembler, rebuilds
 * an incoming payload from frames fed one at a time. build cuts the payload into 16-byte blocks,
 * encrypts each block when asked, and packs up to mtu/16 blocks per frame, numbering frames from 1
 * under one msgId. Assembler.feed parses each raw frame and keeps a run of consecutive frames in
 * its working message. On the last frame it decrypts and concatenates their payloads, hands a copy
 * to the Listener and clears its state. A static counter shared by all messages supplies the 4-bit
 * msgIds.
 */
package com.aliyun.iot.breeze.fragment;

import android.text.TextUtils;

import com.aliyun.iot.ble.util.Log;
import com.aliyun.iot.breeze.api.Config;
import com.aliyun.iot.breeze.util.AesCipher;
import com.aliyun.iot.breeze.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <pre>
 * 蓝牙通讯消息的抽象, 会自动进行pdu的拼接和分拆.
 * </pre>
 *
 * @see Pdu
 */
public class BreezeMessage {

    private static final String TAG = BreezeMessage.class.getSimpleName();
    /**
     * Shared by every build call that asks for an automatic id; read only through nextMsgId.
     */
    private static AtomicInteger msgIdCounter = new AtomicInteger(0);

    /**
     * Collects the frames of one message at a time; the working message's pdus list is the only
     * state kept between feed calls, and a frame that does not continue the current run discards
     * it.
     */
    public static class Assembler {

        private static final String TAG = BreezeMessage.TAG + ":" + Assembler.class.getSimpleName();
        private String tag = TAG;
        private BreezeMessage message;
        private Listener listener = null;
        private AesCipher cipher;

        /**
         * A null or empty tag keeps the default log tag; the cipher may be null and set later, but
         * it is needed before any encrypted frame completes a message.
         */
        public Assembler(String tag, AesCipher cipher) {
            this.message = new BreezeMessage();
            reset();
            if (!TextUtils.isEmpty(tag)) {
                this.tag = tag;
            }
            this.cipher = cipher;
        }

        public Assembler() {
            this("anonymous", null);
        }

        public Assembler(String tag) {
            this(tag, null);
        }

        public void reset() {
            message.pdus.clear();
        }

        /**
         * Frames that are null, shorter than the header, inconsistent with their length byte, or
         * claim seq greater than total are dropped without touching the run in progress.
         */
        public synchronized void feed(byte[] pdu) {
            if (pdu == null || pdu.length == 0) {
                Log.v(tag, "invalid pdu payload, null or empty.");
                return;
            }

            Pdu i = Pdu.parse(pdu);
            if (i == null) {
                return;
            }

            if (!i.isValid()) {
                return;
            }

            // 单包pdu, 直接返回对象
            if (i.total == 1) {
                // A single-frame message drops any partial run, since total 1 cannot continue it,
                // and is assembled at once.
                message.payload = i.payload;
                reset();
                addPdu(i);
                assemble();
                return;
            }
            // 多包pdu
            // 如果是新的包, 校验包头是否合法.
            else {
                // 合并的第一个数据包必须从1开始.
                if (message.pdus.size() == 0) {
                    // A run may only start at seq 1; a frame with nothing before it is dropped,
                    // e.g. seq 2 of 3 arriving first.
                    if (i.seq != 1) {
                        reset();
                    } else {
                        addPdu(i);
                    }
                }

                // 后续的数据包, 需要检查包头.
                else {
                    // The new frame is checked against the last one kept: same cmdType, encrypt
                    // flag, version and total, and seq exactly one higher. OTA_SEND_PACKET frames
                    // skip only the seq check. On a mismatch the run is dropped, and the new frame
                    // starts a fresh run if its seq is 1.
                    Pdu last = message.pdus.get(message.pdus.size() - 1);
                    // 数据包不连续, 或者总包数改变, 丢弃数据.
                    // OTA_SEND_PACKET 不校验序号是否连续.
                    if (i.cmdType != last.cmdType || i.encrypt != last.encrypt || i.version != last.version
                            || i.total != last.total || (i.seq != (last.seq + 1) && Pdu.OTA_SEND_PACKET != i.cmdType)) {
                        reset();
                        if (i.seq == 1) {
                            addPdu(i);
                        }
                    } else {

                        // Caps the run at 16 frames, the most a 4-bit total can describe; reaching
                        // it clears the run before adding.
                        if (message.pdus.size() >= Pdu.BLOCK_SIZE) {
                            reset();
                        }
                        addPdu(i);

                        // Example: total 3 arriving as seq 1, 2, 3 assembles on seq 3; for
                        // OTA_SEND_PACKET, whose seq need not be consecutive, assembly waits for a
                        // frame whose seq equals total.
                        if (i.total == i.seq) {
                            assemble();
                        }
                    }
                }

            }
        }

        /**
         * Appends without checks; feed has already decided the frame belongs to the run.
         */
        void addPdu(Pdu pdu) {
            message.pdus.add(pdu);
            if (Config.DEBUG_PACKET) {
                message.dumpPdus(TAG);
            }
        }

        /**
         * Sizes the result by the frames' length fields rather than their payload arrays, since
         * encrypted or parsed payloads can be longer than the plaintext they carry.
         */
        private void assemble() {
            int totalLength = 0;
            for (Pdu i : message.pdus) {
                totalLength += i.length;
            }
            message.payload = new byte[totalLength];

            int start = 0;
            for (int i = 0; i < message.pdus.size(); i++) {

                Pdu frame = message.pdus.get(i);
                byte[] payload;
                if (frame.encrypt) {
                    payload = frame.decryptPayload(cipher);
                } else {
                    payload = frame.payload;
                }
                // Each frame contributes at most length bytes at its own offset; if decryption
                // yields fewer, the gap stays zero and the next frame still starts at the full
                // offset.
                if (payload != null && payload.length > 0) {
                    System.arraycopy(payload, 0, message.payload, start, Math.min(payload.length, frame.length));
                }
                start += frame.length;
            }
            // The copy owns a separate pdus list, so the reset below does not empty the delivered
            // message.
            if (listener != null) listener.onAssembled(new BreezeMessage(message));

            reset();
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        public void setCipher(AesCipher cipher) {
            this.cipher = cipher;
        }

        public interface Listener {
            void onAssembled(BreezeMessage message);
        }
    }

    /**
     * Frames in order; for assembled messages these are the received frames, possibly still
     * encrypted.
     */
    private List<Pdu> pdus;
    /**
     * Plaintext bytes, set only for assembled messages; null for messages built for sending.
     */
    private byte[] payload;

    private BreezeMessage() {
        this.pdus = new ArrayList<Pdu>();
    }

    /**
     * Uses protocol version 0 and lets build choose the msgId from cmdType.
     */
    public BreezeMessage(boolean encrypt, int cmdType, byte[] payloadInBytes, int mtu, AesCipher cipher) {
        this.pdus = build(0, encrypt, cmdType, payloadInBytes, mtu, cipher);
    }

    /**
     * Copies the frame list but shares the payload array and the Pdu objects.
     */
    public BreezeMessage(BreezeMessage other) {
        this.payload = other.getPayload();
        this.pdus = new ArrayList<Pdu>();
        for (Pdu i : other.getPdus()) {
            this.pdus.add(i);
        }
    }

    /**
     * Throws if the list is empty; build always returns at least one frame.
     */
    public Pdu getFirstPdu() {
        return this.pdus.get(0);
    }

    public List<Pdu> getPdus() {
        return pdus;
    }

    public byte[] getPayload() {
        return payload;
    }


    @Override
    public String toString() {
        return "pdus:" + (pdus != null ? pdus.size() : "NaN") + "\tlength:" + (payload != null ? payload.length : "NaN");
    }

    /**
     * Decodes with the platform default charset.
     */
    public String toPayloadString() {
        return new String(payload);
    }

    public static List<Pdu> build(int version, boolean encrypt, int cmdType, byte[] payloadInBytes, int mtu, AesCipher cipher) {
        // REQUEST_NO_RSP, HI_SERVER 和 OK 消息的msgId固定为0.
        int protocolMsgId = 0;
        // Other types draw from nextMsgId, whose range 1 to 15 never yields the 0 used for these
        // three.
        if (cmdType == Pdu.REQUEST_NO_RSP
                || Pdu.HI_SERVER == cmdType
                || Pdu.OK == cmdType) {
            protocolMsgId = 0;
        } else {
            protocolMsgId = nextMsgId();
        }

        return build(version, encrypt, protocolMsgId, cmdType, payloadInBytes, mtu, cipher);
    }

    /**
     * 1~15.
     */
    public static int nextMsgId() {
        // Counter 0 gives 1, 14 gives 15, and 15 wraps back to 1, fitting the 4-bit msgId field.
        return (msgIdCounter.getAndIncrement() % 15) + 1;
    }

    /**
     * A negative msgId asks for an automatic one; mtu must be at least 16.
     */
    public static List<Pdu> build(int version, boolean encrypt, int msgId, int cmdType, byte[] payloadInBytes, int mtu, AesCipher cipher) {
        // Frame capacity is mtu rounded down to whole blocks; e.g. mtu 40 gives 32 bytes, two
        // blocks.
        int bytesPerFrame = (mtu / Pdu.BLOCK_SIZE) * Pdu.BLOCK_SIZE;
        if (mtu < Pdu.BLOCK_SIZE) {
            throw new RuntimeException("invalid maxPayload:" + mtu);
        }

        if (msgId < 0) {
            msgId = nextMsgId();
        }

        List<Pdu> frames = new ArrayList<Pdu>();

        // 空包,空数据.
        if (payloadInBytes == null || payloadInBytes.length == 0) {
            // An empty payload still yields one frame; total, seq and length are never set, so the
            // object holds 0 for them while its header bytes read back through parse as total 1,
            // seq 1, length 0.
            frames.add(
                    new Pdu.Builder(bytesPerFrame)
                            .setVersion(version)
                            .setEncrypt(encrypt)
                            .setMsgId(msgId)
                            .setCmdType(cmdType)
                            .setPayload(new byte[0])
                            .build()
            );
            return frames;
        }

        int maxPayload = mtu / Pdu.BLOCK_SIZE;
        // Ceiling division; e.g. 40 bytes at 32 per frame gives 2 frames.
        int frameCount = payloadInBytes.length % bytesPerFrame == 0
                ? payloadInBytes.length / bytesPerFrame
                : payloadInBytes.length / bytesPerFrame + 1;
        int payloadPos = 0;
        for (int frameSeq = 0; frameSeq < frameCount; frameSeq++) {
            byte[] payloadInFrame = new byte[0];
            int frameLength = 0;
            // Copies up to maxPayload blocks into this frame; only the last frame can hold a short
            // final block.
            for (int pktSeq = 0; pktSeq < maxPayload && payloadPos < payloadInBytes.length; pktSeq++) {
                int payloadLenInPkg;
                // payloadPos equals this block's start here, so adding 16 tests whether a full
                // block remains. Example with 40 bytes and mtu 40: the last frame's block starts
                // at 32, 48 exceeds 40, so it takes 40 % 16 = 8 bytes.
                if (frameSeq == frameCount - 1) {
                    payloadPos += Pdu.BLOCK_SIZE;
                    if (payloadPos > payloadInBytes.length) {
                        payloadLenInPkg = payloadInBytes.length % Pdu.BLOCK_SIZE;
                    } else {
                        payloadLenInPkg = Pdu.BLOCK_SIZE;
                    }
                } else {
                    payloadLenInPkg = Pdu.BLOCK_SIZE;
                }
                frameLength += payloadLenInPkg;
                // The offset is recomputed from the frame and block indices, and payloadPos is
                // reset to this block's end, which stops the loop at the payload's end.
                int packetStart = frameSeq * bytesPerFrame + pktSeq * Pdu.BLOCK_SIZE;
                payloadPos = packetStart + payloadLenInPkg;
                byte[] packet = Arrays.copyOfRange(payloadInBytes, packetStart, payloadPos);
                // Each block is encrypted on its own while frameLength still counts plaintext
                // bytes; encrypt therefore needs a non-null cipher.
                if (encrypt) packet = cipher.encrypt(packet);
                payloadInFrame = Util.append(payloadInFrame, packet);
            }
            int seq = frameSeq + 1;
            // The raw buffer is sized for a full frame, so a shorter last frame keeps zero bytes
            // after its payload.
            frames.add(new Pdu.Builder(bytesPerFrame)
                    .setVersion(version)
                    .setEncrypt(encrypt)
                    .setMsgId(msgId)
                    .setCmdType(cmdType)
                    .setTotal(frameCount)
                    .setSeq(seq)
                    .setLength(frameLength)
                    .setPayload(payloadInFrame)
                    .build()
            );
        }
        return frames;
    }

    /**
     * Logs raw frames from last to first, each with its index.
     */
    public void dumpPdus(String tag) {
        for (int i = pdus.size() - 1; i >= 0; i--) {
            Pdu pdu = pdus.get(i);
            Log.d(tag, "[" + String.format("%1$2d", i) + "]" + Util.toHexString(pdu.raw));
        }
    }
}
