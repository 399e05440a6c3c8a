/*
 * Drives the map-related screens under Robolectric. Each test builds an activity from an intent,
 * acts on its views or map, then checks the intent it started, its result or its on-screen text.
 * The intent one screen starts is taken from its started queue and used to build the next screen,
 * so a test follows the same path a user's taps would. Results that arrive later, such as location
 * fixes, loaded lists and the route plan, are waited for with TestSupport.waitFor or idleFor
 * before asserting. The base class supplies the fixed location, the database reset and the helpers
 * that seed accidents.
 */
package com.fenvero.gzrf.maps;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.fenvero.gzrf.BNDemoGuideActivity;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.AccidentListActivity;
import com.fenvero.gzrf.activity.MapActivity;
import com.fenvero.gzrf.activity.MapChooseActivity;
import com.fenvero.gzrf.activity.ParkingActivity;
import com.fenvero.gzrf.activity.ParkingDetailActivity;
import com.fenvero.gzrf.activity.PoiSearchListActivity;
import com.fenvero.gzrf.activity.ProgressActivity;
import com.fenvero.gzrf.activity.RoadConditionActivity;
import com.fenvero.gzrf.activity.SmartParkingActivity;
import com.fenvero.gzrf.activity.TransportationActivity;
import com.fenvero.gzrf.map.ParkingInfo;
import com.fenvero.gzrf.util.LocationHelper;
import com.fenvero.gzrf.util.NaviUtil;
import com.fenvero.gzrf.view.VerticalStepView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test per job of the map screens and location fixes, and MapChooseActivity's result. */
@RunWith(RobolectricTestRunner.class)
public class MapsJobsTest extends MapsTestBase {

    /**
     * Two accidents are stored before the map is built, so both are already in the database when
     * the map loads its markers.
     */
    @Test
    public void emergencyMapMarksAccidentsAndListRowShowsOneOnMap() {
        store("E1001", "云岩区化工厂泄漏", 106.7135, 26.5832, "1500");
        store("E1002", "南明区道路塌陷", 106.6940, 26.5610, "300");
        ActivityController<MapActivity> controller =
                Robolectric.buildActivity(MapActivity.class, new Intent(app, MapActivity.class)).setup();
        MapActivity map = controller.get();
        final BaiduMap baiduMap = mapOf(map);
        // The location fix arrives after setup(), so the map centre is polled until it is set
        // before it is compared with the planted fix.
        assertTrue(TestSupport.waitFor(() -> baiduMap.getMapStatus().target != null));
        assertEquals(MY_LAT, baiduMap.getMapStatus().target.latitude, 1e-9);
        int markers = 0;
        // Only Marker overlays are counted, so any other overlay the map adds does not change the
        // expected count of one per stored accident.
        for (Overlay overlay : baiduMap.getOverlays()) {
            markers += overlay instanceof Marker ? 1 : 0;
        }
        assertEquals(2, markers);

        map.findViewById(R.id.btn_accident_list).performClick();
        // The list is opened with the user's position as extras, and the list screen is built from
        // that captured intent rather than a new one.
        Intent listIntent = started(map, AccidentListActivity.class);
        assertEquals(MY_LNG, listIntent.getDoubleExtra("lng", 0), 1e-9);
        assertEquals(MY_LAT, listIntent.getDoubleExtra("lat", 0), 1e-9);
        AccidentListActivity list = Robolectric.buildActivity(AccidentListActivity.class, listIntent).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.lv_listview);
        // getView with a null convert view inflates row 0 directly, without a layout pass; the
        // accident stored second is expected in that row.
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("南明区道路塌陷", text(row, R.id.tv_accident_name));
        assertEquals("距您: 2.7千米", text(row, R.id.tv_accident_distance));
        assertEquals("影响范围: 300米", text(row, R.id.tv_accident_affect));

        // Tapping a row's location area closes the list and moves the still-open map onto that
        // accident, with its title leading the info text.
        row.findViewById(R.id.ll_location).performClick();
        assertTrue(list.isFinishing());
        assertEquals(26.5610, baiduMap.getMapStatus().target.latitude, 1e-9);
        assertTrue(text(map.getWindow().getDecorView(), R.id.tv_accident_info).startsWith("南明区道路塌陷"));

