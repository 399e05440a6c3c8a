/*
 * Tests SourceMapActivity as a resource category opens it: the places near the device's position
 * are listed and marked on the map. The fixAt helper sets the last known GPS location in the
 * shadow LocationManager, and every test that needs a position calls it before the open helper,
 * which passes source_type and idles 200 ms. The row helper scrolls a position into view so its
 * view holder exists. The markers helper casts every map overlay to a Marker, so these tests
 * expect the map to hold markers only. Selecting a place, by marker or by row, swaps its marker
 * for one with the selected icon and gives the previously selected place back its numbered icon.
 */
package com.fenvero.gzrf.emergency;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.fenvero.gzrf.BNDemoGuideActivity;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.DetailActivity;
import com.fenvero.gzrf.activity.SourceMapActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SourceMapActivity as a resource category opens it: places near the user's fix (stubs/data/pois.json). */
@RunWith(RobolectricTestRunner.class)
public class SourceMapTest {

    /**
     * The application context, fetched again before every test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.useStubServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sets the position the activity reads; noFixSaysSoAndSearchesNothing skips it to get the
     * failure path.
     */
    private void fixAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private SourceMapActivity open(String type) {
        Intent intent = new Intent(app, SourceMapActivity.class);
        intent.putExtra("source_type", type);
        SourceMapActivity a = Robolectric.buildActivity(SourceMapActivity.class, intent).setup().get();
        // Allows time for the search and list binding before assertions.
        TestSupport.idleFor(200);
        return a;
    }

    private static RecyclerView list(SourceMapActivity a) {
        return (RecyclerView) a.findViewById(R.id.rcv_source_map);
    }

