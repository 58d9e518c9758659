/*
 * Carries the body of a CoAP request, with an id, version, method and typed params, and its
 * toString serializes the object to JSON with fastjson. Builder is a non-static inner class, so it
 * can only be created from an existing payload instance. Its build method creates a new payload
 * with a fresh IdGenerator id.
 */
package com.aliyun.alink.business.devicecenter.channel.coap.request;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.IdGenerator;

import java.io.Serializable;

public class CoapRequestPayload<T> implements Serializable {

    /**
     * This default is kept only when a payload is created directly; build always replaces it.
     */
    public String id = "-1000";
    public String version = null;
    public String method = null;
    public T params = null;

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }

    public class Builder {
        public String version = null;
        public String method = null;
        public T params = null;

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setParams(T params) {
            this.params = params;
            return this;
        }

        /**
         * Short aliases that forward to the matching setters.
         */
        public Builder version(String version) {
            return setVersion(version);
        }

        public Builder method(String method) {
            return setMethod(method);
        }

        public Builder params(T params) {
            return setParams(params);
        }

        public CoapRequestPayload<T> build() {
            // A raw type is used here, so params is assigned without a generic check.
            CoapRequestPayload coapRequestPayload = new CoapRequestPayload();
            coapRequestPayload.id = String.valueOf(IdGenerator.nextId());
            coapRequestPayload.version = version;
            coapRequestPayload.method = method;
            coapRequestPayload.params = params;
            return coapRequestPayload;
        }
    }
}
