/*
 * Runs three provisioning strategies against StandInCloud. Each test marks devices as waiting near
 * the registered device REG_DN, starts a strategy with params naming that registered device, and
 * lets background work and the main looper run through settle(). The callback records outcomes in
 * results. The checks cover success entries, the absence of later timeouts once the looper is
 * moved 61 s on, and parameter errors. setUp logs in and clears LAN devices and the batch enrollee
 * cache before each test.
 */
package com.aliyun.kqtandroid.ilop.demo.sdk;

import android.os.Looper;

import com.aliyun.alink.business.devicecenter.AlinkZeroConfigStrategy;
import com.aliyun.alink.business.devicecenter.BatchZeroConfigStrategy;
import com.aliyun.alink.business.devicecenter.CacheManager;
import com.aliyun.alink.business.devicecenter.ConfigCallback;
import com.aliyun.alink.business.devicecenter.DeviceConfigParams;
import com.aliyun.alink.business.devicecenter.ProvisionConfigParams;
import com.aliyun.alink.business.devicecenter.RouterApConfigStrategy;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.cache.CacheType;
import com.aliyun.alink.business.devicecenter.discover.CloudEnrolleeDeviceModel;
import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.ilop.demo.Stands;
import com.aliyun.kqtandroid.stub.device.StandInRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SDK jobs J17 (zero-config), J18 (batch zero-config) and J19 (router AP): the cloud lets waiting devices in through a registered one. */
@RunWith(RobolectricTestRunner.class)
public class ProvisionJobsTest {
    /**
     * K1 is passed to enrolleeNear for every waiting device; PK is the product key of both the
     * waiting devices and the registered one.
     */
    static final String K1 = "SIk1Lq0a14RgBqVG2p0001", PK = "a14RgBqVG2p", REG_DN = "kqt_k1_0001";
    final List<String> results = new ArrayList<>();
    /**
     * Records "ok <name> <token>" or "fail <code>/<subcode>"; zero-config and router AP succeed
     * with a null token, batch with a 32-character one.
     */
    final ConfigCallback cb = new ConfigCallback() {
        public void onSuccess(Object r) { results.add("ok " + ((DeviceInfo) r).deviceName + " " + ((DeviceInfo) r).token); }
        public void onFailure(DCErrorCode e) { results.add("fail " + e.code + "/" + e.subcode); }
    };

    @Before
    public void setUp() throws Exception {
        Stands.start();
        LocalDeviceMgr.getInstance().reset();
        CacheManager.getInstance().clear(CacheType.BATCH_CLOUD_ENROLLEE);
        LoginBusiness.login(new ILoginCallback() {
            public void onLoginSuccess() { }
            public void onLoginFailed(int code, String error) { }
        });
        Stands.settle();
    }

    /**
     * The device to let in is PK/dn and the registered device is PK/REG_DN; dn is null in batch
     * mode, where the device list comes from the cache.
     */
    static DeviceConfigParams params(String dn) {
        DeviceConfigParams p = new DeviceConfigParams();
        p.productKey = PK;
        p.deviceName = dn;
        p.regProductKey = PK;
        p.regDeviceName = REG_DN;
        return p;
    }

    /**
     * Sleeps 100 ms for work on other threads, settles, then advances the main looper by the given
     * seconds so timers due by then fire; 0 runs only what is already due.
     */
    void settle(int seconds) throws Exception {
        Thread.sleep(100);
        Stands.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void zeroConfigLetsTheDeviceInAndFindsItOnTheLan() throws Exception {
        // Without this mark the cloud refuses, as the kqt_z2 case below shows.
        StandInCloud.get().enrolleeNear(PK, "kqt_z1", K1);
        new AlinkZeroConfigStrategy().startConfig(cb, params("kqt_z1"));
        settle(0);
        assertEquals("[ok kqt_z1 null]", results.toString());
        settle(61); // the run has ended: no timeout afterwards
        assertEquals(1, results.size());
        // rules: no device waiting -> the cloud's refusal; no product key -> ParamsError
        results.clear();
        new AlinkZeroConfigStrategy().startConfig(cb, params("kqt_z2"));
        settle(0);
        DeviceConfigParams noPk = params("x");
        // An empty product key fails at once with 60201, with no settle needed.
        noPk.productKey = "";
        new AlinkZeroConfigStrategy().startConfig(cb, noPk);
        // The order shows the kqt_z2 refusal arrived during settle, before the empty-key failure.
        assertEquals("[fail 101606/6205, fail 101602/60201]", results.toString());
    }

    @Test
    public void batchZeroConfigEndsWhenEveryListedDeviceIsFound() throws Exception {
        // Each device is both waiting at the cloud and cached as a batch enrollee of REG_DN; the
        // strategy takes its list from that cache.
        for (String dn : new String[]{"kqt_b1", "kqt_b2"}) {
            StandInCloud.get().enrolleeNear(PK, dn, K1);
            CacheManager.getInstance().cache(CacheType.BATCH_CLOUD_ENROLLEE, new CloudEnrolleeDeviceModel(PK, dn, PK, REG_DN));
        }
        new BatchZeroConfigStrategy(RuntimeEnvironment.getApplication()).startConfig(cb, params(null));
        // Four seconds is short of the 5 s delay, so nothing can be reported yet.
        settle(4);
        assertTrue(results.isEmpty()); // the LAN is searched 5 s after the cloud's answer
        // A LAN device outside the batch list; it must not be counted, so results stays at two.
        DeviceInfo stranger = new DeviceInfo();
        stranger.productKey = PK;
        stranger.deviceName = "kqt_other";
        LocalDeviceMgr.getInstance().deviceUp(stranger);
        // One more second passes the 5 s mark, and the LAN search reports both listed devices.
        settle(1);
        assertEquals(2, results.size());
        assertTrue(results.get(0).matches("ok kqt_b1 \\w{32}") && results.get(1).startsWith("ok kqt_b2"));
        settle(61);
        assertEquals(2, results.size());
        // nothing cached for this registered device -> ParamsError 60207
        DeviceConfigParams other = params(null);
        // No enrollee is cached under the registered name "nope".
        other.regDeviceName = "nope";
        new BatchZeroConfigStrategy(RuntimeEnvironment.getApplication()).startConfig(cb, other);
        // This failure is reported synchronously, without settle.
        assertEquals("fail 101602/60207", results.get(2));
    }

    @Test
    public void routerApSubscribesToTheRouterOverCoapAndFindsTheDevice() throws Exception {
        // A new router that records requests and counts its observers.
        StandInRouter router = StandInRouter.start();
        StandInCloud.get().enrolleeNear(PK, "kqt_r1", K1);
        RouterApConfigStrategy.getInstance().startConfig(cb, (ProvisionConfigParams) params("kqt_r1"));
        settle(0);
        assertEquals("[ok kqt_r1 null]", results.toString());
        Thread.sleep(100);
        // the CoAP subscribe: GET, Observe 0, body {id, version, method, params}; stopConfig then unsubscribes
        String sub = router.received().get(0);
        assertTrue(sub, sub.matches("/sys/awss/router/event/notification/get \\{\"id\":\"\\d+\",\"method\":\"awss.router.event.notification.get\",\"params\":\\{},\"version\":\"1.0\"}"));
        // Exactly two recorded requests and zero observers: the subscription was removed after the
        // success.
        assertEquals(2, router.received().size());
        assertEquals(0, router.observers());
        // no product key: ParamsError at once
        RouterApConfigStrategy.getInstance().startConfig(cb, (ProvisionConfigParams) new DeviceConfigParams());
        assertEquals("fail 101602/60201", results.get(1));
    }
}
