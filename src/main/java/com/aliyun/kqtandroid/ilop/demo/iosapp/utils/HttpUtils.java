/*
 * Wraps OkHttp for asynchronous requests. A post or get method builds a Request from url plus an
 * endpoint path and a parameter map, then enqueues it; the OkHttp callback forwards the outcome as
 * a Message to MyHandler. MyHandler turns message codes into calls on the single
 * OKHttpGetListener: codes 0 and 2 become error, and code 1 becomes success with the body text.
 * MyHandler is created by a field initializer, so it binds to the Looper of the thread that
 * constructs HttpUtils. That thread therefore needs a Looper, and all listener calls run on it.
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
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpUtils {
        private static final String TAG = "OKHttpUitls";
    /**
     * Base address; post appends the endpoint path to it.
     */
    public String url;

    public void setUrl(String url) {
        this.url = url;
    }

    private OKHttpGetListener onOKHttpGetListener;


    /**
     * Chooses the body format from the map: with a Content-Type key, the whole map goes out as
     * JSON; without one, every entry becomes a form field.
     */
    public void post(final Context context, Map<String, String> tempMap, String interName) {
        //发出请求；含 Content-Type 时以 JSON 提交，token 放入请求头
        FormBody.Builder formBody = new FormBody.Builder();
        String content_type="";
        boolean isJson=false;
        // Stopping at Content-Type only affects formBody, which the JSON branch does not use. In
        // form mode there is no such key, so the loop adds every entry.
        for (String key : tempMap.keySet()) {
            if ("Content-Type".equals(key)){
                content_type=tempMap.get(key);
                isJson=true;
                break;
            }else {
                formBody.add(key, tempMap.get(key));
            }
        }

        Request request=null;

        if (isJson){
            String token ="";
            // The token is taken out of the caller's own map, so it is sent only as a header, and
            // the caller's map no longer holds it afterwards.
            if (tempMap.get("token")!=null){
                token=tempMap.get("token");

                tempMap.remove("token");
            }
            // Serializes every remaining entry, including Content-Type itself. For example,
            // accountName, pwd and Content-Type become a three-key JSON object.
            RequestBody rb = FormBody.create(MediaType.parse("application/json"),
                    new JSONObject(tempMap).toString());
            // An absent or empty token means no token header is added.
            if (token!=null&&!token.equals("")){
                request = new Request.Builder()
                        .url(url + interName)
                        .addHeader("Content-Type", content_type)
                        .addHeader("token",token)
                        .post(rb)
                        .build();
            }else {
                request = new Request.Builder()
                        .url(url + interName)
                        .addHeader("Content-Type", content_type)
                        .post(rb)
                        .build();
            }

        }else {
             request = new Request.Builder()
                    .url(url + interName)
                    .post(formBody.build())
                    .build();
        }

        get(context,request);

    }

    /**
     * Builds a form body from every entry and POSTs it to url.
     */
    public void get(final Context context, Map<String, String> tempMap, String interName) {
        Log.e("网络请求", "IOException= get(final Context context, Map<String, String> tempMap)");
        //发出请求
        FormBody.Builder formBody = new FormBody.Builder();
        for (String key : tempMap.keySet()) {
            formBody.add(key, tempMap.get(key));
        }
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .build();

       get(context,request);

    }
       /**
        * Enqueues the call on a new OkHttpClient. The callback runs off the handler's thread, so
        * results are passed back through myHandler.
        */
       public void get(final Context context,Request request) {
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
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
                try{
                    Message message = myHandler.obtainMessage();
                    // The body is read once here; an exception sends code 2 with no text, which
                    // MyHandler reports as a server error.
                    String json = response.body().string();
                    Log.e("网络请求", "json=" + json);
                    message.obj = json;
                    message.what = 1;
                    myHandler.sendMessage(message);

                }catch (Exception e){
                    e.printStackTrace();
                    Message message = myHandler.obtainMessage();
                    message.what = 2;
                    myHandler.sendMessage(message);

                }

            }
        });
    }

    /**
     * Same as the Context variant but without the catch, so a failure while reading the body is
     * not turned into a message.
     */
    public void get(Request request) {
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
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
                Message message = myHandler.obtainMessage();
                String json = response.body().string();
                Log.e("网络请求", "json=" + json);
                message.obj = json;
                message.what = 1;
                myHandler.sendMessage(message);
            }
        });
    }

    public void setOnOKHttpGetListener(OKHttpGetListener onOKHttpGetListener) {
        this.onOKHttpGetListener = onOKHttpGetListener;
    }

    public interface OKHttpGetListener {
        void success(String json);

        void error(String error);
    }

    private MyHandler myHandler = new MyHandler();

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Code 0 carries the failure text, code 1 the response body, and code 2 no object; any
            // other code is ignored.
            int w = msg.what;
            Log.d(TAG, "handleMessage() returned: " + msg);
            if (w == 0) {
                String error = (String) msg.obj;
                // Called without a null check, so a listener must be set before any response
                // arrives.
                onOKHttpGetListener.error(error);
            }
            if (w == 1) {
                String json = (String) msg.obj;
                onOKHttpGetListener.success(json);

            }
            if (w == 2) {
                onOKHttpGetListener.error("服务器异常");
            }
        }
    }

}
