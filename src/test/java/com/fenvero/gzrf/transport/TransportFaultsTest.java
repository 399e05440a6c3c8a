/*
 * Robolectric tests of the cases where a transport or approval screen must refuse a query or show
 * nothing. The query form test drives TrainQueryActivity through Screens.openForm and pick, then
 * reads the toast and whether a result screen was started. The result-screen and approval tests
 * build each activity from a hand-made intent and poll with Screens.await, because their lists
 * fill only after setup returns. The approval test swaps in its own data file through the
 * stub.data system property and clears it afterwards.
 */
package com.fenvero.gzrf.transport;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static com.fenvero.gzrf.transport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths the transport and approval jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TransportFaultsTest {

    @Before
    public void setUp() {
        // JUnit runs this before each test method, so every test below works against the stub
        // server that TestSupport sets up.
        TestSupport.useStubServer();
    }

    @Test
    public void queryRefusesSameCitiesAndDaysThirtyAhead() {
        // Opened from the train row the start city is already 贵阳, so choosing 贵阳 as the end city
        // makes the two equal.
        TrainQueryActivity q = openForm(R.id.rlv_train);
        pick(q, R.id.tv_end_addr, "city", "贵阳");
        click(q, R.id.btn_query);
        assertEquals("出发地和目的地不能相同！", ShadowToast.getTextOfLatestToast());
        // A refused query must start nothing; Robolectric's getNextStartedActivity returns null
        // when no activity was started.
        assertNull(shadowOf(q).getNextStartedActivity());

        pick(q, R.id.tv_end_addr, "city", "石家庄");
        // 30 days ahead is refused while 29 days ahead, below, is accepted, so the allowed range
        // ends strictly before day 30.
        pick(q, R.id.tv_date, "date", dayAhead(30));
        click(q, R.id.btn_query);
        assertEquals("抱歉，只能查询30天以内的车次!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(q).getNextStartedActivity());

        pick(q, R.id.tv_date, "date", dayAhead(29));
        click(q, R.id.btn_query);
        // With different cities and a date 29 days ahead, the same button now starts the result
        // screen.
        assertNotNull(shadowOf(q).getNextStartedActivity());
    }

    private static void assertEmptyView(final Activity r) {
        // The empty view shows up only after the result arrives, hence the wait; the list must
        // then be GONE, not merely empty.
        await("the empty view", () -> r.findViewById(R.id.tv_none).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, r.findViewById(R.id.lv_listview).getVisibility());
    }

    @Test
    public void noTrainOrFlightShowsTheEmptyView() {
        // an unknown pair (failure msg), and trains of a type none of which leaves in the slot
        Intent unknown = new Intent().putExtra("start_city", "贵阳").putExtra("end_city", "拉萨")
                .putExtra("code", 0).putExtra("start_time", "00:00-24:00");
        // The same unknown intent is reused for the flight screen below, so both result screens
        // are checked on an identical request.
        assertEmptyView(Robolectric.buildActivity(TrainQueryResultActivity.class, unknown).setup().get());
        Intent noneInSlot = new Intent().putExtra("start_city", "贵阳").putExtra("end_city", "石家庄")
                .putExtra("code", 3).putExtra("start_time", "00:00-06:00");
        assertEmptyView(Robolectric.buildActivity(TrainQueryResultActivity.class, noneInSlot).setup().get());
        assertEmptyView(Robolectric.buildActivity(FlightQueryResultActivity.class, unknown).setup().get());
    }

    @Test
    public void unknownDepartmentGivesAnEmptyList() throws Exception {
        // A temporary data directory whose soap_services.json has empty departments and guides
        // maps, exposed through the stub.data property.
        File dir = Files.createTempDirectory("transport-data").toFile();
        Files.write(new File(dir, "soap_services.json").toPath(),
                "{\"departments\":{},\"guides\":{}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.data", dir.getPath());
        try {
            ApproveOnlineActivity a = Robolectric.buildActivity(ApproveOnlineActivity.class,
                    new Intent().putExtra("source_type", "在线审批")).setup().get();
            final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rcv_approveonline);
            // Waiting for the adapter and then counting 0 tells an empty answer apart from a list
            // that is still loading.
            await("the service list", () -> rv.getAdapter() != null);
            assertEquals(0, rv.getAdapter().getItemCount());
            // The progress bar must be hidden once the empty answer has arrived.
            assertEquals(View.GONE, a.findViewById(R.id.pb_load_change).getVisibility());
        } finally {
            // Cleared in finally so that a failing assertion cannot leave the empty data in place
            // for later tests in the same JVM.
            System.clearProperty("stub.data");
        }
    }
}
