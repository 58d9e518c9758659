/*
 * onCreate builds a spinner and status layout in code, checks the extras and calls bind. bind
 * sends one request, and each of its callbacks ends in done. done switches to the UI thread to
 * toast, set the result and finish. Every path, including the early check, finishes the activity
 * once.
 */
package com.aliyun.kqtandroid.ilop.demo.page.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;

import org.json.JSONObject;

/**
 * 扫码添加设备后的绑定页：把 intent 里的 productKey、deviceName（配网得到的 token 一并带上）
 * 绑定到当前账号，走 /awss/time/window/user/bind v1.0.3。成功后广播 "device_refresh" 让设备列表
 * 刷新，并以 RESULT_OK（extra iotId）结束；失败提示原因并以 RESULT_CANCELED 结束。
 */
public class BindAndUseActivity extends AppCompatActivity {

    public static final String BIND_PATH = "/awss/time/window/user/bind";
    public static final String BIND_API_VERSION = "1.0.3";

    /**
     * Set only once, to the waiting text; outcomes are reported by toast.
     */
    private TextView tvStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.addView(new ProgressBar(this));
        tvStatus = new TextView(this);
        tvStatus.setText("正在绑定设备");
        root.addView(tvStatus);
        setContentView(root);

        Bundle extras = getIntent().getExtras();
        // getExtras() is null when the intent carries no extras, so each read is guarded.
        String productKey = extras == null ? null : extras.getString("productKey");
        String deviceName = extras == null ? null : extras.getString("deviceName");
        String token = extras == null ? null : extras.getString("token");
        // A missing or empty product key or device name finishes at once with RESULT_CANCELED and
        // sends no request. A missing token is allowed.
        if (productKey == null || productKey.equals("") || deviceName == null || deviceName.equals("")) {
            done(false, "设备信息不完整", null);
            return;
        }
        bind(productKey, deviceName, token);
    }

    private void bind(String productKey, String deviceName, String token) {
        IoTRequestBuilder builder = new IoTRequestBuilder().setPath(BIND_PATH).setScheme(Scheme.HTTPS)
                .setApiVersion(BIND_API_VERSION).setAuthType("iotAuth")
                .addParam("productKey", productKey)
                .addParam("deviceName", deviceName);
        // The token is added only when it is non-empty, so codes without one send just the product
        // key and device name.
        if (token != null && !token.equals("")) {
            builder.addParam("token", token);
        }
        IoTRequest request = builder.build();
        // The callbacks are not assumed to run on the main thread, which is why done posts its UI
        // work through runOnUiThread.
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest ioTRequest, Exception e) {
                Log.e("绑定设备", "e=" + e.toString());
                // The empty message makes done show the plain failure toast.
                done(false, "", null);
            }

            @Override
            public void onResponse(IoTRequest ioTRequest, IoTResponse response) {
                Log.e("绑定设备", "code=" + response.getCode() + "---data=" + response.getData());
                // Any code other than 200 counts as a failure, with the SDK's localized message as
                // the reason.
                if (response.getCode() != 200) {
                    done(false, response.getLocalizedMsg(), null);
                    return;
                }
                String iotId = null;
                Object data = response.getData();
                // A JSONObject body yields its iotId field. A String body is taken whole. Any
                // other body leaves iotId null, but the bind still counts as success.
                if (data instanceof JSONObject) {
                    iotId = ((JSONObject) data).optString("iotId", null);
                } else if (data instanceof String) {
                    iotId = (String) data;
                }
                done(true, "", iotId);
            }
        });
    }

    private void done(final boolean success, final String msg, final String iotId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    Toast.makeText(BindAndUseActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                    LocalBroadcastManager.getInstance(BindAndUseActivity.this).sendBroadcast(new Intent("device_refresh"));
                    Intent result = new Intent();
                    result.putExtra("iotId", iotId);
                    setResult(RESULT_OK, result);
                } else {
                    // For example, msg "timeout" shows "绑定失败:timeout", and null or empty shows
                    // "绑定失败" alone.
                    Toast.makeText(BindAndUseActivity.this, msg == null || msg.equals("") ? "绑定失败" : "绑定失败:" + msg, Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CANCELED);
                }
                // Both branches finish, so the caller always gets exactly one result.
                finish();
            }
        });
    }
}
