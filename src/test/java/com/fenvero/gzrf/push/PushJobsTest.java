/*
 * Follows each push job end to end. An alarm notifies, opens its dialog, runs the siren and links
 * to the alarm page. An accident is stored and notified only when near. Taps from the Xiaomi,
 * Getui and Huawei channels are all routed through MainActivity to the target screen. The topic
 * subscribed on registration depends on the login state. Effects are read from Robolectric
 * shadows, the accident table, MiPushClient.TOPICS and the igexin PushManager.RECEIPTS, while the
 * unqualified PushManager is this package's own class.
 */
package com.fenvero.gzrf.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvero.gzrf.MainActivity;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.AboutActivity;
import com.fenvero.gzrf.activity.AlarmActivity;
import com.fenvero.gzrf.activity.AlarmDialogActivity;
import com.fenvero.gzrf.activity.MapActivity;
import com.fenvero.gzrf.db.bean.Accident;
import com.fenvero.gzrf.db.dao.AccidentDao;
import com.fenvero.gzrf.util.PreferenceUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.fenvero.gzrf.push.PushSupport.deliver;
import static com.fenvero.gzrf.push.PushSupport.locateAt;
import static com.fenvero.gzrf.push.PushSupport.miMessage;
import static com.fenvero.gzrf.push.PushSupport.text;
import static org.robolectric.Shadows.shadowOf;

