package com.aliyun.alink.sdk.jsbridge.methodexport;

import android.content.Context;
import android.content.Intent;

import com.aliyun.alink.sdk.jsbridge.BoneCallback;
import com.aliyun.alink.sdk.jsbridge.IBonePlugin;
import com.aliyun.alink.sdk.jsbridge.IJSBridge;
import com.aliyun.alink.sdk.jsbridge.MethodRegistry;

/**
 * Base plugin that routes calls by name to its subclass's exported methods through a
 * MethodRegistry. onInitialize stores the context and bridge and registers this object's exported
 * methods. Until then call finds nothing and returns false. destroy empties the registry and drops
 * the references.
 */
public abstract class BaseBonePlugin implements IBonePlugin {
    MethodRegistry registry;
    protected Context context;
    protected IJSBridge jsBridge;

    public BaseBonePlugin(){
        this.registry = new MethodRegistry();
    }

    @Override
    public boolean call(String methodName, Object[] parameters, BoneCallback callback) {
        return this.registry.dispatch(this, methodName, parameters, callback);
    }

    @Override
    public void onInitialize(Context context, IJSBridge jsBridge) {
        this.context = context;
        this.jsBridge = jsBridge;
        // register scans only methods declared on the runtime class, so exported methods must be
        // declared on the concrete subclass itself.
        this.registry.register(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void destroy(){
        this.registry.clear();
        this.context = null;
        this.jsBridge = null;
    }
}
