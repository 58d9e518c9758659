/*
 * Sets up the bridge layer at startup: stores the Context and a main-thread Handler in static
 * fields, configures the PluginMgr singleton, registers the caller's plugins, makes sure an ICA
 * plugin exists, then starts ALCS. getHandler and getContext return null until init has run.
 */
package com.aliyun.alink.linksdk.alcs.lpbs.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.auth.AuthProviderWrapper;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.auth.impl.AndroidAuthContext;
import com.aliyun.alink.linksdk.alcs.lpbs.plugin.ICAPlugin;
import com.aliyun.alink.linksdk.alcs.lpbs.plugin.IPlugin;

import java.util.List;

public class AlcsPalSdk {
    public static Context mContext;
    public static Handler mHandler;

    public static void init(Context context, PluginMgrConfig config, List<IPlugin> pluginList) {
        mHandler = new Handler(Looper.getMainLooper());
        mContext = context;
        PluginMgr.getInstance().initPluginMgr(config);
        if (pluginList != null && !pluginList.isEmpty()) {
            for (int i = 0; i < pluginList.size(); i++) {
                PluginMgr.getInstance().addPlugin(pluginList.get(i));
            }
        }
        // The lookup runs after the caller's plugins are added, so a plugin supplied with the ICA
        // id is kept and no default is built.
        IPlugin plugin = PluginMgr.getInstance().getPluginByPluginId(AlcsPalConst.ICA_PLUGIN_ID);
        if (plugin == null) {
            plugin = new ICAPlugin(config);
            // Needs mContext, which is why the Context is stored before this step.
            plugin.getPalBridge().getPalAuthRegister().setAuthProvider(new AuthProviderWrapper(new AndroidAuthContext(mContext)));
            PluginMgr.getInstance().addPlugin(plugin);
        }
        // A null config is accepted; both the default ICAPlugin and initAlcs then receive null.
        if (config == null) {
            PluginMgr.getInstance().initAlcs(null);
        } else {
            PluginMgr.getInstance().initAlcs(config.initData);
        }
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static Context getContext() {
        return mContext;
    }
}
