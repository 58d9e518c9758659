package com.aliyun.alink.business.devicecenter;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.channel.coap.request.CoapRequestPayload;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAP;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPRequest;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPResHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * A request a device sent to the phone ({id, version, method, params}), read into payload; the
 * subclass handles it for its listener and answers with reply.
 */
public abstract class BaseCoapHandler<L, P> implements IAlcsCoAPResHandler {
    private static final String TAG = "BaseCoapHandler";
    protected L listener;
    protected CoapRequestPayload<P> payload = null;

    public BaseCoapHandler(L listener) {
        this.listener = listener;
    }

    /**
     * Reads the body with untyped params; subclasses read them into their type.
     */
    protected void parseRequest(AlcsCoAPRequest request) {
        payload = JSONObject.parseObject(request.getPayloadString(), CoapRequestPayload.class);
    }

    @Override
    public void onRecRequest(AlcsCoAPContext ctx, AlcsCoAPRequest request) {
        AlinkLog.d(TAG, "onRecRequest " + request.getPayloadString());
        parseRequest(request);
    }

    /**
     * Answers the request {id, code 200, data {}}.
     */
    protected void reply(AlcsCoAPRequest request) {
        Map<String, Object> body = new HashMap<>();
        body.put("id", payload == null ? null : payload.id);
        body.put("code", 200);
        body.put("data", new HashMap<String, Object>());
        AlcsCoAP.getInstance().sendResponse(request, JSONObject.toJSONString(body));
    }
}
