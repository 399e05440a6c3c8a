/*
 * Runs shared setup before each map test: it calls the server setup, drops the cached database
 * helper and plants a GPS last-known location at MY_LAT/MY_LNG, so screens that centre on the user
 * land on those coordinates. Subclasses seed accidents either directly into the database with
 * store or through the push receiver with pushAccident.
 */
package com.fenvero.gzrf.maps;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.db.DatabaseHelper;
import com.fenvero.gzrf.db.bean.Accident;
import com.fenvero.gzrf.db.dao.AccidentDao;
import com.fenvero.gzrf.push.MIPushReceiver;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Stand-in server, a location fix in Guiyang, and fresh database and location singletons per test. */
abstract class MapsTestBase {
    /**
     * The planted fix is at longitude 106.713, latitude 26.578; the tests compare map centres and
     * distances against these values.
     */
    static final double MY_LNG = 106.713;
    static final double MY_LAT = 26.578;

    Application app;

    @Before
    public void setUpMaps() throws Exception {
        // This runs first in each test, before the test builds any activity.
        TestSupport.useStubServer();
        app = RuntimeEnvironment.getApplication();
        // The singletons outlive a test; the next test has a new application and database.
        clearStatic(DatabaseHelper.class, "instance");
        // A 20 m accuracy GPS fix is set as the last known location on the shadow LocationManager,
        // so location requests in the test return MY_LAT/MY_LNG.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(MY_LAT);
        fix.setLongitude(MY_LNG);
        fix.setAccuracy(20);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Uses reflection to null a private static field, so the next getter call builds a fresh
     * instance for this test's application.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Saves an accident through AccidentDao with fixed type, position and date, so only eid,
     * title, coordinates and affect vary between tests.
     */
    Accident store(String eid, String title, double lng, double lat, String affect) {
        Accident accident = new Accident();
        accident.setEid(eid);
        accident.setTitle(title);
        accident.setLng(lng);
        accident.setLat(lat);
        accident.setAffect(affect);
        accident.setType("6");
        accident.setPosition("贵阳市云岩区");
        accident.setDate("2017-06-12 09:30");
        new AccidentDao(app).add(accident);
        return accident;
    }

    /** An accident push as the Xiaomi SDK delivers it (pass-through, no url). */
    void pushAccident(String eid, double lng, double lat, String affect) {
        Bundle extra = new Bundle();
        extra.putString("eid", eid);
        extra.putString("title", "云岩区化工厂泄漏");
        extra.putString("type", "6");
        extra.putString("position", "贵阳市云岩区");
        // uri names MapActivity, the screen the notification is expected to open.
        extra.putString("uri", "com.fenvero.gzrf.activity.MapActivity");
        extra.putString("affect", affect);
        // Coordinates travel as strings, just like every other field in the bundle.
        extra.putString("longitude", String.valueOf(lng));
        extra.putString("latitude", String.valueOf(lat));
        extra.putString("date", "2017-06-12 09:30");
        Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        intent.putExtra("content", "accident");
        intent.putExtra("extra", extra);
        // onReceive is called directly on a new receiver, so no broadcast has to be registered or
        // sent.
        new MIPushReceiver().onReceive(app, intent);
    }
}
