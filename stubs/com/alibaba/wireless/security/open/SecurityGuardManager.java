// Stands in for the SecurityGuard SDK's SecurityGuardManager (not served by any registry). Its signing
// component computes a real HMAC, hex encoded, with the secret from the system property
// "kqt.sg.secret.<authCode>", else "kqt.sg.secret"; with neither set it refuses (SecException 601).
// requestType 3 signs paramMap "INPUT" with HMAC-SHA1; other types sign the map's entries sorted by key
// as "k=v&k=v" with HMAC-SHA256.
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;
    private final ISecureSignatureComponent signature = SecurityGuardManager::sign;

    private SecurityGuardManager() {
    }

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) throw new SecException("context is null", 101);
        if (instance == null) instance = new SecurityGuardManager();
        return instance;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return signature;
    }

    private static String sign(SecurityGuardParamContext ctx, String authCode) throws SecException {
        if (ctx == null || ctx.paramMap == null || ctx.paramMap.isEmpty()) throw new SecException("nothing to sign", 602);
        String secret = System.getProperty("kqt.sg.secret." + authCode, System.getProperty("kqt.sg.secret"));
        if (secret == null) throw new SecException("no signing key for authCode " + authCode, 601);
        String data;
        String algorithm;
        if (ctx.requestType == 3) {
            data = ctx.paramMap.get("INPUT");
            algorithm = "HmacSHA1";
            if (data == null) throw new SecException("INPUT missing", 602);
        } else {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : new TreeMap<>(ctx.paramMap).entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            data = sb.toString();
            algorithm = "HmacSHA256";
        }
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), algorithm));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new SecException(e.toString(), 603);
        }
    }
}