        // Destroying the map is expected to clear the static showAccidentPosition, so a later
        // MapActivity does not inherit the accident to show.
        controller.pause().stop().destroy();
        assertNull(MapActivity.showAccidentPosition);
    }

    @Test
    public void accidentNotificationOpensMapOnThatAccident() {
        // The push goes through the receiver, and the test waits until a notification with id 17
        // has been posted.
        pushAccident("E1001", 106.7135, 26.5832, "1500");
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(TestSupport.waitFor(() -> shadowOf(manager).getNotification(17) != null));
        // The notification's PendingIntent is unwrapped through its shadow to get the intent a tap
        // would send, and that intent launches the map.
        Intent open = shadowOf(shadowOf(manager).getNotification(17).contentIntent).getSavedIntent();

        MapActivity map = Robolectric.buildActivity(MapActivity.class, open).setup().get();
        // Idling lets the map move to the pushed accident before its centre and info banner are
        // checked.
        TestSupport.idleFor(500);
        assertEquals(26.5832, mapOf(map).getMapStatus().target.latitude, 1e-9);
        TextView info = (TextView) map.findViewById(R.id.tv_accident_info);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertTrue(info.getText().toString().startsWith("云岩区化工厂泄漏（化工事故）"));
    }

    @Test
    public void accidentRowOpensProgressWithRecordSteps() {
        store("E1003", "观山湖区商场火灾", 106.6302, 26.6470, "800");
        // The list needs the user's lng and lat extras, which it uses for the distance text in
        // each row.
        AccidentListActivity list = Robolectric.buildActivity(AccidentListActivity.class,
                new Intent(app, AccidentListActivity.class).putExtra("lng", MY_LNG).putExtra("lat", MY_LAT)).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.lv_listview);
        // An item click on row 0 is expected to open the progress screen for that accident,
        // passing its eid.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        Intent progressIntent = started(list, ProgressActivity.class);
        assertEquals("E1003", progressIntent.getStringExtra("eid"));

        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, progressIntent).setup().get();
        final VerticalStepView steps = (VerticalStepView) progress.findViewById(R.id.vertical_stepview);
        // Steps are filled in after the records load, so the test waits for at least two step
        // views.
        assertTrue(TestSupport.waitFor(() -> steps.getChildCount() >= 2));
        assertEquals("观山湖区商场火灾", text(progress.getWindow().getDecorView(), R.id.tv_title));
        // Records come newest first: the first record is the last step.
        assertEquals("接报\n2017-05-30 20:20:00", ((TextView) steps.getChildAt(steps.getChildCount() - 1)).getText().toString());
        assertEquals(View.GONE, progress.findViewById(R.id.tv_none).getVisibility());
    }

    @Test
    public void progressWithoutRecordsShowsEmptyView() {
        // No records are loaded for eid E9999, and this drives the empty state.
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class,
                new Intent(app, ProgressActivity.class).putExtra("title", "无记录").putExtra("eid", "E9999")).setup().get();
        final View none = progress.findViewById(R.id.tv_none);
        // The empty view is shown only once the load has finished, so its visibility is polled
        // before the step view is checked for GONE.
        assertTrue(TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, progress.findViewById(R.id.vertical_stepview).getVisibility());
    }

    @Test
    public void roadConditionFollowsLocationAndTogglesTraffic() {
        TransportationActivity transport = Robolectric.buildActivity(TransportationActivity.class,
                new Intent(app, TransportationActivity.class)).setup().get();
        // The road screen is reached through the transport menu, and it is built from the intent
        // that menu started.
        transport.findViewById(R.id.rlv_road).performClick();
        RoadConditionActivity road = Robolectric.buildActivity(RoadConditionActivity.class,
                started(transport, RoadConditionActivity.class)).setup().get();
        final BaiduMap map = mapOf(road);
        // Traffic is on as soon as the screen opens; each tap on iv_road_condition then flips it.
        assertTrue(map.isTrafficEnabled());
        assertTrue(TestSupport.waitFor(() -> map.getMapStatus().target != null));
        assertEquals(MY_LNG, map.getMapStatus().target.longitude, 1e-9);

        road.findViewById(R.id.iv_road_condition).performClick();
        assertFalse(map.isTrafficEnabled());
        road.findViewById(R.id.iv_road_condition).performClick();
        assertTrue(map.isTrafficEnabled());
    }

    @Test
    public void parkingListsNearbyLotsWithSpacesDetailAndPages() {
        SmartParkingActivity parking = Robolectric.buildActivity(SmartParkingActivity.class,
                new Intent(app, SmartParkingActivity.class).putExtra("source_type", "停车场")).setup().get();
        final Button listButton = (Button) parking.findViewById(R.id.btn_parking_list);
        // The list button is enabled only once results are in, so it is polled before the count
        // text is read.
        assertTrue(TestSupport.waitFor(() -> listButton.isEnabled()));
        assertEquals("附近共有 4 个停车场", text(parking.getWindow().getDecorView(), R.id.tv_parking_state));

        listButton.performClick();
        PoiSearchListActivity list = Robolectric.buildActivity(PoiSearchListActivity.class,
                started(parking, PoiSearchListActivity.class)).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rcv_poisearchlist);
        // A RecyclerView creates no rows until it is measured and laid out; 480x1600 px is enough
        // for all four rows to be bound as children.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        assertEquals(4, rows.getChildCount());
        View first = rows.getChildAt(0);
        assertEquals("喷水池地下停车场", text(first, R.id.tv_item_name_poisearchlist));
        // 389米 matches the straight line from the planted fix (26.578, 106.713) to this lot:
        // 0.003° of latitude is about 333 m and 0.002° of longitude is about 199 m at this
        // latitude, which gives about 389 m.
        assertEquals("389米", text(first, R.id.tv_item_distance_poisearchlist));
        assertEquals("车位：37/320", text(first, R.id.tv_item_space_poisearchlist));
        View last = rows.getChildAt(3);
        assertEquals("1.1千米", text(last, R.id.tv_item_distance_poisearchlist));
        // A lot with no space data shows 未知 for both the free count and the total.
        assertEquals("车位：未知/未知", text(last, R.id.tv_item_space_poisearchlist));

        // The charge-rule link opens a dialog, and its close button must dismiss it.
        first.findViewById(R.id.tv_item_chargerule_poisearchlist).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.parking_alert_close).performClick();
        assertFalse(popup.isShowing());

        first.performClick();
        ParkingDetailActivity detail = Robolectric.buildActivity(ParkingDetailActivity.class,
                started(list, ParkingDetailActivity.class)).setup().get();
        assertEquals("喷水池地下停车场", text(detail.getWindow().getDecorView(), R.id.tv_name_parking_detail));
        assertEquals("320", text(detail.getWindow().getDecorView(), R.id.tv_spacenumber_parking_detail));

        // Each of the three page buttons is expected to start ParkingActivity with TYPE equal to
        // its index, 0, 1 and 2; started() takes one intent off the queue each time, and the list
        // intent was already taken earlier.
        int[] pages = {R.id.btn_parking_web_one, R.id.btn_parking_web_two, R.id.btn_parking_web_three};
        for (int type = 0; type < pages.length; type++) {
            parking.findViewById(pages[type]).performClick();
            assertEquals(type, started(parking, ParkingActivity.class).getIntExtra(ParkingActivity.TYPE, -1));
        }
    }

    @Test
    public void parkingDetailGoPlansRouteAndOpensGuide() {
        ParkingDetailActivity detail = Robolectric.buildActivity(ParkingDetailActivity.class,
                detailIntent().putExtra("myPosition", (Parcelable) new LatLng(MY_LAT, MY_LNG))).setup().get();
        detail.findViewById(R.id.btn_go_parking_detail).performClick();
        // peek waits for the start without taking the intent off the queue, so started() can still
        // read it next.
        assertTrue(TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
        Intent guideIntent = started(detail, BNDemoGuideActivity.class);
        assertEquals("我的位置", ((BNRoutePlanNode) guideIntent.getSerializableExtra("routePlanNode")).getName());
        // After the route is planned, the latest dialog is expected to be dismissed, and the
        // navigation folder to exist as a directory.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(new File(NaviUtil.APP_FOLDER_PATH, NaviUtil.APP_BAIDU_NAME).isDirectory());

        View guide = Robolectric.buildActivity(BNDemoGuideActivity.class, guideIntent).setup().get()
                .getWindow().getDecorView();
        // Coordinates show longitude first with six decimals; the end point is the lot's
        // LatLng(26.581, 106.711) from detailIntent, and 389米 is the same straight-line distance
        // as in the parking list.
        assertEquals("起点：我的位置（106.713000, 26.578000）", text(guide, R.id.tv_guide_start));
        assertEquals("终点：目的地（106.711000, 26.581000）", text(guide, R.id.tv_guide_end));
        assertEquals("直线距离：389米", text(guide, R.id.tv_guide_distance));
    }

    @Test
    public void parkingDetailGoWithoutPositionDoesNothing() {
        // Without a myPosition extra, tapping Go must neither start an activity nor show a dialog.
        ParkingDetailActivity detail = Robolectric.buildActivity(ParkingDetailActivity.class, detailIntent()).setup().get();
        detail.findViewById(R.id.btn_go_parking_detail).performClick();
        // Idling gives any delayed work time to run, so the null checks below cover late starts
        // too.
        TestSupport.idleFor(500);
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mapChooseReturnsTappedPointAsStrings() {
        final MapChooseActivity choose = Robolectric.buildActivity(MapChooseActivity.class,
                new Intent(app, MapChooseActivity.class)).setup().get();
        final TextView place = (TextView) choose.findViewById(R.id.tv_choose_place);
        // The tap is at latitude 26.5832, longitude 106.7135; the label shows longitude first,
        // padded to six decimals.
        mapOf(choose).clickMap(new LatLng(26.5832, 106.7135));
        assertTrue(TestSupport.waitFor(() -> place.getText().toString().equals("106.713500, 26.583200")));
        // After more idling the label is checked again, to make sure nothing overwrites the tapped
        // coordinates.
        TestSupport.idleFor(500);
        assertEquals("106.713500, 26.583200", place.getText().toString());

        choose.findViewById(R.id.btn_choose_ok).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        Intent result = shadowOf(choose).getResultIntent();
        // The result extras are strings: latitude and longitude carry no padding, while
        // location_place repeats the six-decimal label.
        assertEquals("26.5832", result.getStringExtra("latitude"));
        assertEquals("106.7135", result.getStringExtra("longitude"));
        assertEquals("106.713500, 26.583200", result.getStringExtra("location_place"));
    }

    @Test
    public void mapChooseCancelReturnsNoIntent() {
        MapChooseActivity choose = Robolectric.buildActivity(MapChooseActivity.class,
                new Intent(app, MapChooseActivity.class)).setup().get();
        // Backing out must give RESULT_CANCELED with no result intent, so the caller can tell a
        // cancel from a choice.
        choose.onBackPressed();
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(choose).getResultCode());
        assertNull(shadowOf(choose).getResultIntent());
    }

    /**
     * Builds a detail intent for a lot at LatLng(26.581, 106.711) with 320 spaces and no
     * myPosition; callers that need a route add it.
     */
    private Intent detailIntent() {
        PoiInfo poi = new PoiInfo();
        poi.name = "喷水池地下停车场";
        poi.address = "贵阳市云岩区中华中路喷水池";
        poi.location = new LatLng(26.581, 106.711);
        ParkingInfo info = new ParkingInfo();
        info.setmPoiInfo(poi);
        info.setSpacenumber(320);
        return new Intent(app, ParkingDetailActivity.class).putExtra("parkingdetail", (Parcelable) info);
    }

    /**
     * Every map screen under test holds its TextureMapView under the id tmv_map.
     */
    private static BaiduMap mapOf(Activity activity) {
        return ((TextureMapView) activity.findViewById(R.id.tmv_map)).getMap();
    }

    /**
     * Takes the next intent off the activity's started queue and checks its target class; if no
     * activity was started, the intent is null and the call throws.
     */
    private static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The view under id must be a TextView, or the cast fails.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A once-listener that notes its name and may add another listener from its callback. */
    private static LocationHelper.OnceLocationListener heard(final List<String> names, final String name,
                                                              final LocationHelper.LocationListener then) {
        return new LocationHelper.OnceLocationListener() {
            @Override
            public void onLocationSuccess(BDLocation location) {
                // The name is added on each success callback, so the list shows the order in which
                // the listeners heard a fix.
                names.add(name);
                // The listener passed as then is registered from inside the callback, while a fix
                // is still being handed out.
                if (then != null) {
                    LocationHelper.getInstance().addLocationListener(then);
                }
            }

            @Override
            public void onLocationFail(BDLocation location, String errorInfo) {
            }
        };
    }

    @Test
    public void listenerAddedFromAFixCallbackLeavesTheOthersTheirFix() {
        List<String> names = new ArrayList<>();
        // first adds later during its own callback; second is registered after first.
        LocationHelper.getInstance().addLocationListener(heard(names, "first", heard(names, "later", null)));
        LocationHelper.getInstance().addLocationListener(heard(names, "second", null));
        // After 100 ms both first and second have their fix, in order, so registering later
        // mid-delivery did not cause second to be skipped.
        TestSupport.idleFor(100);
        assertEquals("[first, second]", names.toString());
        // later is not served from the fix being delivered when it was added; it is heard only
        // after a further 10 s of idling.
        TestSupport.idleFor(10000);
        assertEquals("[first, second, later]", names.toString());
    }
}
