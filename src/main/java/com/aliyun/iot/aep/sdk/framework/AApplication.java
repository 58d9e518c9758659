/*
 * Base application that, in onCreate, registers a lifecycle tracker and stores itself as the
 * static instance returned by getInstance. The tracker counts created and resumed activities and
 * calls protected hooks only when a count crosses between zero and one: first created, first
 * visible, last invisible and last destroyed. Subclasses override those hooks to react to app-wide
 * transitions rather than to single activities. Each instance also owns one bus and one channel id
 * provider, and passes its resources through the language manager on every lookup.
 */
package com.aliyun.iot.aep.sdk.framework;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.aliyun.iot.aep.sdk.abus.ABus;
import com.aliyun.iot.aep.sdk.abus.AChannelIDProvider;
import com.aliyun.iot.aep.sdk.abus.IBus;
import com.aliyun.iot.aep.sdk.abus.IChannelIDProvider;
import com.aliyun.iot.aep.sdk.framework.language.LanguageManager;

public abstract class AApplication extends MultiDexApplication {

    /**
     * Stays null until onCreate runs, so getInstance returns null if called earlier.
     */
    private static AApplication instance = null;

    /**
     * Created with the application object; getBus hands out this same bus each time.
     */
    private IBus bus = new ABus();

    private IChannelIDProvider channelIdProvider = new AChannelIDProvider();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
        instance = this;
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Runs on every getResources call, so each caller gets resources after the language
        // update.
        LanguageManager.updateApplicationLanguage(resources);
        return resources;
    }

    public IBus getBus() {
        return bus;
    }

    /**
     * Delegates entirely to the provider created with this application.
     */
    public int generateChannelID() {
        return channelIdProvider.generateChannelID();
    }

    protected void onFirstActivityOnCreated(Activity activity, Bundle savedInstanceState) {
    }

    protected void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    protected void onActivityStarted(Activity activity) {

    }

    protected void onFirstActivityOnVisible(Activity activity) {
        //在该方法内，作为APP是否从后台切换至前台用的标志较为合适
    }

    protected void onActivityResumed(Activity activity) {

    }

    protected void onActivityPaused(Activity activity) {

    }

    protected void onLastActivityInvisible(Activity activity) {

    }

    protected void onActivityStopped(Activity activity) {

    }

    protected void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    protected void onActivityDestroyed(Activity activity) {

    }

    protected void onLastActivityDestroyed(Activity activity) {

    }

    public static AApplication getInstance() {
        return instance;
    }

    static final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

        /**
         * Target of the four transition hooks; the tracker calls no other hook on it.
         */
        private final AApplication application;

        // number of live activities and of activities currently resumed
        private volatile int createdCount = 0;
        private volatile int visibleCount = 0;

        private ActivityLifecycleTracker(AApplication app) {
            this.application = app;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Only the 0 to 1 step fires: the first activity takes the count to 1 and calls the
            // hook, a second takes it to 2 and does not; once all are destroyed the next creation
            // fires it again.
            if (1 == ++createdCount) {
                application.onFirstActivityOnCreated(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // If one activity pauses before the next resumes, switching activities takes the count
            // 1 to 0 to 1, firing the last-invisible hook and then this one.
            if (1 == ++visibleCount) {
                application.onFirstActivityOnVisible(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Fires only when the resumed count returns to 0, meaning no activity is resumed.
            if (--visibleCount == 0) {
                application.onLastActivityInvisible(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Fires when the last live activity is destroyed, after which a new creation counts as
            // first again.
            if (--createdCount == 0) {
                application.onLastActivityDestroyed(activity);
            }
        }
    }
}
