package com.fenvero.gzrf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.util.LocationHelper;
import com.fenvero.gzrf.util.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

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

    /**
     * Starts the stand-in server and sets app_url: call first in every test, before a request class
     * loads. LocationHelper is a process-wide singleton that would keep an earlier test's
     * application and client, so it is built afresh as MyApplication builds it in a new process.
     */
    public static void useStubServer() {
        try {
            StubServer.start(HOST);
            Field single = LocationHelper.class.getDeclaredField("sInstance");
            single.setAccessible(true);
            single.set(null, null);
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        LocationHelper.getInstance().init(RuntimeEnvironment.getApplication());
        PreferenceUtils.setStringValue(NewsService.APP_URL, HOST);
    }

    /** Whether the slider holds slides; its getCurrentSlider() divides by their count. */
    public static boolean hasSlides(SliderLayout slider) {
        return hasSlides((View) slider);
    }

    private static boolean hasSlides(View view) {
        if (view instanceof ViewPagerEx) {
            return ((InfinitePagerAdapter) ((ViewPagerEx) view).getAdapter()).getRealCount() > 0;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasSlides(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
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

    /** The device's geocoder (use with @Config(shadows = ...)): every position is in 贵阳市, 贵州省. */
    @Implements(Geocoder.class)
    public static class GuiyangGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CHINA);
            address.setLocality("贵阳市");
            address.setAdminArea("贵州省");
            return Collections.singletonList(address);
        }
    }
}
