/*
 * Lazily created process-wide single instance that has no state or behavior of its own.
 */
package com.aliyun.kqtandroid.ilop.demo.mvpPage.utils;

public class TestLog {
    private static TestLog mSingleton = null;

    private TestLog() {
    }

    public static TestLog getInstance() {
        // Checked again inside the lock so that two first callers racing each other create only
        // one object.
        if (mSingleton == null) {
            synchronized (TestLog.class) {
                if (mSingleton == null) {
                    mSingleton = new TestLog();
                }
            }
        }
        return mSingleton;
    }

}
