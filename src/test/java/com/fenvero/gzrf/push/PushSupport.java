package com.fenvero.gzrf.push;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.fenvero.gzrf.TestSupport;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import static org.robolectric.Shadows.shadowOf;

/** What the push tests share: a fresh start, and messages sent as each push SDK delivers them. */
final class PushSupport {

    private PushSupport() {
    }

    /** Call first in @Before. */
    static void freshStart() throws Exception {
        TestSupport.useStubServer();
        // Let the registration done at app start finish before a test looks at topics.
        ShadowLooper.idleMainLooper();
        MiPushClient.TOPICS.clear();
    }

    /** A Xiaomi message broadcast (format in the PushMessageReceiver stand-in). */
    static Intent miMessage(String title, String content, boolean notified, String... keyValues) {
        Bundle extra = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            extra.putString(keyValues[i], keyValues[i + 1]);
        }
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("notified", notified);
        intent.putExtra("extra", extra);
        return intent;
    }

    /** Sends the broadcast to the app's package and lets its receiver run. */
    static void deliver(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    static String text(Notification n, String key) {
        CharSequence value = n.extras.getCharSequence(key);
        return value == null ? null : value.toString();
    }

    static void locateAt(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);
    }
}
