/*
 * Connects Breeze authentication callbacks to an IAuthProvider. setBreeze must run before
 * setAuthProvider, because setAuthProvider registers this object as the Breeze auth callback. Each
 * session-key request is forwarded to the provider, and its Object result is turned into a success
 * flag and a string.
 */
package com.aliyun.iot.breeze.lpbs;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalAuthRegister;
import com.aliyun.alink.linksdk.alcs.lpbs.component.auth.IAuthProvider;
import com.aliyun.alink.linksdk.alcs.lpbs.component.auth.IAuthProviderListener;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.iot.breeze.api.IAuthCallback;
import com.aliyun.iot.breeze.api.IBreeze;

import java.util.Map;

public class AuthRegister implements IPalAuthRegister, IAuthCallback {
    private static final String TAG = AuthRegister.class.getSimpleName();
    public static final String PATH_GET_PRODUCT_SESSION_KEY = "getProductSessionKey";
    public static final String PATH_GET_DEVICE_SESSION_KEY = "getDeviceSessionKey";
    /**
     * Set by setBreeze; it is dereferenced in setAuthProvider, so it must be set first.
     */
    private IBreeze mBreeze;
    /**
     * Null until setAuthProvider runs, and the request methods call it without a check.
     */
    private IAuthProvider mProvider;

    public void setBreeze(IBreeze breeze) {
        mBreeze = breeze;
    }

    @Override
    public boolean setAuthProvider(IAuthProvider iAuthProvider) {
        Plugin.logd(TAG, "setAuthProvider");
        mProvider = iAuthProvider;
        // After this call, Breeze can invoke requestDeviceSessionKey and requestProductSessionKey
        // on this object.
        mBreeze.setAuthCallback(this);
        return true;
    }

    @Override
    public IAuthProvider getProvider() {
        return mProvider;
    }

    @Override
    public void requestDeviceSessionKey(Map<String, String> s, final IAuthResultHandler iAuthResultHandler) {
        // No device info is available here, so null is passed; AuthProvider does not use it.
        mProvider.queryAuthInfo(null, PATH_GET_DEVICE_SESSION_KEY, s, new IAuthProviderListener() {
            @Override
            public void onComplete(PalDeviceInfo palDeviceInfo, Object result) {
                // A null result becomes (false, ""), and any other result is cast to String and
                // reported as success.
                iAuthResultHandler.onResultComplete(result != null, result == null ? "" : (String) result);
            }
        });
    }

    @Override
    public void requestProductSessionKey(Map<String, String> s, final IAuthResultHandler iAuthResultHandler) {
        mProvider.queryAuthInfo(null, PATH_GET_PRODUCT_SESSION_KEY, s, new IAuthProviderListener() {
            @Override
            public void onComplete(PalDeviceInfo palDeviceInfo, Object result) {
                iAuthResultHandler.onResultComplete(result != null, result == null ? "" : (String) result);
            }
        });
    }
}