    /** Row i of the list, scrolled into view. */
    private static View row(SourceMapActivity a, int i) {
        // Rows that are not laid out have no view holder, so the row is scrolled into view and the
        // layout idled first.
        list(a).scrollToPosition(i);
        TestSupport.idleFor(100);
        return list(a).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static BaiduMap map(SourceMapActivity a) {
        return ((TextureMapView) a.findViewById(R.id.tmv_source_map)).getMap();
    }

    private static List<Marker> markers(SourceMapActivity a) {
        List<Marker> markers = new ArrayList<>();
        // Casts every overlay, which holds only while the map carries nothing but place markers.
        for (Overlay o : map(a).getOverlays()) {
            markers.add((Marker) o);
        }
        return markers;
    }

    @Test
    public void nearbyPlacesAreListedAndMarked() {
        fixAt(26.58, 106.71);
        SourceMapActivity a = open("医院资源");
        assertEquals("医院资源", ((TextView) a.findViewById(R.id.tv_header_title)).getText().toString());
        // three hospitals within reach, nearest first; the fourth is 19 km away
        assertEquals(3, list(a).getAdapter().getItemCount());
        View first = row(a, 0);
        assertEquals("1. 贵阳市第一人民医院", text(first, R.id.tv_dialog_name));
        // Distances under a kilometre show as three digits followed by 米, while the third row's
        // distance is shown in 公里.
        assertTrue(text(first, R.id.tv_dialog_distance).matches("\\d{3}米"));
        assertEquals("贵阳市南明区博爱路97号", text(first, R.id.tv_dialog_address));
        assertTrue(text(row(a, 2), R.id.tv_dialog_distance).endsWith("公里"));
        assertEquals(3, markers(a).size());
        assertEquals("Icon_mark1.png", markers(a).get(0).getIcon().getSource());
        assertEquals(View.GONE, a.findViewById(R.id.tv_source_none).getVisibility());
    }

    @Test
    public void markerOrRowTapSelectsItsPlace() {
        fixAt(26.58, 106.71);
        SourceMapActivity a = open("医院资源");
        // The marker object is held before the tap, to check afterwards that it was replaced.
        Marker second = markers(a).get(1);
        assertTrue(map(a).clickMarker(second));
        // the tapped place now carries the selected icon and the map centres on it
        assertEquals("res:" + R.mipmap.ic_map_nearby_user, markers(a).get(1).getIcon().getSource());
        // The map centre latitude must match the tapped marker's latitude within 1e-9.
        assertEquals(second.getPosition().latitude, map(a).getMapStatus().target.latitude, 1e-9);
        // The selected place gets a new Marker; the old object is gone from the overlays rather
        // than edited in place.
        assertFalse(markers(a).contains(second));

        assertTrue(map(a).clickMarker(markers(a).get(2)));
        // Selecting the third place returns the second to its numbered icon, Icon_mark2.png.
        assertEquals("Icon_mark2.png", markers(a).get(1).getIcon().getSource());
        assertEquals("res:" + R.mipmap.ic_map_nearby_user, markers(a).get(2).getIcon().getSource());

        // a row tap selects its place the same way
        row(a, 0).findViewById(R.id.rlv_item_dialog_map).performClick();
        assertEquals("res:" + R.mipmap.ic_map_nearby_user, markers(a).get(0).getIcon().getSource());
        // The row tap likewise drops the third place's selection, which goes back to
        // Icon_mark3.png.
        assertEquals("Icon_mark3.png", markers(a).get(2).getIcon().getSource());
    }

    @Test
    public void detailShowsThePlaceAndHidesMissingPhone() {
        fixAt(26.58, 106.71);
        SourceMapActivity a = open("医院资源");
        // The content area of a row opens DetailActivity, passing the place as a PoiInfo extra.
        row(a, 0).findViewById(R.id.ll_map_source_content).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        DetailActivity d = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        assertEquals("贵阳市第一人民医院", ((TextView) d.findViewById(R.id.tv_detail_name)).getText().toString());
        assertEquals("贵阳市南明区博爱路97号", ((TextView) d.findViewById(R.id.tv_detail_addr)).getText().toString());
        assertEquals("0851-86000011", ((TextView) d.findViewById(R.id.tv_detail_phone)).getText().toString());

        // the third hospital has no phone: its row is hidden
        row(a, 2).findViewById(R.id.ll_map_source_content).performClick();
        // The PoiInfo from the third row's Intent is placed in a fresh Intent, and a new detail
        // screen is built from it.
        PoiInfo noPhone = shadowOf(a).getNextStartedActivity().getParcelableExtra(DetailActivity.EXTRA_POI);
        Intent i = new Intent(app, DetailActivity.class).putExtra(DetailActivity.EXTRA_POI, noPhone);
        d = Robolectric.buildActivity(DetailActivity.class, i).setup().get();
        assertEquals(View.GONE, d.findViewById(R.id.tv_detail_phone).getVisibility());
    }

    @Test
    public void navigationPlansFromTheUsersPosition() {
        fixAt(26.58, 106.71);
        final SourceMapActivity a = open("医院资源");
        row(a, 0).findViewById(R.id.ll_map_source_nav).performClick();
        // The nav tap may start the guide later, so the test polls for a started activity.
        assertTrue(TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent guide = shadowOf(a).getNextStartedActivity();
        assertEquals(BNDemoGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The route starts from the user's position, named 我的位置, at the coordinates set by fixAt.
        BNRoutePlanNode start = (BNRoutePlanNode) guide.getSerializableExtra("routePlanNode");
        assertEquals("我的位置", start.getName());
        assertEquals(26.58, start.getLatitude(), 1e-9);
        assertEquals(106.71, start.getLongitude(), 1e-9);
    }

    @Test
    public void nothingNearbyShowsEmptyList() {
        // A position with no 消防机构 place within reach.
        fixAt(39.90, 116.40);
        SourceMapActivity a = open("消防机构");
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertTrue(markers(a).isEmpty());
        // With no results the empty-state label is shown instead.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_source_none).getVisibility());
    }

    @Test
    public void noFixSaysSoAndSearchesNothing() {
        // No last known location is set, so the screen shows 定位失败 and runs no search.
        SourceMapActivity a = open("医院资源");
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(a).getAdapter().getItemCount());
    }
}
