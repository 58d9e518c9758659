// Stand-in for the Wi-Fi router (the gateway) as the provisioning code talks CoAP to it, on 127.0.0.1
// port 5683 (the port the code names): it keeps the observers of /sys/awss/router/event/notification/get,
// answers their subscribe with {"id","code":200,"data":"success"}, and tells them of its provisioning
// events (routerEvent). It records every request it received (path and payload).
package com.aliyun.kqtandroid.stub.device;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInRouter {
    public static final String EVENTS = "/sys/awss/router/event/notification/get";
    private static StandInRouter running;
    private final DatagramSocket socket;
    private final List<AlcsCoAPResponse> observers = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private int seq = 2;

    public static synchronized StandInRouter start() throws Exception {
        if (running == null) running = new StandInRouter();
        running.observers.clear();
        running.received.clear();
        return running;
    }

    private StandInRouter() throws Exception {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5683));
        Thread t = new Thread(this::serve, "standin-router");
        t.setDaemon(true);
        t.start();
    }

    public List<String> received() {
        return new ArrayList<>(received);
    }

    public int observers() {
        return observers.size();
    }

    /** The router reports a provisioning event (e.g. an enrollee joined) to its observers. */
    public void routerEvent(String eventType) throws Exception {
        for (AlcsCoAPResponse o : observers)
            send(o, AlcsCoAPRequest.NON, seq++, "{\"id\":\"" + seq + "\",\"code\":200,\"data\":{\"eventType\":\"" + eventType + "\"}}");
    }

    private void serve() {
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
                AlcsCoAPResponse r = AlcsCoAPRequest.decode(buf, p.getLength(), p.getAddress().getHostAddress(), p.getPort());
                if (r == null || r.code == 0) continue; // not CoAP, or an empty ACK
                received.add(r.path + " " + r.payload);
                Map body = r.payload.isEmpty() ? null : JSON.parseObject(r.payload);
                Object id = body == null ? null : body.get("id");
                if (!EVENTS.equals(r.path)) {
                    send(r, r.type == AlcsCoAPRequest.CON ? AlcsCoAPRequest.ACK : AlcsCoAPRequest.NON, -1, "{\"id\":\"" + id + "\",\"code\":404,\"data\":\"not found\"}");
                } else if (r.observe == 1) {
                    observers.removeIf(o -> o.host.equals(r.host) && o.port == r.port);
                } else {
                    if (r.observe == 0) observers.add(r);
                    send(r, r.type == AlcsCoAPRequest.CON ? AlcsCoAPRequest.ACK : AlcsCoAPRequest.NON, r.observe == 0 ? 1 : -1,
                            "{\"id\":\"" + id + "\",\"code\":200,\"data\":\"success\"}");
                }
            } catch (Exception e) {
                if (socket.isClosed()) return;
            }
        }
    }

    private void send(AlcsCoAPResponse to, int type, int observe, String payload) throws Exception {
        AlcsCoAPRequest m = new AlcsCoAPRequest(type, AlcsCoAPRequest.CONTENT, to.host, to.port, null, payload);
        if (type == AlcsCoAPRequest.ACK) m.messageId = to.messageId;
        m.token = to.token;
        m.observe = observe;
        byte[] b = m.encode();
        socket.send(new DatagramPacket(b, b.length, InetAddress.getByName(to.host), to.port));
    }
}
