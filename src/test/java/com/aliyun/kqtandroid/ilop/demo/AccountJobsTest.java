/*
 * Runs account flows under Robolectric. Each test starts from a signed-in MainActivity, reached by
 * tapping login on StartActivity. The private helpers carry the shared steps. next and
 * assertStarted each consume the next started intent. tap finds and clicks a button in the latest
 * dialog. me opens the me tab, and account reads the server-side record for the current app token.
 * Stands.settle() is called after each action before its effects are checked.
 */
package com.aliyun.kqtandroid.ilop.demo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.MainActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainDFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.mvpPage.mvp.ui.UserDataActvity;
import com.aliyun.kqtandroid.ilop.demo.page.main.StartActivity;
import com.aliyun.kqtandroid.stub.vendor.VendorServer;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs 3-9 from the app's start: sign in, then the main screen's drawer and its "me" tab (MainDFragment). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Stands.start();
        app = RuntimeEnvironment.getApplication();
        // Tapping login runs StartActivity's login flow; on success MainActivity is started.
        Robolectric.buildActivity(StartActivity.class).setup().get().findViewById(R.id.bt_login).performClick();
        // The cast fails the test if the first activity started is not MainActivity.
        main = (MainActivity) next();
    }

    @Test
    public void logOutFromDrawerAndMeTab() throws Exception {
        main.findViewById(R.id.tv_logout).performClick();
        tap("退出");
        assertStarted(StartActivity.class);
        assertFalse(LoginBusiness.isLogin());
        assertTrue(main.isFinishing());
        // Signing in again gives a fresh main screen, so the same logout can be checked from the
        // me tab.
        setUp();
        me().findViewById(R.id.tv_logout).performClick();
        tap("退出");
        assertStarted(StartActivity.class);
        assertFalse(LoginBusiness.isLogin());
    }

    @Test
    public void signInElsewhereForcesReLogin() throws Exception {
        Robolectric.buildActivity(UserDataActvity.class).setup().destroy(); // a closed screen keeps its token listener
        // The count is taken first so the assertion below checks for exactly one new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        assertTrue(StandInCloud.get().signInElsewhere("13800000000"));
        Stands.settle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你的账号在其它设备上登录了"));
        tap("重新登录");
        assertStarted(StartActivity.class);
        // After the re-login tap, the re_login preference is expected to be true.
        assertTrue(PreferencesUtils.getBoolean(app, "re_login", false));
    }

    @Test
    public void profileFromDrawerAndMeTab() throws Exception {
        // The same profile checks run from both entry points: the drawer row, then the me tab row.
        for (View row : new View[]{main.findViewById(R.id.rl_edit_data), me().findViewById(R.id.rl_edit_data)}) {
            row.performClick();
            Activity profile = next();
            assertEquals("+86 13800000000", text(profile, R.id.tv_user_account));
            assertEquals("演示用户", text(profile, R.id.tv_user_nick));
        }
    }

    @Test
    public void profileOpensWhenUserInfoIsGone() throws Exception {
        StandInCloud.get().signOut(); // the session ended behind the app's back: no profile to load
        assertNull(LoginBusiness.getUserInfo());
        main.findViewById(R.id.rl_edit_data).performClick();
        Activity profile = next();
        // Compared by simple class name only.
        assertEquals("UserInfoActivity", profile.getClass().getSimpleName());
        assertFalse(profile.isFinishing());
        assertTrue(profile.findViewById(R.id.tv_user_account).isShown());
        // The me tab is opened first so its receiver exists when RE_USER is sent. No assertion
        // follows, so this part passes as long as nothing throws.
        me();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(MainActivity.RE_USER)); // the me tab refreshes too
        Stands.settle();
    }

    @Test
    public void avatarUploadedThenSavedAndBroadcast() throws Exception {
        File png = File.createTempFile("avatar", ".png");
        // The exact bytes matter only because they are later compared with what the upload
        // received.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        for (String k : new String[]{"accessKey", "secretKey"}) { // app signs, upload host checks
            System.setProperty("kqt.qiniu." + k, "test-" + k);
            System.setProperty("kqt.upload." + k, "test-" + k);
        }
        // Each entry pairs a menu label with the URL prefix the saved avatar must carry. Round 0
        // uses the drawer row and round 1 the me tab row.
        String[][] ways = {{"拍照", "http://images.example/"}, {"从相册选择", "http://files.vendor.example/"}};
        View[] rows = {main.findViewById(R.id.rl_edit_data), me().findViewById(R.id.rl_edit_data)};
        for (int i = 0; i < 2; i++) {
            rows[i].performClick();
            Activity profile = next();
            profile.findViewById(R.id.ll_edit_user_portrait).performClick();
            tap(ways[i][0]);
            // The picker's intent is captured and answered with one LocalMedia whose compressed
            // path is the temp file.
            Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
            LocalMedia media = new LocalMedia();
            media.setCompressPath(png.getPath());
            shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
            String url = null;
            // The upload finishes asynchronously, so the loop polls up to 100 settle rounds until
            // avatarUrl has the expected prefix.
            for (int t = 0; t < 100 && (url == null || !url.startsWith(ways[i][1])); t++) {
                Stands.settle();
                url = (String) account().get("avatarUrl");
            }
            // The URL message argument makes a failure show the URL that was actually saved.
            assertTrue(url, url.startsWith(ways[i][1] + "13800000000+"));
            // The stored object key is the URL with its prefix removed, and its bytes must equal
            // the file's bytes.
            assertArrayEquals(Files.readAllBytes(png.toPath()), VendorServer.upload(url.substring(ways[i][1].length())));
            assertEquals(url, LoginBusiness.getUserInfo().userAvatarUrl);
            // Advancing the main looper two seconds lets delayed tasks finish before the next
            // round opens the profile again.
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        }
    }

    @Test
    public void nicknameEditedWithItsChecks() throws Exception {
        me().findViewById(R.id.rl_edit_data).performClick();
        next().findViewById(R.id.ll_edit_nick_name).performClick();
        Activity edit = next();
        EditText et = edit.findViewById(R.id.et_usernick);
        // A blank name and a name equal to the old one once trimmed must each be rejected with
        // their own toast.
        String[][] cases = {{"  ", "请填写昵称"}, {" 演示用户 ", "新昵称与旧昵称相同"}};
        for (String[] c : cases) {
            et.setText(c[0]);
            edit.findViewById(R.id.bt_set).performClick();
            Stands.settle();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // The account record must be unchanged after each rejected case.
            assertEquals("演示用户", account().get("nickName"));
        }
        // The surrounding spaces are expected to be trimmed before saving.
        et.setText(" 小明 ");
        edit.findViewById(R.id.bt_set).performClick();
        Stands.settle();
        assertEquals("小明", account().get("nickName"));
        assertTrue(edit.isFinishing());
        // The drawer's name label must also show the new nickname.
        assertEquals("小明", ((TextView) main.findViewById(R.id.navigation_view).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void passwordScreensOpen() throws Exception {
        main.findViewById(R.id.rl_edit_data).performClick();
        next().findViewById(R.id.ll_edit_user_pwd).performClick();
        next().findViewById(R.id.bt_next).performClick();
        assertEquals("UserEditPwd1Activity", next().getClass().getSimpleName());
    }

    @Test
    public void accountCancelledThenSignedInAgain() throws Exception {
        me().findViewById(R.id.rl_edit_data).performClick();
        next().findViewById(R.id.ll_delet_user).performClick();
        Activity cancel = next();
        // With the network down, cancelling must fail with a toast and leave the account
        // untouched.
        StandInCloud.get().setNetworkUp(false);
        cancel.findViewById(R.id.bt_next).performClick();
        tap("删除");
        assertEquals("账号注销失败", ShadowToast.getTextOfLatestToast());
        assertEquals("演示用户", account().get("nickName"));
        StandInCloud.get().setNetworkUp(true);
        cancel.findViewById(R.id.bt_next).performClick();
        tap("删除");
        // After a successful cancellation the main screen starts again. The record keeps the phone
        // but has an empty nickname.
        assertStarted(MainActivity.class);
        assertEquals("", account().get("nickName"));
        assertEquals("13800000000", account().get("phone"));
        // The cancel screen stays open until its own cancel link is tapped.
        assertFalse(cancel.isFinishing());
        cancel.findViewById(R.id.tv_quxiao).performClick();
        Stands.settle(); // lets the debounced click listeners take taps again
        assertTrue(cancel.isFinishing());
    }

    /** The "me" tab's view. */
    private View me() throws Exception {
        // rl_4 is the fifth tab row, which holds MainDFragment.
        main.findViewById(R.id.rl_4).performClick();
        Stands.settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MainDFragment) return f.getView();
        throw new AssertionError("no me tab");
    }

    private static Map<String, Object> account() {
        // The record is looked up by the current app token, so it follows whichever session is
        // active.
        return StandInCloud.get().account(StandInCloud.get().appToken());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Activity next() throws Exception {
        Stands.settle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        // Fails first if no activity was started, then builds the started one from its intent
        // through LaunchApp.open.
        return LaunchApp.open(intent);
    }

    private void assertStarted(Class<?> cls) throws Exception {
        Stands.settle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Only the target class name is compared, not the extras.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /** Clicks the button with this text in the latest popup. */
    private void tap(String text) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing, so a dialog that already closed fails here.
        assertTrue(d.isShowing());
        // If no view has this text, find returns null and the click throws, which fails the test.
        find(d.getWindow().getDecorView(), text).performClick();
        Stands.settle();
    }

    private static View find(View v, String text) {
        // Depth-first search in child order; the first TextView whose whole text equals the
        // argument wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
