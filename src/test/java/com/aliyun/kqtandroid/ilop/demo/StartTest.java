/*
 * Robolectric tests of the launch screen: the package's launch intent must resolve to
 * StartActivity, its login button must start MainActivity and finish itself, and its two text
 * links must each open PrivacyActivity with the matching title and body. Stands.start runs first
 * so each test begins with a reset cloud and vendor server.
 */
package com.aliyun.kqtandroid.ilop.demo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.PrivacyActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.MainActivity;
import com.aliyun.kqtandroid.ilop.demo.page.main.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the launcher signs in and hands on to the main screen; it opens both texts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stands.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void launcherSignsInAndOpensMain() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        Activity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        start.findViewById(R.id.bt_login).performClick();
        Stands.settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void privacyScreenShowsPolicyOrAgreement() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Each case holds the link's view id name, resolved at run time through getIdentifier, the
        // expected title and the expected body taken from string resources.
        String[][] cases = {{"tv_privacy", "隐私政策", app.getString(R.string.privacy_2)},
                {"tv_service", "服务协议", app.getString(R.string.privacy_3)}};
        for (String[] c : cases) {
            start.findViewById(app.getResources().getIdentifier(c[0], "id", app.getPackageName())).performClick();
            // Each link's started intent is consumed here and replayed into a new PrivacyActivity,
            // so the second case reads only its own intent.
            Intent intent = shadowOf(app).getNextStartedActivity();
            Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
            assertEquals(c[1], ((TextView) privacy.findViewById(R.id.title)).getText().toString());
            assertEquals(c[2], ((TextView) privacy.findViewById(R.id.tv_body)).getText().toString());
        }
    }
}
