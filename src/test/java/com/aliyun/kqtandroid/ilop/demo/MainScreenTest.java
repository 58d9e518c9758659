/*
 * Robolectric tests of the main screen after sign-in: each test signs in through LoginBusiness,
 * builds MainActivity, then reads views by resource id. setUp calls Stands.start, logs in, and
 * calls Stands.settle both after the login and after the activity is built, so every test begins
 * from the same settled screen. One test reads the device names from the devices list; the other
 * clicks each tab in turn and checks the pager page and the view it brings up.
 */
package com.aliyun.kqtandroid.ilop.demo;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The main screen after sign-in: five tabs, and the devices tab lists the account's devices. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Rebuilt in setUp for every test, so tab clicks made in one test never carry into another.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Stands.start();
        // The success callback does nothing; a failed login throws AssertionError with the error
        // text from inside the callback.
        LoginBusiness.login(new ILoginCallback() {
            public void onLoginSuccess() {
            }

            public void onLoginFailed(int code, String error) {
                throw new AssertionError(error);
            }
        });
        Stands.settle();
        // setup() drives the activity through create, start and resume, so its views exist before
        // the second Stands.settle call and before any test reads them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stands.settle();
    }

    @Test
    public void devicesTabListsSeededDevices() {
        RecyclerView list = main.findViewById(R.id.rv_devices);
        List<String> names = new ArrayList<>();
        // Reads the name view of every adapter position through its bound holder, so the loop
        // relies on each item having been laid out by the settled activity.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            names.add(((TextView) holder.itemView.findViewById(R.id.tv_device_name)).getText().toString());
        }
        // four devices of 13800000000 and the one shared with it; the unnamed one got its default name
        assertEquals(5, names.size());
        assertEquals(true, names.contains("kqt_sx2_0004(默认)"));
    }

    @Test
    public void eachTabOpensItsPage() throws Exception {
        ViewPager pager = main.findViewById(R.id.mydevice_viewpaper);
        // The three arrays run in parallel: clicking tabs[i] must leave the pager on pages[i] with
        // view shown[i] findable. For example, the first pass clicks rl_2 and expects page 1 with
        // rv present; the last clicks rl_1 and expects page 0 with rv_devices.
        int[] tabs = {R.id.rl_2, R.id.rl_5, R.id.rl_3, R.id.rl_4, R.id.rl_1};
        int[] pages = {1, 2, 3, 4, 0};
        int[] shown = {R.id.rv, R.id.rv, R.id.rlv_message, R.id.ll_faq, R.id.rv_devices};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Settled after each click, before the pager's current item is read.
            Stands.settle();
            assertEquals(pages[i], pager.getCurrentItem());
            assertNotNull(main.findViewById(shown[i]));
        }
    }
}
