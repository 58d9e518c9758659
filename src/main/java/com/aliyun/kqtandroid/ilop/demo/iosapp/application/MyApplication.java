package com.aliyun.kqtandroid.ilop.demo.iosapp.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.aliyun.alink.page.rn.InitializationHelper;
import com.aliyun.iot.aep.component.router.IUrlHandler;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.aep.component.scan.ScanActivity;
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
        // 扫码页：设备列表的 "+" 经 Router 打开，扫到的码交给 MainActivity 注册的 AddDeviceScanPlugin
        Router.getInstance().registerHandler("page/scan", new IUrlHandler() {
            @Override
            public void onUrlHandle(Context context, String url, Bundle bundle, boolean waitResult, int requestCode) {
                Intent intent = new Intent(context, ScanActivity.class);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                if (waitResult && context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        });
        // Plugin bundles, short-code routes (link://router/..., link://plugin/...) and page configs.
        InitializationHelper.init(this, "release");
    }
}
