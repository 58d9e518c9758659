// Stands in for the local-bus (ALCS LPBS) SDK: the built-in plugin for Wi-Fi devices on the LAN. No Wi-Fi
// device speaks the local bus on this machine: its bridge keeps the auth provider, and offers
// no discovery, connection or probe.
package com.aliyun.alink.linksdk.alcs.lpbs.plugin;

import com.aliyun.alink.linksdk.alcs.lpbs.api.AlcsPalConst;
import com.aliyun.alink.linksdk.alcs.lpbs.api.PluginMgrConfig;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalAuthRegister;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalBridge;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalConnect;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalDiscovery;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalProbe;
import com.aliyun.alink.linksdk.alcs.lpbs.component.auth.IAuthProvider;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalInitData;

public class ICAPlugin implements IPlugin, IPalBridge, IPalAuthRegister {
    private IAuthProvider provider;

    public ICAPlugin(PluginMgrConfig config) {
    }

    public String getPluginId() { return AlcsPalConst.ICA_PLUGIN_ID; }
    public boolean startPlugin(String id, PluginConfig config) { return true; }
    public boolean stopPlugin(String id) { return true; }
    public IPalBridge getPalBridge() { return this; }
    public void initBridge(PalInitData data) { }
    public void deInitBridge() { }
    public IPalDiscovery getPalDiscovery() { return null; }
    public IPalConnect getPalConnect(PalDeviceInfo info) { return null; }
    public IPalAuthRegister getPalAuthRegister() { return this; }
    public IPalProbe getPalProbe() { return null; }
    public boolean setAuthProvider(IAuthProvider p) { provider = p; return true; }
    public IAuthProvider getProvider() { return provider; }
}
