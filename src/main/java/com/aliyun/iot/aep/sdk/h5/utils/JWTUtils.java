/*
 * Builds signed JWT-style tokens. generateJWT puts the issue time in seconds, a process-wide nonce
 * and the given environment into the payload. The builder then base64url-encodes header and
 * payload and joins them with a dot. The SecurityGuard signature component signs that string using
 * the app key and auth code, and its output becomes the third dot-separated part.
 */
package com.aliyun.iot.aep.sdk.h5.utils;

import android.content.Context;
import android.util.Base64;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.aliyun.iot.aep.sdk.apiclient.adapter.APIGatewayHttpAdapterImpl;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class JWTUtils {

    /**
     * Shared by every generateJWT call in the process; it starts at 0 and each token takes the
     * next value.
     */
    private static AtomicInteger atomicInteger = new AtomicInteger();

    /**
     * Delegates entirely to the API gateway adapter.
     */
    public static String getAppKey(Context context, String authCode) {
        return APIGatewayHttpAdapterImpl.getAppKey(context, authCode);
    }

    public static String generateJWT(Context context, String authCode, String appKey,
                                     String env) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
        JWTBuilder builder = new JWTBuilder();
        builder.addHeader("alg", "HS1");
        // Whole seconds since the epoch, truncated by integer division; for example, 1234567 ms
        // becomes 1234.
        builder.addPayload("iat", System.currentTimeMillis() / 1000);
        builder.addPayload("nonce", atomicInteger.getAndIncrement());
        builder.addPayload("env", env);
        return builder.build(context, appKey, authCode);
    }

    private static class JWTBuilder {

        /**
         * The header always starts with typ set to JWT; addHeader and addPayload add or overwrite
         * keys, and a failed put is only printed.
         */
        private JSONObject headers = new JSONObject();
        private JSONObject payload = new JSONObject();

        JWTBuilder() {
            try {
                headers.put("typ", "JWT");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        void addHeader(String key, Object value) {
            try {
                headers.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        void addPayload(String key, Object value) {
            try {
                payload.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String build(Context context, String appKey, String authCode) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
            // Uses the URL-safe alphabet with no padding and no line breaks; the payload below is
            // encoded the same way.
            String headerBase64 = Base64.encodeToString(headers.toString().getBytes("utf-8"), Base64.URL_SAFE | Base64.NO_PADDING
                    | Base64.NO_WRAP);
            String payloadStr = payload.toString();
            String payloadBase64 = Base64.encodeToString(payloadStr.getBytes("utf-8"), Base64.URL_SAFE | Base64.NO_PADDING
                    | Base64.NO_WRAP);
            String jwtWithoutSign = headerBase64 + "." + payloadBase64;

            SecurityGuardManager sgMgr;
            try {
                // If the manager cannot be obtained, the failure surfaces as an unchecked
                // RuntimeException.
                sgMgr = SecurityGuardManager.getInstance(context);
            } catch (SecException e) {
                throw new RuntimeException();
            }
            ISecureSignatureComponent asc = sgMgr.getSecureSignatureComp();

            // Only the unsigned "header.payload" string goes to the signer, under the INPUT key.
            HashMap<String, String> map = new HashMap<>();
            map.put("INPUT", jwtWithoutSign);
            SecurityGuardParamContext sgpc = new SecurityGuardParamContext();
            sgpc.appKey = appKey;
            sgpc.paramMap = map;
            sgpc.requestType = 3;

            try {
                String res = asc.signRequest(sgpc, authCode);
                return jwtWithoutSign + "." + res;
            } catch (SecException e) {
                // A signing error propagates as an unchecked RuntimeException that wraps the
                // SecException.
                throw new RuntimeException(e);
            }
        }
    }
}
