// Stand-in for the local-bus CoAP endpoint: one UDP socket on 127.0.0.1; requests go out as CoAP
// datagrams, answers are matched to their handler by token (kept until cancelMessage for observations);
// requests from peers to a registered resource path go to its IAlcsCoAPResHandler (the server side).
package com.aliyun.alink.linksdk.alcs.coap;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AlcsCoAP {
    private static AlcsCoAP instance;
    private final DatagramSocket socket;
    private final AtomicLong ids = new AtomicLong();
    private final Map<Long, IAlcsCoAPReqHandler> handlers = new ConcurrentHashMap<>();
    private final Map<String, IAlcsCoAPResHandler> resources = new ConcurrentHashMap<>();

    public static synchronized AlcsCoAP getInstance() {
        if (instance == null) instance = new AlcsCoAP();
        return instance;
    }

    private AlcsCoAP() {
        try {
            socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Thread t = new Thread(() -> {
            byte[] buf = new byte[2048];
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try { socket.receive(p); } catch (Exception e) { return; }
                AlcsCoAPResponse r = AlcsCoAPRequest.decode(buf, p.getLength(), p.getAddress().getHostAddress(), p.getPort());
                if (r != null && r.code >= 1 && r.code < 32) {
                    IAlcsCoAPResHandler s = resources.get(r.path);
                    try { if (s != null) s.onRecRequest(new AlcsCoAPContext(r.messageId), r); } catch (RuntimeException e) { e.printStackTrace(); }
                    continue;
                }
                if (r == null || r.token.length != 8) continue;
                long id = ByteBuffer.wrap(r.token).getLong();
                IAlcsCoAPReqHandler h = handlers.get(id);
                if (h == null) continue;
                if (r.observe < 0) handlers.remove(id);
                h.onReqComplete(new AlcsCoAPContext(id), r.code, r);
            }
        }, "alcs-coap");
        t.setDaemon(true);
        t.start();
    }

    /** Only this machine is reached: any other host is refused. */
    public long sendRequest(AlcsCoAPRequest request, IAlcsCoAPReqHandler handler) {
        try {
            InetAddress to = InetAddress.getByName(request.host);
            if (!to.isLoopbackAddress()) throw new IllegalArgumentException("not on this machine: " + request.host);
            long id = ids.incrementAndGet();
            request.token = ByteBuffer.allocate(8).putLong(id).array();
            if (handler != null) handlers.put(id, handler);
            byte[] b = request.encode();
            socket.send(new DatagramPacket(b, b.length, to, request.port));
            return id;
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    public void cancelMessage(long id) {
        handlers.remove(id);
    }

    /** Acknowledges a confirmable message from a peer. */
    public void ack(AlcsCoAPResponse response) {
        if (response == null || response.type != AlcsCoAPRequest.CON) return;
        AlcsCoAPRequest a = new AlcsCoAPRequest(AlcsCoAPRequest.ACK, 0, response.host, response.port, null, null);
        a.messageId = response.messageId;
        send(a);
    }

    /** Serves requests from peers to path (a later handler replaces an earlier one). */
    public void registerResource(String path, IAlcsCoAPResHandler handler) {
        resources.put(path, handler);
    }

    public void unregisterResource(String path, IAlcsCoAPResHandler handler) {
        resources.remove(path, handler);
    }

    /** Answers a peer's request (2.05 Content, same token; piggybacked on the ACK when it was confirmable). */
    public void sendResponse(AlcsCoAPRequest request, String payload) {
        boolean con = request.type == AlcsCoAPRequest.CON;
        AlcsCoAPRequest a = new AlcsCoAPRequest(con ? AlcsCoAPRequest.ACK : AlcsCoAPRequest.NON, AlcsCoAPRequest.CONTENT, request.host, request.port, null, payload);
        if (con) a.messageId = request.messageId;
        a.token = request.token;
        send(a);
    }

    private void send(AlcsCoAPRequest m) {
        byte[] b = m.encode();
        try { socket.send(new DatagramPacket(b, b.length, InetAddress.getByName(m.host), m.port)); } catch (Exception ignored) { }
    }
}
