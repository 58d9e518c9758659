/*
 * Adapts the Breeze BLE SDK to the LPBS bridge interface. initBridge creates and configures one
 * IBreeze instance and shares it with the Discovery, the AuthRegister and every Connector.
 * initBridge must run before the getters, which otherwise return null or build a Connector on null
 * references.
 */
package com.aliyun.iot.breeze.lpbs;

import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalAuthRegister;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalBridge;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalConnect;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalDiscovery;
import com.aliyun.alink.linksdk.alcs.lpbs.bridge.IPalProbe;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.data.PalInitData;
import com.aliyun.iot.breeze.api.Config;
import com.aliyun.iot.breeze.api.Factory;
import com.aliyun.iot.breeze.api.IBreeze;

public class Bridge implements IPalBridge {
    private static final String TAG = Bridge.class.getSimpleName();
    /**
     * Created in initBridge and stays null until then, as getBreeze reports.
     */
    private IBreeze mBreeze = null;
    private Discovery mDiscovery;
    private AuthRegister mAuthRegister;

    Bridge() { }

    @Override
    public void initBridge(PalInitData palInitData) {
        Plugin.logd(TAG, "initBridge");
        // Turns on debug mode and logging at level 2 for the Breeze SDK.
        Config config = new Config.Builder()
                .debug(true)
                .log(true)
                .logLevel(2)
                .build();

        // Uses the application object held by Plugin.APP, which must be set before initBridge
        // runs.
        mBreeze = Factory.createBreeze(Plugin.APP);
        mBreeze.configure(config);
        mDiscovery = new Discovery(mBreeze);
        mAuthRegister = new AuthRegister();
        // Gives AuthRegister the shared Breeze instance so it can register itself as the auth
        // callback when a provider is set.
        mAuthRegister.setBreeze(mBreeze);
    }

    public IBreeze getBreeze() {
        return mBreeze;
    }

    @Override
    public void deInitBridge() {
        // Only logs; the Breeze instance and the helper objects are kept.
        Plugin.logd(TAG, "deInitBridge");
    }

    @Override
    public IPalDiscovery getPalDiscovery() {
        return mDiscovery;
    }

    @Override
    public IPalConnect getPalConnect(PalDeviceInfo palDeviceInfo) {
        // Builds a new Connector on each call, all sharing the same Breeze and AuthRegister.
        return new Connector(mBreeze, mAuthRegister, palDeviceInfo);
    }

    @Override
    public IPalAuthRegister getPalAuthRegister() {
        return mAuthRegister;
    }

    @Override
    public IPalProbe getPalProbe() {
        // No probe is supported, so callers receive null.
        return null;
    }

}