/** One test per push job; each message reaches the app's receivers as its push SDK delivers it. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Sent as the uri in every tap below and expected back unchanged on the MainActivity Intent.
     */
    static final String ABOUT = "com.fenvero.gzrf.activity.AboutActivity";

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        PushSupport.freshStart();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void alarmNotifiesShowsDialogSoundsSirenAndOpensAlarmPage() {
        // ShadowMediaPlayer needs media info for every data source it is given; this provider
        // answers each with 60000 ms duration and no preparation delay, so the siren sound can be
        // prepared.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        // MainActivity, which owns the START_ALARM action, is set up before the alarm, and what it
        // started is then cleared so the next started Intent is the dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        // Type 1 gives the "[空袭预警]" suffix, and jb is 1 here, not 0 as in the no-siren case.
        deliver(miMessage("防空警报", "请立即进入人防工程", false,
                "url", "http://" + TestSupport.HOST + ":8080/alarm/1", "type", "1", "subtype", "2", "jb", "1"));

        Notification n = shadowOf(notifications).getNotification(18);
        assertEquals("防空警报 [空袭预警]", text(n, Notification.EXTRA_TITLE));
        assertEquals("请立即进入人防工程", text(n, Notification.EXTRA_TEXT));
        Intent dialogIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
        // The siren is observed through the vibrator shadow.
        assertTrue("siren plays", shadowOf(vibrator).isVibrating());

        AlarmDialogActivity dialog = Robolectric.buildActivity(AlarmDialogActivity.class, dialogIntent).setup().get();
        assertEquals("防空警报 [空袭预警]", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("请立即进入人防工程", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_ok).performClick();
        // Runs work posted by the OK tap, after which the vibrator must have stopped and the
        // dialog be finishing.
        ShadowLooper.idleMainLooper();
        assertFalse("确定 stops the siren", shadowOf(vibrator).isVibrating());
        assertTrue(dialog.isFinishing());

        // The notification's PendingIntent opens AlarmActivity, which loads the alarm's url.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AlarmActivity.class.getName(), tap.getComponent().getClassName());
        AlarmActivity page = Robolectric.buildActivity(AlarmActivity.class, tap).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview_alarm);
        assertEquals("http://" + TestSupport.HOST + ":8080/alarm/1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void nearbyAccidentIsStoredAndNotifiedFarOneIsNot() {
        // The accident below is 0.001° east at latitude 26.5783: 111.32 km × cos 26.58° × 0.001 ≈
        // 99.5 m, shown rounded as 100米, inside its 500 m range.
        locateAt(26.5783, 106.7135);
        deliver(miMessage("", "", false, "eid", "e-near", "title", "南明区火灾", "type", "4",
                "position", "南明区", "longitude", "106.7145", "latitude", "26.5783", "affect", "500",
                "date", "2024-05-01 10:00", "uri", "com.fenvero.gzrf.activity.MapActivity"));
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                return shadowOf(notifications).getNotification(17) != null;
            }
        }));

        // The stored row keeps the pushed longitude exactly, to within 1e-9.
        Accident stored = new AccidentDao(app).getAccidentByEid("e-near");
        assertEquals("南明区火灾", stored.getTitle());
        assertEquals(106.7145, stored.getLng(), 1e-9);
        Notification n = shadowOf(notifications).getNotification(17);
        assertEquals("南明区火灾", text(n, Notification.EXTRA_TITLE));
        assertEquals("发生火灾事故，距离您100米，事故影响范围500米", text(n, Notification.EXTRA_TEXT));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MapActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("e-near", tap.getStringExtra("eid"));
        // Besides the uri's screen, the tap carries the accident's eid and start_type
        // "type_accident".
        assertEquals("type_accident", tap.getStringExtra("start_type"));

        notifications.cancelAll();
        // 0.1° east at the same latitude is about 9.95 km, far outside the 500 m range, so this
        // accident is dropped.
        deliver(miMessage("", "", false, "eid", "e-far", "title", "远处事故", "type", "8",
                "longitude", "106.8135", "latitude", "26.5783", "affect", "500",
                "uri", "com.fenvero.gzrf.activity.MapActivity"));
        // A dropped message gives nothing to wait for, so the test idles a fixed 1000 ms before
        // checking that nothing appeared.
        TestSupport.idleFor(1000);
        assertNull(shadowOf(notifications).getNotification(17));
        // getAccidentByEid returns an object even for an eid that is not stored, so a null eid
        // means no row.
        assertNull(new AccidentDao(app).getAccidentByEid("e-far").getEid());
    }

    @Test
    public void notificationTapsFromEachPushOpenMainWhichOpensTheUri() {
        deliver(miMessage("通知", "内容", true, "uri", ABOUT, "id", "7"));
        Intent fromMi = shadowOf(app).getNextStartedActivity();

        Intent gt = new Intent("com.igexin.sdk.action.gzrf");
        gt.putExtra("action", 10001);
        // Getui carries uri and id as a JSON payload in bytes; Huawei below sends them as a JSON
        // array of one-key objects.
        gt.putExtra("payload", ("{\"uri\":\"" + ABOUT + "\",\"id\":\"8\"}").getBytes());
        gt.putExtra("taskid", "t1");
        gt.putExtra("messageid", "m1");
        deliver(gt);
        Intent fromGt = shadowOf(app).getNextStartedActivity();
        assertTrue(com.igexin.sdk.PushManager.RECEIPTS.contains("t1,m1,90001"));

        Intent hw = new Intent("com.huawei.android.push.intent.CLICK");
        hw.putExtra("pushMsg", "[{\"uri\":\"" + ABOUT + "\"},{\"id\":\"9\"}]");
        deliver(hw);
        Intent fromHw = shadowOf(app).getNextStartedActivity();

        String[] ids = {"7", "8", "9"};
        Intent[] opened = {fromMi, fromGt, fromHw};
        for (int i = 0; i < 3; i++) {
            assertEquals(MainActivity.class.getName(), opened[i].getComponent().getClassName());
            // Every channel lands on MainActivity with action 1 and the uri and id copied over.
            assertEquals(1, opened[i].getIntExtra("action", 0));
            assertEquals(ABOUT, opened[i].getStringExtra("uri"));
            assertEquals(ids[i], opened[i].getStringExtra("id"));
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromHw).setup().get();
        // Built from the Huawei tap Intent, MainActivity starts the uri's activity and passes the
        // id along.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("9", page.getStringExtra("id"));
    }

    @Test
    public void registeringSubscribesTheTopicOfTheLoginState() {
        // Each case is phone, type and expected topic: no phone gives "logout", type "1" gives
        // "renfang", type "2" gives "login".
        String[][] cases = {{"", "", "logout"}, {"13900000001", "1", "renfang"}, {"13900000002", "2", "login"}};
        for (String[] c : cases) {
            // Cleared each round, so the set comparison demands exactly the one topic this
            // registration subscribed.
            MiPushClient.TOPICS.clear();
            PreferenceUtils.setStringValue("phone", c[0]);
            PreferenceUtils.setStringValue("type", c[1]);
            PushManager.initPushService(app);
            // Lets anything posted to the main looper run before the topics are checked.
            ShadowLooper.idleMainLooper();
            // The phone is the failure message, so a mismatch names the case.
            assertEquals(c[0], new HashSet<>(Collections.singletonList(c[2])), MiPushClient.TOPICS);
        }
    }
}
