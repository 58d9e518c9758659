// Stands in for the Breeze SDK's TLV codec: type (1 byte), length (1 byte), value, repeated.
package com.aliyun.iot.breeze;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TLV {
    public static class Element {
        public byte type;
        public byte[] value;

        public Element(byte type, byte[] value) {
            this.type = type;
            this.value = value;
        }
    }

    public static byte[] toPayload(List<Element> elements) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Element e : elements) {
            int n = e.value == null ? 0 : e.value.length;
            out.write(e.type);
            out.write(n);
            out.write(e.value == null ? new byte[0] : e.value, 0, n);
        }
        return out.toByteArray();
    }

    public static List<Element> parse(byte[] payload) {
        List<Element> list = new ArrayList<>();
        for (int i = 0; payload != null && i + 1 < payload.length; i += 2 + (payload[i + 1] & 0xFF)) {
            int n = payload[i + 1] & 0xFF;
            list.add(new Element(payload[i], Arrays.copyOfRange(payload, i + 2, Math.min(payload.length, i + 2 + n))));
        }
        return list;
    }
}
