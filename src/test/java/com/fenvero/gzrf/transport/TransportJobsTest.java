/*
 * Robolectric tests of the working paths of the transport screens: train and flight search, the
 * saved recent routes, the city and date pickers, and the located home city. Each search builds
 * the form from TransportationActivity, starts the query, and then builds the result activity from
 * the intent the form started. It waits for the list to fill and compares a column of row texts
 * from Screens.column. TransportApi's static last* fields show which request the stub server last
 * received. Pickers are checked from both sides: the request code they were started with, and the
 * result fed back into the form through receiveResult.
 */
package com.fenvero.gzrf.transport;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.*;
import com.fenvero.gzrf.adapter.CityModel;
import com.fenvero.gzrf.util.PreferenceUtils;
import com.fenvero.gzrf.view.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import stubserver.TransportApi;

import static com.fenvero.gzrf.transport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transport: train and flight search, recent routes, the city and date pickers, the home city. */
@RunWith(RobolectricTestRunner.class)
public class TransportJobsTest {

    @Before
    public void setUp() {
        TestSupport.useStubServer();
    }

    @Test
    public void trainSearchListsTrainsOfTypeAndSlotSortedWithPrices() {
        TrainQueryActivity q = openForm(R.id.rlv_train);
        // tv_time opens a list dialog of time slots; row 2 is the 06:00-12:00 slot, as the trains
        // expected below show.
        click(q, R.id.tv_time);
        chooseInDialog(2);
        // Selects the G/D/C train type, which is why G1322 would qualify by type but drops out by
        // its departure time.
        click(q, R.id.tv_gdc);
        click(q, R.id.btn_query);
        Intent i = started(q);
        assertEquals(TrainQueryResultActivity.class.getName(), i.getComponent().getClassName());

        TrainQueryResultActivity r = Robolectric.buildActivity(TrainQueryResultActivity.class, i).setup().get();
        final ListView lv = (ListView) r.findViewById(R.id.lv_listview);
        // The adapter exists right after setup, so the wait is on its count, not on its presence.
        await("trains", () -> lv.getAdapter().getCount() > 0);
        // Checks the path, the app key that was sent and both city names of the request the stub
        // server got.
        assertEquals(Arrays.asList("/train/tickets/queryByStationToStation", "YOUR_APP_KEY", "贵阳", "石家庄"),
                Arrays.asList(TransportApi.lastPath, TransportApi.lastKey, TransportApi.lastStart, TransportApi.lastEnd));
        // G/D/C trains leaving 06:00-12:00, by departure: G404 08:22, D1784 11:05 (G1322 leaves 15:10)
        assertEquals(Arrays.asList("G404", "D1784"), column(lv, R.id.tv_code));
        // Prices come one per seat class, train after train in list order: three for G404 (商务, 一等,
        // 二等) and then two for D1784 (一等, 二等).
        assertEquals(Arrays.asList("商务:2018.5", "一等:1095.5", "二等:683.5", "一等:812.0", "二等:507.5"),
                column(lv, R.id.tv_price));
    }

    @Test
    public void flightSearchListsFlightsOfSlotSorted() {
        TrainQueryActivity q = openForm(R.id.rlv_flight);
        // Opened from the flight row, the form hides ll_code, so unlike the train search no type
        // is clicked.
        assertEquals(View.GONE, q.findViewById(R.id.ll_code).getVisibility());
        click(q, R.id.tv_time);
        chooseInDialog(2);
        click(q, R.id.btn_query);
        Intent i = started(q);
        assertEquals(FlightQueryResultActivity.class.getName(), i.getComponent().getClassName());

        FlightQueryResultActivity r = Robolectric.buildActivity(FlightQueryResultActivity.class, i).setup().get();
        final ListView lv = (ListView) r.findViewById(R.id.lv_listview);
        await("flights", () -> lv.getAdapter().getCount() > 0);
        assertEquals("/flight/line/query", TransportApi.lastPath);
        // Departure times are expected in ascending order, 07:45 before 11:10.
        assertEquals(Arrays.asList("07:45", "11:10"), column(lv, R.id.tv_start_time));
        // tv_company joins the airline, the flight number and the flying time in one string.
        assertEquals("河北航空NS3262  航行时间: 2小时45分", column(lv, R.id.tv_company).get(0));
        assertEquals("准点率：92%", column(lv, R.id.tv_rate).get(0));
    }

    @Test
    public void recentRoutesKeepFiveNewestFirstAndFillBothCities() {
        // Stored oldest first under route_0 to route_4 with route_size 5; the form lists them
        // newest first.
        String[] kept = {"贵阳-北京", "贵阳-昆明", "石家庄-贵阳", "北京-贵阳", "贵阳-石家庄"};
        PreferenceUtils.setIntValue("route_size", kept.length);
        for (int i = 0; i < kept.length; i++) {
            PreferenceUtils.setStringValue("route_" + i, kept[i]);
        }
        TrainQueryActivity q = openForm(R.id.rlv_train);
        ViewGroup routes = (ViewGroup) q.findViewById(R.id.ll_container);
        assertEquals(Arrays.asList("贵阳-石家庄", "北京-贵阳", "石家庄-贵阳", "贵阳-昆明", "贵阳-北京"),
                texts(routes, R.id.tv_route));

        // Child 3 in the newest-first order is 贵阳-昆明, and clicking it fills both city fields.
        routes.getChildAt(3).performClick();
        assertEquals(Arrays.asList("贵阳", "昆明"), Arrays.asList(text(q, R.id.tv_start_addr), text(q, R.id.tv_end_addr)));
        // Swapping the cities makes the new query 昆明-贵阳, a route not yet stored.
        click(q, R.id.iv_exchange);
        click(q, R.id.btn_query);
        // a sixth route drops the oldest; leaving the result screen refreshes the list
        TrainQueryResultActivity r = Robolectric.buildActivity(TrainQueryResultActivity.class, started(q)).setup().get();
        // Leaving the result screen refreshes the list: the new route comes first, and the oldest,
        // 贵阳-北京, drops out, so route_size stays 5.
        click(r, R.id.iv_header_back);
        assertEquals(5, PreferenceUtils.getIntValue("route_size", 0));
        assertEquals(Arrays.asList("昆明-贵阳", "贵阳-石家庄", "北京-贵阳", "石家庄-贵阳", "贵阳-昆明"),
                texts(routes, R.id.tv_route));
    }

