/*
 * Robolectric tests that drive the app's sharing screens: device user management, share QR codes,
 * scanned share codes, the message centre and share popups raised by a push. Each test starts from
 * Stands.start in setUp and signs an account in through login. It opens screens with open, which
 * records their controllers so tearDown destroys them newest first. After each action it calls
 * Stands.settle so cloud answers and main-thread posts land before asserting. Results are checked
 * on the UI (rows, dialogs, toasts) and also against StandInCloud state and the vendor HTTP
 * endpoint reached through vendor.
 */
package com.aliyun.kqtandroid.ilop.demo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aliyun.iot.aep.component.scan.ScanManager;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.aep.sdk.receiver.PushReceiver;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.DeviceUsersActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.FeedbackActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.MainActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.MessageCenterActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.models.MessCentAModel;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.PreferencesUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 22, 23, 24, 32 and 33: device users, share key, scanned share, message centre, share popup. */
@RunWith(RobolectricTestRunner.class)
public class SharingJobsTest {
    /**
     * Device iot ids the tests pass to StandInCloud for binding and property checks; K1P also
     * closes the expected share QR text, while device names such as kqt_k1_0001 go to the vendor
     * server instead.
     */
    private static final String K1 = "SIk1Lq0a14RgBqVG2p0001", K1P = "SIk1pa1Q0aBOL1Fn000002", SX = "SIsxa1rBVDckshL0000003";
    private Application app;

    /**
     * Runs before each test: Stands.start clears the LocalBroadcastManager singleton, restarts the
     * vendor server and resets the cloud, so bindings, shares and sign-ins made by one test never
     * reach the next.
     */
    @Before
    public void setUp() throws Exception {
        Stands.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Screens opened by the test; destroyed after it, so their receivers leave the shared broadcast manager. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Builds the screen through create, start and resume, then settles so its first cloud loads
     * are drawn before the caller reads views. The controller goes to the front of the list, so
     * closeAll tears screens down newest first.
     */
    private <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(0, c);
        Stands.settle();
        return c.get();
    }

