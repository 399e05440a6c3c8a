/*
 * Tests the jobs of the MainActivity home screen, each started from the activity as the app
 * launches it. These include tile navigation, the banner and news ticker, the city picker and
 * location report, the update check, the unread dot, shake detection, the alarm broadcasts, deep
 * links and double-back exit, plus two trips through MyActivity. Tests share the stub server's
 * static tables (HomeApi, AccountApi) and the preferences. setUp saves the served HomeApi.version
 * and tearDown restores it, because the update test replaces it. Expected banner and ticker
 * content is fetched from the same NewsService the screen uses, so it follows whatever the stub
 * serves.
 */
package com.fenvero.gzrf.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.fenvero.gzrf.MainActivity;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.AboutActivity;
import com.fenvero.gzrf.activity.ApproveOnlineActivity;
import com.fenvero.gzrf.activity.CityActivity;
import com.fenvero.gzrf.activity.DefenseKnowActivity;
import com.fenvero.gzrf.activity.JBActivity;
import com.fenvero.gzrf.activity.LoginActivity;
import com.fenvero.gzrf.activity.MapActivity;
import com.fenvero.gzrf.activity.MyActivity;
import com.fenvero.gzrf.activity.RFDTActivity;
import com.fenvero.gzrf.activity.RFYJActivity;
import com.fenvero.gzrf.activity.SearchActivity;
import com.fenvero.gzrf.activity.SmartParkingActivity;
import com.fenvero.gzrf.activity.TransportationActivity;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.Banner;
import com.fenvero.gzrf.http.response.News;
import com.fenvero.gzrf.util.PreferenceUtils;
import com.avos.avoscloud.feedback.ThreadActivity;
import com.google.gson.JsonObject;
import com.sunfusheng.marqueeview.MarqueeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import stubserver.AccountApi;
import stubserver.HomeApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, each through MainActivity as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private Context app;
    /**
     * The version object the stub served before the test, restored in tearDown.
     */
    private JsonObject servedVersion;

    @Before
    public void setUp() {
        TestSupport.useStubServer();
        app = RuntimeEnvironment.getApplication();
        // Saved before any test can swap HomeApi.version.
        servedVersion = HomeApi.version;
    }

    @After
    public void tearDown() {
        // Puts back the original object, so a version replaced by one test does not reach later
        // ones.
        HomeApi.version = servedVersion;
    }

    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    private static void await(String what, TestSupport.Condition c) {
        assertTrue("timed out waiting for " + what, TestSupport.waitFor(c));
    }

    /**
     * Consumes the next started Intent. A null sourceType asserts that the extra is absent.
     */
    private static void assertStarts(MainActivity home, int id, Class<?> screen, String sourceType) {
        assertTrue(home.findViewById(id).performClick());
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(sourceType, started.getStringExtra("source_type"));
    }

    @Test
    public void tilesStartTheirScreens() {
        // Empty phone and pwd mean logged out, so the report tile goes to LoginActivity with 违法举报.
        PreferenceUtils.setStringValue("phone", "");
        PreferenceUtils.setStringValue("pwd", "");
        MainActivity home = home();
        assertStarts(home, R.id.rlv_car, SmartParkingActivity.class, "停车场");
        assertStarts(home, R.id.rlv_save, MapActivity.class, null);
        assertStarts(home, R.id.rlv_defense, RFDTActivity.class, null);
        assertStarts(home, R.id.rlv_knowledge, DefenseKnowActivity.class, null);
        assertStarts(home, R.id.rlv_main_phone, TransportationActivity.class, null);
        assertStarts(home, R.id.rlv_main_source, RFYJActivity.class, null);
        assertStarts(home, R.id.rlv_main_jubao, LoginActivity.class, "违法举报");
        assertStarts(home, R.id.rlv_main_shenpi, ApproveOnlineActivity.class, "在线审批");
        assertStarts(home, R.id.iv_search, SearchActivity.class, null);
        assertTrue(home.findViewById(R.id.iv_my).performClick());
        // The My icon starts MyActivity for a result, so its Intent sits in the for-result queue.
        assertEquals(MyActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());

        PreferenceUtils.setStringValue("phone", "13700000002");
        PreferenceUtils.setStringValue("pwd", "123456");
        // Once logged in, the same tile goes straight to JBActivity with no source_type.
        assertStarts(home, R.id.rlv_main_jubao, JBActivity.class, null);
    }

    @Test
    public void bannerShowsServedBannersAndOpensTheTappedOne() {
        // The banner list is fetched directly from the API the screen uses, so expectations follow
        // the stub data.
        List<Banner> banners = NewsService.getNewsApi().getBannerData(1).toBlocking().first().getBanner();
        assertFalse(banners.isEmpty());
        MainActivity home = home();
        SliderLayout slider = (SliderLayout) home.findViewById(R.id.slider);
        await("the banner", () -> TestSupport.hasSlides(slider));
        Banner shown = null;
        // Finds the served banner whose title equals the caption of the slide being shown.
        for (Banner b : banners) {
            if (b.getTitle().equals(slider.getCurrentSlider().getDescription())) {
                shown = b;
            }
        }
        assertNotNull(slider.getCurrentSlider().getDescription(), shown);
        // The slide's image url is the banner's cover.
        assertEquals(shown.getCover(), slider.getCurrentSlider().getUrl());

        TextView caption = null;
        // Searches the slider's view tree for the description TextView that holds the current
        // caption.
        for (View v : descendants(slider)) {
            if (v.getId() == R.id.description && slider.getCurrentSlider().getDescription().equals(((TextView) v).getText().toString())) {
                caption = (TextView) v;
            }
        }
        assertNotNull("caption " + shown.getTitle(), caption);
        View page = caption;
        // Climbs from the caption to the first ancestor with a click listener, which is the
        // slide's page.
        while (!page.hasOnClickListeners()) {
            page = (View) page.getParent();
        }
        page.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RFDTActivity.class.getName(), started.getComponent().getClassName());
        // The url extra is the id, then "?type=", then the type; for example, id 5 and type 2 give
        // "5?type=2".
        assertEquals(shown.getId() + "?type=" + shown.getType(), started.getStringExtra("url"));
    }

    @Test
    public void tickerShowsPrefixedTitlesAndOpensTheShownItem() {
        List<News> shown = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (News n : NewsService.getNewsApi().getLatestData().toBlocking().first().getRows()) {
            // Items with a null or empty title are left out of the ticker.
            if (n.getTitle() != null && n.getTitle().length() > 0) {
                shown.add(n);
                // Prefix by type: 2 gives [基层], 3 gives [省外], 11 gives [通知公告], and any other type
                // gives [省办].
                String prefix = n.getType() == 2 ? "[基层]" : n.getType() == 3 ? "[省外]" : n.getType() == 11 ? "[通知公告]" : "[省办]";
                titles.add(prefix + n.getTitle());
            }
        }
        assertFalse(shown.isEmpty());
        MainActivity home = home();
        MarqueeView ticker = (MarqueeView) home.findViewById(R.id.mv_main_notice);
        // Waits until the ticker has one line for each expected title.
        await("the ticker", () -> ticker.getChildCount() == titles.size());
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < ticker.getChildCount(); i++) {
            lines.add(((TextView) ticker.getChildAt(i)).getText().toString());
        }
        assertEquals(titles, lines);

        // The last line comes after any item skipped for an empty title.
        int last = shown.size() - 1;
        // Indexes into the filtered list, so the last line opens shown.get(last) and not the last
        // raw row.
        ticker.setDisplayedChild(last);
        ticker.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(RFDTActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(shown.get(last).getId() + "?type=" + shown.get(last).getType(), started.getStringExtra("url"));
    }

    @Test
    public void chosenCityComesBackToTheLabelAndIsKept() {
        // The controller is kept so the activity can be destroyed later in this test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity home = controller.get();
        assertTrue(home.findViewById(R.id.ll_location).performClick());
        // The location label starts CityActivity for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CityActivity.class.getName(), request.intent.getComponent().getClassName());

        // A cancelled pick leaves the label at the stored city, or at 石家庄 when none is stored.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(PreferenceUtils.getStringValue("city", "石家庄"), ((TextView) home.findViewById(R.id.tv_main_location)).getText().toString());
        // Result code 1 with a "city" extra sets the label.
        shadowOf(home).receiveResult(request.intent, 1, new Intent().putExtra("city", "遵义"));
        assertEquals("遵义", ((TextView) home.findViewById(R.id.tv_main_location)).getText().toString());
        // The chosen city must be in preferences once the activity has been destroyed.
        controller.pause().stop().destroy();
        assertEquals("遵义", PreferenceUtils.getStringValue("city", ""));
    }

    @Test
    @Config(shadows = TestSupport.GuiyangGeocoder.class)
    public void firstFixInAnotherCityIsReportedAndOffersTheSwitch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.647);
        fix.setLongitude(106.63);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The stored city differs from the geocoded 贵阳市, so the home screen offers to switch.
        PreferenceUtils.setStringValue("city", "遵义");
        MainActivity home = home();
        await("the switch dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("定位到你当前城市是贵阳市,是否切换", shadowOf(dialog).getMessage().toString());
        // The location report sends longitude and latitude as strings, along with the province and
        // city.
        await("the report", () -> HomeApi.reports.stream().anyMatch(r -> "106.63".equals(r.get("longitude"))
                && "26.647".equals(r.get("latitude")) && "贵州省".equals(r.get("province")) && "贵阳市".equals(r.get("city"))));

        // Accepting the switch updates both the label and the stored city.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(10);
        assertEquals("贵阳市", ((TextView) home.findViewById(R.id.tv_main_location)).getText().toString());
        assertEquals("贵阳市", PreferenceUtils.getStringValue("city", ""));
    }

    @Test
    public void newerVersionAsksToUpdateAndSameVersionClearsTheFlag() {
        // A deep copy, so the saved original stays untouched for tearDown.
        HomeApi.version = servedVersion.deepCopy();
        // 1.0.1 is newer than the app's 1.0.0, the version that aboutShowsTheVersionLine shows.
        HomeApi.version.addProperty("version", "1.0.1");
        home();
        await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
        // The negative button means later: needupdate is stored as true.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idleFor(10);
        assertTrue("later: MyActivity shows the update mark", PreferenceUtils.getBooleanValue("needupdate", false));

        HomeApi.version.addProperty("version", "1.0.0");
        // Clears the record of earlier dialogs, so a null below proves the second launch shows
        // none.
        ShadowAlertDialog.reset();
        home();
        // The default true means false can only come from a value actually stored as false.
        await("needupdate cleared", () -> !PreferenceUtils.getBooleanValue("needupdate", true));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unreadDotFollowsTheUsersUnreadReplies() {
        // Status 1 marks the reply unread; AccountJobsTest shows reading it sets status 0.
        AccountApi.Reply reply = AccountApi.replies.get("13700000002").get(0);
        reply.status = 1;
        PreferenceUtils.setStringValue("phone", "13700000002");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        View dot = controller.get().findViewById(R.id.iv_main_message_tip);
        await("the unread dot", () -> dot.getVisibility() == View.VISIBLE);

        reply.status = 0;
        // Pause and resume make the screen check again, and now it finds nothing unread.
        controller.pause().resume();
        await("the dot hidden", () -> dot.getVisibility() == View.GONE);
        // Puts back the unread status, because the reply tables are shared by other tests.
        reply.status = 1;
    }

    @Test
    public void shakeOpensTheEmergencyMap() throws InterruptedException {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered before the activity is built.
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity home = controller.get();
        SensorManager homeSensors = (SensorManager) home.getSystemService(Context.SENSOR_SERVICE);
        // Gravity alone on z is a phone at rest and must start nothing.
        shadowOf(homeSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 9.8f}).build());
        assertNull("a phone at rest", shadowOf(home).peekNextStartedActivity());
        // ShakeManager takes samples at least 50 ms apart (wall clock): shake back and forth.
        for (int i = 0; i < 30 && shadowOf(home).peekNextStartedActivity() == null; i++) {
            // Sleeps past the 50 ms minimum between samples.
            Thread.sleep(60);
            float a = i % 2 == 0 ? 30f : -30f;
            shadowOf(homeSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{a, a, 9.8f}).build());
        }
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        // The shake opens MapActivity with start_type "emergency".
        assertEquals("emergency", started.getStringExtra("start_type"));

        // After destroy, more shaking must start nothing.
        controller.pause().stop().destroy();
        for (int i = 0; i < 4; i++) {
            Thread.sleep(60);
            float a = i % 2 == 0 ? 30f : -30f;
            shadowOf(homeSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{a, a, 9.8f}).build());
        }
        assertNull("no shake after the home screen closed", shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void sirenPlaysTheMatchingSoundAndStops() {
        // Every source reports a 60 s length.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each created player, in creation order.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        home();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Pairs of type and subtype, each matched to the sound at the same index in sounds: 1/1
        // yuxian, 1/2 kongxi, 1/3 jiechu, 1/9 zaihai, and 4/1 zaihai.
        String[][] alarms = {{"1", "1"}, {"1", "2"}, {"1", "3"}, {"1", "9"}, {"4", "1"}};
        int[] sounds = {R.raw.yuxian, R.raw.kongxi, R.raw.jiechu, R.raw.zaihai, R.raw.zaihai};
        for (int i = 0; i < alarms.length; i++) {
            // The alarm broadcasts are sent with ALARM_PERMISSION.
            app.sendBroadcast(new Intent(MainActivity.START_ALARM).putExtra("type", alarms[i][0]).putExtra("subtype", alarms[i][1]), MainActivity.ALARM_PERMISSION);
            TestSupport.idleFor(10);
            // The newest player belongs to this alarm.
            ShadowMediaPlayer player = players.get(players.size() - 1);
            assertEquals("alarm " + i, sounds[i], player.getSourceResId());
            assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
            assertTrue(shadowOf(vibrator).isVibrating());
            if (i > 0) {
                // A new alarm stops and releases the one still sounding.
                assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 2).getState());
            }
        }
        app.sendBroadcast(new Intent(MainActivity.STOP_ALARM), MainActivity.ALARM_PERMISSION);
        TestSupport.idleFor(10);
        // After STOP_ALARM the last player is no longer playing and the vibrator is off.
        assertFalse(players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void deepLinkStartsTheNamedScreenWithTheOtherExtras() {
        // The deep link names the screen in "uri"; every other extra is forwarded.
        Intent link = new Intent(app, MainActivity.class)
                .putExtra("action", MainActivity.ACTION_SHOW_ACTIVITY)
                .putExtra("uri", AboutActivity.class.getName())
                .putExtra("title", "警报");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("警报", started.getStringExtra("title"));
        // The "uri" extra itself is not forwarded.
        assertFalse(started.hasExtra("uri"));

        // An unknown class name starts nothing.
        link.putExtra("uri", "com.fenvero.gzrf.activity.NoSuchActivity");
        MainActivity unknown = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity home = home();
        // The clock is advanced 3 s before the first press, which must only show the toast.
        TestSupport.idleFor(3000);
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        TestSupport.idleFor(1000);
        // A second press 1 s later, inside the two-second window, finishes the activity.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionLine() {
        MainActivity home = home();
        home.findViewById(R.id.iv_my).performClick();
        MyActivity my = Robolectric.buildActivity(MyActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        my.findViewById(R.id.ll_my_about).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        // The version line is the app name, two spaces, then "v" and the version.
        assertEquals("黔人防云  v1.0.0", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
    }

    @Test
    public void feedbackFromMyScreenReachesTheServer() {
        MyActivity my = Robolectric.buildActivity(MyActivity.class, new Intent(app, MyActivity.class)).setup().get();
        my.findViewById(R.id.ll_my_report).performClick();
        Activity thread = Robolectric.buildActivity(ThreadActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
        // nanoTime makes the text unique, so contains cannot match feedback sent earlier to the
        // shared list.
        String text = "警报声太小 " + System.nanoTime();
        // Fills every EditText, then clicks the button labelled 发送.
        for (View v : descendants(thread.getWindow().getDecorView())) {
            if (v instanceof EditText) {
                ((EditText) v).setText(text);
            }
        }
        for (View v : descendants(thread.getWindow().getDecorView())) {
            if (v instanceof Button && "发送".equals(((Button) v).getText().toString())) {
                v.performClick();
            }
        }
        await("the feedback on the server", () -> HomeApi.feedbacks.contains(text));
    }

    /**
     * Collects the root and all of its descendants depth-first, parent before children.
     */
    private static List<View> descendants(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(descendants(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }
}
