/*
 * Robolectric tests of the timer and scene screens, plus unit checks of the timer command and cron
 * conversions they use. setUp resets the hosts through Stands.start and signs in. Tests open
 * screens with tab, openTimers or open, act through click, text, lastWindow and swipeAndTap, and
 * wait with Stands.settle or idle3s before checking toasts, list rows and the state StandInCloud
 * holds. The cloud helper sends requests straight to the cloud and waits for idle, so tests can
 * seed or read timers and scenes without the UI. Timers on K1P live in its st property and timers
 * on K1 in all_timer_task.
 */
package com.aliyun.kqtandroid.ilop.demo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.demo.R;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.DeviceInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.TimeCloudInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.bean.TimeInfoBean;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.MainActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.activitys.MainTimeActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainBFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainTimeAFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.fragments.MainTimeBFragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy.SceneActionActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy.SceneCreateActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy.SceneDeviceActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.activiy.SceneMainActivity;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments.Scene1Fragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.scene.fragments.Scene2Fragment;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.SubscribeParsingUtils;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.TimeUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 25-30 (timers and scenes) through the app's screens, and the timer string and cron rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TimerSceneJobsTest {
    /**
     * Device iot ids used in cloud queries and property reads; the timer tab lists K1P at position
     * 1, as the first job25 test asserts.
     */
    private static final String K1 = "SIk1Lq0a14RgBqVG2p0001", K1P = "SIk1pa1Q0aBOL1Fn000002";
    private Application app;

    /**
     * No standin.account property is set here, so the sign-in runs without a chosen phone; both
     * callbacks are empty and the settle lets the session land before any screen opens.
     */
    @Before
    public void setUp() throws Exception {
        Stands.start();
        app = RuntimeEnvironment.getApplication();
        LoginBusiness.login(new ILoginCallback() {
            public void onLoginSuccess() {
            }

            public void onLoginFailed(int code, String error) {
            }
        });
        Stands.settle();
    }

    @Test
    public void job25_timerTabPicksOnlineDevicesOnly() throws Exception {
        RecyclerView rv = tab(R.id.rl_2, MainBFragment.class).findViewById(R.id.rv);
        assertEquals(5, rv.getAdapter().getItemCount());
        click(row(rv, 3).findViewById(R.id.ll_2)); // kqt_sx2_0004 is offline
        assertEquals("设备离线", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        click(row(rv, 1).findViewById(R.id.ll_2));
        DeviceInfoBean picked = shadowOf(app).getNextStartedActivity().getParcelableExtra("DeviceInfoBean");
        assertEquals(K1P, picked.getIotId());
    }

    @Test
    public void job25_expandedRowThenShorterListStillTaps() throws Exception {
        View tab = tab(R.id.rl_2, MainBFragment.class);
        RecyclerView rv = tab.findViewById(R.id.rv);
        click(row(rv, 4).findViewById(R.id.ib_device_1));
        cloud("/uc/unbindAccountAndDev", JSON.parseObject("{iotId:'" + K1 + "'}"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("device_refresh"));
        Stands.settle();
        assertEquals(4, rv.getAdapter().getItemCount());
        click(row(rv, 0).findViewById(R.id.ib_device_1));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.ll_1).getVisibility());
    }

    @Test
    public void job26_onDeviceTimersInStProperty() throws Exception {
        MainTimeActivity t = openTimers(1);
        RecyclerView rv = frag(t, MainTimeAFragment.class).getView().findViewById(R.id.rlv_message);
        click(t.findViewById(R.id.drawableRight));
        View pop = lastWindow();
        click(text(pop, "每周"));
        click(text(pop, "确定"));
        assertEquals("还未选择星期", ShadowToast.getTextOfLatestToast());
        click(text(pop, "每天"));
        click(text(pop, "确定"));
        idle3s();
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        assertEquals("每天", text(row(rv, 0), R.id.time_str));
        assertTrue(slot9().matches("194\\d{5}".replace("\\d", "[0-9A-F]")));
        click(row(rv, 0).findViewById(R.id.sb_1));
        idle3s();
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
        assertTrue(slot9().startsWith("094"));
        click(row(rv, 0).findViewById(R.id.ll_edit_time));
        pop = lastWindow();
        click(text(pop, "每月"));
        click(text(pop, "确定"));
        assertEquals("还未选择日期", ShadowToast.getTextOfLatestToast());
        click(find(pop, CheckBox.class, "15")); // the day cell, not a time wheel showing 15
        click(text(pop, "确定"));
        idle3s();
        assertEquals("任务编辑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("每月(15日)", text(row(rv, 0), R.id.time_str));
        assertTrue(slot9().startsWith("193100004000"));
        swipeAndTap(rv, 0, R.id.change);
        idle3s();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0", slot9());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void job26_k1TimerTableKeepsWeekdays() throws Exception {
        MainTimeActivity t = openTimers(0);
        RecyclerView rv = frag(t, MainTimeAFragment.class).getView().findViewById(R.id.rlv_message);
        click(t.findViewById(R.id.drawableRight));
        View pop = lastWindow();
        click(text(pop, "每周"));
        click(text(pop, "二"));
        click(text(pop, "确定"));
        idle3s();
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        assertEquals("每周(二)", text(row(rv, 0), R.id.time_str));
        click(row(rv, 0).findViewById(R.id.sb_1));
        idle3s();
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
        Map last = (Map) JSON.parseArray((String) StandInCloud.get().property(K1, "all_timer_task")).get(9);
        assertEquals(0, last.get("timer_switch"));
        assertEquals(1, last.get("timer_vis"));
        assertEquals("02000000", last.get("cycle"));
    }

    @Test
    public void job26_pastTimeAndUpperLimit() throws Exception {
        MainTimeActivity t = openTimers(1);
        click(t.findViewById(R.id.drawableRight));
        View pop = lastWindow();
        click(text(pop, "单次"));
        find(pop, DatePicker.class).updateDate(2020, 0, 1);
        click(text(pop, "确定"));
        assertEquals("选取的时间已过", ShadowToast.getTextOfLatestToast());
        StringBuilder full = new StringBuilder();
        for (int i = 0; i < 10; i++) full.append("1").append(i).append("410800,");
        StandInCloud.get().deviceReports(K1P, Collections.singletonMap("st", full + "0"));
        t = openTimers(1);
        assertEquals(10, ((RecyclerView) frag(t, MainTimeAFragment.class).getView().findViewById(R.id.rlv_message)).getAdapter().getItemCount());
        click(t.findViewById(R.id.drawableRight));
        assertEquals("已达上限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job26_27_sharedDeviceWithoutSettingRoleIsRefused() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("kqt.vendor.url") + "queryELe/setDeviceRole").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write("deviceName=kqt_i9z_0005&phone=13800000000&roleNum=3".getBytes());
        assertEquals(200, c.getResponseCode());
        MainTimeActivity t = openTimers(4);
        Thread.sleep(300);
        Stands.settle();
        for (int tab : new int[]{R.id.bt_gongxiang, R.id.bt_tongzhi}) {
            click(t.findViewById(tab));
            ShadowToast.reset();
            click(t.findViewById(R.id.drawableRight));
            assertEquals("未被分配设置权限，可联系管理员处理", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void job27_cloudTimers() throws Exception {
        MainTimeActivity t = openTimers(1);
        click(t.findViewById(R.id.bt_tongzhi));
        RecyclerView rv = frag(t, MainTimeBFragment.class).getView().findViewById(R.id.rlv_message);
        click(t.findViewById(R.id.drawableRight));
        View pop = lastWindow();
        for (String s : new String[]{"每周", "一", "五", "分闸", "确定"}) click(text(pop, s));
        idle3s();
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        assertEquals("每周(一,五)", text(row(rv, 0), R.id.time_str));
        String id = timers().getJSONArray("scenes").getJSONObject(0).getString("id");
        assertTrue(cron(id).matches("0 \\d+ \\d+ \\? \\* MON,FRI"));
        StandInCloud.get().fireScene(id);
        assertEquals(0, StandInCloud.get().property(K1P, "bs"));
        click(row(rv, 0).findViewById(R.id.ll_edit_time));
        pop = lastWindow();
        click(text(pop, "每天"));
        click(text(pop, "确定"));
        idle3s();
        assertEquals("任务编辑成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cron(id).endsWith(" * * ?"));
        click(row(rv, 0).findViewById(R.id.sb_1));
        idle3s();
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
        assertFalse(timers().getJSONArray("scenes").getJSONObject(0).getBoolean("enable"));
        swipeAndTap(rv, 0, R.id.change);
        idle3s();
        assertEquals(0, timers().getInt("total"));
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void job27_moreThanFiftyCloudTimersStillListed() throws Exception {
        for (int i = 0; i < 51; i++) cloudTimer("t" + i, true);
        RecyclerView rv = cloudTimerList(1);
        assertEquals(50, rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount());
    }

    @Test
    public void job27_recycledRowTogglesNoTimer() throws Exception {
        cloudTimer("on", true);
        cloudTimer("off", false);
        RecyclerView rv = cloudTimerList(2);
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
        a.bindViewHolder(h, 0);
        a.bindViewHolder(h, 1); // scrolling hands row 0's holder to row 1
        idle3s();
        String enables = timers().getJSONArray("scenes").getJSONObject(0).getBoolean("enable") + "," + timers().getJSONArray("scenes").getJSONObject(1).getBoolean("enable");
        assertTrue(enables, enables.equals("true,false") || enables.equals("false,true"));
    }

    @Test
    public void job28_automationListSwitchesScenes() throws Exception {
        cloud("/scene/create", JSON.parseObject("{groupId:'1',name:'跳闸关厨房',enable:true,sceneType:'CA',mode:'any',"
                + "caConditions:[{uri:'condition/device/property',params:{productKey:'a14RgBqVG2p',deviceName:'kqt_k1_0001',propertyName:'CircuitBreakerReclosingState',compareType:'==',compareValue:0}}],"
                + "actions:[{uri:'action/device/setProperty',params:{iotId:'" + K1P + "',propertyName:'bs',propertyValue:0}}]}"));
        RecyclerView rv = tab(R.id.rl_5, Scene2Fragment.class).findViewById(R.id.rv);
        assertEquals("跳闸关厨房", text(row(rv, 0), R.id.tv_title));
        click(row(rv, 0).findViewById(R.id.sb_scene_statue));
        Stands.settle();
        StandInCloud.get().deviceReports(K1, Collections.singletonMap("CircuitBreakerReclosingState", 0));
        Stands.settle();
        assertEquals(1, StandInCloud.get().property(K1P, "bs"));
        click(row(rv, 0).findViewById(R.id.sb_scene_statue));
        Stands.settle();
        StandInCloud.get().deviceReports(K1, Collections.singletonMap("CircuitBreakerReclosingState", 0));
        Stands.settle();
        assertEquals(0, StandInCloud.get().property(K1P, "bs"));
        click(row(rv, 0).findViewById(R.id.cv_scene));
        assertTrue(open(SceneCreateActivity.class).getIntent().getStringExtra("sceneId").startsWith("scene"));
    }

    @Test
    public void job29_createRunEditDeleteAutomation() throws Exception {
        View list = tab(R.id.rl_5, Scene2Fragment.class);
        click(list.findViewById(R.id.drawableRight));
        Activity create = open(SceneCreateActivity.class);
        assertEquals("新建场景", text(create.getWindow().getDecorView(), com.facebook.R.id.title));
        click(create.findViewById(R.id.drawableRight));
        assertEquals("请添加条件", ShadowToast.getTextOfLatestToast());
        pick(create, R.id.add_action, "客厅总闸", R.id.name_select_1);
        click(create.findViewById(R.id.drawableRight));
        assertEquals("请添加任务", ShadowToast.getTextOfLatestToast());
        pick(create, R.id.add_action_1, "厨房", R.id.name_select);
        click(create.findViewById(R.id.drawableRight));
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.tv_device_share_phone);
        assertEquals("场景-厨房-分闸", name.getText().toString());
        name.setText(" ");
        click(dialog("确定"));
        assertEquals("名称为空,请重新设置后再保存", ShadowToast.getTextOfLatestToast());
        click(create.findViewById(R.id.drawableRight)); // a new scene asks for its name again
        click(dialog("确定"));
        Stands.settle();
        assertEquals("新建场景成功", ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());
        RecyclerView rv = list.findViewById(R.id.rv);
        assertEquals("场景-厨房-分闸", text(row(rv, 0), R.id.tv_title));
        StandInCloud.get().deviceReports(K1, Collections.singletonMap("CircuitBreakerReclosingState", 1));
        Stands.settle();
        assertEquals(0, StandInCloud.get().property(K1P, "bs"));
        click(row(rv, 0).findViewById(R.id.cv_scene));
        Activity edit = open(SceneCreateActivity.class);
        Stands.settle();
        assertEquals("场景-厨房-分闸", text(edit.getWindow().getDecorView(), R.id.scene_name));
        click(edit.findViewById(R.id.ll_scene_name));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tv_device_share_phone)).setText("");
        click(dialog("确定"));
        assertEquals("名称为空无效", ShadowToast.getTextOfLatestToast());
        click(edit.findViewById(R.id.delet_changj));
        click(dialog("删除"));
        Stands.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void job30_manualSceneRunsOnce() throws Exception {
        // The first manual scene 离家 must turn K1P's bs from 1 to 0 when run through bt_todo.
        FragmentActivity m = Robolectric.buildActivity(SceneMainActivity.class).setup().get();
        Stands.settle();
        RecyclerView rv = frag(m, Scene1Fragment.class).getView().findViewById(R.id.rv);
        assertEquals("离家", text(row(rv, 0), R.id.tv_title));
        assertEquals(1, StandInCloud.get().property(K1P, "bs"));
        click(row(rv, 0).findViewById(R.id.bt_todo));
        Stands.settle();
        assertEquals(0, StandInCloud.get().property(K1P, "bs"));
    }

    @Test
    public void stCommandsEncodeAndDecodeBothWays() throws Exception {
        String[][] cases = { // cycle, week, days, hour, minute, action -> command
                {"00271231", "", "", "23", "59", "1", "21111B0C1F173B"},
                {"01000000", "", "", "7", "5", "0", "21400705"},
                {"02000000", "1000001", "", "8", "30", "1", "212141081E"},
                {"03000000", "", "1000000000000010000000000000001", "0", "1", "0", "2130400040010001"}};
        for (String[] c : cases) {
            TimeInfoBean b = new TimeInfoBean();
            b.setTimer_num(2);
            b.setCycle(c[0]);
            if (!c[1].isEmpty()) b.setWeekStr(c[1]);
            if (!c[2].isEmpty()) b.setDayStr(c[2]);
            b.setHour(Integer.parseInt(c[3]));
            b.setMinute(Integer.parseInt(c[4]));
            b.setActionValue(Integer.parseInt(c[5]));
            assertEquals(c[6], SubscribeParsingUtils.getStrForTimeInfoBean(b));
            String table = "0,1" + c[6].substring(1) + ",0,0,0,0,0,0,0,0,0"; // the device keeps "<switch><index><type>..."
            TimeInfoBean back = SubscribeParsingUtils.getTimeInfosK1(new JSONObject().put("value", table)).get("timeInfoBeans1").get(0);
            assertEquals(c[6], SubscribeParsingUtils.getStrForTimeInfoBean(back));
            assertEquals(TimeUtil.getCycle(b), TimeUtil.getCycle(back));
            assertEquals(1, back.getTimer_switch());
            // The delete command is 3, 1 and the cycle's second digit; the open or close command
            // is 01 followed by that digit looked up in 1423. For cycle 02000000 they are 312 and
            // 012.
            assertEquals("3" + "1" + c[0].charAt(1), SubscribeParsingUtils.getStrForTimeInfoBeanDele(back));
            assertEquals("01" + "1423".charAt(c[0].charAt(1) - '0'), SubscribeParsingUtils.getStrForTimeInfoBeanOpenOrClose(back));
        }
    }

    @Test
    public void cronIsBuiltFromTimeAndDaysAndReadBack() {
        String[][] cases = {{"00271231", "", "", "0 59 23 31 12 ? 2027"}, {"01000000", "", "", "0 5 7 * * ?"},
                {"02000000", "1000001", "", "0 5 7 ? * MON,SUN"}, {"03000000", "", "1000000000000010000000000000001", "0 5 7 1,15,31 * ?"}};
        for (String[] c : cases) {
            TimeInfoBean b = new TimeInfoBean();
            b.setCycle(c[0]);
            b.setHour(c[0].startsWith("00") ? 23 : 7);
            b.setMinute(c[0].startsWith("00") ? 59 : 5);
            if (!c[1].isEmpty()) b.setWeekStr(c[1]);
            if (!c[2].isEmpty()) b.setDayStr(c[2]);
            assertEquals(c[3], b.getCronStr());
            TimeCloudInfoBean cloud = new TimeCloudInfoBean();
            cloud.setCron(c[3]);
            cloud.setEnable(true);
            TimeInfoBean back = TimeUtil.cloudToTimeInfo(Collections.singletonList(cloud)).get(0);
            assertEquals(c[3], back.getCronStr());
            assertEquals(1, back.getTimer_switch());
        }
    }

    // ---------------------------------------------------------------- helpers

    private String slot9() {
        // The tenth comma entry of K1P's st property; a missing property becomes the text null,
        // whose split has one entry, so index 9 throws.
        return String.valueOf(StandInCloud.get().property(K1P, "st")).split(",")[9];
    }

    /**
     * Builds a fresh MainActivity on each call, switches to the tab and returns the fragment's
     * root view once its data has settled.
     */
    private View tab(int tabId, Class<? extends Fragment> c) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(tabId));
        Stands.settle();
        return frag(main, c).getView();
    }

    /**
     * Position counts rows in the timer tab's device list; the click starts MainTimeActivity and
     * open rebuilds it from that intent.
     */
    private MainTimeActivity openTimers(int row) throws Exception {
        click(row(tab(R.id.rl_2, MainBFragment.class).findViewById(R.id.rv), row).findViewById(R.id.ll_2));
        MainTimeActivity t = open(MainTimeActivity.class);
        Stands.settle();
        return t;
    }

    /** In the scene editor: add_action (condition) or add_action_1 (task), a device by name, a choice. */
    private void pick(Activity create, int addId, String device, int choiceId) throws Exception {
        click(create.findViewById(addId));
        Activity devices = open(SceneDeviceActivity.class);
        Stands.settle();
        RecyclerView rv = devices.findViewById(R.id.rv_devices);
        // The empty loop walks rows until the name matches; only then does the || reach clickIn,
        // which taps the row and returns false to end the loop. A name that is never found runs
        // past the list, and row fails on a null holder.
        for (int i = 0; !device.equals(text(row(rv, i), R.id.tv_scene_device_name)) || clickIn(row(rv, i)); i++) ;
        Activity action = open(SceneActionActivity.class);
        click(action.findViewById(R.id.drawableRight));
        assertEquals("未选择", ShadowToast.getTextOfLatestToast());
        click(action.findViewById(choiceId));
        click(action.findViewById(R.id.drawableRight));
        Stands.settle();
    }

    /**
     * Returns false so it can sit in the loop condition and stop the search right after the tap.
     */
    private static boolean clickIn(View row) {
        click(row.findViewById(R.id.ll_scene_device));
        return false;
    }

    /** Builds the activity of this class that the app started last. */
    private <T extends Activity> T open(Class<T> c) {
        // Drains every started intent and keeps the last one for this class, so older intents
        // never leak into later lookups; with none found the activity is built without an intent.
        Intent last = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            if (i.getComponent().getClassName().equals(c.getName())) last = i;
        return Robolectric.buildActivity(c, last).setup().get();
    }

    /** A cloud timer on K1P that opens the breaker at 7:30 each day. */
    private static void cloudTimer(String name, boolean enable) {
        // The Quartz cron 0 30 7 * * ? fires at second 0, minute 30, hour 7 on every day; the
        // action sets K1P's bs to 0.
        cloud("/scene/timing/create", JSON.parseObject("{iotId:'" + K1P + "',enable:" + enable + ",name:'" + name + "',icon:'',"
                + "triggers:{uri:'logical/or',params:{},items:[{uri:'trigger/timer',status:1,params:{cron:'0 30 7 * * ?',cronType:'quartz_cron',timezoneID:'Asia/Shanghai'}}]},"
                + "actions:[{uri:'action/device/setProperty',status:1,params:{iotId:'" + K1P + "',compareValue:0,propertyName:'bs',propertyValue:0,compareType:{type:'=='}}}]}"));
    }

    /** K1P's cloud timer list, once it holds at least this many rows (or after waiting). */
    private RecyclerView cloudTimerList(int atLeast) throws Exception {
        // Settles up to 50 rounds until the adapter exists and has atLeast rows, then returns the
        // list either way.
        MainTimeActivity t = openTimers(1);
        click(t.findViewById(R.id.bt_tongzhi));
        RecyclerView rv = frag(t, MainTimeBFragment.class).getView().findViewById(R.id.rlv_message);
        for (int i = 0; i < 50 && (rv.getAdapter() == null || rv.getAdapter().getItemCount() < atLeast); i++) Stands.settle();
        return rv;
    }

    private static JSONObject timers() throws Exception {
        return (JSONObject) cloud("/scene/timing/list/get", JSON.parseObject("{iotId:'" + K1P + "'}"));
    }

    private static String cron(String id) throws Exception {
        // Reads the cron of the first trigger item of one timer scene.
        JSONObject info = (JSONObject) cloud("/scene/timing/info/get", JSON.parseObject("{iotId:'" + K1P + "',sceneId:'" + id + "'}"));
        return info.getJSONObject("triggers").getJSONArray("items").getJSONObject(0).getJSONObject("params").getString("cron");
    }

    /** Asks the stand-in cloud directly, as the signed-in app. */
    private static Object cloud(String path, Map<String, Object> params) {
        // The one-element array lets the anonymous callback hand the data out; awaitIdle waits for
        // the cloud to answer, and a failure leaves null.
        final Object[] out = new Object[1];
        new IoTAPIClientFactory().getClient().send(new IoTRequestBuilder().setPath(path).setApiVersion("1.0.2").setAuthType("iotAuth")
                .setParams(params).build(), new IoTCallback() {
            public void onFailure(IoTRequest r, Exception e) {
            }

            public void onResponse(IoTRequest r, IoTResponse res) {
                out[0] = res.getData();
            }
        });
        StandInCloud.get().awaitIdle();
        return out[0];
    }

    private static <T extends Fragment> T frag(FragmentActivity a, Class<T> c) {
        // Returns the first attached support fragment of that class, or fails with an
        // AssertionError.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError("no " + c);
    }

    private static View row(RecyclerView rv, int pos) {
        // Measures and lays out the list at 480 by 2000 pixels so it binds row holders without a
        // real layout pass; a position outside that area has no holder and the next call throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void click(View v) {
        // Idling the main looper right after the click runs whatever the click posted, such as
        // showing a popup or toast.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the 3 s the timer pages wait before reading back pass. */
    private static void idle3s() throws Exception {
        // Advances the main looper by 3.1 s, just past the wait, with settles before and after for
        // the cloud answers.
        Stands.settle();
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        Stands.settle();
    }

    /** The window added last (the timer popup). */
    @SuppressWarnings("unchecked")
    private static View lastWindow() throws Exception {
        // Popups are not dialogs, so ShadowDialog cannot see them; the last root view in
        // WindowManagerGlobal's private mViews list is the window added most recently.
        Class<?> g = Class.forName("android.view.WindowManagerGlobal");
        Field f = g.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = (List<View>) f.get(g.getMethod("getInstance").invoke(null));
        return views.get(views.size() - 1);
    }

    private static View dialog(String label) {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View text(View v, String label) {
        return find(v, TextView.class, label);
    }

    private static <T extends View> T find(View v, Class<T> c) {
        return find(v, c, null);
    }

    private static <T extends View> T find(View v, Class<T> c, String label) {
        // With a label the matching view is cast to TextView, so label lookups only work for
        // TextView types; without a label the first instance of c is returned.
        if (c.isInstance(v) && (label == null || label.equals(((TextView) v).getText().toString()))) return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T r = find(((ViewGroup) v).getChildAt(i), c, label);
                if (r != null) return r;
            }
        return null;
    }

    /** Swipes a row open and taps the option it shows (swipe to delete). */
    private static void swipeAndTap(RecyclerView rv, int pos, int optionId) throws Exception {
        View r = row(rv, pos), o = r.findViewById(optionId);
        // The swipe runs along the row's vertical middle; ox and oy start as the option's own
        // centre.
        float y = r.getTop() + r.getHeight() / 2f, ox = o.getWidth() / 2f, oy = o.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 460, moves to 300 and 20, up at 20: a leftward drag across the 480-pixel-wide
        // list that opens the row's options.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 460}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_UP, 20}};
        for (int[] m : moves) rv.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], m[1], y, 0));
        // Gives the row 500 ms to finish opening before the option is located.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Adds each view's left and top up to the list. An option 120 wide starting at 360 inside
        // a row at 0 gives ox 60 plus 360, so 420, the point in list coordinates for the tap.
        for (View v = o; v != rv; v = (View) v.getParent()) {
            ox += v.getLeft();
            oy += v.getTop();
        }
        // A down and an up at the same point make a tap that the list passes on to the option.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ox, oy, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, ox, oy, 0));
        Stands.settle();
    }
}
