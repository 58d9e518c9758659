/*
 * Wraps the platform API client so that each request carries its own cancel flag. send hands that
 * flag back, and both callback paths check it before passing an answer on, so setting it to true
 * drops a late answer. handle turns such a flag into a Future whose cancel sets it. The remaining
 * methods turn requests and responses into text for logs, and each returns null for a null
 * argument.
 */
package com.aliyun.alink.business.devicecenter;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The device center's cloud client. send returns a handle that cancelRequest takes: a cancelled
 * request's answer is dropped.
 */
public class IoTApiClient {
    private static final IoTApiClient INSTANCE = new IoTApiClient();

    public static IoTApiClient getInstance() {
        return INSTANCE;
    }

    public AtomicBoolean send(IoTRequest request, final IoTCallback callback) {
        // Made once per request and captured by the wrapper callback below. It starts false, so
        // answers pass through until someone sets it.
        final AtomicBoolean cancelled = new AtomicBoolean();
        // A new factory client is built on each send. The wrapper forwards to callback only while
        // the flag is still false.
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest r, Exception e) {
                if (!cancelled.get()) callback.onFailure(r, e);
            }

            @Override
            public void onResponse(IoTRequest r, IoTResponse response) {
                if (!cancelled.get()) callback.onResponse(r, response);
            }
        });
        return cancelled;
    }

    public String getAlinkId(IoTResponse response) {
        return response == null ? null : response.getId();
    }

    public String getRequestData(IoTRequest request) {
        return request == null ? null : request.getPath() + " " + request.getParams();
    }

    public String getResponseData(IoTResponse response) {
        return response == null ? null : response.toString();
    }

    /**
     * formatRequest and formatResponse only delegate to the get methods above, so both pairs give
     * the same text.
     */
    public String formatRequest(IoTRequest request) {
        return getRequestData(request);
    }

    public String formatResponse(IoTResponse response) {
        return getResponseData(response);
    }

    /**
     * A handle for a request sent with send(): cancelling it drops the answer.
     */
    static Future<Void> handle(final AtomicBoolean cancelled) {
        return new FutureTask<Void>(new Callable<Void>() {
            public Void call() { return null; }
        }) {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                // Sets the shared flag first so the send wrapper drops the answer, then runs the
                // normal FutureTask cancel and returns its result.
                cancelled.set(true);
                return super.cancel(mayInterruptIfRunning);
            }
        };
    }
}
