// Stand-in for the Wi-Fi router (the gateway) as the provisioning code talks CoAP to it, on 127.0.0.1
// port 5683 (the port the code names): it keeps the observers of /sys/awss/router/event/notification/get,
// answers their subscribe with {"id","code":200,"data":"success"}, and tells them of its provisioning
// events (routerEvent). It records every request it received (path and payload).
// It is also the device waiting in phone-AP mode on the phone's hotspot (apDevice), at this same address:
// it answers awss.device.info.get (sent to the hotspot broadcast) with an awss.device.info.notify to the
// asker, lists the router's network on wifilist/get, and on awss.device.switchap decrypts the password
// (cipher types 3-5: AES-CBC under sha256(secret + random), as the cloud gives it to the phone), and joins
// the router when SSID and password are the router's: it comes up on the LAN (LocalDeviceMgr) with the
// token it was sent.
package com.aliyun.kqtandroid.stub.device;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StandInRouter {
    public static final String EVENTS = "/sys/awss/router/event/notification/get";
    private static StandInRouter running;
    private final DatagramSocket socket;
    private final List<AlcsCoAPResponse> observers = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private int seq = 2;
    private volatile String[] ap;                 // the device in phone-AP mode: pk, dn, secret, random, cipherType
    private volatile String[] network = {"home", "02:1a:11:f0:00:01", "secret"}; // the router's ssid, bssid, password

    public static synchronized StandInRouter start() throws Exception {
        if (running == null) running = new StandInRouter();
        running.observers.clear();
        running.received.clear();
        running.ap = null;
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

    /** The router's network. */
    public void network(String ssid, String bssid, String password) {
        network = new String[]{ssid, bssid, password};
    }

    /** A device switched to phone-AP mode, waiting on the phone's hotspot (until it joins the router). */
    public void apDevice(String pk, String dn, String secret, String random, String cipherType) {
        ap = new String[]{pk, dn, secret, random, cipherType};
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
                if (r == null || r.code == 0 || r.code >= 64) continue; // not CoAP, an empty ACK, or an answer
                received.add(r.path + " " + r.payload);
                Map body = r.payload.isEmpty() ? null : JSON.parseObject(r.payload);
                Object id = body == null ? null : body.get("id");
                if (asApDevice(r, id, body)) {
                    continue;
                } else if (!EVENTS.equals(r.path)) {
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

    private boolean asApDevice(AlcsCoAPResponse r, Object id, Map body) throws Exception {
        String[] d = ap;
        if (d == null) return false;
        String device = "/sys/" + d[0] + "/" + d[1] + "/awss/";
        int answer = r.type == AlcsCoAPRequest.CON ? AlcsCoAPRequest.ACK : AlcsCoAPRequest.NON;
        if (r.path.equals("/sys/awss/device/info/get")) {
            Map<String, Object> dev = new java.util.LinkedHashMap<>();
            String[] keys = {"productKey", "deviceName", null, "random", "cipherType"};
            for (int i = 0; i < keys.length; i++) if (keys[i] != null) dev.put(keys[i], d[i]);
            dev.put("ip", socket.getLocalAddress().getHostAddress());
            dev.put("type", "0");
            dev.put("awssVer", JSON.parseObject("{\"ap\":\"2.0\"}"));
            AlcsCoAPRequest n = new AlcsCoAPRequest(AlcsCoAPRequest.CON, AlcsCoAPRequest.POST, r.host, r.port, "/sys/awss/device/info/notify",
                    "{\"id\":\"" + seq++ + "\",\"version\":\"1.0\",\"method\":\"awss.device.info.notify\",\"params\":" + JSON.toJSONString(dev) + "}");
            byte[] b = n.encode();
            socket.send(new DatagramPacket(b, b.length, InetAddress.getByName(r.host), r.port));
        } else if (r.path.equals(device + "event/wifilist/get")) {
            send(r, answer, -1, "{\"id\":\"" + id + "\",\"code\":200,\"data\":{\"wifiList\":[{\"ssid\":\"" + network[0] + "\",\"bssid\":\"" + network[1] + "\",\"rssi\":-40}]}}");
        } else if (r.path.equals(device + "device/switchap")) {
            Map p = (Map) body.get("params");
            String pwd = String.valueOf(p.get("passwd"));
            if (String.valueOf(p.get("cipherType")).matches("3|4|5")) pwd = decrypt(pwd, d[2], d[3]);
            send(r, answer, -1, "{\"id\":\"" + id + "\",\"code\":200,\"data\":{}}");
            if (network[0].equals(p.get("ssid")) && network[2].equals(pwd)) {
                ap = null;
                final DeviceInfo joined = new DeviceInfo();
                joined.productKey = d[0];
                joined.deviceName = d[1];
                joined.token = (String) p.get("token");
                new Handler(Looper.getMainLooper()).postDelayed(() -> LocalDeviceMgr.getInstance().deviceUp(joined), 1000); // joining takes a second
            }
        } else {
            return false;
        }
        return true;
    }

    private static String decrypt(String hex, String secret, String random) {
        try {
            byte[] k = MessageDigest.getInstance("SHA-256").digest((secret + random).getBytes("UTF-8"));
            byte[] c = new byte[hex.length() / 2];
            for (int i = 0; i < c.length; i++) c[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"), new IvParameterSpec("0123456789ABCDEF".getBytes()));
            return new String(aes.doFinal(c), "UTF-8");
        } catch (Exception e) {
            return null; // not encrypted with this device's key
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
