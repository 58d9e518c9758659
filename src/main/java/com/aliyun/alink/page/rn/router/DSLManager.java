/*
 * Caches plugin DSL text by config id and fetches it from the IoT API when the cache has nothing.
 * One lazily created instance holds a SimpleCache, and init must create that cache before any get,
 * put, delete or clear. The async getters answer from the cache when they can; otherwise they
 * request the DSL, store the response and pass it to the listener. PresetPluginWorker fills this
 * cache from bundled dsl.json files.
 */
package com.aliyun.alink.page.rn.router;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTUIThreadCallback;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class DSLManager {
    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily
     * and once without explicit locking.
     */
    static class SingletonHolder {
        private static final DSLManager instance = new DSLManager();

        private SingletonHolder() {
        }
    }

    private SimpleCache cache;
    private AtomicBoolean initialized = new AtomicBoolean(false);

    private DSLManager(){
    }

    public static DSLManager getInstance(){
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        // Only the first call builds the cache; later calls are ignored even with a different
        // context. The size argument is 4000 * 1024 = 4,096,000.
        if (initialized.compareAndSet(false, true)) {
            Application application = (Application) context.getApplicationContext();
            cache = new SimpleCache(application, "dsl_cache", 4000 * 1024);
        }
    }

    public String getDSL(String cid) {
        // Uses an expiry argument of 3 for the cache lookup.
        return getDSL(cid, 3);
    }

    public String getDSL(String cid, int expired) {
        return cache.get(cid, expired);
    }

    public void getDSLAsync(String cid, OnQueryDSLCompletedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be empty");
        }

        String dsl = getDSL(cid);
        // A cached, non-empty DSL is delivered synchronously on the calling thread; otherwise the
        // answer arrives later from the network callback.
        if (!TextUtils.isEmpty(dsl)) {
            listener.onResponse(dsl);
            return;
        }

        requestDSL(cid, listener);
    }

    /**
     * Skips the cache lookup and always sends a request, though a successful reply still
     * overwrites the cached entry.
     */
    public void getDSLAsyncForce(String cid, OnQueryDSLCompletedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can not be empty");
        }

        requestDSL(cid, listener);
    }

    public void putDSL(String cid, String dsl) {
        // Null or empty text is ignored, so an empty value never replaces an existing entry.
        if (TextUtils.isEmpty(dsl)) return;

        cache.put(cid, dsl);
    }

    public void delete(String cid) {
        cache.delete(cid);
    }

    public void clear() {
        cache.clear();
    }

    private void requestDSL(String cid, OnQueryDSLCompletedListener listener) {
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/living/plugin/mobile/dsl/get")
                .setScheme(Scheme.HTTPS)
                .setApiVersion("1.0.0")
                .addParam("cid", cid)
                .build();

        new IoTAPIClientFactory().getClient().send(request, new IoTUIThreadCallback(new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                if (listener != null) {
                    listener.onFailure("netwrok error", e);
                }
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                if (200 == ioTResponse.getCode()) {
                    // A 200 response carries an org.json JSONObject; its string form is what gets
                    // cached and returned, so cached and fresh answers have the same shape.
                    JSONObject jsonObject = (JSONObject) ioTResponse.getData();
                    String dsl = jsonObject.toString();

                    cache.put(cid, dsl);

                    if (listener != null) {
                        listener.onResponse(dsl);
                    }

                } else {
                    if (listener != null) {
                        // Non-200 replies report the code and message with no exception and leave
                        // the cache untouched.
                        listener.onFailure("code is : " + ioTResponse.getCode() + " msg is " + ioTResponse.getMessage(), null);
                    }
                }
            }
        }));
    }


    public interface OnQueryDSLCompletedListener {
        void onResponse(String dsl);

        void onFailure(String errMsg, Exception tr);
    }
}
