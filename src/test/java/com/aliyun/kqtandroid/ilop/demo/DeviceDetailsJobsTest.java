/*
 * Robolectric tests that sign in, open the main screen and drive device rows into the details,
 * threshold, protection and push-switch screens, checking what is shown and what properties
 * StandInCloud holds afterwards. setUp logs in and only then builds MainActivity, so every test
 * starts from its device list. A test finds a row with row(), taps it, and next() builds whatever
 * activity the app started from the recorded intent. texts() and screen() flatten a view tree into
 * one "|"-joined string, so assertions can match whole texts in their on-screen order. Each action
 * is followed by Stands.settle() before anything is read.
 */
package com.aliyun.kqtandroid.ilop.demo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.aep.sdk.EnvConfigure;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.DeviceDetailsActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.MainActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.OtherSettingSXActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.OtherSettingsActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.ParaSettingsActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.ParaSettingsSXActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.PushSwitchActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.IndicatorSeek.IndicatorSeekBar;
import com.aliyun.kqtandroid.ilop.demo.iosapp.wiget.SwitchIosButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-21: a device row opens its details; parameters, energy, thresholds, metering, protection and push switches. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsJobsTest {
    /**
     * Device iot ids passed to prop() and deviceReports(); the test that uses each one pairs it
     * with the row name it expects, such as K1P with 厨房.
     */
    private static final String K1P = "SIk1pa1Q0aBOL1Fn000002", SX = "SIsxa1rBVDckshL0000003", K1 = "SIk1Lq0a14RgBqVG2p0001";
    private Application app;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        Stands.start();
        EnvConfigure.putEnvArg(EnvConfigure.KEY_APPKEY, "kqt-test-app"); // lets the live channel connect
        app = RuntimeEnvironment.getApplication();
        // The callback bodies are empty and nothing waits on them; the test goes on after
        // Stands.settle().
        LoginBusiness.login(new ILoginCallback() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginFailed(int code, String error) {
            }
        });
        Stands.settle();
        // Built after login, so the rows that row() searches are this signed-in account's devices.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stands.settle();
    }

    /** The device row with this name on the main screen. */
    private View row(String name) {
        // Only rows already attached to the list are searched, so a name whose row is not laid out
        // fails with an AssertionError rather than returning null.
        RecyclerView rv = main.findViewById(R.id.rv_devices);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            if (name.equals(((TextView) r.findViewById(R.id.tv_device_name)).getText().toString())) return r;
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the device row and opens the details screen it starts. */
    private Activity details(String name) throws Exception {
        // ll_2 is the part of the row whose click starts the details screen; next() then consumes
        // that start.
        click(row(name).findViewById(R.id.ll_2));
        return next(DeviceDetailsActivity.class);
    }

    private void click(View v) throws InterruptedException {
        v.performClick();
        Stands.settle();
    }

    /** Opens the activity last started, checking its class, and lets it load. */
    private Activity next(Class<? extends Activity> expected) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each start can be opened only
        // once; if nothing was started it returns null and getComponent() throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent the app sent, so its extras arrive unchanged;
        // setup() runs it through create, start and resume.
        Activity a = Robolectric.buildActivity(expected, intent).setup().get();
        Stands.settle();
        // Idling three seconds runs delayed main-thread work posted while loading, and settling
        // once more picks up whatever that work started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Stands.settle();
        return a;
    }

    /** Visible texts under v, each followed by "|". */
    private static String texts(View v) {
        // Any view that is not VISIBLE, whether GONE or INVISIBLE, adds nothing, and neither does
        // anything beneath it.
        if (v.getVisibility() != View.VISIBLE) return "";
        // A TextView, including subclasses such as buttons, ends the walk at that view; its
        // children, if any, are not read.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // Views that are neither TextView nor ViewGroup add nothing. Example: a group holding
        // TextViews "A" and "B" and a GONE "C" yields "A|B|".
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static String screen(Activity a) {
        // The leading bar means every text is framed by "|" on both sides, so a search for "|X|"
        // matches only a whole text X and never part of a longer one.
        return "|" + texts(a.getWindow().getDecorView());
    }

    /** The running-parameter row whose label is name (a row below the screen is bound as scrolling to it would). */
    private static View paraRow(Activity a, String name) {
        RecyclerView rv = a.findViewById(R.id.rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // A row matches only when name is its first visible text, compared whole between bars.
            if (("|" + texts(rv.getChildAt(i))).startsWith("|" + name + "|")) return rv.getChildAt(i);
        }
        // When no attached row matches, a fresh holder is created and bound for each adapter
        // position in turn. The holder is never attached to rv, but its itemView carries the same
        // texts and click targets.
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int p = 0; p < adapter.getItemCount(); p++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(rv, adapter.getItemViewType(p));
            adapter.bindViewHolder(row, p);
            if (("|" + texts(row.itemView)).startsWith("|" + name + "|")) return row.itemView;
        }
        throw new AssertionError("no row " + name);
    }

    /** Drags the slider and lets go at its left (min) or right (max) end. */
    private static void drag(IndicatorSeekBar sb, boolean toMax) {
        // Both events share down time t and y = 10. x is the bar's width for the right end, or 0
        // for the left; an unmeasured bar has width 0, so both choices release at 0.
        long t = SystemClock.uptimeMillis();
        float x = toMax ? sb.getWidth() : 0;
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        sb.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** Sets the wheels of the latest picker dialog and taps 确定. */
    private static void pick(int... values) {
        // This expects the dialog's content root to hold a header at index 0 with the confirm
        // button as its third child, and the row of wheels at index 1. values fill the wheels from
        // the left, and wheels beyond values.length are left as they are.
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        for (int i = 0; i < values.length; i++) {
            NumberPicker p = (NumberPicker) wheels.getChildAt(i);
            p.setValue(values[i]);
            // After wheel i changes, every later wheel is given its own current value again before
            // the next wheel is set.
            for (int j = i + 1; j < wheels.getChildCount(); j++) ((NumberPicker) wheels.getChildAt(j)).setValue(((NumberPicker) wheels.getChildAt(j)).getValue());
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    private static void assertHas(String text, String part) {
        assertTrue(part + " not in " + text, text.contains(part));
    }

    private static Object prop(String iotId, String name) {
        // This reads the value StandInCloud holds for the device, so assertions check what the app
        // wrote rather than what it displays.
        return StandInCloud.get().property(iotId, name);
    }

    @Test
    public void job15_runningParametersPollEvery4sAndFollowPushes() throws Exception {
        // The title and the five parameter rows show the first values loaded, formatted with two
        // decimals and a unit.
        Activity a = details("车间三相表");
        assertEquals("车间三相表", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertHas(texts(paraRow(a, "合相有功总电量")), "3622.80kW·h");
        assertHas(texts(paraRow(a, "合相有功功率")), "7730.83W");
        assertHas(texts(paraRow(a, "合相无功功率")), "3744.21W");
        assertHas(texts(paraRow(a, "合相视在功率")), "8589.81W");
        assertHas(texts(paraRow(a, "三相电流不平衡值")), "5.35%");
        // The report sets only bs. The four-second idle lets the periodic query run, and
        // afterwards active power reads 0.00W.
        StandInCloud.get().deviceReports(SX, Collections.singletonMap("bs", 0));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Stands.settle();
        assertHas(texts(paraRow(a, "合相有功功率")), "0.00W");
        assertEquals(View.GONE, a.findViewById(R.id.textBanner).getVisibility());
        // A LinkedHashMap keeps state ahead of rerror in the pushed report.
        java.util.Map<String, Object> fault = new java.util.LinkedHashMap<>();
        fault.put("state", 4);
        fault.put("rerror", 1);
        // Only a settle follows this report, with no four-second wait, so the banner must become
        // visible from the push itself.
        StandInCloud.get().deviceReports(SX, fault);
        Stands.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.textBanner).getVisibility());

        // A second details screen is opened while the first is still alive; the 厨房 device shows
        // voltage with two decimals but current as a whole number.
        Activity k1 = details("厨房");
        assertHas(texts(paraRow(k1, "电压")), "220.10V");
        assertHas(texts(paraRow(k1, "电流")), "63A");
    }

    @Test
    public void job16_energyByYearAndMonth() throws Exception {
        Activity a = details("车间三相表");
        // The two energy figures must appear next to each other, in this order.
        assertHas(screen(a), "|363.25|369.7|");
        // ll_tongzhi is clicked twice with a one-second idle between; pick() fills whichever
        // dialog is latest after the second click.
        click(a.findViewById(R.id.ll_tongzhi));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(a.findViewById(R.id.ll_tongzhi));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The current year and month 1 are chosen, and the month label and the 05日 day label are
        // then expected to use that year.
        pick(year, 1);
        Stands.settle();
        assertHas(screen(a), "|" + year + "年01月|");
        assertHas(screen(a), "|车间三相表|" + year + "年-1月05日|18.45 kW·h|");
        assertEquals("放大图表", ((TextView) a.findViewById(R.id.tv_zoomL)).getText().toString());
        // The label is read only after two clicks, at which point it reads 缩小图表.
        click(a.findViewById(R.id.tv_zoomL));
        click(a.findViewById(R.id.tv_zoomL));
        assertEquals("缩小图表", ((TextView) a.findViewById(R.id.tv_zoomL)).getText().toString());
    }

    @Test
    public void zeroTotalMonthCannotZoom() throws Exception {
        Activity a = details("厨房");
        click(a.findViewById(R.id.ll_tongzhi));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(a.findViewById(R.id.tv_zoomL));
        // 厨房's monthly total is zero, so tapping zoom shows this toast instead of scaling the
        // chart.
        assertEquals("总电量为0，图表无法进行缩放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job17_thresholdsAndNoticeSwitchesK1() throws Exception {
        Activity a = details("厨房");
        // tv_tosetting inside the 电流 row opens ParaSettingsActivity for 厨房, whose header pairs the
        // device name with 电流.
        click(paraRow(a, "电流").findViewById(R.id.tv_tosetting));
        Activity p = next(ParaSettingsActivity.class);
        assertHas(screen(p), "|kqt_k1p_0002-电流|过流保护是否开启|0 A|63 A|");
        click(p.findViewById(R.id.switch_button));
        // The protection switch writes pws at once; its value is read before any idle.
        assertEquals(511, ((Number) prop(K1P, "pws")).intValue());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Dragging the first slider to its left end sets lc to 0 and shows the success toast.
        drag(p.findViewById(R.id.sb_1), false);
        Stands.settle();
        assertEquals(0, ((Number) prop(K1P, "lc")).intValue());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        SwitchIosButton push = p.findViewById(R.id.switch_button5);
        assertEquals("过流预警推送是否开启", ((TextView) p.findViewById(R.id.tv_name5)).getText().toString());
        // The over-current push switch starts checked, so the click below turns it off.
        assertTrue(push.isChecked());
        click(push);

        // A new instance built from the same intent must show the push switch off, which shows the
        // change was stored and not only drawn.
        Activity again = Robolectric.buildActivity(ParaSettingsActivity.class, p.getIntent()).setup().get();
        Stands.settle();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Stands.settle();
        assertFalse(((SwitchIosButton) again.findViewById(R.id.switch_button5)).isChecked());
    }

    @Test
    public void job18_thresholdsSX() throws Exception {
        Activity a = details("车间三相表");
        click(paraRow(a, "温度").findViewById(R.id.tv_tosetting));
        Activity p = next(ParaSettingsSXActivity.class);
        assertHas(screen(p), "|车间三相表-温度|超温保护|");
        RecyclerView rv = p.findViewById(R.id.rv_para);
        // The first item in rv_para is the temperature slider; dragging it to the right end writes
        // htp as 100.
        drag(rv.getChildAt(0).findViewById(R.id.sb_1), true);
        Stands.settle();
        assertEquals(100, ((Number) prop(SX, "htp")).intValue());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The success toast is expected only after a two-second idle.
        assertEquals("参数设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voltageLimitsSXUnderThenOver() throws Exception {
        View row = paraRow(details("车间三相表"), "合相电压");
        // The row's min and max labels must equal the lvp and hvp properties followed by "V".
        assertEquals(((Number) prop(SX, "lvp")).intValue() + "V", ((TextView) row.findViewById(R.id.tv_min_value)).getText().toString());
        assertEquals(((Number) prop(SX, "hvp")).intValue() + "V", ((TextView) row.findViewById(R.id.tv_max_value)).getText().toString());
    }

    @Test
    public void job19_singleMetering() throws Exception {
        Activity a = details("客厅总闸");
        click(paraRow(a, "用电量").findViewById(R.id.tv_tosetting));
        Activity p = next(ParaSettingsActivity.class);
        // Metered energy starts at 0.00 before any start time is chosen.
        assertEquals("0.00", ((TextView) p.findViewById(R.id.tv_dianliang)).getText().toString());
        click(p.findViewById(R.id.time_start));
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1 for the month wheel; the fourth wheel is
        // set to 0. Example: on 7 March of year Y this picks Y-1, 3, 7 and 0.
        pick(c.get(Calendar.YEAR) - 1, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0);
        Stands.settle();
        String kwh = ((TextView) p.findViewById(R.id.tv_dianliang)).getText().toString();
        assertNotEquals("0.00", kwh);
        String start = ((TextView) p.findViewById(R.id.time_start)).getText().toString();
        assertTrue(start, start.startsWith((c.get(Calendar.YEAR) - 1) + "-"));

        // A fresh instance from the same intent must show the same start time and energy, so both
        // were stored.
        Activity again = Robolectric.buildActivity(ParaSettingsActivity.class, p.getIntent()).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Stands.settle();
        assertEquals(start, ((TextView) again.findViewById(R.id.time_start)).getText().toString());
        assertEquals(kwh, ((TextView) again.findViewById(R.id.tv_dianliang)).getText().toString());

        // The three-phase device puts single metering inside the first item of rv_para rather than
        // on the page itself.
        Activity s = details("车间三相表");
        click(paraRow(s, "合相有功总电量").findViewById(R.id.tv_tosetting));
        Activity sx = next(ParaSettingsSXActivity.class);
        View row = ((RecyclerView) sx.findViewById(R.id.rv_para)).getChildAt(0);
        assertHas("|" + texts(row), "|单次计量|");
        click(row.findViewById(R.id.time_start));
        pick(c.get(Calendar.YEAR) - 1, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), 0);
        Stands.settle();
        assertNotEquals("0.00", ((TextView) row.findViewById(R.id.tv_dianliang)).getText().toString());
    }

    @Test
    public void job20_protectionSwitches() throws Exception {
        Activity a = details("厨房");
        // drawableRight in the details header opens the protection settings for 厨房.
        click(a.findViewById(R.id.drawableRight));
        Activity o = next(OtherSettingsActivity.class);
        assertHas(screen(o), "|过欠压自动重合闸功能是否开启|打火保护功能是否开启|电费保护功能是否开启|电费预警功能是否开启|");
        click(o.findViewById(R.id.sb_1));
        // Toggling sb_1 changes pws and leaves spws at 511.
        assertEquals(895, ((Number) prop(K1P, "pws")).intValue());
        assertEquals(511, ((Number) prop(K1P, "spws")).intValue());

        Activity s = details("车间三相表");
        click(s.findViewById(R.id.drawableRight));
        Activity sx = next(OtherSettingSXActivity.class);
        // The three-phase device lists its protections in a RecyclerView; toggling the first one
        // writes errp.
        View first = ((RecyclerView) sx.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("A相欠压保护", ((TextView) first.findViewById(R.id.tv_push_event_name)).getText().toString());
        click(first.findViewById(R.id.sb_push_event_statue));
        assertEquals(254, ((Number) prop(SX, "errp")).intValue());
    }

    @Test
    public void protectionBitsByDeviceTypeAndUnchangedCheck() throws Exception {
        Activity a = details("客厅总闸");
        click(a.findViewById(R.id.drawableRight));
        Activity o = next(OtherSettingsActivity.class);
        assertHas(screen(o), "|短路保护功能是否开启|打火保护功能是否开启|打火预警功能是否开启|故障锁定功能是否开启|本地锁定功能是否开启|");
        // This device keeps its protections as a character string. sb_3 flips the character at
        // index 16 of the 20 from 1 to 0, and the second click restores it.
        click(o.findViewById(R.id.sb_3));
        assertEquals("01111111111111110111", prop(K1, "warning_protect_switch"));
        click(o.findViewById(R.id.sb_3));
        assertEquals("01111111111111111111", prop(K1, "warning_protect_switch"));
        // With the string back to its starting value, saving is refused with the unchanged toast.
        click(o.findViewById(R.id.bt_next));
        assertEquals("与原设置相同", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void protectionBitsSavedFromAnEighteenCharacterString() throws Exception {
        // An 18-character string is pushed first. sb_3 then flips index 16 once more, turning
        // "011111111111111111" into "011111111111111101".
        StandInCloud.get().deviceReports(K1, Collections.singletonMap("warning_protect_switch", "011111111111111111"));
        Stands.settle();
        Activity a = details("客厅总闸");
        click(a.findViewById(R.id.drawableRight));
        Activity o = next(OtherSettingsActivity.class);
        // The protection page receives the string exactly as the device reported it, through its
        // intent extra.
        assertEquals("011111111111111111", o.getIntent().getStringExtra("warning_protect_switch"));
        click(o.findViewById(R.id.sb_3));
        assertEquals("011111111111111101", prop(K1, "warning_protect_switch"));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertFalse(o.isFinishing());
        // The toast is reset so the assertion after the threshold save sees only that page's
        // toast.
        ShadowToast.reset();
        click(paraRow(a, "电压").findViewById(R.id.tv_tosetting)); // the threshold page saves the same string
        click(next(ParaSettingsActivity.class).findViewById(R.id.switch_button));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsNeedRoleOneOrTwo() throws Exception {
        // padd with role "3" is the case refused below: neither settings entry starts an activity,
        // and each shows the permission toast.
        new SMSPushUtile().padd(app, "kqt_i9z_0005", "13800000000", "3");
        Stands.settle();
        Activity a = details("卧室");
        click(paraRow(a, "电流").findViewById(R.id.tv_tosetting));
        assertEquals("未被分配设置权限，可联系管理员处理", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowToast.reset();
        click(a.findViewById(R.id.drawableRight));
        assertEquals("未被分配设置权限，可联系管理员处理", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With role "2" the same entry opens the protection page.
        new SMSPushUtile().padd(app, "kqt_i9z_0005", "13800000000", "2");
        Stands.settle();
        click(details("卧室").findViewById(R.id.drawableRight));
        next(OtherSettingsActivity.class);
    }

    @Test
    public void job21_pushSwitchesPerDevice() throws Exception {
        // ib_device_manger opens a popup whose last item starts PushSwitchActivity.
        click(row("厨房").findViewById(R.id.ib_device_manger));
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        click(menu.getChildAt(menu.getChildCount() - 1));
        Activity p = next(PushSwitchActivity.class);
        RecyclerView rv = p.findViewById(R.id.recycler_view);
        View first = rv.getChildAt(0);
        String event = ((TextView) first.findViewById(R.id.tv_push_event_name)).getText().toString();
        assertEquals("电量预警", event);
        assertEquals("一键关", ((TextView) p.findViewById(R.id.drawableRight)).getText().toString());
        // Only the first switch is clicked. The rebuilt page shows it off and the second still on,
        // so just the tapped event was saved.
        click(first.findViewById(R.id.sb_push_event_statue));
        Activity again = Robolectric.buildActivity(PushSwitchActivity.class, p.getIntent()).setup().get();
        Stands.settle();
        assertFalse(((SwitchIosButton) ((RecyclerView) again.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.sb_push_event_statue)).isChecked());
        assertTrue(((SwitchIosButton) ((RecyclerView) again.findViewById(R.id.recycler_view)).getChildAt(1).findViewById(R.id.sb_push_event_statue)).isChecked());
        // On the original page the header button turns every switch off and its label flips to
        // 一键开; the fourth attached row is checked as an example.
        click(p.findViewById(R.id.drawableRight));
        assertEquals("一键开", ((TextView) p.findViewById(R.id.drawableRight)).getText().toString());
        assertFalse(((SwitchIosButton) rv.getChildAt(3).findViewById(R.id.sb_push_event_statue)).isChecked());
    }
}
