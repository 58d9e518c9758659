package com.aliyun.kqtandroid.ilop.demo.iosapp.application;

import android.provider.Settings;

import com.aliyun.iot.aep.sdk.apiclient.adapter.APIGatewayHttpAdapterImpl;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.kqtandroid.aep.sdk.EnvConfigure;

/**
 * The app's Application class. AApplication is itself a MultiDexApplication, so the app can load
 * classes from more than one dex file; it also keeps the instance that AApplication.getInstance()
 * hands to the presenters and adapters.
 */
public class MyApplication extends AApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Read by the long connection (SubscribeUtils) and the push-channel binding (QueryUitls).
        EnvConfigure.putEnvArg(EnvConfigure.KEY_APPKEY, APIGatewayHttpAdapterImpl.getAppKey(this, "114d"));
        EnvConfigure.putEnvArg(EnvConfigure.KEY_DEVICE_ID,
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
