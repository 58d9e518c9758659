package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAP;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPResHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The phone's CoAP endpoint for devices: requests to devices (a uri is "host:port/path"), and the
 * notify topics (paths) devices send to, served by the registered handlers.
 */
public class CoapClient {
    private static final CoapClient INSTANCE = new CoapClient();
    private final Map<String, String> notifyTopics = new ConcurrentHashMap<>();
    private final Map<String, Long> payloadRequests = new ConcurrentHashMap<>();

    public static CoapClient getInstance() {
        return INSTANCE;
    }

    public long sendRequest(AlcsCoAPRequest request, IAlcsCoAPReqHandler handler) {
        return AlcsCoAP.getInstance().sendRequest(request, handler);
    }

    /**
     * A confirmable GET with the payload to uri; stopPayloadRequest(…, uri) drops its answer.
     */
    public long sendPayload(String payload, String uri, IAlcsCoAPReqHandler handler) {
        long id = sendRequest(CoapRequestManager.request(payload, uri, AlcsCoAPRequest.CON), handler);
        payloadRequests.put(uri, id);
        return id;
    }

    public void stopPayloadRequest(String payload, String uri) {
        Long id = payloadRequests.remove(uri);
        if (id != null) {
            AlcsCoAP.getInstance().cancelMessage(id);
        }
    }

    /**
     * An answer received: a confirmable one is acknowledged.
     */
    public void handleResponse(AlcsCoAPContext context, AlcsCoAPResponse response) {
        AlcsCoAP.getInstance().ack(response);
    }

    public void addNotifyTopic(String name, String path) {
        notifyTopics.put(name, path);
    }

    public void registerResHandler(IAlcsCoAPResHandler handler) {
        for (String path : notifyTopics.values()) {
            AlcsCoAP.getInstance().registerResource(path, handler);
        }
    }

    public void unregisterResHandler(IAlcsCoAPResHandler handler) {
        for (String path : notifyTopics.values()) {
            AlcsCoAP.getInstance().unregisterResource(path, handler);
        }
    }
}
