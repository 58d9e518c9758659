package com.aliyun.kqtandroid.ilop.demo.iosapp.application;

import com.aliyun.iot.aep.sdk.framework.AApplication;

/**
 * The app's Application class. AApplication is itself a MultiDexApplication, so the app can load
 * classes from more than one dex file; it also keeps the instance that AApplication.getInstance()
 * hands to the presenters and adapters.
 */
public class MyApplication extends AApplication {
}
