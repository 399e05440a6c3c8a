/*
 * Checks push edge cases: alarms missing a title, type or level, a second alarm reaching an open
 * dialog, a repeated accident with an unknown target screen, deliveries that are not taps, and a
 * Huawei tap with no message. Messages go through PushSupport.deliver in the form each push SDK
 * delivers them. Results are read from the NotificationManager shadow, the application's started
 * activities and broadcasts, and the accident table. Every test begins with
 * PushSupport.freshStart.
 */
package com.fenvero.gzrf.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.fenvero.gzrf.MainActivity;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.AlarmDialogActivity;
import com.fenvero.gzrf.db.bean.Accident;
import com.fenvero.gzrf.db.dao.AccidentDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.fenvero.gzrf.push.PushSupport.deliver;
import static com.fenvero.gzrf.push.PushSupport.locateAt;
import static com.fenvero.gzrf.push.PushSupport.miMessage;
import static com.fenvero.gzrf.push.PushSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and branches the push jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PushFaultsTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        PushSupport.freshStart();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Counts the broadcasts with this action that the application shadow recorded; 0 means it was
     * never sent.
     */
    private int broadcastsOf(String action) {
        int n = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void alarmWithoutTitleTypeOrJbGetsDefaultsAndNoSiren() {
        // Empty title, type "0" and jb "0": the title falls back to "警报" with the "[预警]" suffix of
        // type 0, and no START_ALARM broadcast goes out.
        deliver(miMessage("", "演练", false, "url", "http://" + TestSupport.HOST + ":8080/a", "type", "0", "jb", "0"));
        assertEquals("警报 [预警]", text(shadowOf(notifications).getNotification(18), Notification.EXTRA_TITLE));
        assertEquals("警报", shadowOf(app).getNextStartedActivity().getStringExtra("title"));
        assertEquals(0, broadcastsOf(MainActivity.START_ALARM));
    }

    @Test
    public void newAlarmRefreshesTheOpenDialog() {
        deliver(miMessage("第一次", "一", false, "url", "u1", "type", "2"));
        ActivityController<AlarmDialogActivity> dialog =
                Robolectric.buildActivity(AlarmDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        deliver(miMessage("第二次", "二", false, "url", "u2", "type", "3"));
        // The second alarm's started Intent goes to the already running dialog through newIntent,
        // so the dialog must refresh its views from the new Intent; type 3 gives "[水灾预警]".
        dialog.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals("第二次 [水灾预警]", ((TextView) dialog.get().findViewById(R.id.tv_title)).getText().toString());
        assertEquals("二", ((TextView) dialog.get().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void samePushedAccidentReplacesTheStoredOneAndUnknownUriOpensHome() {
        // The device sits at the accident's own coordinates, a distance of 0, well inside the 200
        // m affect range, so both deliveries count as near.
        locateAt(26.5783, 106.7135);
        for (String title : new String[]{"旧标题", "新标题"}) {
            // Cancelling first makes the wait below see only this round's notification 17, not the
            // one left from the previous round.
            notifications.cancelAll();
            deliver(miMessage("", "", false, "eid", "e-same", "title", title, "type", "1",
                    "longitude", "106.7135", "latitude", "26.5783", "affect", "200",
                    "uri", "com.fenvero.gzrf.activity.NoSuchActivity"));
            assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
                @Override
                public boolean holds() {
                    return shadowOf(notifications).getNotification(17) != null;
                }
            }));
        }
        int rows = 0;
        for (Accident a : new AccidentDao(app).getAccidentListByDb()) {
            if ("e-same".equals(a.getEid())) {
                rows++;
                assertEquals("新标题", a.getTitle());
            }
        }
        // Exactly one row for e-same, carrying the second title, so the repeat replaced the stored
        // accident rather than adding one.
        assertEquals(1, rows);
        Intent tap = shadowOf(shadowOf(notifications).getNotification(17).contentIntent).getSavedIntent();
        // The uri names a class that does not exist, and the tap opens MainActivity instead.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void deliveriesThatAreNoTapOpenNothing() {
        Intent gt = new Intent("com.igexin.sdk.action.gzrf");
        gt.putExtra("action", 10001);
        gt.putExtra("taskid", "t2");
        gt.putExtra("messageid", "m2");
        deliver(gt);
        // A Getui message with action 10001 and no payload is still acknowledged, recorded as
        // taskid, messageid and 90001.
        assertTrue(com.igexin.sdk.PushManager.RECEIPTS.contains("t2,m2,90001"));

        Intent hwMsg = new Intent("com.huawei.android.push.intent.RECEIVE");
        hwMsg.putExtra("msg_data", "hello".getBytes());
        deliver(hwMsg);
        Intent hwState = new Intent("com.huawei.intent.action.PUSH_STATE");
        hwState.putExtra("reportType", 2);
        // A Huawei data message and a Huawei state report: neither is a tap.
        deliver(hwState);
        Intent arrived = miMessage("通知", "到达", false, "uri", "com.fenvero.gzrf.activity.AboutActivity");
        arrived.setAction("com.xiaomi.mipush.MESSAGE_ARRIVED");
        // A Xiaomi arrival is not a tap either, even though it carries a uri.
        deliver(arrived);

        // getNextStartedActivity returns null, so none of the four deliveries started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void huaweiTapWithoutMessageStillOpensHome() {
        deliver(new Intent("com.huawei.android.push.intent.CLICK"));
        // A CLICK with no pushMsg extra still opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
