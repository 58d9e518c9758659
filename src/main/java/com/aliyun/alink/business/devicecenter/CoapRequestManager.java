package com.aliyun.alink.business.devicecenter;

import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAP;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CoAP requests of the device center. A uri is "host:port/path"; subscribe sends a confirmable GET
 * with Observe=0 and hands each answer and notification to the handler until unsubscribe.
 */
public class CoapRequestManager {
    private static final CoapRequestManager INSTANCE = new CoapRequestManager();
    private final Map<String, Long> subscriptions = new ConcurrentHashMap<>();

    public static CoapRequestManager getInstance() {
        return INSTANCE;
    }

    static AlcsCoAPRequest request(String payload, String uri, int type) {
        int colon = uri.indexOf(':'), slash = uri.indexOf('/');
        return new AlcsCoAPRequest(type, AlcsCoAPRequest.GET, uri.substring(0, colon),
                Integer.parseInt(uri.substring(colon + 1, slash)), uri.substring(slash), payload);
    }

    public long subscribe(String payload, String uri, IAlcsCoAPReqHandler handler) {
        AlcsCoAPRequest request = request(payload, uri, AlcsCoAPRequest.CON);
        request.observe = 0;
        long id = AlcsCoAP.getInstance().sendRequest(request, handler);
        subscriptions.put(uri, id);
        return id;
    }

    /**
     * Ends the observation of uri: the peer is told (Observe=1) and later notifications are dropped.
     */
    public void unsubscribe(String payload, String uri) {
        if (uri == null) {
            return;
        }
        Long id = subscriptions.remove(uri);
        if (id != null) {
            AlcsCoAP.getInstance().cancelMessage(id);
        }
        AlcsCoAPRequest request = request(payload, uri, AlcsCoAPRequest.NON);
        request.observe = 1;
        AlcsCoAP.getInstance().sendRequest(request, null);
    }

    public void ackResponse(AlcsCoAPContext context, AlcsCoAPResponse response) {
        AlcsCoAP.getInstance().ack(response);
    }
}
