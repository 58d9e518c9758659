/*
 * Singleton that does the network work: the plugin detail API call and plugin file downloads over
 * OkHttp. pendingRequests, keyed by URL, drops a detail request or async download whose URL is
 * already pending, without calling its callback, so callers need their own fan-out such as
 * CallbackRegistry. The synchronous downloadFile neither checks nor marks pending URLs, and it
 * blocks the calling thread.
 */
package com.aliyun.iot.aep.component.bundlemanager;

import android.util.Log;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.bundlemanager.bean.BundleConfig;
import com.aliyun.iot.aep.component.bundlemanager.bean.PluginInfo;
import com.aliyun.iot.aep.component.bundlemanager.bean.Result;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClient;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTJsonCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.sdk.tools.Monitor;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PluginDownloader {
    private IoTAPIClient apiClient;
    private OkHttpClient httpClient;
    /**
     * Shared by detail requests and async downloads. Only the keys are consulted; the stored
     * callbacks are never read back.
     */
    private Map<String, IoTCallback> pendingRequests;
    private Dispatcher dispatcher;

    private PluginDownloader() {
        pendingRequests = new ConcurrentHashMap<>();
        apiClient = new IoTAPIClientFactory().getClient();
        dispatcher = new Dispatcher();
        // OkHttp's dispatcher limits only enqueued calls, so at most five async downloads run at
        // once. Synchronous execute calls are not capped by it.
        dispatcher.setMaxRequests(5);
        httpClient = new OkHttpClient.Builder().dispatcher(dispatcher).build();
    }

    static class PluginDownloaderHolder {
        private static final PluginDownloader instance = new PluginDownloader();
    }

    public static PluginDownloader getInstance() {
        return PluginDownloaderHolder.instance;
    }

    public void requestPluginDetail(final String url, final IoTCallback callback) {
        // The caller's callback is never invoked in this case.
        if (pendingRequests.containsKey(url)) {
            return;
        }

        pendingRequests.put(url, callback);
        {
            Map<String, String> map = new HashMap<>();
            map.put("url", url);
            Monitor.d("BoneBundleDetailQuery", map);
        }

        final IoTRequest request = new IoTRequestBuilder()
                .setPath("/open/app/mobile/plugin/detail/get")
                .setApiVersion("1.0.0")
                .setScheme(Scheme.HTTPS)
                .addParam("pluginUrl", url)
                .addParam("pluginEnv", BundleConfig.Env)
                .addParam("runtimeVersion", "0.59")
                .build();

        // IoTJsonCallback is given PluginInfo.class, so BundleManager2 can cast the response data
        // to PluginInfo.
        apiClient.send(request, new IoTJsonCallback(new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                pendingRequests.remove(url);
                callback.onFailure(request, e);
                {
                    Map<String, String> map = new HashMap<>();
                    map.put("url", url);
                    map.put("message", String.format(Locale.US, "bundle manager - query plugin detail from network 、  url = %s 、error = %s ", url, e.getMessage()));
                    Monitor.e("BoneBundleDetailQueryError", map);
                }

            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {

                // Success needs both code 200 and non-null data; anything else goes to onFailure
                // with the server message. On success the URL stays pending until the callback
                // returns, including BundleManager2's blocking zip download, so repeat detail
                // requests for it are ignored meanwhile.
                if (response.getCode() == 200 && response.getData() != null) {
                    callback.onResponse(request, response);
                    pendingRequests.remove(url);
                    {
                        Map<String, String> map = new HashMap<>();
                        map.put("url", url);
                        map.put("message", String.format(Locale.US, "bundle manager - query plugin detail from network 、  url = %s 、data = %s", url, response.getData()));
                        Monitor.d("BoneBundleDetailQuerySuccess", map);
                    }
                } else {
                    pendingRequests.remove(url);
                    callback.onFailure(request, new Exception(response.getMessage()));
                }
            }
        }, PluginInfo.class));
    }

    /**
     * Returns 330 on a non-2xx status or an IOException, and otherwise the result of writing the
     * body to the file.
     */
    public Result downloadFile(String url, File file) {
        ALog.d("BundleManager", "downloadFile: " + url);
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = httpClient.newCall(request).execute();
            Result result;
            if (!response.isSuccessful()) {
                Log.d("BundleManager", "downloadFile: file-url=" + url + " responseCode:" + response.code());
                response.close();
                return Result.failure(330, "download file failed!");
            } else {
                result = FileUtils.writeSource(response.body().source(), file);
                return result;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return Result.failure(330, e.getMessage());
        }
    }

    /**
     * userCallback may be null. The async call runs on the OkHttp dispatcher, and the URL stays
     * marked pending until the call finishes.
     */
    public void downloadFile(final String url, final File file, final Callback userCallback) {
        ALog.d("BundleManager", "downloadFile: " + url);
        if (pendingRequests.containsKey(url)) {
            return;
        }

        // These empty callbacks only mark the URL as pending.
        pendingRequests.put(url, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
            }
        });
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue((new Callback() {
            public void onFailure(Call call, IOException e) {
                pendingRequests.remove(url);
                if (userCallback != null) {
                    userCallback.onFailure(call, e);
                }

            }

            public void onResponse(Call call, Response response) throws IOException {
                // On success userCallback.onResponse receives a response whose body has already
                // been consumed by writeSource, so callers should use the file rather than the
                // body.
                if (response.isSuccessful()) {
                    Result result = FileUtils.writeSource(response.body().source(), file);
                    if (result.code != 200) {
                        if (userCallback != null) {
                            userCallback.onFailure(call, new IOException(result.message));
                        }
                    } else {
                        if (userCallback != null) {
                            userCallback.onResponse(call, response);
                        }
                    }
                } else {
                    response.close();
                    if (userCallback != null) {
                        userCallback.onFailure(call, new IOException(response.message()));
                    }
                }
                // Here the URL is unmarked only after userCallback has run, whereas onFailure
                // unmarks it before calling userCallback.
                pendingRequests.remove(url);

            }
        }));
    }

    public synchronized void cancelDownload(String url) {
        // Intentionally a no-op: running downloads are not cancelled.
    }

}