    /**
     * Pauses, stops and destroys every opened screen, then empties the list so tearDown does not
     * destroy them a second time. The share-key test calls it mid-test so the first account's
     * screens are gone before another account signs in.
     */
    private void closeAll() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        opened.clear();
    }

    /**
     * Clearing standin.account keeps one test's chosen phone from steering the next test's login.
     */
    @After
    public void tearDown() {
        closeAll();
        System.clearProperty("standin.account");
    }

    /**
     * The phone goes through the standin.account system property, set before LoginBusiness.login;
     * both callbacks are empty, so a failed sign-in only shows up in later assertions.
     */
    private void login(String phone) throws Exception {
        System.setProperty("standin.account", phone);
        LoginBusiness.login(new ILoginCallback() {
            public void onLoginSuccess() {
            }

            public void onLoginFailed(int code, String error) {
            }
        });
        Stands.settle();
    }

    /** The device list row named name on the home tab, after the list has loaded. */
    private View row(Activity main, String name) throws Exception {
        // Settling first lets the list load; only rows currently attached to the RecyclerView are
        // searched, so a row laid out off screen is reported missing through the AssertionError
        // below.
        Stands.settle();
        RecyclerView rv = main.findViewById(R.id.rv_devices);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            if (name.equals(((TextView) r.findViewById(R.id.tv_device_name)).getText().toString())) return r;
        }
        throw new AssertionError("no row " + name);
    }

    /** Clicks the row's manage button, then the popup item. */
    private void manage(Activity main, String device, String item) throws Exception {
        // The manage button opens a PopupWindow rather than a dialog, so the item is looked up in
        // the shadow application's latest popup by its exact text.
        row(main, device).findViewById(R.id.ib_device_manger).performClick();
        find(shadowOf(app).getLatestPopupWindow().getContentView(), item).performClick();
        Stands.settle();
    }

    /**
     * Depth-first search for the first TextView, or subclass such as Button or CheckBox, whose
     * text equals text exactly; null when none matches.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /**
     * Asserts that the latest dialog is still showing and holds a view with exactly this text,
     * using the text as the failure message.
     */
    private static View inDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        return v;
    }

    /**
     * POSTs a form body to kqt.vendor.url plus queryELe/ plus name and returns the whole reply:
     * the \A delimiter matches only at the start of input, so next() yields the full body. Only
     * the phone is URL-encoded. With the property unset the URL begins with null and the URL
     * constructor throws.
     */
    private static String vendor(String name, String device, String phone) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("kqt.vendor.url") + "queryELe/" + name).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("deviceName=" + device + "&phone=" + URLEncoder.encode(phone, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Signs in the first account, picks the user-management item for the 客厅总闸 row and opens
     * DeviceUsersActivity with the intent that click started, so the screen receives the extras
     * the app itself passes.
     */
    private DeviceUsersActivity users() throws Exception {
        login("13800000000");
        Activity main = open(MainActivity.class, null);
        manage(main, "客厅总闸", "用户管理");
        Intent next = shadowOf(app).getNextStartedActivity();
        return open(DeviceUsersActivity.class, next);
    }

    @Test
    public void deviceUsersListedAndPermissionsSet() throws Exception {
        DeviceUsersActivity users = users();
        RecyclerView rv = users.findViewById(R.id.recycler_view);
        assertEquals(2, rv.getChildCount());
        assertEquals("    13800000000(管理员)", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_push_event_name)).getText().toString());
        View member = rv.getChildAt(1);
        assertEquals("    13900000000(普通用户)", ((TextView) member.findViewById(R.id.tv_push_event_name)).getText().toString());
        StandInCloud.get().deviceReports(K1, Collections.<String, Object>singletonMap("LineName", "x"));
        member.findViewById(R.id.tv_user_owned).performClick();
        Stands.settle();
        // The checkbox sits two levels above the 设置权限 label in the dialog layout, so the search
        // climbs two parents before looking up cb_select; it must start checked.
        CheckBox settings = ((View) inDialog("设置权限").getParent().getParent()).findViewById(R.id.cb_select);
        assertTrue(settings.isChecked());
        settings.setChecked(false);
        inDialog("确定").performClick();
        Stands.settle();
        assertEquals("分配完成", ShadowToast.getTextOfLatestToast());
        assertTrue(vendor("queryDeviceRole", "kqt_k1_0001", "13900000000").contains("\"role\":\"3\""));
        assertEquals("kqt_k1_0001", StandInCloud.get().property(K1, "LineName"));
    }

    @Test
    public void unbindMemberRemovesRowAndBinding() throws Exception {
        DeviceUsersActivity users = users();
        RecyclerView rv = users.findViewById(R.id.recycler_view);
        rv.getChildAt(1).findViewById(R.id.tv_unbind_user).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否解除13900000000与设备的绑定关系？", dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Stands.settle();
        assertEquals(1, rv.getChildCount());
        assertFalse(StandInCloud.get().isBound("13900000000", K1));
        assertTrue(vendor("queryAppState", "kqt_k1_0001", "13900000000").contains("\"state\":0"));
    }

    @Test
    public void unbindOfMemberWhoAlreadyLeftFails() throws Exception {
        DeviceUsersActivity users = users();
        StandInCloud.get().signIn("13900000000"); // the member leaves the device on their phone meanwhile
        QueryUitls.getData(new HashMap<String, Object>(Collections.singletonMap("iotIdList", Collections.singletonList(K1))),
                "/uc/unbindAccountAndDev", "1.0.2", (r, e) -> { });
        Stands.settle();
        // The owner's session comes back before the click, so the failing unbind is sent as the
        // owner, not as the member.
        StandInCloud.get().signIn("13800000000");
        RecyclerView rv = users.findViewById(R.id.recycler_view);
        rv.getChildAt(1).findViewById(R.id.tv_unbind_user).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Stands.settle();
        assertEquals("解绑失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rv.getChildCount());
    }

    @Test
    public void shareKeyFromRowIsBoundByTheOtherAccount() throws Exception {
        login("13800000000");
        manage(open(MainActivity.class, null), "厨房", "分享设备");
        inDialog("分享码(kqt_k1p_0002)");
        Bitmap qr = ((BitmapDrawable) findImage(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(code.matches("qr\\w+,kqt_k1p_0002,1," + K1P));
        // The first account's screens are destroyed and the account signed out before the second
        // account signs in, so only the second account's main screen handles the scanned code.
        closeAll();
        StandInCloud.get().signOut();
        login("13900000000");
        Activity other = open(MainActivity.class, null);
        // The decoded text is handed to the scan plugin as if a camera had read it; success means
        // a toast, a cloud binding, vendor role 1 and app state 1.
        ScanManager.getInstance().executePlugin(other, code, null);
        Stands.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInCloud.get().isBound("13900000000", K1P));
        assertTrue(vendor("queryDeviceRole", "kqt_k1p_0002", "13900000000").contains("\"role\":\"1\""));
        assertTrue(vendor("queryAppState", "kqt_k1p_0002", "13900000000").contains("\"state\":1"));
        // Fails with an AssertionError unless the shared device now shows in the second account's
        // list.
        row(other, "厨房");
    }

    /**
     * Depth-first search returning the first ImageView under v; the share dialog is expected to
     * hold the QR as its first image.
     */
    private static ImageView findImage(View v) {
        if (v instanceof ImageView) return (ImageView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView f = findImage(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        return null;
    }

    @Test
    public void invalidOrUnknownShareCodeIsRefused() throws Exception {
        login("13900000000");
        Activity main = open(MainActivity.class, null);
        ScanManager.getInstance().executePlugin(main, "hello", null);
        Stands.settle();
        assertEquals("二维码错误", ShadowToast.getTextOfLatestToast());
        ScanManager.getInstance().executePlugin(main, "qrNope,kqt_k1p_0002,1," + K1P, null);
        Stands.settle();
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
        assertFalse(StandInCloud.get().isBound("13900000000", K1P));
    }

    /**
     * Two shares to the member are created in the cloud before the member signs in, so the message
     * centre, opened through the main screen's messages entry and the intent it started, lists
     * both.
     */
    private Activity messages() throws Exception {
        StandInCloud.get().shareByAccount("13800000000", K1P, "13900000000");
        StandInCloud.get().shareByAccount("13800000000", SX, "13900000000");
        login("13900000000");
        Activity main = open(MainActivity.class, null);
        main.findViewById(R.id.ll_messages).performClick();
        return open(MessageCenterActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Finds a message row by the device name in tv_device_name, throwing when no attached row
     * matches.
     */
    private static View messageRow(Activity centre, String device) {
        RecyclerView rv = centre.findViewById(R.id.rlv_message);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            if (device.equals(((TextView) r.findViewById(R.id.tv_device_name)).getText().toString())) return r;
        }
        throw new AssertionError("no message for " + device);
    }

    @Test
    public void messageCentreAcceptsShare() throws Exception {
        Activity centre = messages();
        assertEquals(2, ((RecyclerView) centre.findViewById(R.id.rlv_message)).getChildCount());
        messageRow(centre, "kqt_k1p_0002").findViewById(R.id.tv_tongyi).performClick();
        Stands.settle();
        assertEquals("已接受", ((TextView) messageRow(centre, "kqt_k1p_0002").findViewById(R.id.tv_jujue)).getText().toString());
        assertTrue(StandInCloud.get().isBound("13900000000", K1P));
        assertTrue(vendor("queryAppState", "kqt_k1p_0002", "13900000000").contains("\"state\":1"));
    }

    @Test
    public void messageCentreRefusesShare() throws Exception {
        Activity centre = messages();
        messageRow(centre, "kqt_sx_0003").findViewById(R.id.tv_jujue).performClick();
        Stands.settle();
        assertEquals("已拒绝", ((TextView) messageRow(centre, "kqt_sx_0003").findViewById(R.id.tv_jujue)).getText().toString());
        assertFalse(StandInCloud.get().isBound("13900000000", SX));
    }

    @Test
    public void messageModelAgreeConfirmsShare() throws Exception {
        String record = StandInCloud.get().shareByAccount("13800000000", SX, "13900000000");
        login("13900000000");
        new MessCentAModel().Agree(record, 1, (back, code) -> { });
        Stands.settle();
        assertTrue(StandInCloud.get().isBound("13900000000", SX));
    }

    @Test
    public void messageCentreClears() throws Exception {
        Activity centre = messages();
        centre.findViewById(R.id.drawableRight).performClick();
        Stands.settle();
        assertEquals("已清空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) centre.findViewById(R.id.rlv_message)).getChildCount());
        Activity again = open(MessageCenterActivity.class, null);
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.rlv_message)).getChildCount());
    }

    @Test
    public void pushedShareRaisesPopupOnAnyScreen() throws Exception {
        login("13900000000");
        open(FeedbackActivity.class, null);
        StandInCloud.get().shareByAccount("13800000000", K1P, "13900000000");
        Intent push = new Intent(PushReceiver.ACTION_NOTIFICATION).putExtra(PushReceiver.EXTRA_TITLE, "13800000000向您共享设备")
                .putExtra(PushReceiver.EXTRA_EXTRA_MAP, "{}");
        app.sendBroadcast(push);   // reaches MyMessageReceiver through its manifest filter
        Stands.settle();
        assertNotNull(inDialog("13800000000向您共享设备(kqt_k1p_0002)"));
        inDialog("接受").performClick();
        Stands.settle();
        assertEquals("已接受", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInCloud.get().isBound("13900000000", K1P));
        assertFalse(PreferencesUtils.getBoolean(app, "NOTIFICATION_OPENED_3", true));
    }

    @Test
    public void openedShareNotificationRaisesPopupOnMainAndRefuses() throws Exception {
        login("13900000000");
        StandInCloud.get().shareByAccount("13800000000", K1P, "13900000000");
        PreferencesUtils.putBoolean(app, "NOTIFICATION_OPENED_3", true);
        open(MainActivity.class, null);
        inDialog("拒绝").performClick();
        Stands.settle();
        assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());
        assertFalse(StandInCloud.get().isBound("13900000000", K1P));
    }
}
