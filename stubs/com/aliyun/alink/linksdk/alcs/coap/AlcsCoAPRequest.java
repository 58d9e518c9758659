// Stand-in for the local-bus CoAP request: a CoAP (RFC 7252) message to a peer, with its Uri-Path,
// Observe and payload; encode() gives the datagram. Also the codec the stand-in CoAP peers share.
// The setters address it the other way: setURI("host:port/path"), or destination and port.
package com.aliyun.alink.linksdk.alcs.coap;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hand-codes CoAP messages in the RFC 7252 layout: a header carrying version 1, type, token
 * length, code and message id, then the token, then the Observe (6) and Uri-Path (11) options
 * delta-coded in rising order, then a 0xFF marker before the UTF-8 payload; decode reverses it.
 */
public class AlcsCoAPRequest {
    public static final int CON = 0, NON = 1, ACK = 2;
    public static final int GET = 1, POST = 2, CONTENT = 69;
    private static final AtomicInteger IDS = new AtomicInteger((int) (System.nanoTime() & 0x7fff));

    public int type = CON, code = GET, messageId = IDS.incrementAndGet() & 0xffff, observe = -1;
    public byte[] token = new byte[0];
    public String host, path, payload;
    public int port;

    public AlcsCoAPRequest(int type, int code, String host, int port, String path, String payload) {
        this.type = type;
        this.code = code;
        this.host = host;
        this.port = port;
        this.path = path;
        this.payload = payload;
    }

    public AlcsCoAPRequest(int code, int type) {
        this(type, code, null, 5683, null, null);
    }

    /** A confirmable GET. */
    public static AlcsCoAPRequest newGet() {
        return new AlcsCoAPRequest(GET, CON);
    }

    public void setPayload(String payload) { this.payload = payload; }

    /** Sent to a group or broadcast address (no answer is waited for). */
    public void setMulticast(int multicast) { if (multicast != 0) type = NON; }

    public void setDestination(java.net.InetAddress address) { host = address.getHostAddress(); }

    public void setDestinationPort(int port) { this.port = port; }

    public void setURI(String uri) {
        int colon = uri.indexOf(':'), slash = uri.indexOf('/');
        host = uri.substring(0, colon);
        port = Integer.parseInt(uri.substring(colon + 1, slash));
        path = uri.substring(slash);
    }

    public String getPayloadString() {
        return payload;
    }

    public byte[] encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x40 | (type << 4) | token.length);
        out.write(code);
        out.write(messageId >> 8);
        out.write(messageId & 0xff);
        out.write(token, 0, token.length);
        int last = 0;
        if (observe >= 0) last = option(out, last, 6, observe == 0 ? new byte[0] : new byte[]{(byte) observe});
        if (path != null) for (String seg : path.split("/")) if (!seg.isEmpty()) last = option(out, last, 11, seg.getBytes(StandardCharsets.UTF_8));
        if (payload != null && !payload.isEmpty()) {
            out.write(0xff);
            byte[] b = payload.getBytes(StandardCharsets.UTF_8);
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    private static int option(ByteArrayOutputStream out, int last, int number, byte[] value) {
        int delta = number - last;
        out.write((nibble(delta) << 4) | nibble(value.length));
        ext(out, delta);
        ext(out, value.length);
        out.write(value, 0, value.length);
        return number;
    }

    /**
     * Deltas and lengths of 13 to 268 take one extension byte holding v-13, and larger ones take
     * two bytes holding v-269; a 20-byte path segment writes nibble 13, then byte 7.
     */
    private static int nibble(int v) { return v < 13 ? v : v < 269 ? 13 : 14; }

    private static void ext(ByteArrayOutputStream out, int v) {
        if (v >= 269) { out.write((v - 269) >> 8); out.write((v - 269) & 0xff); } else if (v >= 13) out.write(v - 13);
    }

    /** Reads a datagram (from host:port) back into a message; null if it is not CoAP. */
    public static AlcsCoAPResponse decode(byte[] d, int len, String host, int port) {
        if (len < 4 || (d[0] & 0xc0) != 0x40) return null;
        AlcsCoAPResponse m = new AlcsCoAPResponse((d[0] >> 4) & 3, d[1] & 0xff, host, port, null, null);
        m.messageId = ((d[2] & 0xff) << 8) | (d[3] & 0xff);
        int tkl = d[0] & 0x0f, i = 4 + tkl, number = 0;
        m.token = java.util.Arrays.copyOfRange(d, 4, i);
        StringBuilder path = new StringBuilder();
        while (i < len && (d[i] & 0xff) != 0xff) {
            int delta = (d[i] >> 4) & 0x0f, olen = d[i] & 0x0f;
            i++;
            if (delta == 13) delta = 13 + (d[i++] & 0xff); else if (delta == 14) { delta = 269 + ((d[i] & 0xff) << 8 | (d[i + 1] & 0xff)); i += 2; }
            if (olen == 13) olen = 13 + (d[i++] & 0xff); else if (olen == 14) { olen = 269 + ((d[i] & 0xff) << 8 | (d[i + 1] & 0xff)); i += 2; }
            number += delta;
            if (number == 11) path.append('/').append(new String(d, i, olen, StandardCharsets.UTF_8));
            if (number == 6) m.observe = olen == 0 ? 0 : d[i] & 0xff;
            i += olen;
        }
        m.path = path.toString();
        m.payload = i < len ? new String(d, i + 1, len - i - 1, StandardCharsets.UTF_8) : "";
        return m;
    }
}
