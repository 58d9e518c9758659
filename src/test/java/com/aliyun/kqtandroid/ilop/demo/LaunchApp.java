package com.aliyun.kqtandroid.ilop.demo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;

import com.aliyun.kqtandroid.ilop.demo.iosapp.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would: the manifest's Application (on a phone with an Android id) and MAIN/LAUNCHER activity, then clicks
 * the views named in -Dclicks (id names, comma separated), following each activity that a click
 * starts, and saves target/screenshots/N-Activity.png after every step.
 * Run: mvn test -Dtest=LaunchApp -Dclicks=bt_login,rl_2
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = LaunchApp.Phone.class)
public class LaunchApp {
    /** The manifest's MyApplication on a phone, which has its Android id before the app starts (Robolectric's has none). */
    public static class Phone extends MyApplication {
        @Override
        public void onCreate() {
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c1a9e7b2d4680");
            super.onCreate();
        }
    }

    @Test
    public void launch() throws Exception {
        Stands.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = open(intent);
        int step = 0;
        shot(activity, step);
        for (String name : System.getProperty("clicks", "").split(",")) {
            if (name.isEmpty()) continue;
            View view = activity.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
            if (view == null) throw new IllegalStateException("no view " + name + " in " + activity);
            view.performClick();
            Stands.settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) activity = open(next);
            shot(activity, ++step);
        }
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        Stands.settle();
        System.out.println("activity " + cls.getName());
        return activity;
    }

    static void shot(Activity activity, int step) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // lets page scrolls and animations end
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots", step + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot " + out + " " + bmp.getWidth() + "x" + bmp.getHeight());
    }
}
