// Stands in for the Breeze SDK's advertisement parser. The Breeze manufacturer data (AD type 0xFF,
// company id 0x01A8) reads: [protocol version (low 4 bits) | sub type (high 4 bits)], [flags: bit 0
// OTA, bit 1 secure], model id (LE32), MAC (6 bytes), optional OTA payload length.
package com.aliyun.iot.breeze;

public class BreezeScanRecord {
    private int protocolVersion, subType, flags, modelId, payloadLength;

    public static BreezeScanRecord parse(byte[] scanRecord) {
        for (int i = 0; scanRecord != null && i + 1 < scanRecord.length && scanRecord[i] != 0; i += 1 + (scanRecord[i] & 0xFF)) {
            int len = scanRecord[i] & 0xFF;
            if ((scanRecord[i + 1] & 0xFF) == 0xFF && len >= 15 && i + len < scanRecord.length
                    && (scanRecord[i + 2] & 0xFF) == 0xA8 && scanRecord[i + 3] == 0x01) {
                BreezeScanRecord r = new BreezeScanRecord();
                int p = i + 4;
                r.protocolVersion = scanRecord[p] & 0x0F;
                r.subType = (scanRecord[p] >> 4) & 0x0F;
                r.flags = scanRecord[p + 1];
                r.modelId = (scanRecord[p + 2] & 0xFF) | (scanRecord[p + 3] & 0xFF) << 8 | (scanRecord[p + 4] & 0xFF) << 16 | (scanRecord[p + 5] & 0xFF) << 24;
                r.payloadLength = len > 15 ? scanRecord[p + 12] & 0xFF : 0;
                return r;
            }
        }
        return null;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public int getSubType() {
        return subType;
    }

    public int getModelId() {
        return modelId;
    }

    public String getModelIdHexStr() {
        return String.format("%08x", modelId);
    }

    public boolean supportOta() {
        return (flags & 1) != 0;
    }

    public int getPayloadLength() {
        return payloadLength;
    }
}
