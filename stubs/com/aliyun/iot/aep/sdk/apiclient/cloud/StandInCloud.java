// Stand-in for the IoT cloud behind the API gateway, its account service and the devices on it.
// Keeps accounts, sessions, devices with their properties, bindings, share QR codes and notices, cloud
// timers, scenes, notice switches, message records, feedback, plugins (bundle zips on a plugin host at
// 127.0.0.1; the seed holds the scene page the app routes to) and page DSLs in memory (starting from seed.json next
// to this class, or the file named by the setting "standin.seed") and computes every answer from that
// state. Requests are answered one by one on a single background thread ("standin-cloud"), like a
// network client; device messages go out through MobileChannel on the same thread, after the answer.
//
// Test support: reset() (reload the seed, end the session, drop listeners), awaitIdle() (wait until
// every queued answer and push has been delivered), signInElsewhere(phone), setOnline(iotId, online),
// deviceReports(iotId, items), raiseEvent(iotId, eventId, time), shareByAccount(from, iotId, to),
// fireScene(sceneId), setNetworkUp(up), property(iotId, name), isBound(phone, iotId), feedback(), makeGroup(id, iotIds), enrolleeNear(pk, dn, regIotId),
// addBleDevice(productId, pk, dn, secret), uploads(),
// publishPlugin(alias, pluginUrl, zip), publishBaseSdk(alias, pluginUrl, zip), publishDsl(cid, dsl).
package com.aliyun.iot.aep.sdk.apiclient.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.aliyun.alink.linksdk.channel.mobile.api.MobileChannel;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.credential.listener.IoTTokenInvalidListener;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class StandInCloud {
    private static final StandInCloud CLOUD = new StandInCloud();

    public static StandInCloud get() {
        return CLOUD;
    }

    private final ExecutorService net = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "standin-cloud");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger busy = new AtomicInteger();
    private final List<IoTTokenInvalidListener> tokenListeners = new CopyOnWriteArrayList<>();
    /** The session token this app holds (null when signed out). */
    private volatile String appToken;
    private volatile boolean networkUp = true;

    private long seq;
    private Map<String, Object> products;
    private final Map<String, Map> accounts = new LinkedHashMap<>();   // identityId ->
    private final Map<String, String> tokens = new LinkedHashMap<>();  // token -> identityId
    private final Map<String, Map> devices = new LinkedHashMap<>();    // iotId ->
    private final List<Map> bindings = new ArrayList<>();
    private final Map<String, Map> qrKeys = new LinkedHashMap<>();
    private final List<Map> notices = new ArrayList<>();
    private final Map<String, Map> scenes = new LinkedHashMap<>();     // scenes and cloud timers
    private final Set<String> noticeOff = new HashSet<>();             // identityId|iotId|eventId
    private final List<Map> records = new ArrayList<>();
    private final List<Map> feedback = new ArrayList<>();
    private final Map<String, Map> plugins = new LinkedHashMap<>();   // short-code alias -> plugin with its bundle zip
    private final Map<String, Map> dsls = new LinkedHashMap<>();      // page config id -> DSL
    private final Map<String, List> groups = new LinkedHashMap<>();   // control group id -> iotIds
    private final List<Map> enrollees = new ArrayList<>();             // devices waiting near a registered device
    private HttpServer pluginHost;

    private StandInCloud() {
        reset();
    }

    // ---------------------------------------------------------------- session (used by the sign-in stand-ins)

    public String appToken() {
        return appToken;
    }

    /** Signs this app in as the account with that phone (registered if new); null for a malformed phone. */
    public synchronized String signIn(String phone) {
        // Signs in on the phone number alone, with no password or SMS code, which the platform's
        // account service would ask for. A well-formed number with no account gets one on the
        // spot, so the first call both registers and signs in. The number must be 1 followed by
        // ten digits.
        if (phone == null || !phone.matches("1\\d{10}")) return null;
        Map acc = byPhone(phone);
        if (acc == null) acc = newAccount(phone, "", "", "");
        String token = "tk" + (++seq) + Long.toHexString(System.nanoTime());
        tokens.put(token, (String) acc.get("identityId"));
        appToken = token;
        return token;
    }

    public synchronized void signOut() {
        if (appToken != null) tokens.remove(appToken);
        appToken = null;
        tokenListeners.clear();
    }

    /** Snapshot of the account a session token belongs to, or null when the token is not valid. */
    public synchronized Map<String, Object> account(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : new LinkedHashMap<String, Object>(accounts.get(id));
    }

    /** Stores displayName / avatarUrl in the signed-in account; null when the session is not valid. */
    public synchronized Map<String, Object> updateProfile(Map<String, Object> profile) {
        String id = appToken == null ? null : tokens.get(appToken);
        if (id == null) return null;
        Map acc = accounts.get(id);
        if (profile.containsKey("displayName")) acc.put("nickName", String.valueOf(profile.get("displayName")));
        if (profile.containsKey("avatarUrl")) acc.put("avatarUrl", String.valueOf(profile.get("avatarUrl")));
        return new LinkedHashMap<String, Object>(acc);
    }

    public void addTokenInvalidListener(IoTTokenInvalidListener listener) {
        if (listener != null && !tokenListeners.contains(listener)) tokenListeners.add(listener);
    }

    // ---------------------------------------------------------------- test support

    /** Waits for queued work, reloads the seed, ends the app's session and forgets all listeners. */
    public void reset() {
        awaitIdle();
        synchronized (this) {
            accounts.clear(); tokens.clear(); devices.clear(); bindings.clear(); qrKeys.clear();
            notices.clear(); scenes.clear(); noticeOff.clear(); records.clear(); feedback.clear(); plugins.clear(); dsls.clear(); groups.clear(); enrollees.clear(); ble.clear(); uploads.clear(); firmware.clear(); otaProgress.clear();
            appToken = null;
            networkUp = true;
            tokenListeners.clear();
            load();
        }
        MobileChannel.getInstance().reset();
    }

    /** Blocks until every queued answer, push and listener call has run (10 s at most). */
    public boolean awaitIdle() {
        long end = System.currentTimeMillis() + 10000;
        while (busy.get() > 0) {
            if (Thread.currentThread().getName().equals("standin-cloud") || System.currentTimeMillis() > end) return false;
            try { Thread.sleep(2); } catch (InterruptedException e) { return false; }
        }
        return true;
    }

    /** The same account signs in on another phone: this app's session ends and its listeners are told. */
    public synchronized boolean signInElsewhere(String phone) {
        Map acc = byPhone(phone);
        if (acc == null) throw new IllegalArgumentException("no account " + phone);
        String id = (String) acc.get("identityId");
        boolean mine = appToken != null && id.equals(tokens.get(appToken));
        tokens.values().removeIf(id::equals);
        tokens.put("tk" + (++seq) + "-elsewhere", id);
        if (mine) {
            final List<IoTTokenInvalidListener> ls = new ArrayList<>(tokenListeners);
            submit(() -> { for (IoTTokenInvalidListener l : ls) l.onIoTTokenInvalid(); });
        }
        return mine;
    }

    /** A device goes on- or offline (status 1 / 3); "/thing/status" is pushed. */
    public synchronized void setOnline(String iotId, boolean online) {
        Map d = device(iotId);
        d.put("status", online ? 1 : 3);
        long now = System.currentTimeMillis();
        emit("/thing/status", map("id", String.valueOf(++seq), "version", "1.0", "method", "thing.status",
                "params", map("iotId", iotId, "productKey", d.get("productKey"), "deviceName", d.get("deviceName"),
                        "status", map("time", now, "value", d.get("status")))), iotId);
    }

    /** The device itself reports property values (e.g. a fault state); pushed like any change. */
    public synchronized void deviceReports(String iotId, Map<String, Object> items) {
        setProperties(device(iotId), (Map) copy(items), 0);
    }

    /** The device raises an event: a message record for each bound account, and a "/thing/events" push. */
    public synchronized void raiseEvent(String iotId, String eventId, long time) {
        Map d = device(iotId);
        String pk = (String) d.get("productKey");
        String eventName = null;
        for (Object e : (List) product(pk).get("events")) if (eventId.equals(((List) e).get(0))) eventName = (String) ((List) e).get(1);
        if (eventName == null) throw new IllegalArgumentException("product " + pk + " has no event " + eventId);
        for (Map b : bindingsOf(null, iotId)) {
            records.add(map("id", ++seq, "owner", b.get("identityId"), "iotId", iotId, "eventId", eventId,
                    "type", "MESSAGE", "messageType", "device", "title", displayName(b, d), "body", eventName,
                    "gmtCreate", time, "gmtModified", time, "isRead", 0,
                    "extData", map("device", map("icon", product(pk).get("image"), "iotId", iotId, "productKey", pk,
                            "productName", product(pk).get("name")))));
        }
        emit("/thing/events", map("iotId", iotId, "productKey", pk, "deviceName", d.get("deviceName"),
                "identifier", eventId, "name", eventName, "type", "alert", "time", time, "value", map()), iotId);
    }

    /** The owner (fromPhone) shares a device with another account: a pending share notice (status -1). */
    public synchronized String shareByAccount(String fromPhone, String iotId, String toPhone) {
        Map from = byPhone(fromPhone), to = byPhone(toPhone);
        if (from == null || to == null) throw new IllegalArgumentException("unknown account");
        Map d = device(iotId);
        Map b = find((String) from.get("identityId"), iotId);
        if (b == null || !Integer.valueOf(1).equals(b.get("owned"))) throw new IllegalStateException(fromPhone + " does not own " + iotId);
        String recordId = "rec" + (++seq);
        long now = System.currentTimeMillis();
        notices.add(map("recordId", recordId, "iotId", iotId, "productKey", d.get("productKey"),
                "deviceName", d.get("deviceName"), "nickName", displayName(b, d),
                "initiatorIdentityId", from.get("identityId"), "initiatorAlias", fromPhone,
                "receiverIdentityId", to.get("identityId"), "receiverAlias", toPhone, "status", -1,
                "description", fromPhone + "向您共享设备" + displayName(b, d), "gmtCreate", now, "gmtModified", now));
        return recordId;
    }

    /** Runs a scene's or cloud timer's actions now (what the cloud does when its trigger fires). */
    public synchronized void fireScene(String sceneId) {
        Map s = scenes.get(sceneId);
        if (s == null) throw new IllegalArgumentException("no scene " + sceneId);
        runActions(s, 0);
    }

    /** While down, every request fails with an IOException (onFailure). */
    public void setNetworkUp(boolean up) {
        networkUp = up;
    }

    public synchronized Object property(String iotId, String name) {
        Map p = (Map) ((Map) device(iotId).get("props")).get(name);
        return p == null ? null : copy(p.get("value"));
    }

    public synchronized boolean isBound(String phone, String iotId) {
        Map acc = byPhone(phone);
        return acc != null && find((String) acc.get("identityId"), iotId) != null;
    }

    public synchronized List<Map<String, Object>> feedback() {
        return (List) copy(feedback);
    }

    /** Publishes (or replaces) a plugin: short-code alias, plugin URL (may carry ?configId=) and bundle zip,
     *  which the plugin host on 127.0.0.1 serves with the files inside it; returns the host's base URL for it. */
    public synchronized String publishPlugin(String alias, String pluginUrl, byte[] zip) {
        String base = pluginHost() + alias + "/";
        Map old = plugins.get(alias);
        plugins.put(alias, map("alias", alias, "pluginUrl", pluginUrl, "zip", zip, "base", base,
                "version", old == null ? 1 : (int) old.get("version") + 1));
        return base;
    }

    /** Publishes a plugin that is also a base JS SDK, listed by the base-bundle query in publishing order. */
    public synchronized String publishBaseSdk(String alias, String pluginUrl, byte[] zip) {
        String base = publishPlugin(alias, pluginUrl, zip);
        plugins.get(alias).put("baseSdk", true);
        return base;
    }

    /** Makes a control group of devices (what the group management pages do). */
    public synchronized void makeGroup(String groupId, String... iotIds) {
        groups.put(groupId, new ArrayList(Arrays.asList(iotIds)));
    }

    /** A device (pk, dn) in zero-config mode waits near the registered device regIotId to be let in. */
    public synchronized void enrolleeNear(String pk, String dn, String regIotId) {
        enrollees.add(map("pk", pk, "dn", dn, "reg", device(regIotId).get("iotId")));
    }

    /** Publishes a page's DSL under its config id. */
    public synchronized void publishDsl(String cid, Map<String, Object> dsl) {
        dsls.put(cid, (Map) copy(dsl));
    }

    // ---------------------------------------------------------------- requests

    public void send(final IoTRequest request, final IoTCallback callback) {
        final String token = appToken;
        submit(() -> {
            if (!networkUp) {
                callback.onFailure(request, new IOException("network unreachable: " + request.getPath()));
                return;
            }
            IoTResponse response;
            synchronized (this) {
                response = answer(request, token);
            }
            callback.onResponse(request, response);
        });
    }

    private static final class Fail extends RuntimeException {
        final int code;
        final String localized;

        Fail(int code, String message, String localized) {
            super(message);
            this.code = code;
            this.localized = localized;
        }
    }

    private String me;

    private IoTResponse answer(IoTRequest request, String token) {
        String id = "req-" + (++seq);
        me = null;
        try {
            if ("iotAuth".equals(request.getAuthType())) {
                me = token == null ? null : tokens.get(token);
                if (me == null) throw new Fail(401, "identity or iotToken is invalid", "登录已失效，请重新登录");
            }
            Object data = dispatch(request.getPath() == null ? "" : request.getPath(), (Map) copy(request.getParams()));
            return new IoTResponse(id, 200, "success", "", toJson(data));
        } catch (Fail f) {
            return new IoTResponse(id, f.code, f.getMessage(), f.localized, JSONObject.NULL);
        } catch (ClassCastException | NumberFormatException | IndexOutOfBoundsException e) {
            return new IoTResponse(id, 460, "request parameter error: " + e, "参数错误", JSONObject.NULL);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new IoTResponse(id, 500, "internal error: " + e, "服务器错误", JSONObject.NULL);
        }
    }

    private Object dispatch(String path, Map p) {
        switch (path) {
            // ---- devices and bindings
            case "/uc/listBindingByAccount": {
                List rows = new ArrayList();
                for (Map b : bindingsOf(me(), null)) rows.add(deviceRow(b, devices.get(b.get("iotId"))));
                return page(rows, p, "pageNo", "data", "total");
            }
            case "/uc/setDeviceNickName":
                binding(me(), str(p, "iotId")).put("nickName", str(p, "nickName"));
                return null;
            case "/uc/listBindingByDev": {
                String iotId = str(p, "iotId");
                binding(me(), iotId);
                List rows = new ArrayList();
                for (Map b : bindingsOf(null, iotId)) {
                    Map acc = accounts.get(b.get("identityId"));
                    rows.add(map("identityId", acc.get("identityId"), "identityAlias", acc.get("phone"),
                            "nickName", acc.get("nickName"), "owned", b.get("owned"), "iotId", iotId, "gmtCreate", b.get("gmtCreate")));
                }
                return page(rows, p, "pageNo", "data", "total");
            }
            case "/uc/unbindByManager": {
                String target = str(p, "targetIdentityId");
                for (Object iotId : list(p, "iotIdList")) {
                    owner(me(), (String) iotId);
                    if (target.equals(me)) throw new Fail(460, "manager cannot unbind itself", "不能解绑自己");
                    Map b = find(target, (String) iotId);
                    if (b == null) throw new Fail(6205, "binding not found", "该用户未绑定此设备");
                    bindings.remove(b);
                }
                return null;
            }
            case "/uc/unbindAccountAndDev": {
                List ids = p.containsKey("iotIdList") ? list(p, "iotIdList") : Collections.singletonList(str(p, "iotId"));
                for (Object iotId : ids) {
                    Map b = binding(me(), (String) iotId);
                    if (Integer.valueOf(1).equals(b.get("owned"))) unbindAll((String) iotId); else bindings.remove(b);
                }
                return null;
            }
            case "/thing/virtual/register": {
                String pk = str(p, "productKey");
                if (!products.containsKey(pk)) throw new Fail(6205, "product not found: " + pk, "产品不存在");
                String iotId = "SIv" + pk + (++seq);
                devices.put(iotId, map("iotId", iotId, "productKey", pk, "deviceName", "vd_" + seq, "status", 1,
                        "thingType", "VIRTUAL", "netType", "NET_WIFI", "props", map(), "meter", map()));
                return map("productKey", pk, "deviceName", "vd_" + seq, "iotId", iotId);
            }
            case "/thing/virtual/binduser": {
                Map d = byName(str(p, "productKey"), str(p, "deviceName"));
                if (d == null || !"VIRTUAL".equals(d.get("thingType"))) throw new Fail(6205, "virtual device not found", "虚拟设备不存在");
                if (!bindingsOf(null, (String) d.get("iotId")).isEmpty()) throw new Fail(2064, "device already bound", "设备已被绑定");
                bind(me(), (String) d.get("iotId"), 1, "");
                return map("iotId", d.get("iotId"));
            }
            case "/awss/time/window/user/bind": {
                // A scanned / provisioned device: the cloud knows it once it has come online; binds to the first account only.
                String pk = str(p, "productKey"), dn = str(p, "deviceName");
                if (!products.containsKey(pk)) throw new Fail(6205, "product not found: " + pk, "产品不存在");
                Map d = byName(pk, dn);
                if (d == null) {
                    d = map("iotId", "SI" + pk + (++seq), "productKey", pk, "deviceName", dn, "status", 1,
                            "thingType", "DEVICE", "netType", "NET_WIFI", "props", map(), "meter", map());
                    devices.put((String) d.get("iotId"), d);
                }
                if (!bindingsOf(null, (String) d.get("iotId")).isEmpty()) throw new Fail(2064, "device already bound", "设备已被绑定");
                bind(me(), (String) d.get("iotId"), 1, "");
                return d.get("iotId");
            }
            case "/awss/enrollee/connect":
            case "/awss/enrollees/connect": { // the registered device lets the enrollees waiting near it onto its network
                Map reg = byName(str(p, "regProductKey"), str(p, "regDeviceName"));
                online(devices.get(binding(me(), reg == null ? "" : (String) reg.get("iotId")).get("iotId")));
                List want = path.endsWith("enrollees/connect") ? list(p, "enrolleeDeviceList") : Collections.singletonList(p);
                List found = new ArrayList();
                for (Object w : want) for (Map e : enrollees)
                    if (e.get("reg").equals(reg.get("iotId")) && e.get("pk").equals(((Map) w).get("enrolleeProductKey")) && e.get("dn").equals(((Map) w).get("enrolleeDeviceName"))) found.add(e);
                if (found.size() < want.size()) throw new Fail(6205, "enrollee not found near the registered device", "未发现待配网设备");
                for (Object o : found) {
                    Map e = (Map) o;
                    enrollees.remove(e);
                    Map d = byName((String) e.get("pk"), (String) e.get("dn"));
                    if (d == null) devices.put("SI" + e.get("pk") + (++seq), d = map("iotId", "SI" + e.get("pk") + seq, "productKey", e.get("pk"), "deviceName", e.get("dn"),
                            "status", 1, "thingType", "DEVICE", "netType", "NET_WIFI", "props", map(), "meter", map()));
                    d.put("status", 1);
                    d.put("bindToken", p.get("token"));
                    com.aliyun.alink.business.devicecenter.api.add.DeviceInfo info = new com.aliyun.alink.business.devicecenter.api.add.DeviceInfo();
                    info.productKey = (String) e.get("pk");
                    info.deviceName = (String) e.get("dn");
                    info.token = (String) p.get("token");
                    com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr.getInstance().deviceUp(info); // it joins the LAN
                }
                return null;
            }
            // ---- BLE (Breeze) devices
            case "/awss/ble/user/bind": {
                // the device's sign: sha256(secret + random) in hex, over the random the device gave
                String pk = productKeyOf(str(p, "productId")), dn = str(p, "deviceName");
                Map b = bleDevice(pk, dn);
                if (!sha256Hex(b.get("secret") + str((Map) p.get("signParams"), "random").toLowerCase()).equalsIgnoreCase(str(p, "sign")))
                    throw new Fail(6301, "device sign mismatch", "设备签名错误");
                subDeviceOnline(pk, dn);
                String iotId = (String) byName(pk, dn).get("iotId");
                if (!bindingsOf(null, iotId).isEmpty()) throw new Fail(2064, "device already bound", "设备已被绑定");
                bind(me(), iotId, 1, "");
                return iotId;
            }
            case "/awss/subdevice/unbind": {
                Map d = byName(str(p, "productKey"), str(p, "deviceName"));
                if (d == null) throw new Fail(6205, "device not found", "设备不存在");
                owner(me(), (String) d.get("iotId"));
                unbindAll((String) d.get("iotId"));
                return null;
            }
            case "/thing/productInfo/queryProductKey":
                return map("productKey", productKeyOf(str(p, "productId")));
            case "/awss/cipher/get": {
                // the session key both ends derive: sha256(secret + random), first 16 bytes, hex
                Map c = (Map) p.get("deviceInfoForCipher");
                return sha256Hex(bleDevice(str(c, "productKey"), str(c, "deviceName")).get("secret") + str(c, "random")).substring(0, 32);
            }
            case "/thing/ota/info/queryByUser":
                return firmwareFor(boundDevice(p));
            case "/ota/progress/postByUser":
                otaProgress.add(p);
                return null;
            case "/thing/ota/version/reportByUser":
                boundDevice(p).put("version", str(p, "version"));
                return null;
            case "/thing/productInfo/getByAppKey": {
                List rows = new ArrayList();
                for (Map.Entry<String, Object> e : products.entrySet()) {
                    Map pr = (Map) e.getValue();
                    rows.add(map("productKey", e.getKey(), "name", pr.get("name"), "image", pr.get("image"), "nodeType", "DEVICE"));
                }
                return rows;
            }
            // ---- sharing
            case "/uc/generateShareQrCode": {
                List ids = list(p, "iotIdList");
                if (ids.isEmpty()) throw new Fail(460, "iotIdList is empty", "参数错误");
                for (Object iotId : ids) owner(me(), (String) iotId);
                String key = "qr" + (++seq) + Long.toHexString(System.nanoTime() & 0xffffff);
                qrKeys.put(key, map("from", me, "iotIds", ids));
                return map("qrKey", key);
            }
            case "/uc/scanBindByShareQrCode": {
                Map q = qrKeys.get(str(p, "qrKey"));
                if (q == null) throw new Fail(6205, "qrKey not found", "二维码无效");
                if (me().equals(q.get("from"))) throw new Fail(2064, "cannot scan own share code", "不能绑定自己分享的设备");
                List done = new ArrayList();
                for (Object iotId : (List) q.get("iotIds")) {
                    if (!devices.containsKey(iotId) || find(me, (String) iotId) != null) continue;
                    Map ob = find((String) q.get("from"), (String) iotId);
                    if (ob == null) continue;
                    bind(me, (String) iotId, 0, (String) ob.get("nickName"));
                    done.add(iotId);
                }
                if (done.isEmpty()) throw new Fail(2064, "nothing to bind", "设备已绑定或已失效");
                return map("iotIdList", done);
            }
            case "/uc/getShareNoticeList": {
                List rows = new ArrayList();
                for (Map n : notices) if (me().equals(n.get("receiverIdentityId"))) rows.add(copy(n));
                rows.sort((a, b) -> Long.compare(((Number) ((Map) b).get("gmtCreate")).longValue(), ((Number) ((Map) a).get("gmtCreate")).longValue()));
                return page(rows, p, "pageNo", "data", "total");
            }
            case "/uc/confirmShare": {
                int agree = (int) num(p.get("agree"));
                List out = new ArrayList();
                for (Object rid : list(p, "recordIdList")) {
                    Map n = null;
                    for (Map x : notices) if (rid.equals(x.get("recordId")) && me().equals(x.get("receiverIdentityId"))) n = x;
                    if (n == null) throw new Fail(6205, "share record not found", "分享记录不存在");
                    if (!Integer.valueOf(-1).equals(n.get("status"))) throw new Fail(2064, "share already handled", "该分享已处理");
                    String iotId = (String) n.get("iotId");
                    if (agree == 1 && devices.containsKey(iotId) && find(me, iotId) == null) bind(me, iotId, 0, (String) n.get("nickName"));
                    n.put("status", agree == 1 ? 0 : 1);
                    n.put("gmtModified", System.currentTimeMillis());
                    out.add(map("recordId", rid, "iotId", iotId, "productKey", n.get("productKey"), "deviceName", n.get("deviceName"), "status", n.get("status")));
                }
                return map("data", out);
            }
            case "/uc/clearShareNoticeList":
                notices.removeIf(n -> me().equals(n.get("receiverIdentityId")));
                return null;
            case "/uc/bindPushChannel": {
                List ch = (List) accounts.get(me()).get("pushChannels");
                String dev = str(p, "deviceId");
                if (!ch.contains(dev)) ch.add(dev);
                return null;
            }
            case "/uc/unbindPushChannel":
                if (!((List) accounts.get(me()).get("pushChannels")).remove(str(p, "deviceId")))
                    throw new Fail(6205, "push channel not bound", "推送通道未绑定");
                return null;
            // ---- thing model
            case "/thing/properties/get":
                return copy(boundDevice(p).get("props"));
            case "/thing/properties/set": {
                Map d = online(boundDevice(p));
                Map items = (Map) p.get("items");
                if (items == null || items.isEmpty()) throw new Fail(460, "items is empty", "参数错误");
                setProperties(d, items, 0);
                return null;
            }
            case "/thing/service/invoke": {
                Map d = online(boundDevice(p));
                String identifier = str(p, "identifier");
                String kind = (String) product((String) d.get("productKey")).get("mrrpc");
                if (!"mrrpc".equals(identifier) || kind == null) throw new Fail(6205, "service not found: " + identifier, "设备不支持该服务");
                return runningParameters(d, kind);
            }
            case "/thing/status/get": {
                Map d = boundDevice(p);
                return map("status", d.get("status"), "time", System.currentTimeMillis());
            }
            case "/thing/events/get": { // the latest record of each event the device raised
                Map<Object, Map> last = new LinkedHashMap<>();
                for (Map r : records) if (r.get("eventId") != null && me().equals(r.get("owner")) && boundDevice(p).get("iotId").equals(r.get("iotId")))
                    last.put(r.get("eventId"), map("identifier", r.get("eventId"), "name", r.get("body"), "time", r.get("gmtCreate")));
                return new ArrayList(last.values());
            }
            case "/thing/tsl/get": { // the thing model the product describes
                Map pr = product((String) boundDevice(p).get("productKey"));
                List props = new ArrayList(), events = new ArrayList();
                for (Object e : ((Map) pr.get("props")).entrySet()) props.add(map("identifier", ((Map.Entry) e).getKey(), "name", ((Map) ((Map.Entry) e).getValue()).get("name")));
                for (Object e : (List) pr.get("events")) events.add(map("identifier", ((List) e).get(0), "name", ((List) e).get(1)));
                return map("properties", props, "events", events, "services", pr.get("mrrpc") == null ? new ArrayList() : Collections.singletonList(map("identifier", "mrrpc")));
            }
            case "/thing/info/get": {
                Map d = boundDevice(p);
                return deviceRow(binding(me, (String) d.get("iotId")), d);
            }
            case "/thing/group/properties/set":
            case "/thing/group/service/invoke": { // each member of the control group, as the single-device paths do
                List members = groups.get(str(p, "controlGroupId"));
                if (members == null) throw new Fail(6205, "group not found", "分组不存在");
                List out = new ArrayList();
                for (Object iotId : members) {
                    p.put("iotId", iotId);
                    out.add(map("iotId", iotId, "result", dispatch(path.replace("/group", ""), p)));
                }
                return out;
            }
            // ---- scenes
            case "/scene/thing/list": {
                List rows = new ArrayList();
                for (Map b : bindingsOf(me(), null)) {
                    Map d = devices.get(b.get("iotId"));
                    if (!"DEVICE".equals(d.get("thingType"))) continue;
                    Map pr = product((String) d.get("productKey"));
                    rows.add(map("iotId", d.get("iotId"), "deviceName", d.get("deviceName"), "nickName", b.get("nickName"),
                            "productKey", d.get("productKey"), "productName", pr.get("name"), "image", pr.get("image"), "status", d.get("status")));
                }
                return page(rows, p, "pageNum", "data", "total");
            }
            case "/scene/create":
            case "/scene/update": {
                Map s = path.equals("/scene/create") ? map("id", "scene" + (++seq), "kind", "scene", "owner", me()) : ownScene(p, "scene");
                List conds = p.containsKey("caConditions") ? list(p, "caConditions") : new ArrayList();
                for (Object c : conds) {
                    Map cp = (Map) ((Map) c).get("params");
                    Map d = byName(str(cp, "productKey"), str(cp, "deviceName"));
                    if (d == null) throw new Fail(6205, "condition device not found", "设备不存在");
                    binding(me(), (String) d.get("iotId"));
                    str(cp, "propertyName");
                }
                checkActions(list(p, "actions"));
                s.put("name", str(p, "name"));
                s.put("groupId", p.containsKey("groupId") ? String.valueOf(p.get("groupId")) : "0");
                for (String k : new String[]{"icon", "iconColor", "sceneType", "mode"}) s.put(k, p.containsKey(k) ? String.valueOf(p.get(k)) : "");
                s.put("enable", !p.containsKey("enable") || bool(p.get("enable")));
                s.put("caConditions", conds);
                s.put("actions", p.get("actions"));
                scenes.put((String) s.get("id"), s);
                return s.get("id");
            }
            case "/scene/delete":
                scenes.remove(ownScene(p, "scene").get("id"));
                return null;
            case "/scene/list/get": {
                String group = p.containsKey("groupId") ? String.valueOf(p.get("groupId")) : null;
                List rows = new ArrayList();
                for (Map s : scenes.values()) {
                    if (!"scene".equals(s.get("kind")) || !me().equals(s.get("owner")) || (group != null && !group.equals(s.get("groupId")))) continue;
                    rows.add(map("id", s.get("id"), "name", s.get("name"), "icon", s.get("icon"), "iconColor", s.get("iconColor"),
                            "enable", s.get("enable"), "valid", valid(s), "description", describe(s), "groupId", s.get("groupId"),
                            "sceneType", s.get("sceneType"), "mode", s.get("mode")));
                }
                return page(rows, p, "pageNo", "scenes", "total");
            }
            case "/scene/info/get": {
                Map s = ownScene(p, "scene");
                List conds = new ArrayList(), acts = new ArrayList();
                for (Object c : (List) s.get("caConditions")) {
                    Map cp = (Map) ((Map) c).get("params");
                    Map d = byName((String) cp.get("productKey"), (String) cp.get("deviceName"));
                    Map out = detail(s, d, (String) cp.get("propertyName"), cp.get("compareValue"));
                    out.put("compareType", cp.get("compareType"));
                    conds.add(toJson(map("uri", ((Map) c).get("uri"), "status", d == null ? 0 : 1, "params", out)).toString());
                }
                for (Object a : (List) s.get("actions")) acts.add(toJson(actionDetail(s, (Map) a)).toString());
                return map("id", s.get("id"), "name", s.get("name"), "icon", s.get("icon"), "iconColor", s.get("iconColor"),
                        "enable", s.get("enable"), "valid", valid(s), "mode", s.get("mode"), "sceneType", s.get("sceneType"),
                        "groupId", s.get("groupId"), "description", describe(s), "caConditionsJson", conds, "actionsJson", acts);
            }
            case "/living/scene/switch":
                ownScene(p, null).put("enable", bool(p.get("enable")));
                return null;
            case "/scene/fire": {
                Map s = ownScene(p, null);
                if (!Boolean.TRUE.equals(s.get("enable"))) throw new Fail(2064, "scene is disabled", "场景未启用");
                runActions(s, 0);
                return null;
            }
            // ---- cloud timers
            case "/scene/timing/create":
            case "/scene/timing/update": {
                String iotId = (String) boundDevice(p).get("iotId");
                Map s = path.endsWith("create") ? map("id", "timer" + (++seq), "kind", "timing", "iotId", iotId, "owner", me) : timer(p);
                Map trig = (Map) p.get("triggers");
                if (trig == null || list(trig, "items").isEmpty()) throw new Fail(460, "triggers is empty", "参数错误");
                str((Map) ((Map) list(trig, "items").get(0)).get("params"), "cron");
                checkActions(list(p, "actions"));
                s.put("name", str(p, "name"));
                s.put("icon", p.containsKey("icon") ? p.get("icon") : "");
                s.put("enable", !p.containsKey("enable") || bool(p.get("enable")));
                s.put("triggers", trig);
                s.put("actions", p.get("actions"));
                scenes.put((String) s.get("id"), s);
                return s.get("id");
            }
            case "/scene/timing/delete":
                scenes.remove(timer(p).get("id"));
                return null;
            case "/scene/timing/list/get": {
                String iotId = (String) boundDevice(p).get("iotId");
                List rows = new ArrayList();
                for (Map s : scenes.values())
                    if ("timing".equals(s.get("kind")) && iotId.equals(s.get("iotId")))
                        rows.add(map("id", s.get("id"), "name", s.get("name"), "icon", s.get("icon"), "enable", s.get("enable"),
                                "status", valid(s) ? 1 : 0, "description", describe(s)));
                return page(rows, p, "pageNo", "scenes", "total");
            }
            case "/scene/timing/info/get": {
                Map s = timer(p);
                List acts = new ArrayList();
                for (Object a : (List) s.get("actions")) acts.add(actionDetail(s, (Map) a));
                return map("id", s.get("id"), "name", s.get("name"), "icon", s.get("icon"), "enable", s.get("enable"),
                        "status", valid(s) ? 1 : 0, "disableCancel", false, "editable", true, "description", describe(s),
                        "triggers", s.get("triggers"), "actions", acts);
            }
            // ---- message center
            case "/message/center/device/notice/list": {
                Map d = boundDevice(p);
                List rows = new ArrayList();
                for (Object e : (List) product((String) d.get("productKey")).get("events")) {
                    String eventId = (String) ((List) e).get(0);
                    rows.add(map("eventId", eventId, "eventName", ((List) e).get(1), "iotId", d.get("iotId"),
                            "noticeEnabled", !noticeOff.contains(me + "|" + d.get("iotId") + "|" + eventId)));
                }
                return rows;
            }
            case "/message/center/device/notice/set":
            case "/message/center/device/global/notice/set": {
                Map d = boundDevice(p);
                boolean on = bool(p.get("noticeEnabled"));
                String only = path.contains("global") ? null : str(p, "eventId");
                boolean found = false;
                for (Object e : (List) product((String) d.get("productKey")).get("events")) {
                    String eventId = (String) ((List) e).get(0);
                    if (only != null && !only.equals(eventId)) continue;
                    found = true;
                    String key = me + "|" + d.get("iotId") + "|" + eventId;
                    if (on) noticeOff.remove(key); else noticeOff.add(key);
                }
                if (!found && only != null) throw new Fail(6205, "event not found: " + only, "事件不存在");
                return null;
            }
            case "/message/center/record/query": {
                Map q = p.containsKey("requestDTO") ? (Map) p.get("requestDTO") : p;
                long from = time(q.get("startCreateTime"), Long.MIN_VALUE), to = time(q.get("endCreateTime"), Long.MAX_VALUE);
                List rows = new ArrayList();
                for (Map r : records) {
                    long t = ((Number) r.get("gmtCreate")).longValue();
                    if (!me().equals(r.get("owner")) || t < from || t > to) continue;
                    if (q.get("iotId") != null && !q.get("iotId").equals(r.get("iotId"))) continue;
                    if (q.get("messageType") != null && !q.get("messageType").equals(r.get("messageType"))) continue;
                    Map out = (Map) copy(r);
                    out.remove("owner");
                    rows.add(out);
                }
                rows.sort((a, b) -> Long.compare(((Number) ((Map) b).get("gmtCreate")).longValue(), ((Number) ((Map) a).get("gmtCreate")).longValue()));
                return page(rows, q, "pageNo", "data", "count");
            }
            // ---- account
            case "/feedback/add": {
                str(p, "content");
                if (!p.containsKey("type")) throw new Fail(460, "type is required", "请选择反馈类型");
                Map f = (Map) copy(p);
                f.put("identityId", me());
                f.put("gmtCreate", System.currentTimeMillis());
                feedback.add(f);
                return null;
            }
            // ---- plugins: bundle detail, short codes, page DSLs
            case "/open/app/mobile/plugin/detail/get": {
                String url = str(p, "pluginUrl").replaceAll("[?#].*$", "").replaceAll("/+$", "");
                for (Map pl : plugins.values()) {
                    if (!url.equals(String.valueOf(pl.get("pluginUrl")).replaceAll("[?#].*$", "").replaceAll("/+$", ""))) continue;
                    String base = (String) pl.get("base");
                    byte[] zip = (byte[]) pl.get("zip");
                    return map("package", map("zipUrl", base + "bone-rn.zip", "urlPrefix", base + "res", "version", pl.get("version"),
                                    "sha256", digest("SHA-256", zip), "md5", digest("MD5", zip)),
                            "boneConfig", map("name", pl.get("alias"), "version", "1.0." + pl.get("version"),
                                    "runtime", "bone-aep-rn", "entryUrl", base + "res/index.js"));
                }
                throw new Fail(404, "plugin not found: " + url, "插件不存在");
            }
            case "/open/app/mobile/plugin/url/getbydefault": {
                Map pl = plugins.get(str(p, "alias"));
                if (pl == null) throw new Fail(404, "no plugin for alias " + p.get("alias"), "插件不存在");
                return map("pluginUrl", pl.get("pluginUrl"), "runtime", Collections.singletonList("bone-aep-rn"));
            }
            case "/open/app/mobile/base/bundle/url/query": { // base JS SDKs of the asked runtimes (every plugin here is bone-aep-rn)
                List urls = new ArrayList();
                if (list(p, "runtimes").contains("bone-aep-rn"))
                    for (Map pl : plugins.values()) if (pl.containsKey("baseSdk")) urls.add(pl.get("pluginUrl"));
                return urls;
            }
            case "/living/plugin/mobile/dsl/get": {
                Map dsl = dsls.get(str(p, "cid"));
                if (dsl == null) throw new Fail(404, "no page config " + p.get("cid"), "页面配置不存在");
                return dsl;
            }
            case "/iotx/account/modifyAccount": {
                if (!me().equals(p.get("identityId"))) throw new Fail(403, "identityId does not match the session", "无权修改该账号");
                Map meta = (Map) p.get("accountMetaV2");
                if (meta != null && meta.get("nickName") != null) accounts.get(me).put("nickName", String.valueOf(meta.get("nickName")));
                return null;
            }
            case "/account/unregister": {
                String id = me();
                for (Map b : new ArrayList<>(bindingsOf(id, null)))
                    if (Integer.valueOf(1).equals(b.get("owned"))) unbindAll((String) b.get("iotId")); else bindings.remove(b);
                scenes.values().removeIf(s -> id.equals(s.get("owner")));
                notices.removeIf(n -> id.equals(n.get("initiatorIdentityId")) || id.equals(n.get("receiverIdentityId")));
                records.removeIf(r -> id.equals(r.get("owner")));
                qrKeys.values().removeIf(q -> id.equals(q.get("from")));
                tokens.values().removeIf(id::equals);
                accounts.remove(id);
                return null;
            }
            default:
                throw new Fail(404, "api not found: " + path, "请求的接口不存在");
        }
    }

    // ---------------------------------------------------------------- devices

    /** Applies written properties the way the devices do (timer commands included), then pushes and runs automations. */
    private void setProperties(Map d, Map<String, Object> items, int depth) {
        Map props = (Map) d.get("props");
        Map changed = new LinkedHashMap();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Object> e : items.entrySet()) {
            String k = e.getKey();
            Object v = e.getValue();
            switch (k) {
                case "st":
                    v = stCommand(String.valueOf(value(props, "st", "0,0,0,0,0,0,0,0,0,0")), String.valueOf(v));
                    break;
                case "Timer":
                case "timer_switch_on":
                case "timer_visbile_on": {
                    List table = JSON.parseArray(String.valueOf(value(changed.containsKey("all_timer_task") ? changed : props, "all_timer_task", "[]")));
                    int n;
                    if (k.equals("Timer")) {
                        Map t = new LinkedHashMap((Map) v);
                        n = (int) num(t.remove("timer_num"));
                        // the device reports its day and week bits in the reverse of the order they are written in
                        for (String f : new String[]{"dayStr", "weekStr"}) if (t.get(f) != null) t.put(f, new StringBuilder(String.valueOf(t.get(f))).reverse().toString());
                        while (table.size() < n) table.add(new LinkedHashMap());
                        table.set(n - 1, t);
                    } else {
                        String s = String.valueOf(v);
                        n = Integer.parseInt(s.substring(0, 2));
                        if (n < 1 || n > table.size()) throw new Fail(460, "no timer " + n, "定时不存在");
                        ((Map) table.get(n - 1)).put(k.equals("timer_switch_on") ? "timer_switch" : "timer_vis", Integer.parseInt(s.substring(2)));
                    }
                    k = "all_timer_task";
                    v = JSON.toJSONString(table);
                    break;
                }
                case "running_state_operate": // the device's control parameter: its running state follows (1 remote lock, 0 unlocked / fault cleared)
                case "srs":
                    changed.put(k.equals("srs") ? "rs" : "running_state_code", map("value", v, "time", now));
                    break;
                default:
            }
            changed.put(k, map("value", v, "time", now));
        }
        props.putAll(changed);
        emit("/thing/properties", map("groupIdList", Collections.singletonList("default"), "namespace", "default",
                "groupId", "default", "tenantId", "default", "batchId", "default", "iotId", d.get("iotId"),
                "gmtCreate", now, "productKey", d.get("productKey"), "thingType", d.get("thingType"),
                "deviceName", d.get("deviceName"), "categoryKey", "CircuitBreaker", "items", copy(changed)), (String) d.get("iotId"));
        if (depth < 3) {
            for (Map s : new ArrayList<>(scenes.values())) {
                if (!"scene".equals(s.get("kind")) || !Boolean.TRUE.equals(s.get("enable"))) continue;
                for (Object c : (List) s.get("caConditions")) {
                    Map cp = (Map) ((Map) c).get("params");
                    Map now2 = (Map) changed.get(cp.get("propertyName"));
                    if (now2 != null && d.get("productKey").equals(cp.get("productKey")) && d.get("deviceName").equals(cp.get("deviceName"))
                            && String.valueOf(norm(now2.get("value"))).equals(String.valueOf(norm(cp.get("compareValue"))))) {
                        runActions(s, depth + 1);
                        break;
                    }
                }
            }
        }
    }

    /** Local timer table of the K1 family ("st"): "2<i><type><action>..." adds/edits slot i, "3<i><t>" deletes, "<0|1><i><t>" switches. */
    private static String stCommand(String table, String cmd) {
        if (cmd.contains(",")) return cmd;
        if (cmd.length() < 3) throw new Fail(460, "bad st command " + cmd, "指令格式错误");
        List<String> slots = new ArrayList<>(Arrays.asList(table.split(",")));
        int i = Integer.parseInt(cmd.substring(1, 2), 16);
        while (slots.size() <= i) slots.add("0");
        char op = cmd.charAt(0);
        if (op == '2' && cmd.length() > 4) slots.set(i, "1" + cmd.substring(1));
        else if (op == '3' && cmd.length() == 3) slots.set(i, "0");
        else if ((op == '0' || op == '1') && cmd.length() == 3 && !slots.get(i).equals("0")) slots.set(i, op + slots.get(i).substring(1));
        else throw new Fail(460, "bad st command " + cmd, "指令格式错误");
        return String.join(",", slots);
    }

    /** The "mrrpc" service: running parameters computed from the device's meter state and its switch. */
    private Map runningParameters(Map d, String kind) {
        Map m = (Map) d.get("meter");
        double pf = num(m.get("pf")), f = num(m.get("F"));
        boolean on = num(value((Map) d.get("props"), (String) product((String) d.get("productKey")).get("switch"), 0)) != 0;
        double[] v = new double[3], i = new double[3], p = new double[3], q = new double[3], s = new double[3], e = new double[3], ne = new double[3];
        for (int k = 0; k < 3; k++) {
            v[k] = num(((List) m.get("V")).get(k));
            i[k] = on ? num(((List) m.get("I")).get(k)) : 0;
            s[k] = r2(v[k] * i[k]);
            p[k] = r2(s[k] * pf);
            q[k] = r2(Math.sqrt(Math.max(0, s[k] * s[k] - p[k] * p[k])));
            e[k] = num(((List) m.get("E")).get(k));
            ne[k] = num(((List) m.get("NE")).get(k));
        }
        Map r = new LinkedHashMap();
        if (kind.equals("k1")) {
            Map si = (Map) value((Map) d.get("props"), "si", map());
            r.put("P", join(p)); r.put("Q", String.valueOf(r2(q[0] + q[1] + q[2]))); r.put("NP", join(s));
            r.put("T", String.valueOf(num(m.get("T")))); r.put("E", join(e)); r.put("V", join(v));
            r.put("F", join(new double[]{f, f, f})); r.put("I", join(i));
            r.put("version", String.valueOf(si.containsKey("Ver") ? si.get("Ver") : ""));
            r.put("lk", String.valueOf(m.containsKey("lk") ? m.get("lk") : "0"));
            return r;
        }
        double vAvg = r2((v[0] + v[1] + v[2]) / 3), iSum = r2(i[0] + i[1] + i[2]), iMean = iSum / 3, iDev = 0;
        for (int k = 0; k < 3; k++) iDev = Math.max(iDev, Math.abs(i[k] - iMean));
        // THV: current imbalance (largest deviation from the mean, % of the mean); THW apparent, THWW active, THNW reactive power
        r.put("THE", r2(e[0] + e[1] + e[2])); r.put("NOTHE", r2(ne[0] + ne[1] + ne[2])); r.put("THV", iMean == 0 ? 0.0 : r2(iDev / iMean * 100));
        r.put("T", num(m.get("T"))); r.put("THW", r2(s[0] + s[1] + s[2]));
        r.put("THWW", r2(p[0] + p[1] + p[2])); r.put("THNW", r2(q[0] + q[1] + q[2]));
        if (kind.equals("sx")) {
            r.put("AV", v[0]); r.put("BV", v[1]); r.put("CV", v[2]); r.put("AI", i[0]); r.put("BI", i[1]); r.put("CI", i[2]);
        } else {
            r.put("AV", join(new double[]{v[0], v[1], v[2], vAvg}));
            r.put("AI", join(new double[]{i[0], i[1], i[2], iSum}));
        }
        if (m.containsKey("ELE")) r.put("ELE", num(m.get("ELE")));
        if (m.containsKey("LE")) r.put("THLE", on ? num(m.get("LE")) : 0.0);
        return r;
    }

    private void runActions(Map s, int depth) {
        for (Object a : (List) s.get("actions")) {
            Map ap = (Map) ((Map) a).get("params");
            Map d = devices.get(ap.get("iotId"));
            if (d == null || !Integer.valueOf(1).equals(d.get("status")) || find((String) s.get("owner"), (String) ap.get("iotId")) == null) continue;
            setProperties(d, map((String) ap.get("propertyName"), ap.get("propertyValue")), depth);
        }
    }

    /** Queues a device message for the live channel; it reaches the app only if its account has the device. */
    private void emit(final String topic, Map payload, final String iotId) {
        final String json = toJson(payload).toString();
        submit(() -> {
            synchronized (this) {
                String id = appToken == null ? null : tokens.get(appToken);
                if (id == null || find(id, iotId) == null) return;
            }
            MobileChannel.getInstance().deliver(topic, json);
        });
    }

    // ---------------------------------------------------------------- state helpers

    private void load() {
        Map seed;
        String path = System.getProperty("standin.seed");
        try (InputStream in = path != null ? new FileInputStream(path) : StandInCloud.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is not on the class path (stubs/**/*.json must be a resource)");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            seed = (Map) copy(JSON.parse(new String(out.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stand-in cloud seed", e);
        }
        products = (Map) seed.get("products");
        for (Object o : (List) seed.get("accounts")) {
            Map a = (Map) o;
            newAccount((String) a.get("phone"), (String) a.get("nickName"), (String) a.get("avatarUrl"), (String) a.get("email"));
        }
        long now = System.currentTimeMillis();
        for (Object o : (List) seed.get("devices")) {
            Map s = (Map) o;
            Map props = new LinkedHashMap();
            for (Object e : ((Map) s.get("properties")).entrySet()) props.put(((Map.Entry) e).getKey(), map("value", ((Map.Entry) e).getValue(), "time", now));
            String iotId = (String) s.get("iotId");
            devices.put(iotId, map("iotId", iotId, "productKey", s.get("productKey"), "deviceName", s.get("deviceName"),
                    "status", s.get("status"), "thingType", "DEVICE", "netType", s.get("netType"), "props", props, "meter", s.get("meter")));
            bind((String) byPhone((String) s.get("owner")).get("identityId"), iotId, 1, (String) s.get("nickName"));
            for (Object phone : (List) s.get("sharedWith")) bind((String) byPhone((String) phone).get("identityId"), iotId, 0, (String) s.get("nickName"));
        }
        for (Object o : (List) seed.get("scenes")) {
            Map s = (Map) o;
            s.put("id", "scene" + (++seq));
            s.put("kind", "scene");
            s.put("owner", byPhone((String) s.get("owner")).get("identityId"));
            scenes.put((String) s.get("id"), s);
        }
        for (Object o : (List) seed.get("plugins")) {
            Map s = (Map) o;
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(zip)) {
                for (Object e : ((Map) s.get("files")).entrySet()) {
                    z.putNextEntry(new ZipEntry((String) ((Map.Entry) e).getKey()));
                    z.write(((String) ((Map.Entry) e).getValue()).getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            publishPlugin((String) s.get("alias"), (String) s.get("pluginUrl"), zip.toByteArray());
            if (Boolean.TRUE.equals(s.get("baseSdk"))) plugins.get(s.get("alias")).put("baseSdk", true);
        }
    }

    private Map newAccount(String phone, String nick, String avatar, String email) {
        String id = "uid" + phone + "x" + (++seq);
        Map acc = map("identityId", id, "phone", phone, "nickName", nick == null ? "" : nick,
                "avatarUrl", avatar == null ? "" : avatar, "email", email == null ? "" : email, "pushChannels", new ArrayList());
        accounts.put(id, acc);
        return acc;
    }

    private Map byPhone(String phone) {
        for (Map a : accounts.values()) if (a.get("phone").equals(phone)) return a;
        return null;
    }

    private Map byName(String pk, String dn) {
        for (Map d : devices.values()) if (d.get("productKey").equals(pk) && d.get("deviceName").equals(dn)) return d;
        return null;
    }

    // ---------------------------------------------------------------- BLE sub-devices (gateway channel)
    private final Map<String, Map> ble = new LinkedHashMap<>();   // "pk/dn" -> productId, secret
    private final List<String> uploads = new CopyOnWriteArrayList<>();

    /** A BLE device the factory registered: its model id (hex) and secret. */
    public synchronized void addBleDevice(String productId, String pk, String dn, String secret) {
        ble.put(pk + "/" + dn, map("productId", productId, "secret", secret));
        if (!products.containsKey(pk)) products.put(pk, map("name", pk, "image", "", "switch", "bs", "props", map(), "events", new ArrayList()));
    }

    private Map bleDevice(String pk, String dn) {
        Map b = ble.get(pk + "/" + dn);
        if (b == null) throw new Fail(6205, "device not found: " + pk + "/" + dn, "设备不存在");
        return b;
    }

    private String productKeyOf(String productId) {
        for (Map.Entry<String, Map> e : ble.entrySet())
            if (productId.equalsIgnoreCase((String) e.getValue().get("productId"))) return e.getKey().split("/")[0];
        throw new Fail(6205, "product not found: " + productId, "产品不存在");
    }

    public synchronized boolean subDeviceLogin(String pk, String dn, String clientId, String sign) {
        Map b = ble.get(pk + "/" + dn);
        // A login passes when the device was added with addBleDevice, clientId equals its
        // productId (ignoring case) and the sign is not empty. The sign itself is never checked
        // against the device secret, unlike the platform's sub-device login, which verifies it.
        return b != null && sign != null && !sign.isEmpty() && ((String) b.get("productId")).equalsIgnoreCase(clientId);
    }

    public synchronized void subDeviceOnline(String pk, String dn) {
        Map d = byName(pk, dn);
        if (d == null) {
            d = map("iotId", "SI" + pk + (++seq), "productKey", pk, "deviceName", dn, "thingType", "DEVICE", "netType", "NET_BT", "props", map(), "meter", map());
            devices.put((String) d.get("iotId"), d);
        }
        d.put("status", 1);
    }

    public void subDeviceUpload(String topic, String payload) {
        uploads.add(topic + " " + payload);
    }

    /** What sub-devices uploaded through the gateway: "topic payload". */
    public List<String> uploads() {
        return uploads;
    }

    // ---------------------------------------------------------------- BLE firmware (OTA)
    private final Map<String, Map> firmware = new LinkedHashMap<>();   // productKey -> version, md5, size, desc, url, image
    private final List<Map> otaProgress = new CopyOnWriteArrayList<>();

    /** Publishes a firmware image for a product; devices report their version and are offered newer ones. */
    public synchronized void publishFirmware(String pk, String version, byte[] image) {
        String url = pluginHost().replace("/plugins/", "/firmware/") + pk;
        firmware.put(pk, map("version", version, "md5", digest("MD5", image), "size", image.length, "desc", "v" + version, "url", url, "image", image));
    }

    /** OTA progress reports (postByUser params and mtop results) in order. */
    public List<Map> otaProgress() {
        return otaProgress;
    }

    private Map firmwareFor(Map d) {
        Map f = firmware.get(d.get("productKey"));
        if (f == null || f.get("version").equals(d.get("version"))) return map("version", "");
        Map out = new LinkedHashMap(f);
        out.remove("image");
        return out;
    }

    /** The mtop channel (ota upgrade info, ota result), answered on the cloud thread. */
    public void mtop(String method, Map<String, Object> params, java.util.function.BiConsumer<Integer, String> answer) {
        submit(() -> {
            synchronized (this) {
                Map d = devices.get(String.valueOf(params.get("uuid")));
                if (d == null) answer.accept(6205, "device not found");
                else if ("mtop.openalink.ota.upgrade.info.get".equals(method)) answer.accept(200, toJson(firmwareFor(d)).toString());
                else if ("mtop.openalink.ota.bd.result".equals(method)) {
                    otaProgress.add(new LinkedHashMap(params));
                    answer.accept(200, "true");
                } else answer.accept(404, "no api " + method);
            }
        });
    }

    private static String sha256Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Map device(String iotId) {
        Map d = devices.get(iotId);
        if (d == null) throw new IllegalArgumentException("no device " + iotId);
        return d;
    }

    private Map product(String pk) {
        Map p = (Map) products.get(pk);
        return p != null ? p : map("name", pk, "image", "", "switch", "bs", "props", map(), "events", new ArrayList());
    }

    private void bind(String identityId, String iotId, int owned, String nickName) {
        bindings.add(map("identityId", identityId, "iotId", iotId, "owned", owned,
                "nickName", nickName == null ? "" : nickName, "gmtCreate", System.currentTimeMillis()));
    }

    private void unbindAll(String iotId) {
        bindings.removeIf(b -> iotId.equals(b.get("iotId")));
        scenes.values().removeIf(s -> iotId.equals(s.get("iotId")));
    }

    private Map find(String identityId, String iotId) {
        for (Map b : bindings) if (b.get("identityId").equals(identityId) && b.get("iotId").equals(iotId)) return b;
        return null;
    }

    private List<Map> bindingsOf(String identityId, String iotId) {
        List<Map> out = new ArrayList<>();
        for (Map b : bindings)
            if ((identityId == null || identityId.equals(b.get("identityId"))) && (iotId == null || iotId.equals(b.get("iotId")))) out.add(b);
        return out;
    }

    private String me() {
        if (me == null) throw new Fail(401, "identity is blank", "请先登录");
        return me;
    }

    private Map binding(String identityId, String iotId) {
        if (!devices.containsKey(iotId)) throw new Fail(6205, "device not found: " + iotId, "设备不存在");
        Map b = find(identityId, iotId);
        if (b == null) throw new Fail(403, "device is not bound to this account", "无权限访问该设备");
        return b;
    }

    private void owner(String identityId, String iotId) {
        if (!Integer.valueOf(1).equals(binding(identityId, iotId).get("owned"))) throw new Fail(403, "only the owner may do this", "仅管理员可操作");
    }

    private Map boundDevice(Map p) {
        String iotId = str(p, "iotId");
        binding(me(), iotId);
        return devices.get(iotId);
    }

    private static Map online(Map d) {
        if (!Integer.valueOf(1).equals(d.get("status"))) throw new Fail(9201, "device is offline", "设备不在线");
        return d;
    }

    private Map ownScene(Map p, String kind) {
        Map s = scenes.get(str(p, "sceneId"));
        if (s == null || (kind != null && !kind.equals(s.get("kind")))) throw new Fail(6205, "scene not found", "场景不存在");
        if (!me().equals(s.get("owner"))) throw new Fail(403, "scene belongs to another account", "无权操作该场景");
        return s;
    }

    private Map timer(Map p) {
        String iotId = (String) boundDevice(p).get("iotId");
        Map s = scenes.get(str(p, "sceneId"));
        if (s == null || !"timing".equals(s.get("kind")) || !iotId.equals(s.get("iotId"))) throw new Fail(6205, "timer not found", "定时不存在");
        return s;
    }

    private void checkActions(List actions) {
        if (actions.isEmpty()) throw new Fail(460, "actions is empty", "请添加任务");
        for (Object a : actions) {
            Map ap = (Map) ((Map) a).get("params");
            binding(me(), str(ap, "iotId"));
            str(ap, "propertyName");
            if (ap.get("propertyValue") == null) throw new Fail(460, "propertyValue is required", "参数错误");
        }
    }

    private boolean valid(Map s) {
        for (Object a : (List) s.get("actions"))
            if (find((String) s.get("owner"), (String) ((Map) ((Map) a).get("params")).get("iotId")) == null) return false;
        if (s.get("caConditions") != null)
            for (Object c : (List) s.get("caConditions")) {
                Map cp = (Map) ((Map) c).get("params");
                Map d = byName((String) cp.get("productKey"), (String) cp.get("deviceName"));
                if (d == null || find((String) s.get("owner"), (String) d.get("iotId")) == null) return false;
            }
        return true;
    }

    /** Names and values of one condition/action the way the scene pages show them. */
    private Map detail(Map s, Map d, String prop, Object value) {
        String pk = d == null ? "" : (String) d.get("productKey");
        Map pr = product(pk), pp = (Map) ((Map) pr.get("props")).get(prop);
        Map names = pp == null ? null : (Map) pp.get("values");
        Map b = d == null ? null : find((String) s.get("owner"), (String) d.get("iotId"));
        return map("iotId", d == null ? "" : d.get("iotId"), "productKey", pk, "deviceName", d == null ? "" : d.get("deviceName"),
                "deviceNickName", d == null ? "" : displayName(b, d), "identifier", prop, "propertyName", prop, "compareValue", value,
                "localizedPropertyName", pp == null ? prop : pp.get("name"), "localizedProductName", pr.get("name"),
                "localizedCompareValueName", names != null && names.get(String.valueOf(value)) != null ? names.get(String.valueOf(value)) : String.valueOf(value),
                "productImage", pr.get("image"));
    }

    private Map actionDetail(Map s, Map a) {
        Map ap = (Map) a.get("params");
        Map out = detail(s, devices.get(ap.get("iotId")), (String) ap.get("propertyName"), ap.get("propertyValue"));
        out.put("iotId", ap.get("iotId"));
        out.put("propertyValue", ap.get("propertyValue"));
        out.put("compareType", ap.containsKey("compareType") ? ap.get("compareType") : map("type", "=="));
        out.put("propertyItems", map((String) ap.get("propertyName"), ap.get("propertyValue")));
        return map("uri", a.get("uri"), "status", valid(s) ? 1 : 0, "params", out);
    }

    private String describe(Map s) {
        StringBuilder sb = new StringBuilder();
        if ("timing".equals(s.get("kind"))) {
            String cron = (String) ((Map) ((Map) ((List) ((Map) s.get("triggers")).get("items")).get(0)).get("params")).get("cron");
            String[] f = cron.trim().split("\\s+");
            sb.append(f.length > 2 && f[1].matches("\\d+") && f[2].matches("\\d+")
                    ? String.format("%02d:%02d ", Integer.parseInt(f[2]), Integer.parseInt(f[1])) : cron + " ");
        } else if (s.get("caConditions") != null && !((List) s.get("caConditions")).isEmpty()) {
            Map cp = (Map) ((Map) ((List) s.get("caConditions")).get(0)).get("params");
            Map c = detail(s, byName((String) cp.get("productKey"), (String) cp.get("deviceName")), (String) cp.get("propertyName"), cp.get("compareValue"));
            sb.append("如果").append(c.get("deviceNickName")).append(c.get("localizedPropertyName")).append(c.get("localizedCompareValueName")).append("，");
        }
        for (Object a : (List) s.get("actions")) {
            Map ap = (Map) ((Map) a).get("params");
            Map c = detail(s, devices.get(ap.get("iotId")), (String) ap.get("propertyName"), ap.get("propertyValue"));
            sb.append(c.get("deviceNickName")).append(c.get("localizedCompareValueName")).append(" ");
        }
        return sb.toString().trim();
    }

    private static String displayName(Map b, Map d) {
        String nick = b == null ? null : (String) b.get("nickName");
        return nick == null || nick.isEmpty() ? (String) d.get("deviceName") : nick;
    }

    private static Map deviceRow(Map b, Map d) {
        return map("iotId", d.get("iotId"), "productKey", d.get("productKey"), "deviceName", d.get("deviceName"),
                "nickName", b.get("nickName"), "status", d.get("status"), "owned", b.get("owned"), "thingType", d.get("thingType"),
                "netType", d.get("netType"), "identityId", b.get("identityId"), "bindTime", b.get("gmtCreate"));
    }

    private void submit(Runnable r) {
        busy.incrementAndGet();
        net.execute(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                busy.decrementAndGet();
            }
        });
    }

    /** The plugin host: HTTP on 127.0.0.1 serving <alias>/bone-rn.zip and <alias>/res/<file in the zip>. */
    private synchronized String pluginHost() {
        if (pluginHost == null) {
            try {
                pluginHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            pluginHost.createContext("/firmware/", ex -> {
                Map f;
                synchronized (this) {
                    f = firmware.get(ex.getRequestURI().getPath().substring("/firmware/".length()));
                }
                byte[] body = f == null ? null : (byte[]) f.get("image");
                ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) ex.getResponseBody().write(body);
                ex.close();
            });
            pluginHost.createContext("/plugins/", ex -> {
                String[] parts = ex.getRequestURI().getPath().split("/", 5);   // "", plugins, alias, file | res, path
                byte[] body = null;
                Map pl;
                synchronized (this) {
                    pl = parts.length > 3 ? plugins.get(parts[2]) : null;
                }
                if (pl != null && parts.length == 4 && parts[3].equals("bone-rn.zip")) body = (byte[]) pl.get("zip");
                if (pl != null && parts.length == 5 && parts[3].equals("res")) {
                    try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream((byte[]) pl.get("zip")))) {
                        for (ZipEntry e; body == null && (e = in.getNextEntry()) != null; ) {
                            if (e.getName().equals(parts[4])) body = readAll(in);
                        }
                    }
                }
                ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) ex.getResponseBody().write(body);
                ex.close();
            });
            pluginHost.start();
        }
        return "http://127.0.0.1:" + pluginHost.getAddress().getPort() + "/plugins/";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- value helpers

    private static Map page(List rows, Map p, String pageKey, String listKey, String totalKey) {
        int no = Math.max(1, (int) num(p.containsKey(pageKey) ? p.get(pageKey) : 1));
        int size = p.containsKey("pageSize") ? Math.max(1, (int) num(p.get("pageSize"))) : Math.max(1, rows.size());
        int from = Math.min(rows.size(), (no - 1) * size);
        return map(listKey, new ArrayList(rows.subList(from, Math.min(rows.size(), from + size))), totalKey, rows.size(),
                pageKey, no, "pageSize", size);
    }

    private static String str(Map p, String key) {
        Object v = p.get(key);
        if (v == null || String.valueOf(v).trim().isEmpty()) throw new Fail(460, key + " is required", "参数错误");
        return String.valueOf(v);
    }

    private static List list(Map p, String key) {
        Object v = p.get(key);
        if (!(v instanceof List)) throw new Fail(460, key + " must be a list", "参数错误");
        return (List) v;
    }

    private static double num(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
        if (v == null) throw new Fail(460, "number is required", "参数错误");
        return Double.parseDouble(String.valueOf(v).trim());
    }

    private static boolean bool(Object v) {
        if (v instanceof Boolean) return (Boolean) v;
        if (v == null) throw new Fail(460, "boolean is required", "参数错误");
        return v instanceof Number ? ((Number) v).intValue() != 0 : Boolean.parseBoolean(String.valueOf(v)) || "1".equals(String.valueOf(v));
    }

    /** Whole numbers compare as longs ("1" == 1 == 1.0). */
    private static Object norm(Object v) {
        try {
            double x = num(v);
            return x == Math.rint(x) ? (Object) (long) x : (Object) x;
        } catch (RuntimeException e) {
            return v;
        }
    }

    private static Object value(Map props, String name, Object dflt) {
        Map p = (Map) props.get(name);
        return p == null || p.get("value") == null ? dflt : p.get("value");
    }

    private static long time(Object v, long dflt) {
        if (v == null || String.valueOf(v).isEmpty()) return dflt;
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(v)).getTime();
        } catch (ParseException e) {
            throw new Fail(460, "bad time " + v, "时间格式错误");
        }
    }

    private static double r2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    private static String join(double[] xs) {
        StringBuilder sb = new StringBuilder();
        for (double x : xs) sb.append(sb.length() == 0 ? "" : ",").append(x);
        return sb.toString();
    }

    private static Map map(Object... kv) {
        Map m = new LinkedHashMap();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** Deep copy into plain LinkedHashMap / ArrayList, decimals as Double. */
    private static Object copy(Object o) {
        if (o instanceof Map) {
            Map m = new LinkedHashMap();
            for (Object e : ((Map) o).entrySet()) m.put(String.valueOf(((Map.Entry) e).getKey()), copy(((Map.Entry) e).getValue()));
            return m;
        }
        if (o instanceof List) {
            List l = new ArrayList();
            for (Object x : (List) o) l.add(copy(x));
            return l;
        }
        if (o instanceof Object[]) return copy(Arrays.asList((Object[]) o));
        if (o instanceof BigDecimal) return ((BigDecimal) o).doubleValue();
        return o;
    }

    /** To the org.json types the app's callers test for. */
    private static Object toJson(Object o) {
        try {
            if (o == null) return JSONObject.NULL;
            if (o instanceof Map) {
                JSONObject j = new JSONObject();
                for (Object e : ((Map) o).entrySet()) j.put(String.valueOf(((Map.Entry) e).getKey()), toJson(((Map.Entry) e).getValue()));
                return j;
            }
            if (o instanceof List) {
                JSONArray a = new JSONArray();
                for (Iterator it = ((List) o).iterator(); it.hasNext(); ) a.put(toJson(it.next()));
                return a;
            }
            return o;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
