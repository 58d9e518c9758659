/*
 * Gives one entry point to optional debugging aids: leak detection, UI block detection and an i18n
 * test client. Each method forwards to its wrapper class and catches any Throwable, so a failure
 * only logs. Catching Throwable also covers Errors such as NoClassDefFoundError.
 */
package com.aliyun.iot.debugcanary;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * 用来辅助调试的一些工具: 泄漏检测, 卡顿检测, 多语言自动化测试
 */
public class DebugTestHelper {

    static final String TAG = "DebugTestHelper";

    /**
     * The holder class defers creating the instance until getInstance first touches it. Class
     * initialization guarantees that creation happens once, even across threads.
     */
    private static class SingletonHolder {
        private static final DebugTestHelper INSTANCE = new DebugTestHelper();
    }

    private DebugTestHelper() {
    }

    public static final DebugTestHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Receives the language switches and URL jumps that I18nTestWrap forwards from the i18n test
     * client.
     */
    public interface I18NCallback {
        void onSwitchLanguage(String language);

        void onJumpByUrl(String url);
    }

    public void initLeak(Application application) {
        try {
            LeakCanaryWrap.init(application);
        } catch (Throwable throwable) {
            Log.d(TAG, "init leak error");
        }
    }

    public void leakWatcher(Object object) {
        try {
            LeakCanaryWrap.refWatch(object);
        } catch (Throwable throwable) {
            Log.d(TAG, "leak watcher error");
        }
    }

    public void initBlock(Context context, int time) {
        try {
            BlockCanaryWrap.init(context, time);
        } catch (Throwable throwable) {
            Log.d(TAG, "init block error");
        }
    }

    public void initi18nAutoTest(Context context, I18NCallback i18NCallback) {
        try {
            I18nTestWrap.init(context, i18NCallback);
        } catch (Throwable throwable) {
            Log.d(TAG, "init i18n error");
        }
    }


}
