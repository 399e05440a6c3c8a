package com.fenvero.gzrf;

import android.os.Looper;

import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.util.PreferenceUtils;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** What every test shares: the stand-in server, the app pointed at it, and waiting for replies. */
public final class TestSupport {
    public static final String HOST = System.getProperty("stub.host", "127.0.0.1");

    public interface Condition {
        boolean holds();
    }

    private TestSupport() {
    }

    /** Starts the stand-in server and sets app_url: call first in every test, before a request class loads. */
    public static void useStubServer() {
        try {
            StubServer.start(HOST);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        PreferenceUtils.setStringValue(NewsService.APP_URL, HOST);
    }

    /** Runs the main looper until the condition holds; false after 10 seconds. */
    public static boolean waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.holds()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Lets the main looper run for the given time, with its delayed messages. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }
}
