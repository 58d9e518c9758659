package com.aliyun.kqtandroid.ilop.demo.iosapp.application;

import androidx.multidex.MultiDexApplication;

/**
 * Extends MultiDexApplication so the app can load classes from more than one dex file.
 */
public class MyApplication extends MultiDexApplication {
}
