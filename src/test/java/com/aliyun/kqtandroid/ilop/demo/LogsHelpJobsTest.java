/*
 * Robolectric UI tests for the logs tab, feedback, FAQ, about and update prompt, user guide and
 * developer screens. Each test calls signIn (which may set the standin.account property, cleared
 * in tearDown) and then opens screens with open or fromMeTab. Clicks go through click, which idles
 * the main looper. Cloud replies are waited for with until, which polls Stands.settle. Dialog
 * wheels are found by walking the dialog's views, and StandInCloud is used both to seed events and
 * to read back what was sent.
 */
package com.aliyun.kqtandroid.ilop.demo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.LaunchAppStore;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.DevelopersActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.FAQActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.FeedbackActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.MainActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainCFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 31 and 34-39: device logs, feedback, FAQ, about, update prompt, user guide, developer screen. */
@RunWith(RobolectricTestRunner.class)
public class LogsHelpJobsTest {
    /**
     * Events of K1 show under the first entry of the device picker and those of K1P under the
     * second, as the logs test checks.
     */
    private static final String K1 = "SIk1Lq0a14RgBqVG2p0001", K1P = "SIk1pa1Q0aBOL1Fn000002";
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stands.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stops the account set by one test from leaking into the next.
        System.clearProperty("standin.account");
    }

    private void signIn(String phone) throws Exception {
        // Null keeps the default account; developerPublishesAndQueriesAVersion passes a number
        // whose account can see the developer entry.
        if (phone != null) System.setProperty("standin.account", phone);
        LoginBusiness.login(new ILoginCallback() {
            public void onLoginSuccess() {
            }

            public void onLoginFailed(int code, String error) {
                throw new AssertionError(error);
            }
        });
        Stands.settle();
    }

    private static void until(BooleanSupplier done) throws Exception {
        // Bounded at 100 settles. The final assert turns a timeout into a test failure rather than
        // a hang.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Stands.settle();
        assertTrue(done.getAsBoolean());
    }

    private Activity open(Class<? extends Activity> cls, Intent intent) throws Exception {
        // setup() runs create, start and resume; the settle then lets the screen's first cloud
        // calls answer.
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        Stands.settle();
        return a;
    }

    /** Clicks a view of the 我的 tab and opens the screen it starts. */
    private Activity fromMeTab(int id) throws Exception {
        // rl_4 switches to the 我的 tab, and the second click starts the next screen. That screen is
        // built from the started intent itself, so its extras reach the activity.
        MainActivity main = (MainActivity) open(MainActivity.class, null);
        main.findViewById(R.id.rl_4).performClick();
        Stands.settle();
        main.findViewById(id).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /** A click, then the main looper runs (the views' debouncing lets the next click through). */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void storeVersion(int versionId, String name, String message) throws Exception {
        final String[] reply = {null};
        // The version record is a JSON string built from the three arguments. The method returns
        // once the store's reply callback has given a non-null value.
        new SMSPushUtile().setAppVersion(app, app.getString(R.string.config_app_name), "{\"versionId\":" + versionId
                + ",\"versionStr\":\"" + name + "\",\"message\":\"" + message + "\"}", (back, code) -> reply[0] = back);
        until(() -> reply[0] != null);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String row(RecyclerView list, int position) {
        // Builds and binds a view-type-0 holder by hand, so any position can be read without
        // layout or scrolling. The result looks like "name|user".
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(h, position);
        return text(h.itemView, R.id.tv_log_name) + "|" + text(h.itemView, R.id.tv_log_user);
    }

    private static List<NumberPicker> wheels(Dialog d) {
        List<NumberPicker> out = new ArrayList<>();
        // Depth-first in child order, so index 0 is the first wheel in the layout: the device
        // wheel, or the year wheel of the month picker.
        collect(d.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Turns a wheel as a finger would (its listener runs). */
    private static void turn(NumberPicker w, int value) {
        int old = w.getValue();
        // setValue alone does not call the change listener, so it is invoked by hand with the old
        // and new values.
        w.setValue(value);
        if (shadowOf(w).getOnValueChangeListener() != null) shadowOf(w).getOnValueChangeListener().onValueChange(w, old, value);
    }

    /** Taps 确定, the last view of the bar above the wheels. */
    private static void confirm(Dialog d) {
        // The wheel's grandparent holds the button bar as child 0, and the bar's child 2 is the
        // confirm button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) wheels(d).get(0).getParent().getParent()).getChildAt(0);
        bar.getChildAt(2).performClick();
    }

    @Test
    public void logsTabPickersPagingAndRefresh() throws Exception {
        signIn(null);
        StandInCloud cloud = StandInCloud.get();
        long now = System.currentTimeMillis();
        // The day is set to 1 before going back a month, so the 31st of a month cannot roll over.
        // For example, Mar 31 becomes Mar 1 and then Feb 1, never Mar 3.
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.add(Calendar.MONTH, -1);
        // Twelve K1 events at now-1000 down to now-1011, newest first. K1P gets one event now and
        // one an hour into the first day of last month.
        for (int i = 0; i < 12; i++) cloud.raiseEvent(K1, "OverVoltage", now - 1000 - i);
        cloud.raiseEvent(K1P, "ovp", now);
        cloud.raiseEvent(K1P, "ocp", last.getTimeInMillis() + 3600000);
        MainActivity main = (MainActivity) open(MainActivity.class, null);
        main.findViewById(R.id.rl_3).performClick();
        View logs = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MainCFragment) logs = f.getView();
        RecyclerView list = logs.findViewById(R.id.rlv_message);
        // The first page holds 10 of the 12 K1 events.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals("客厅总闸", text(logs, R.id.tv_addr));
        assertEquals("过压保护|客厅总闸", row(list, 0));

        SmartRefreshLayout refresh = logs.findViewById(R.id.refreshLayout);
        // The load-more fetches the remaining 2. Once all 12 are listed, a second autoLoadmore
        // returns false.
        assertTrue(refresh.autoLoadmore());
        until(() -> list.getAdapter().getItemCount() == 12);
        assertFalse(refresh.autoLoadmore());

        // A newer event is added, then a refresh reloads only the first page of 10, with the new
        // event on top.
        cloud.raiseEvent(K1, "OverLoad", now);
        assertTrue(refresh.autoRefresh());
        until(() -> !refresh.isRefreshing());
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("过载保护|客厅总闸", row(list, 0));

        // Choosing the second device lists K1P's events for the current month only: the one at
        // now. The event from last month is left out.
        logs.findViewById(R.id.tv_addr).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker devices = wheels(picker).get(0);
        assertEquals("厨房", devices.getDisplayedValues()[1]);
        turn(devices, 1);
        confirm(picker);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("过压保护跳闸|厨房", row(list, 0));
        assertEquals("厨房", text(logs, R.id.tv_addr));

        // The month wheel is 1-based while Calendar.MONTH is 0-based, so January (0) is turned to
        // 1.
        logs.findViewById(R.id.tv_date).performClick();
        Dialog months = ShadowDialog.getLatestDialog();
        List<NumberPicker> ym = wheels(months);
        turn(ym.get(0), last.get(Calendar.YEAR));
        turn(ym.get(1), last.get(Calendar.MONTH) + 1);
        confirm(months);
        // The row is compared only when the count is 1, since the list still holds the previous
        // month's row until the reload lands.
        until(() -> "过流保护|厨房".equals(list.getAdapter().getItemCount() == 1 ? row(list, 0) : ""));
        assertEquals(String.format("%d年%02d月", last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1), text(logs, R.id.tv_date));
    }

    @Test
    public void feedbackGoesToTheCloud() throws Exception {
        signIn(null);
        Activity fb = fromMeTab(R.id.ll_feedback);
        // bt_3 is expected to send type 101. The content goes out trimmed, and the contact is the
        // signed-in account.
        click(fb, R.id.bt_3);
        type(fb, R.id.et_content, "  开关经常跳闸，请检查  ");
        click(fb, R.id.bt_tijiao);
        until(fb::isFinishing);
        assertEquals("提交成功", toast());
        Map<String, Object> sent = StandInCloud.get().feedback().get(0);
        assertEquals(101, ((Number) sent.get("type")).intValue());
        assertEquals("开关经常跳闸，请检查", sent.get("content"));
        assertEquals("13800000000", sent.get("contact"));
    }

    @Test
    public void feedbackNeedsATypeAndFiveCharacters() throws Exception {
        signIn(null);
        // The checks come in a fixed order: a type first, then non-blank content, then at least 5
        // characters after trimming. " 跳闸了 " trims to 3, so nothing is sent and the screen stays
        // open.
        Activity fb = open(FeedbackActivity.class, null);
        type(fb, R.id.et_content, "开关经常跳闸");
        click(fb, R.id.bt_tijiao);
        assertEquals("请选择反馈问题类型", toast());
        click(fb, R.id.bt_1);
        type(fb, R.id.et_content, "   ");
        click(fb, R.id.bt_tijiao);
        assertEquals("请填写你反馈的内容", toast());
        type(fb, R.id.et_content, " 跳闸了 ");
        click(fb, R.id.bt_tijiao);
        assertEquals("内容少于5个字符", toast());
        Stands.settle();
        assertTrue(StandInCloud.get().feedback().isEmpty());
        assertFalse(fb.isFinishing());
    }

    @Test
    public void faqPageLoadsInTheWebViewAndKeepsLinksInside() throws Exception {
        signIn(null);
        Activity faq = fromMeTab(R.id.ll_faq);
        assertEquals("常见问题", text(faq, R.id.title));
        WebView web = faq.findViewById(R.id.wv_webview);
        // The page bar hides on onPageFinished and shows again on onPageStarted. Because
        // shouldOverrideUrlLoading returns true and loads the link itself, followed links stay in
        // this WebView.
        assertEquals("https://faq.example/ALIYUN/", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        View pb = faq.findViewById(R.id.pb);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://faq.example/ALIYUN/");
        assertEquals(View.GONE, pb.getVisibility());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://faq.example/ALIYUN/q1.html"));
        assertEquals("https://faq.example/ALIYUN/q1.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://faq.example/ALIYUN/q1.html", null);
        assertEquals(View.VISIBLE, pb.getVisibility());
    }

    @Test
    public void aboutShowsNameVersionAndOpensTheCompanyPage() throws Exception {
        signIn(null);
        Activity about = fromMeTab(R.id.ll_version);
        assertEquals(app.getString(R.string.config_app_name), text(about, R.id.tv_app_name));
        assertEquals("版本号：1.0.0", text(about, R.id.tv_app_version));
        // tv_goto starts FAQActivity with the company page in its intent, so the same web screen
        // shows a different title and URL.
        click(about, R.id.tv_goto);
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity company = open(FAQActivity.class, next);
        assertEquals("示例公司", text(company, R.id.title));
        assertEquals("http://www.service.example", shadowOf((WebView) company.findViewById(R.id.wv_webview)).getLastLoadedUrl());
    }

    @Test
    public void newerStoredVersionShowsBannerAndDialog() throws Exception {
        signIn(null);
        // A stored code one above the installed version makes MainActivity show the banner and the
        // update dialog. The comma-separated message becomes numbered lines, and the positive
        // button opens the download URL as intent data.
        storeVersion(LaunchAppStore.getVersionCode(app) + 1, "v1.1.0", "修复跳闸误报,日志分页");
        Activity main = open(MainActivity.class, null);
        View tip = main.findViewById(R.id.ll_version_tip);
        until(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("(新版本:v1.1.0)", text(main, R.id.tv_app_new_version));
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("更新提示", d.getTitleView().getText().toString());
        assertTrue(d.getContentView().getText().toString().endsWith("更新内容：\n1.修复跳闸误报\n2.日志分页\n"));
        d.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("https://download.example/ALIYUN/load.html", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void noPromptWithoutANewerVersion() throws Exception {
        signIn(null);
        // The controller is kept so that pause().resume() can re-run the version check after an
        // equal version code is stored. Neither the banner nor a dialog must appear.
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 10; i++) Stands.settle();
        storeVersion(LaunchAppStore.getVersionCode(app), "v1.0.0", "当前版本");
        c.pause().resume();
        for (int i = 0; i < 10; i++) Stands.settle();
        assertEquals(View.GONE, c.get().findViewById(R.id.ll_version_tip).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void userGuideDotsAndPagesFollowEachOther() throws Exception {
        signIn(null);
        Activity guide = fromMeTab(R.id.ll_instructions);
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // Dots are 1-based and pages 0-based, so dot 5 selects page 4. The chosen dot gets
        // corners_bg_gray while the others keep green_circle_1, and each page shows only its own
        // image.
        assertEquals(8, pager.getAdapter().getCount());
        click(guide, R.id.ib_dot_5);
        assertEquals(4, pager.getCurrentItem());
        assertEquals(R.drawable.corners_bg_gray, shadowOf(guide.findViewById(R.id.ib_dot_5).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.green_circle_1, shadowOf(guide.findViewById(R.id.ib_dot_1).getBackground()).getCreatedFromResId());
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 4)).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_guide_5).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_guide_1).getVisibility());
        // Moving the pager directly also moves the dots, so the link runs both ways.
        pager.setCurrentItem(7);
        assertEquals(R.drawable.corners_bg_gray, shadowOf(guide.findViewById(R.id.ib_dot_8).getBackground()).getCreatedFromResId());
    }

    @Test
    public void developerPublishesAndQueriesAVersion() throws Exception {
        signIn("19900000000");
        Activity dev = fromMeTab(R.id.ll_kaifazhe);
        // The two "now" buttons fill the fields with the installed app name and version code. A
        // code two higher is then published with the message "A,B", and the query dialog lists it
        // as numbered items.
        click(dev, R.id.et_app_name_now);
        click(dev, R.id.et_app_version_id_now);
        assertEquals(app.getString(R.string.config_app_name), text(dev, R.id.et_app_name));
        assertEquals(String.valueOf(LaunchAppStore.getVersionCode(app)), text(dev, R.id.et_app_version_id));
        type(dev, R.id.et_app_version_id, String.valueOf(LaunchAppStore.getVersionCode(app) + 2));
        type(dev, R.id.et_app_version_name, "v1.2.0");
        type(dev, R.id.et_message, "A,B");
        click(dev, R.id.tv_set_version_message);
        until(() -> text(dev, R.id.tv_back_results).contains("version set"));
        click(dev, R.id.tv_get_version_message);
        until(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        String shown = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
        assertTrue(shown, shown.contains("\u6700\u65b0\u7248\u672c\uff1av1.2.0\n\u66f4\u65b0\u5185\u5bb9\uff1a\n1.A\n2.B\n"));
    }

    @Test
    public void developerEntryHiddenForOthersAndFieldsChecked() throws Exception {
        signIn(null);
        MainActivity main = (MainActivity) open(MainActivity.class, null);
        click(main, R.id.rl_4);
        // The default account does not see the developer entry, so the screen is opened directly.
        assertEquals(View.GONE, main.findViewById(R.id.ll_kaifazhe).getVisibility());
        Activity dev = open(DevelopersActivity.class, null);
        type(dev, R.id.et_app_version_id, String.valueOf(LaunchAppStore.getVersionCode(app)));
        // The set checks the version name, then the app name, then the message, and a field
        // holding only spaces counts as empty. The query also checks the app name.
        click(dev, R.id.tv_set_version_message);
        assertEquals("\u586b\u5199\u7248\u672c\u540d\u79f0", toast());
        type(dev, R.id.et_app_version_name, "v1.0.0");
        click(dev, R.id.tv_set_version_message);
        assertEquals("\u586b\u5199app\u540d\u79f0", toast());
        type(dev, R.id.et_app_name, app.getString(R.string.config_app_name));
        click(dev, R.id.tv_set_version_message);
        assertEquals("\u586b\u5199\u66f4\u65b0\u5185\u5bb9", toast());
        type(dev, R.id.et_app_name, " ");
        click(dev, R.id.tv_get_version_message);
        assertEquals("\u586b\u5199app\u540d\u79f0", toast());
        type(dev, R.id.et_app_version_id, "0");
        // The reset ensures the next assertion reads a toast raised by this click, not the earlier
        // identical one. With the app name still blank, no dialog may appear.
        ShadowToast.reset();
        click(dev, R.id.tv_set_version_message);
        assertEquals("\u586b\u5199app\u540d\u79f0", toast());
        assertNull(ShadowDialog.getLatestDialog());
        type(dev, R.id.et_app_name, app.getString(R.string.config_app_name));
        type(dev, R.id.et_message, "a,b");
        // With every field filled, the set first asks for confirmation, and the negative button
        // closes the dialog.
        click(dev, R.id.tv_set_version_message);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("\u63d0\u793a", confirm.getTitleView().getText().toString());
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(confirm.isShowing());
    }
}
