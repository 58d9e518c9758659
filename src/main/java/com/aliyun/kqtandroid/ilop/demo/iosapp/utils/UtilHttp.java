/*
 * Sends form-encoded POST requests through OkHttp without blocking and delivers each outcome to
 * one registered listener on the handler's thread. The map-based get builds the body and the URL
 * from server_id, then hands off to get(Context, Request). Both request overloads queue the call
 * and turn the callback into a Message whose what code MyHandler routes to success or error: 0 for
 * a network failure, 1 for the body text, 2 for a failed body read. Because handleMessage calls
 * the listener directly, setOnOKHttpGetListener has to run before any response comes back.
 */
package com.aliyun.kqtandroid.ilop.demo.iosapp.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UtilHttp {
    private static final String TAG = "OKHttpUitls";
    private OKHttpGetListener onOKHttpGetListener;
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this UtilHttp.
     */
    private MyHandler myHandler = new MyHandler();
    public String sessionid = "";
    /**
     * Base URL taken from the kqt.vendor.url system property, with a fallback. It must end in a
     * slash because paths are appended directly, for example base + "queryELe/" + interName.
     */
    public String server_id = System.getProperty("kqt.vendor.url", "https://iot-server.example/ALIYUN/");


    public void setUrl(String urlId) {
    }

    /**
     * Reads the property again, putting back the configured base after server_id has been
     * reassigned.
     */
    public void setCS() {
        server_id = System.getProperty("kqt.vendor.url", "https://iot-server.example/ALIYUN/");
    }


    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int w = msg.what;
            Log.d(TAG, "handleMessage() returned: " + msg);

            // The what code 0 comes from onFailure, and obj holds its fixed failure text.
            if (w == 0) {
                String json = (String) msg.obj;
                onOKHttpGetListener.error(json);
            }

            if (w == 1) {
                String json = (String) msg.obj;
                onOKHttpGetListener.success(json);
            }
            // The what code 2 carries no obj, so a fixed message is passed in its place.
            if (w == 2) {
                onOKHttpGetListener.error("服务器异常");
            }
        }
    }

    public void get(final Context context, Map<String, String> tempMap
            , String interName) {
        Log.e("网络请求", "IOException= get(final Context context, Map<String, String> tempMap)");
        FormBody.Builder formBody = new FormBody.Builder();
        // Each map entry becomes one form field, in the map's iteration order.
        for (String key : tempMap.keySet()) {
            formBody.add(key, tempMap.get(key));
        }
        Request request = new Request.Builder()
                .url( server_id + "queryELe/" + interName)
                .post(formBody.build())
                .build();
        get(context, request);
    }


    public void get(final Context context, Request request) {
        OkHttpClient client = new OkHttpClient();
        // OkHttp runs these callbacks on a background thread, which is why results go through
        // myHandler to reach the listener.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = myHandler.obtainMessage();
                Log.e("网络请求", "IOException=" + e.toString());
                message.obj = "请求失败";
                message.what = 0;
                myHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    Message message = myHandler.obtainMessage();
                    // The HTTP status is not checked, so the body of an error response also
                    // reaches success. Any exception while reading the body is reported as what 2.
                    String json = response.body().string();
                    Log.e("网络请求", "json=" + json);
                    message.obj = json;
                    message.what = 1;
                    myHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();

                    Message message = myHandler.obtainMessage();

                    message.what = 2;
                    myHandler.sendMessage(message);
                }
            }
        });
    }


    public void get(Request request) {
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = myHandler.obtainMessage();
                Log.e("网络请求", "IOException=" + e.toString());
                message.obj = "请求失败";
                message.what = 0;
                myHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The message is obtained before the read, so the catch branch can send it as what
                // 2 and return early without sending a second message.
                Message message = myHandler.obtainMessage();
                String json;
                try {
                    json = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = 2;
                    myHandler.sendMessage(message);
                    return;
                }
                Log.e("网络请求", "json=" + json);
                message.obj = json;
                message.what = 1;
                myHandler.sendMessage(message);
            }
        });
    }


    /**
     * A single listener is shared by every request still in flight, and the latest setter call
     * wins.
     */
    public void setOnOKHttpGetListener(OKHttpGetListener onOKHttpGetListener) {
        this.onOKHttpGetListener = onOKHttpGetListener;
    }

    public interface OKHttpGetListener {
        void success(String json);

        void error(String error);
    }

}
