/*
 * Drives the app's own cloud helpers (property set and query, the downstream channel, and the SMS
 * role store) under Robolectric, with a login before each test. Each callback made by keep()
 * appends its answer and then its code to the shared list got, so the k-th answer sits at index 2k
 * and its code at 2k+1. await(n) keeps calling Stands.settle until got holds n entries, and the
 * asserts then read by those fixed positions.
 */
package com.aliyun.kqtandroid.ilop.demo;

import com.aliyun.alink.linksdk.channel.mobile.api.IMobileDownstreamListener;
import com.aliyun.iot.aep.sdk.login.ILoginCallback;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.SMSPushUtile;
import com.aliyun.kqtandroid.ilop.demo.iosapp.pages.mvp.listeners.CallBack1;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.QueryUitls;
import com.aliyun.kqtandroid.ilop.demo.iosapp.utils.SubscribeUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's own calls (QueryUitls, SubscribeUtils, SMSPushUtile) against the stand-in hosts. */
@RunWith(RobolectricTestRunner.class)
public class HostsTest {
    /**
     * Device name that the queries and sets accept; unknownDeviceIsRefused shows that an unlisted
     * name is answered with code 1.
     */
    private static final String K1 = "SIk1Lq0a14RgBqVG2p0001";
    /**
     * Synchronized so that callbacks adding from other threads and the test polling size() and
     * get() see a consistent list.
     */
    private final List<Object> got = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // Stands is started before the login call. A login failure throws from the callback and
        // fails the setup, not a later assertion.
        Stands.start();
        LoginBusiness.login(new ILoginCallback() {
            public void onLoginSuccess() {
            }

            public void onLoginFailed(int code, String error) {
                throw new AssertionError(error);
            }
        });
        // Lets the login finish before any test body runs.
        Stands.settle();
    }

    /**
     * Each answer adds two entries, value then code. Two calls in a row therefore fill indexes 0,1
     * and then 2,3.
     */
    private <T> CallBack1<T> keep() {
        return new CallBack1<T>() {
            public void listener(T back, int code) {
                got.add(back);
                got.add(code);
            }
        };
    }

    private void await(int n) throws Exception {
        // At most 100 settles, stopping early once n entries exist. For example, after the second
        // call await(4) waits for the second pair.
        for (int i = 0; i < 100 && got.size() < n; i++) Stands.settle();
        Stands.settle(); // pushes that follow the answer
    }

    @Test
    public void propertySetIsReadBackAndPushedOnTheChannel() throws Exception {
        final List<String> topics = Collections.synchronizedList(new ArrayList<>());
        // Records every downstream message as "topic payload"; shouldHandle returning true accepts
        // all topics.
        SubscribeUtils.appConnect(RuntimeEnvironment.getApplication(), new IMobileDownstreamListener() {
            public void onCommand(String topic, String payload) {
                topics.add(topic + " " + payload);
            }

            public boolean shouldHandle(String topic) {
                return true;
            }
        });
        Map<String, Object> items = new HashMap<>();
        items.put("CircuitBreakerReclosingState", 0);
        // The set is expected to answer code 0 (index 1) and to produce exactly one channel push
        // whose topic starts with /thing/properties and names the property.
        QueryUitls.setProperties(K1, items, this.<Integer>keep());
        await(2);
        assertEquals(0, got.get(1));
        assertTrue(topics.toString(), topics.size() == 1 && topics.get(0).startsWith("/thing/properties")
                && topics.get(0).contains("CircuitBreakerReclosingState"));
        // The read-back JSONObject maps each property name to an object holding its "value".
        QueryUitls.queryProperties(K1, this.<JSONObject>keep());
        await(4);
        JSONObject props = (JSONObject) got.get(2);
        assertEquals(0, props.getJSONObject("CircuitBreakerReclosingState").getInt("value"));
    }

    @Test
    public void unknownDeviceIsRefused() throws Exception {
        QueryUitls.queryProperties("no-such-device", this.<JSONObject>keep());
        await(2);
        assertEquals(1, got.get(1));
    }

    @Test
    public void vendorRoleIsStoredThenQueried() throws Exception {
        SMSPushUtile sms = new SMSPushUtile();
        // The role arrives as a String at index 0.
        sms.pquery(RuntimeEnvironment.getApplication(), "kqt_k1_0001", "13700000000", this.<String>keep());
        await(2);
        assertEquals("1", got.get(0)); // nothing stored: code 201 reads as role 1
        sms.padd(RuntimeEnvironment.getApplication(), "kqt_k1_0001", "13700000000", "2");
        // padd takes no callback, so there is nothing to await; a fixed ten settles let the store
        // finish before the second query.
        for (int i = 0; i < 10; i++) Stands.settle();
        sms.pquery(RuntimeEnvironment.getApplication(), "kqt_k1_0001", "13700000000", this.<String>keep());
        await(4);
        assertEquals("2", got.get(2));
    }
}
