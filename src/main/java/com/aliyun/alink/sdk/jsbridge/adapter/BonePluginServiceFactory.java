/*
 * Produces PluginBoneService instances for one named service backed by a plugin class. The
 * constructor rejects an empty SDK name, version or service name and a null class, and records
 * whether the class carries Preload. Each generateInstance call creates a fresh plugin by
 * reflection and wraps it. The remaining methods report fixed metadata to the bridge.
 */
package com.aliyun.alink.sdk.jsbridge.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.sdk.jsbridge.IBonePlugin;
import com.aliyun.alink.sdk.jsbridge.Preload;
import com.aliyun.alink.sdk.jsbridge.PluginBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneMethodSpec;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class BonePluginServiceFactory implements BoneServiceFactory {

    private String sdkName;
    private String sdkVersion;
    private String serviceName;
    private Class<? extends IBonePlugin> pluginClass;
    private boolean preload;

    public BonePluginServiceFactory(String sdkName, String sdkVersion, String serviceName, Class<? extends IBonePlugin> pluginClass){
        if(TextUtils.isEmpty(sdkName))
            throw new IllegalArgumentException("sdkName can not be empty");
        if(TextUtils.isEmpty(sdkVersion))
            throw new IllegalArgumentException("sdkVersion can not be empty");
        if(TextUtils.isEmpty(serviceName))
            throw new IllegalArgumentException("serviceName can not be empty");
        if(pluginClass == null)
            throw new IllegalArgumentException("pluginClass can not be null");

        this.sdkName = sdkName;
        this.sdkVersion = sdkVersion;
        this.serviceName = serviceName;
        this.pluginClass = pluginClass;
        this.preload = pluginClass.isAnnotationPresent(Preload.class);
    }

    @Override
    public BoneService generateInstance(Context context, String serviceName) {
        IBonePlugin plugin = null;
        try {
            plugin =this.pluginClass.newInstance();
        } catch (Exception e) {
            ALog.e("BonePluginAPIFactory", "exception happens when call Class.newInstance()@" + this.pluginClass);
            e.printStackTrace();
        }

        if(plugin == null)
            return null;

        return new PluginBoneService(plugin);
    }

    @Override
    public List<String> getServiceNameList() {
        // Lists exactly the one name given to the constructor.
        return Collections.singletonList(this.serviceName);
    }

    @Override
    public BoneServiceMode getMode(String name) {
        // Every name gets DEFAULT mode, whatever is passed.
        return BoneServiceMode.DEFAULT;
    }

    @Override
    public String getSDKVersion() {
        return sdkVersion;
    }

    @Override
    public String getSDKName() {
        return sdkName;
    }

    @Override
    public List<BoneMethodSpec> getMethods(String serviceName) {
        // Only a case-insensitive match of "BoneRequest" yields a spec: a single method "send"
        // that takes two strings and two JSON objects. Any other name gets an empty list.
        if("BoneRequest".equalsIgnoreCase(serviceName)){
            BoneMethodSpec spec = new BoneMethodSpec();
            spec.name = "send";
            spec.parameterTypes = Arrays.asList(String.class, String.class, JSONObject.class, JSONObject.class);
            return Collections.singletonList(spec);
        }
        return Collections.emptyList();
    }
}
