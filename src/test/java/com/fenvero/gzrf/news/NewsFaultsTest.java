/*
 * Covers the failure paths of the news screens: a topic list whose server is unreachable, and a
 * search started with no keyword, with no server, or failing after a good one. The system property
 * stub.news.down switches the server off for the whole JVM. Each test sets it before the call that
 * should fail and clears it before any call that should succeed. tearDown also clears it, so a
 * failed test cannot leave the next one offline.
 */
package com.fenvero.gzrf.news;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.DefenseContentActivity;
import com.fenvero.gzrf.activity.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.fenvero.gzrf.TestSupport.waitFor;
import static com.fenvero.gzrf.news.NewsUi.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the news jobs rest on: unreachable server, bad search input. */
@RunWith(RobolectricTestRunner.class)
public class NewsFaultsTest {

    @Before
    public void setUp() {
        // Runs before each test so the row counts below, such as 3 for type 5 and 4 for "基层",
        // hold.
        TestSupport.useStubServer();
    }

    @After
    public void tearDown() {
        // Cleared even when a test fails partway, since a system property would otherwise outlive
        // the test.
        System.clearProperty("stub.news.down");
    }

    private DefenseContentActivity topic(int type) {
        // The title extra only sets the heading; the type is what the list loads by.
        return Robolectric.buildActivity(DefenseContentActivity.class,
                new Intent().putExtra("title", "军事知识").putExtra("type", type)).setup().get();
    }

    @Test
    public void topicWithServerDownShowsRetryWhichReloads() {
        // Set before the activity is built so the very first load already fails.
        System.setProperty("stub.news.down", "true");
        DefenseContentActivity a = topic(5);
        final View netOff = a.findViewById(R.id.fl_net_off);
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rcv_defense_content);
        assertTrue(waitFor(() -> netOff.getVisibility() == View.VISIBLE));
        // With the load failed, only the retry panel is visible; the list and the progress bar are
        // both gone.
        assertEquals(View.GONE, rv.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pb_load_change).getVisibility());

        // Cleared before the retry tap so that the reload reaches a working server; type 5 then
        // gives 3 rows.
        System.clearProperty("stub.news.down");
        netOff.performClick();
        assertTrue(waitFor(() -> count(rv) == 3 && rv.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, netOff.getVisibility());
    }

    @Test
    public void searchWithoutKeywordOrServerOnlyToasts() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        a.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        // An empty keyword only raises the toast; the progress bar is expected to stay gone.
        assertEquals(View.GONE, a.findViewById(R.id.pb_load_change).getVisibility());

        System.setProperty("stub.news.down", "true");
        ((EditText) a.findViewById(R.id.tv_search)).setText("省办");
        a.findViewById(R.id.btn_search).performClick();
        // The failure arrives asynchronously, so the toast text is polled; after it, the search
        // panel stays shown and the result list and progress bar stay hidden.
        assertTrue(waitFor(() -> "请检查网络设置".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_search).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rcv_search_result).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.pb_load_change).getVisibility());
    }

    @Test
    public void failedSecondSearchLeavesNoOldRows() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rcv_search_result);
        ((EditText) a.findViewById(R.id.tv_search)).setText("基层");
        a.findViewById(R.id.btn_search).performClick();
        assertTrue(waitFor(() -> count(rv) == 4 && rv.getVisibility() == View.VISIBLE));
        TestSupport.idleFor(100);
        // Idling first lets the 4 rows be laid out, so getChildCount counts real row views.
        assertTrue(rv.getChildCount() > 0);

        System.setProperty("stub.news.down", "true");
        ((EditText) a.findViewById(R.id.tv_search)).setText("省办");
        a.findViewById(R.id.btn_search).performClick();
        assertTrue(waitFor(() -> "请检查网络设置".equals(ShadowToast.getTextOfLatestToast())));
        TestSupport.idleFor(100);
        // After the failed second search, no row views remain, so the first search's results are
        // not left on screen under the error toast.
        assertEquals(0, rv.getChildCount());
    }
}
