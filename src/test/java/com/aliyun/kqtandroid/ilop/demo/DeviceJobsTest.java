/*
 * Robolectric tests for the devices tab: the list with live updates, row actions, search, adding a
 * device by scanning, and one-key switching. signIn puts a phone number in the standin.account
 * system property, logs in and builds MainActivity, and tearDown clears that property. Tests
 * change the state through StandInCloud reports, online flags and shares, then read rows back with
 * row(), which forces a layout first. click() settles after every tap; tap() sends raw touches and
 * opens any started activity through LaunchApp.open.
 */
package com.aliyun.kqtandroid.ilop.demo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.AKeyActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.MainActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.SearchActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.ChatView;
import com.aliyun.kqtandroid.ilop.demo.page.device.bind.BindAndUseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 to 14 from the devices tab: list, row actions, search, add by scan, one-key switch. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * Device iot ids used with StandInCloud; the three-phase device's id is written out inline in
     * oneKeyWithoutControllableDevice.
     */
    static final String K1 = "SIk1Lq0a14RgBqVG2p0001", K1P = "SIk1pa1Q0aBOL1Fn000002", I9Z = "SIi9za146o7Yw1ym000005";
    private Application app;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // No login happens here: each test signs in with its own account through signIn.
        Stands.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Cleared so the account chosen by one test does not reach the next.
        System.clearProperty("standin.account");
    }

    private void signIn(String phone) throws Exception {
        // The property is set before login starts.
        System.setProperty("standin.account", phone);
        LoginBusiness.login(new ILoginCallback() {
            public void onLoginSuccess() {
            }

            public void onLoginFailed(int code, String error) {
            }
        });
        Stands.settle();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stands.settle();
    }

    private View row(Activity a, int listId, String name) {
        RecyclerView rv = a.findViewById(listId);
        // An exact 1080 by 4000 measure and layout makes the list attach its rows without a window
        // pass; a row placed below 4000 pixels would not be found.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            TextView t = r.findViewById(R.id.tv_device_name);
            if (t != null && name.equals(t.getText().toString())) return r;
            // Rows without tv_device_name, as in the one-key list, are matched by the text of
            // their second child, which must be a TextView.
            if (t == null && ((TextView) ((ViewGroup) r).getChildAt(1)).getText().toString().equals(name)) return r;
        }
        // null rather than an exception, so tests can assert that a row is absent.
        return null;
    }

    private String text(View row, int id) {
        View v = row.findViewById(id);
        // A hidden view reads as "", so asserting "" passes whether the text is hidden or empty.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    private View chatView() {
        // ChatView is looked for among the views the window manager has added, not in the
        // activity's own view tree.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews())
            if (v instanceof ChatView) return v;
        return null;
    }

    private Activity tap(View v) throws Exception {
        // A down and an up at (5, 5) with zero times; unlike click() there is no settle, and null
        // comes back when nothing was started.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : LaunchApp.open(next);
    }

    private View click(View v) throws Exception {
        v.performClick();
        Stands.settle();
        return v;
    }

    @Test
    public void listShowsDevicesAndLiveUpdates() throws Exception {
        signIn("13800000000");
        assertNotNull(row(main, R.id.rv_devices, "客厅总闸"));
        assertNotNull(row(main, R.id.rv_devices, "卧室"));
        assertNotNull(row(main, R.id.rv_devices, "kqt_sx2_0004(默认)"));
        assertEquals(View.GONE, main.findViewById(R.id.rl_nothing).getVisibility());
        // a signal push and a fault in the same report: both reach the row
        StandInCloud.get().deviceReports(K1, map("si", map("bs", 20, "type", 0, "Ver", "V1.3.0", "size", 1, "CID", "C0001"), "running_state_code", 3));
        Stands.settle();
        assertEquals("故障中", text(row(main, R.id.rv_devices, "客厅总闸"), R.id.tv_device_fault_state));
        StandInCloud.get().setOnline(K1P, false);
        Stands.settle();
        assertEquals(R.drawable.ic_offline, shadowOf(((android.widget.ImageButton) row(main, R.id.rv_devices, "厨房")
                .findViewById(R.id.ib_device_statu)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyAccountShowsPanelAndRefreshes() throws Exception {
        // This account has no devices, so the empty panel shows, search is refused, and the
        // one-key view only shows a toast.
        signIn("19900000000");
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_nothing).getVisibility());
        main.findViewById(R.id.tv_go_search).performClick();
        assertEquals("列表为空", ShadowToast.getTextOfLatestToast());
        tap(chatView());
        assertEquals("未发现设备,无法使用一键控制", ShadowToast.getTextOfLatestToast());
        // The share is confirmed with a callback that ignores its result; the list changes only
        // after the refresh button is clicked.
        QueryUitls.confirmShareForDeviceName(StandInCloud.get().shareByAccount("13800000000", K1, "19900000000"), 1, (b, c) -> { });
        Stands.settle();
        click(main.findViewById(R.id.bt_refresh));
        assertEquals(View.GONE, main.findViewById(R.id.rl_nothing).getVisibility());
        assertNotNull(row(main, R.id.rv_devices, "客厅总闸"));
    }

    @Test
    public void rowSwitchLockAndClearFault() throws Exception {
        signIn("13800000000");
        View r = row(main, R.id.rv_devices, "客厅总闸");
        // ib_device_1 opens the row's actions. The switch reads 分闸, and clicking it writes
        // CircuitBreakerReclosingState as 0 and relabels it 合闸.
        click(r.findViewById(R.id.ib_device_1));
        assertEquals("分闸", text(r, R.id.tv_kaiguan));
        click(r.findViewById(R.id.tv_kaiguan));
        assertEquals(0, ((Number) StandInCloud.get().property(K1, "CircuitBreakerReclosingState")).intValue());
        // The row is looked up again after a click instead of reusing r.
        r = row(main, R.id.rv_devices, "客厅总闸");
        assertEquals("合闸", text(r, R.id.tv_kaiguan));
        // Clicking the lock shows the remote-lock state and relabels the button 解除锁控.
        click(r.findViewById(R.id.tv_suokong));
        r = row(main, R.id.rv_devices, "客厅总闸");
        assertEquals("远程锁控", text(r, R.id.tv_device_fault_state));
        assertEquals("解除锁控", text(r, R.id.tv_suokong));
        // a fault reported by the device is cleared from the row
        StandInCloud.get().deviceReports(K1P, map("rs", 3));
        Stands.settle();
        r = row(main, R.id.rv_devices, "厨房");
        click(r.findViewById(R.id.ib_device_1));
        click(r.findViewById(R.id.tv_qingchuguzhang));
        // Clearing the fault writes rs as 0 and blanks the fault text.
        assertEquals(0L, ((Number) StandInCloud.get().property(K1P, "rs")).longValue());
        assertEquals("", text(row(main, R.id.rv_devices, "厨房"), R.id.tv_device_fault_state));
    }

    @Test
    public void localLockAndMissingRoleRefuse() throws Exception {
        // With role "2" on 卧室, the switch is refused with the control-permission toast and bs
        // stays 0.
        new SMSPushUtile().padd(app, "kqt_i9z_0005", "13800000000", "2");
        Stands.settle();
        signIn("13800000000");
        View r = row(main, R.id.rv_devices, "卧室");
        click(r.findViewById(R.id.ib_device_1));
        click(r.findViewById(R.id.tv_kaiguan));
        assertEquals("未被分配控制权限，可联系管理员处理", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((Number) StandInCloud.get().property(I9Z, "bs")).intValue());
        // rs 2 shows local lock on 厨房; opening its actions is refused and ll_1 stays GONE.
        StandInCloud.get().deviceReports(K1P, map("rs", 2));
        Stands.settle();
        r = row(main, R.id.rv_devices, "厨房");
        assertEquals("本地锁控", text(r, R.id.tv_device_fault_state));
        click(r.findViewById(R.id.ib_device_1));
        assertEquals("本地锁控状态下无法操作", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, r.findViewById(R.id.ll_1).getVisibility());
    }

    @Test
    public void searchFiltersByPinyin() throws Exception {
        signIn("13800000000");
        main.findViewById(R.id.tv_go_search).performClick();
        // The intent is copied through a Parcel, so the fault reported next cannot reach
        // SearchActivity through shared extras; the fault code must come from its own query.
        Intent intent = parcelled(shadowOf(app).getNextStartedActivity());
        StandInCloud.get().deviceReports(K1, map("running_state_code", 3, "error_info", 7));   // after the list went to the search page
        Stands.settle();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Stands.settle();
        ((TextView) search.findViewById(R.id.edit_search_input)).setText("cf");
        Stands.settle();
        assertNotNull(row(search, R.id.recycler_fuzzy_search_list, "厨房"));
        assertNull(row(search, R.id.recycler_fuzzy_search_list, "客厅总闸"));
        ((TextView) search.findViewById(R.id.edit_search_input)).setText("kt");
        Stands.settle();
        View r = row(search, R.id.recycler_fuzzy_search_list, "客厅总闸");
        assertNull(row(search, R.id.recycler_fuzzy_search_list, "厨房"));
        click(r.findViewById(R.id.ib_device_1));
        click(r.findViewById(R.id.tv_kaiguan));
        assertEquals(0, ((Number) StandInCloud.get().property(K1, "CircuitBreakerReclosingState")).intValue());
        assertEquals("合闸", text(row(search, R.id.recycler_fuzzy_search_list, "客厅总闸"), R.id.tv_kaiguan));
        // the K1 fault code comes from the search page's own property query
        click(row(search, R.id.recycler_fuzzy_search_list, "客厅总闸").findViewById(R.id.tv_device_fault_state));
        assertEquals("故障中，故障码7", ShadowToast.getTextOfLatestToast());
    }

    /** The intent as another activity gets it on a phone: its extras are copies. */
    private static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        // The Parcel is rewound to position 0 before reading, and recycled only after the copy is
        // made.
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        // The test's class loader is set so any extras whose classes come from the app can be read
        // back.
        copy.setExtrasClassLoader(DeviceJobsTest.class.getClassLoader());
        return copy;
    }

    @Test
    public void addDeviceByScanBindsIt() throws Exception {
        signIn("13800000000");
        main.findViewById(R.id.drawableRight).performClick();
        // Tapping add asks for the camera first. The grant plus a result of 0, which is
        // PERMISSION_GRANTED, is what starts the scan page.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        Intent scan = shadowOf(app).getNextStartedActivity();
        Activity page = LaunchApp.open(scan);
        // the camera shows the device's QR code
        Camera cam = Camera.open();
        Camera.Parameters p = cam.getParameters();
        p.setPreviewSize(240, 240);
        cam.setParameters(p);
        BitMatrix qr = new QRCodeWriter().encode("{\"productKey\":\"a146o7Yw1ym\",\"deviceName\":\"kqt_i9z_0009\",\"token\":\"t1\"}", BarcodeFormat.QR_CODE, 240, 240);
        // 240*240*3/2 is the size of a YUV 4:2:0 frame: 57600 luma bytes followed by 28800 chroma
        // bytes, which are left at 0.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        // Luma index i is pixel x = i % 240, y = i / 240, and a dark module gets 0 against a
        // background of 255; for example i = 241 is pixel (1, 1).
        for (int i = 0; i < 240 * 240; i++) frame[i] = (byte) (qr.get(i % 240, i / 240) ? 0 : 255);
        ((Camera.PreviewCallback) page).onPreviewFrame(frame, cam);
        assertTrue(page.isFinishing());
        Intent bind = shadowOf(app).getNextStartedActivity();
        assertEquals(BindAndUseActivity.class.getName(), bind.getComponent().getClassName());
        Robolectric.buildActivity(BindAndUseActivity.class, bind).setup();
        Stands.settle();
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(row(main, R.id.rv_devices, "kqt_i9z_0009(默认)"));
    }

    @Test
    public void oneKeySwitchesSelectedDevices() throws Exception {
        signIn("13800000000");
        Activity akey = tap(chatView());
        assertEquals(AKeyActivity.class, akey.getClass());
        click(akey.findViewById(R.id.tv_close));
        // Closing with no device selected is refused with this toast.
        assertEquals("请先选择设备", ShadowToast.getTextOfLatestToast());
        click(row(akey, R.id.rv_devices, "厨房"));
        click(akey.findViewById(R.id.tv_close));
        assertEquals("执行一键关", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((Number) StandInCloud.get().property(K1P, "bs")).intValue());
        // Only 厨房 was selected, so its bs becomes 0 while K1 keeps CircuitBreakerReclosingState 1;
        // the row's third child then reads 关.
        assertEquals(1, ((Number) StandInCloud.get().property(K1, "CircuitBreakerReclosingState")).intValue());
        assertEquals("关", ((TextView) ((ViewGroup) row(akey, R.id.rv_devices, "厨房")).getChildAt(2)).getText().toString());
        // cb_all selects every device, so opening sets bs to 1 for both K1P and I9Z.
        click(akey.findViewById(R.id.cb_all));
        click(akey.findViewById(R.id.tv_open));
        assertEquals("执行一键开", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((Number) StandInCloud.get().property(K1P, "bs")).intValue());
        assertEquals(1, ((Number) StandInCloud.get().property(I9Z, "bs")).intValue());
    }

    @Test
    public void oneKeyWithoutControllableDevice() throws Exception {
        signIn("13800000000");
        // All four devices go offline before the one-key page opens, so its open action finds
        // nothing to control.
        StandInCloud.get().setOnline(K1, false);
        StandInCloud.get().setOnline(K1P, false);
        StandInCloud.get().setOnline("SIsxa1rBVDckshL0000003", false);
        StandInCloud.get().setOnline(I9Z, false);
        Activity akey = tap(chatView());
        assertEquals(AKeyActivity.class, akey.getClass());
        click(akey.findViewById(R.id.tv_open));
        assertEquals("未发现可控制设备", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Keys and values alternate, and LinkedHashMap keeps their order. An odd count throws
     * ArrayIndexOutOfBoundsException, and a key that is not a String throws ClassCastException.
     */
    private static java.util.Map<String, Object> map(Object... kv) {
        java.util.Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
