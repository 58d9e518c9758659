/*
 * Registers the Breeze Bluetooth stack as an LPBS plugin. startPlugin stores the application and a
 * main-thread handler in static fields, creates the bridge that getPalBridge hands out, and
 * configures a Breeze instance. Discovery uses the handler for its scan timeout. The log helpers
 * prefix each message with a caller tag and write it under one shared tag while DEBUG is set.
 */
package com.aliyun.iot.breeze.lpbs;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalBridge;
import com.aliyun.alink.linksdk.alcs.lpbs.plugin.IPlugin;
import com.aliyun.alink.linksdk.alcs.lpbs.plugin.PluginConfig;
import com.aliyun.iot.breeze.AnalyticsAgent;
import com.aliyun.iot.breeze.api.Config;
import com.aliyun.iot.breeze.api.Factory;
import com.aliyun.iot.breeze.api.IBreeze;

/**
 * ALCS plugin implementation for the Breeze SDK
 */
public class Plugin implements IPlugin {

    public static Application APP;
    public static final boolean DEBUG = true;
    public static final String TAG = "LPBS-BREEZE";
    public static final String ID = "com.aliyun.iot.breeze.lpbs";
    public static Handler UI_HANDHER;

    private Bridge mBridge;
    @Override
    public String getPluginId() {

        return ID;
    }

    @Override
    public boolean startPlugin(String s, PluginConfig pluginConfig) {

        Plugin.UI_HANDHER = new Handler(Looper.getMainLooper());
        // The context must be an Application. The cast runs outside the try, so any other context
        // type throws instead of returning false.
        Plugin.APP = (Application)pluginConfig.context;
        this.mBridge = new Bridge();

        // Any exception from Breeze setup makes the start report false. By then the handler,
        // application and bridge are already set.
        try{
            initBreeze(pluginConfig.context);
            return true;
        }
        catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean stopPlugin(String s) {
        // Always reports that the plugin was not stopped; nothing is released.
        return false;
    }

    @Override
    public IPalBridge getPalBridge() {
        return this.mBridge;
    }

    public static void logd(String domain, String msg) {
        if (DEBUG) {
            Log.d(TAG, domain + ":" + msg);
        }
    }

    public static void logw(String domain, String msg) {
        if (DEBUG) {
            Log.w(TAG, domain + ":" + msg);
        }
    }

    public static void loge(String domain, String msg) {
        if (DEBUG) {
            Log.e(TAG, domain + ":" + msg);
        }
    }

    public void initBreeze(Context mContext){
        // Breeze debug mode is off, and its logging is kept at WARN and above.
        Config BREEZE_CONFIG = new Config.Builder().debug(false).log(true).logLevel(Log.WARN).build();
        final IBreeze BREEZE = Factory.createBreeze(mContext);
        BREEZE.configure(BREEZE_CONFIG);
        try {
            // A failure to create the analytics agent is ignored, so it never stops the plugin
            // from starting.
            AnalyticsAgent.getsInstance((Application) mContext);
        }catch (Exception ex){

        }
    }

}
