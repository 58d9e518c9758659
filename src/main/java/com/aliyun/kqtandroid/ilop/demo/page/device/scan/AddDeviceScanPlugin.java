/*
 * Handles scanned codes. executePlugin accepts every non-empty code, and dealCode then tries
 * parseDevice first. A code that parses as a device opens the bind screen. Anything else becomes a
 * local broadcast marked either as a share code or as invalid. dealCode returns true in every
 * case.
 */
package com.aliyun.kqtandroid.ilop.demo.page.device.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.component.scan.IScanPlugin;
import com.aliyun.kqtandroid.ilop.demo.page.device.bind.BindAndUseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码结果的处理（MainActivity 以 "AddDeviceScanPlugin" 注册到 ScanManager）：
 * 1. 设备码（JSON {"productKey","deviceName","token"}，或带 productKey/pk、deviceName/dn、token 参数的链接）
 *    打开 BindAndUseActivity 绑定；
 * 2. 分享码 "qrKey,deviceName,roleNum,iotId" 以广播 QR_ADD_device_refresh（code
 *    "/uc/generateShareQrCode"，generateShareQrCode 为原码）交给设备列表去分享绑定；
 * 3. 其它内容广播 code "invalid"，列表提示 "二维码错误"。
 */
public class AddDeviceScanPlugin implements IScanPlugin {
    public static final String QR_ADD_DEVICE_REFRESH = "QR_ADD_device_refresh";
    public static final String SHARE_CODE = "/uc/generateShareQrCode";

    /**
     * Used only when dealCode is given a null context.
     */
    private Context context;

    public AddDeviceScanPlugin(Context context) {
        this.context = context;
    }

    @Override
    public boolean executePlugin(Context context, String code) {
        return !TextUtils.isEmpty(code);
    }

    @Override
    public boolean dealCode(Context context, String code) {
        Context ctx = context != null ? context : this.context;
        Log.e("扫码", "code=" + code);
        // The code is trimmed first, so surrounding whitespace does not break the JSON or URL
        // checks.
        String[] device = parseDevice(code.trim());
        if (device != null) {
            Intent intent = new Intent(ctx, BindAndUseActivity.class);
            intent.putExtra("productKey", device[0]);
            intent.putExtra("deviceName", device[1]);
            intent.putExtra("token", device[2]);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
            return true;
        }
        Intent broadcast = new Intent(QR_ADD_DEVICE_REFRESH);
        String[] parts = code.trim().split(",");
        // At least two comma-separated parts are needed, and the first two must be non-empty.
        // "a,b" qualifies. ",b", "abc" and "a," do not, because split drops trailing empty
        // strings.
        if (parts.length >= 2 && !TextUtils.isEmpty(parts[0]) && !TextUtils.isEmpty(parts[1])) {
            broadcast.putExtra("code", SHARE_CODE);
            broadcast.putExtra("generateShareQrCode", code.trim());
        } else {
            broadcast.putExtra("code", "invalid");
        }
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(broadcast);
        return true;
    }

    /**
     * {productKey, deviceName, token}，不是设备码时为 null
     */
    private static String[] parseDevice(String code) {
        String pk = null, dn = null, token = "";
        // Malformed JSON returns null, so the code falls through to the share-or-invalid branch.
        if (code.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(code);
                pk = json.optString("productKey", null);
                dn = json.optString("deviceName", null);
                token = json.optString("token", "");
            } catch (JSONException e) {
                return null;
            }
        } else if (code.contains("?") && code.contains("=")) {
            Uri uri = Uri.parse(code);
            // An opaque URI such as "abc:x?pk=1" has no readable query, so it is rejected here.
            if (!uri.isHierarchical()) {
                return null;
            }
            // The long parameter name wins: when both productKey and pk are present, productKey is
            // used.
            pk = first(uri.getQueryParameter("productKey"), uri.getQueryParameter("pk"));
            dn = first(uri.getQueryParameter("deviceName"), uri.getQueryParameter("dn"));
            token = first(uri.getQueryParameter("token"), "");
        }
        if (TextUtils.isEmpty(pk) || TextUtils.isEmpty(dn)) {
            return null;
        }
        return new String[]{pk, dn, token};
    }

    private static String first(String a, String b) {
        return a != null ? a : b;
    }
}
