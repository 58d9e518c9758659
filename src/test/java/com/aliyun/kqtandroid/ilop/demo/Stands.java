package com.aliyun.kqtandroid.ilop.demo;

import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aliyun.iot.aep.sdk.apiclient.cloud.StandInCloud;
import com.aliyun.kqtandroid.stub.vendor.VendorServer;

import com.facebook.soloader.SoLoader;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in hosts for a test or the launcher, and waits for their answers. */
public final class Stands {
    private Stands() {
    }

    /** Fresh cloud from its seed, the vendor server on this machine, no one signed in. */
    public static void start() throws Exception {
        // Robolectric keeps statics between tests: drop the broadcast receivers of earlier tests' screens.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        VendorServer.stop();
        VendorServer.start();
        StandInCloud.get().reset();
    }

    /** Lets queued cloud answers, vendor replies and main-thread posts run until all is quiet. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            StandInCloud.get().awaitIdle();
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A catalyst instance without the JS engine: every call answers empty. */
    public static Object engineless(Class<?> type) {
        SoLoader.setInTestMode(); // RN classes load; their native methods stay out of reach
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            Class<?> r = m.getReturnType();
            return r.isInterface() ? engineless(r) : r == boolean.class ? false : r.isPrimitive() && r != void.class ? 0 : null;
        });
    }

    /** A zip of the given entries: name, then text or bytes, in turn. */
    public static byte[] zip(Object... nameData) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            for (int i = 0; i < nameData.length; i += 2) {
                z.putNextEntry(new ZipEntry((String) nameData[i]));
                Object d = nameData[i + 1];
                z.write(d instanceof byte[] ? (byte[]) d : ((String) d).getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }
}
