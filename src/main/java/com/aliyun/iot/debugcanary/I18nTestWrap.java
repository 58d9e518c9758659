/*
 * Sets up the i18n test client. It points the client at two page-data endpoints and sends the app
 * id, app version, a fixed language and the phone model as parameters. The client's
 * language-switch and jump events are routed to the given DebugTestHelper.I18NCallback. Build or
 * init failures are printed, not rethrown.
 */
package com.aliyun.iot.debugcanary;

import android.alibaba.karelu.KareluClient;
import android.alibaba.karelu.handler.JumpHandler;
import android.alibaba.karelu.handler.SwitchLanguageHandler;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class I18nTestWrap {

    public static void init(Context context, final DebugTestHelper.I18NCallback callback) {
        ArrayList<String> list = new ArrayList<>();
        list.add("http://i18n-test.example/page_data/page_data_write");
        list.add("http://i18n-test-internal.example/page_data/page_data_write");
        // The handlers dereference callback only when the client fires an event, so a null
        // callback fails at that point, not during init.
        SwitchLanguageHandler switchLanguageHandler = new SwitchLanguageHandler() {
            @Override
            public void onSwitchLanguage(String pageLanguage) {
                callback.onSwitchLanguage(pageLanguage);
            }
        };
        JumpHandler jumpHandler = new JumpHandler() {
            @Override
            public void jumpByUrl(String url) {
                callback.onJumpByUrl(url);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // app_id is the package name from ApplicationInfo. language is always "zh", whatever the
        // device locale.
        params.put("app_id", context.getApplicationInfo().packageName);
        params.put("app_version", getAppVersionName(context));
        params.put("language", "zh");
        params.put("phone_model", Build.MODEL);
        // Handlers and parameters are all set on the builder before build, and init is called only
        // on the built client.
        try {
            KareluClient client = new KareluClient.Builder()
                    .setContext(context)
                    .setUrlList(list)
                    .setParameterMap(params)//all parameters you want to attach
                    .setSwitchLanguageHandler(switchLanguageHandler)
                    .setJumpHandler(jumpHandler)
                    .build();
            client.init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get app version
     */
    static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("getAppVersionName", e.getMessage());
        }
        return versionName;
    }

}
