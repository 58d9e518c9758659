package com.aliyun.kqtandroid.ilop.demo.iosapp.utils;

import android.util.Base64;
import android.util.Log;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 七牛上传头像。密钥、空间和上传主机都来自设置（系统属性），默认为空：
 * kqt.qiniu.accessKey / kqt.qiniu.secretKey / kqt.qiniu.bucket / kqt.qiniu.uploadHost。
 * 上传凭证在本地按七牛的规则签出（AccessKey:签名:PutPolicy）。成功时回调上传用的 key，
 * 调用方再拼上图片域名。
 */
public class UploadUtil {

    public static String AccessKey = System.getProperty("kqt.qiniu.accessKey", "");
    public static String SecretKey = System.getProperty("kqt.qiniu.secretKey", "");
    public static String Bucket = System.getProperty("kqt.qiniu.bucket", "");
    /**
     * 上传主机（如 "localhost:8090"）；未设置时用本机上传服务设置的 kqt.upload.host，都为空时用七牛 SDK 的默认区域
     */
    public static String UploadHost = System.getProperty("kqt.qiniu.uploadHost", System.getProperty("kqt.upload.host", ""));

    private static String accessKey = AccessKey;
    private static String secretKey = SecretKey;
    private static UploadManager uploadManager;

    public static void init(String accessKey, String secretKey) {
        UploadUtil.accessKey = accessKey == null ? "" : accessKey;
        UploadUtil.secretKey = secretKey == null ? "" : secretKey;
        if (uploadManager == null) {
            Configuration.Builder builder = new Configuration.Builder();
            if (UploadHost != null && !UploadHost.equals("")) {
                builder.zone(new FixedZone(new String[]{UploadHost})).useHttps(false);
            }
            uploadManager = new UploadManager(builder.build());
        }
    }

    public static void uploadPic(String path, final String key, final UploadCallBack callBack) {
        if (uploadManager == null) {
            init(AccessKey, SecretKey);
        }
        uploadManager.put(path, key, getUpToken(key), new UpCompletionHandler() {
            @Override
            public void complete(String k, ResponseInfo info, JSONObject response) {
                Log.e("七牛上传", "key=" + k + "---info=" + info);
                if (info != null && info.isOK()) {
                    callBack.success(key);
                } else {
                    callBack.fail(key, info);
                }
            }
        }, null);
    }

    /**
     * 上传凭证：scope 为 "空间:key"，一小时有效
     */
    public static String getUpToken(String key) {
        try {
            JSONObject policy = new JSONObject();
            policy.put("scope", Bucket + ":" + key);
            policy.put("deadline", System.currentTimeMillis() / 1000 + 3600);
            String encodedPolicy = urlSafeBase64(policy.toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sign = urlSafeBase64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
            return accessKey + ":" + sign + ":" + encodedPolicy;
        } catch (JSONException | java.security.GeneralSecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String urlSafeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public interface UploadCallBack {
        void success(String url);

        void fail(String key, ResponseInfo info);
    }
}