    @Test
    public void cityPickerGroupsByLetterSearchesJumpsAndReturnsCity() {
        TrainQueryActivity q = openForm(R.id.rlv_train);
        click(q, R.id.tv_end_addr);
        ShadowActivity.IntentForResult pick = shadowOf(q).getNextStartedActivityForResult();
        // The request code tells the form which field the returned city fills, here the end city.
        assertEquals(TrainQueryActivity.REQUEST_CODE_END_CITY, pick.requestCode);
        ChooseCityActivity c = Robolectric.buildActivity(ChooseCityActivity.class, pick.intent).setup().get();
        final ListView lv = (ListView) c.findViewById(R.id.lv_listview);
        // getCount includes a header row, so a count above 1 means at least one city has loaded.
        await("the cities", () -> lv.getCount() > 1);
        ListAdapter cities = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The wrapped adapter holds the 40 cities without the header row.
        assertEquals(40, cities.getCount());
        assertEquals(8, ((FlowLayout) c.findViewById(R.id.fl_container)).getChildCount());

        EditText search = (EditText) c.findViewById(R.id.cet_search);
        // The filter applies synchronously, so the count can be checked at once: "zun" leaves only
        // 遵义.
        search.setText("zun");
        assertEquals(1, cities.getCount());
        assertEquals("遵义", ((CityModel) cities.getItem(0)).getCity());
        // Clearing the search restores all 40 cities.
        search.setText("");
        assertEquals(40, cities.getCount());

        // touching S on the side bar brings the first S city to the top (header row counted)
        View bar = c.findViewById(R.id.sidebar);
        // Without a layout pass the side bar has height 0 and every touch would land on the first
        // letter.
        layOut(c.getWindow().getDecorView());
        String letters = "ABDFGHJKLNQSTWXYZ";
        // S is at index 11 of the 17 letters, so y is the middle of its cell: 11.5 times the bar
        // height divided by 17.
        float y = (letters.indexOf('S') + 0.5f) * bar.getHeight() / letters.length();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("S", text(c, R.id.dialog));
        // A second layout pass lets the ListView apply the jump, so getFirstVisiblePosition
        // reports the new top row.
        layOut(c.getWindow().getDecorView());
        int top = lv.getFirstVisiblePosition();
        // getItemAtPosition counts the header row, so the visible position can be used as is.
        assertEquals("上海", ((CityModel) lv.getItemAtPosition(top)).getCity());

        lv.performItemClick(lv.getChildAt(0), top, top);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The picker's own result intent is handed back to the form, the same way the framework
        // delivers it.
        shadowOf(q).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertEquals("上海", text(q, R.id.tv_end_addr));
    }

    @Test
    public void datePickerReturnsTheTappedDay() throws Exception {
        TrainQueryActivity q = openForm(R.id.rlv_train);
        click(q, R.id.tv_date);
        ShadowActivity.IntentForResult pick = shadowOf(q).getNextStartedActivityForResult();
        assertEquals(TrainQueryActivity.REQUEST_CODE_DATE, pick.requestCode);
        ChooseDateActivity d = Robolectric.buildActivity(ChooseDateActivity.class, pick.intent).setup().get();
        // The CalendarView needs a laid-out size before tapDay can find the bounds of a day cell.
        layOut(d.getWindow().getDecorView());
        tapDay(d.findViewById(R.id.calendar), day(3));
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // The picker returns the date as yyyy-MM-dd, the same format dayAhead produces.
        assertEquals(dayAhead(3), shadowOf(d).getResultIntent().getStringExtra("date"));
        shadowOf(q).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        assertEquals(dayAhead(3), text(q, R.id.tv_date));
    }

    @Test
    @Config(shadows = TestSupport.GuiyangGeocoder.class)
    public void homeCityShowsLocatedCityAndReturnsTappedOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The location permission is granted so that the last known fix set below can be read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // With this fix, the GuiyangGeocoder shadow named in @Config is expected to give the
        // locality the screen shows as 贵阳市.
        fix.setLatitude(26.647);
        fix.setLongitude(106.630);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        CityActivity c = Robolectric.buildActivity(CityActivity.class, new Intent()).setup().get();
        // The located city arrives after setup, through a callback posted to the main thread,
        // hence the wait.
        await("the located city", () -> "贵阳市".equals(text(c, R.id.tv_city)));
        click(c, R.id.tv_zunyi);
        // The screen answers with result code 1, not RESULT_OK, and puts the city under
        // CityActivity.CITY.
        assertEquals(1, shadowOf(c).getResultCode());
        assertEquals("遵义", shadowOf(c).getResultIntent().getStringExtra(CityActivity.CITY));
        assertTrue(c.isFinishing());
    }
}
