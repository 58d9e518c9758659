// Stands in for the SecurityGuard SDK's SecurityGuardParamContext: what to sign (paramMap), for which app
// key, and how (requestType 3 = HMAC-SHA1 of paramMap "INPUT", as the H5 JWT uses; else HMAC-SHA256).
package com.alibaba.wireless.security.open;

import java.util.Map;

public class SecurityGuardParamContext {
    public String appKey;
    public Map<String, String> paramMap;
    public int requestType;
}
