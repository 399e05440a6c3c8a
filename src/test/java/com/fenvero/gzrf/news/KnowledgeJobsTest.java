/*
 * Drives the defence-knowledge screens through Robolectric against the server set up by
 * TestSupport.useStubServer, and checks what each screen shows and which Intent each tap starts.
 * Each test builds an activity and clicks a view. It then takes the next started Intent from that
 * activity's shadow and builds the target activity from that same Intent, so the extras the first
 * screen writes are exactly what the second screen reads. List sizes and row texts come through
 * the NewsUi helpers, which count adapter items and scroll a row into view before reading it.
 */
package com.fenvero.gzrf.news;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.DefenseContentActivity;
import com.fenvero.gzrf.activity.DefenseKnowActivity;
import com.fenvero.gzrf.activity.DefenseWebActivity;
import com.fenvero.gzrf.activity.MyActivity;
import com.fenvero.gzrf.activity.NewsActivity;
import com.fenvero.gzrf.activity.ProfessionActivity;
import com.fenvero.gzrf.activity.ServiceActivity;
import com.fenvero.gzrf.activity.WebViewActivity;
import com.fenvero.gzrf.fragment.KnowledgeFragment;
import com.fenvero.gzrf.fragment.WebFragment;
import com.fenvero.gzrf.http.NewsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.fenvero.gzrf.TestSupport.waitFor;
import static com.fenvero.gzrf.news.NewsUi.count;
import static com.fenvero.gzrf.news.NewsUi.loadedUrl;
import static com.fenvero.gzrf.news.NewsUi.row;
import static com.fenvero.gzrf.news.NewsUi.scrollToEnd;
import static com.fenvero.gzrf.news.NewsUi.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The defence-knowledge menu, topic article lists, the knowledge library, instructions. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeJobsTest {

    @Before
    public void setUp() {
        // Runs before every test because the list counts, titles and server URLs asserted below
        // depend on that server.
        TestSupport.useStubServer();
    }

    private static String header(android.app.Activity a) {
        // Reads the title bar that each screen here fills in, so a screen's heading can be
        // compared by value.
        return ((TextView) a.findViewById(R.id.tv_header_title)).getText().toString();
    }

    @Test
    public void menuRowOpensItsAssetPage() throws Exception {
        DefenseKnowActivity a = Robolectric.buildActivity(DefenseKnowActivity.class, new Intent()).setup().get();
        assertEquals("国防知识", header(a));
        // NewsUi.count reads the adapter's item count, not the laid-out children, so all 7 entries
        // count even when some are off screen.
        assertEquals(7, count((RecyclerView) a.findViewById(R.id.rcv_defense_knowledge)));
        a.findViewById(R.id.rlv_defense_jbzn).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        // -1 is only the fallback for a missing extra, so the check fails rather than passing by
        // default.
        assertEquals(1, web.getIntExtra(DefenseWebActivity.TYPE, -1));

        DefenseWebActivity page = Robolectric.buildActivity(DefenseWebActivity.class, web).setup().get();
        assertEquals("内设机构", header(page));
        assertEquals("file:///android_asset/Html427_4772.htm", loadedUrl((WebView) page.findViewById(R.id.webview_defense)));
        // Opening and closing the asset throws an IOException if the file named in the loaded URL
        // is not packaged, which fails the test.
        page.getAssets().open("Html427_4772.htm").close();
    }

    @Test
    public void topicListsItsArticlesPagesOnRefreshesAndOpensOne() {
        DefenseKnowActivity menu = Robolectric.buildActivity(DefenseKnowActivity.class, new Intent()).setup().get();
        RecyclerView grid = (RecyclerView) menu.findViewById(R.id.rcv_defense_knowledge);
        row(grid, 0).findViewById(R.id.rlv_defense_knowledge).performClick();
        Intent topic = shadowOf(menu).getNextStartedActivity();
        assertEquals("人防知识", topic.getStringExtra("title"));
        // The same type value later appears as ?type=4 in the article URL this topic opens.
        assertEquals(4, topic.getIntExtra("type", -1));

        DefenseContentActivity a = Robolectric.buildActivity(DefenseContentActivity.class, topic).setup().get();
        assertEquals("人防知识", header(a));
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rcv_defense_content);
        // The list fills asynchronously, so waitFor polls until the first page of 10 is in and the
        // list is visible.
        assertTrue(waitFor(() -> count(rv) == 10 && rv.getVisibility() == View.VISIBLE));
        assertEquals("人防知识 1", title(rv, 0));
        // Reaching the last row asks for the next page; type 4 has 12 articles in all, so the list
        // stops at 12 rather than 20.
        scrollToEnd(rv);
        assertTrue(waitFor(() -> count(rv) == 12)); // all of type 4

        // pull down from the top
        rv.scrollToPosition(0);
        // Gives the scroll time to settle so the drag below begins with the first row at the top.
        TestSupport.idleFor(100);
        // Builds a drag by hand: down at y=10, a move to y=300 after 50 ms, and the lift at y=400
        // after 100 ms, 390 px downward in all.
        long t = android.os.SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        // Back to 10, not 12 or 22: the pull reloads only the first page and replaces the rows
        // instead of adding to them.
        assertTrue(waitFor(() -> count(rv) == 10));

        row(rv, 1).findViewById(R.id.ll_defense_news).performClick();
        // The opened URL is BASE_URL plus api/news/, the article id and the topic's type, here 133
        // and 4.
        assertEquals(NewsService.BASE_URL + "api/news/133?type=4",
                shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void libraryCellsOpenTabbedPagesAndServiceRowOpensGuide() {
        ProfessionActivity host = Robolectric.buildActivity(ProfessionActivity.class, new Intent()).setup().get();
        // The fragment is found by class among the host's fragments; its root view holds both
        // library grids and the service row.
        View page = NewsUi.fragment(host, KnowledgeFragment.class).getView();
        row((RecyclerView) page.findViewById(R.id.rcv_fragment_defense), 2).performClick();
        Intent menu1 = shadowOf(host).getNextStartedActivity();
        // Position 2 of the first grid yields "menu1_2", and position 15 of the second yields
        // "menu2_15": grid number, underscore, position.
        assertEquals("menu1_2", menu1.getStringExtra(WebViewActivity.INDEX));
        row((RecyclerView) page.findViewById(R.id.rcv_fragment_knowledge), 15).performClick();
        assertEquals("menu2_15", shadowOf(host).getNextStartedActivity().getStringExtra(WebViewActivity.INDEX));

        // Built from the first captured Intent, so the page is the one for menu1_2.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, menu1).setup().get();
        assertEquals("空袭兵器", header(web));
        TabLayout tabs = (TabLayout) web.findViewById(R.id.tbl_head);
        assertEquals(1, tabs.getTabCount());
        assertEquals("空袭兵器", tabs.getTabAt(0).getText().toString());
        WebView tab = (WebView) NewsUi.fragment(web, WebFragment.class).getView().findViewById(R.id.webview_fragment);
        // The tab's asset name is "knowledge_" plus the index plus ".htm", so menu1_2 loads
        // knowledge_menu1_2.htm.
        assertEquals("file:///android_asset/knowledge_menu1_2.htm", loadedUrl(tab));

        page.findViewById(R.id.ll_service).performClick();
        Intent guide = shadowOf(host).getNextStartedActivity();
        // Matches on the component class name; this ServiceActivity loads a packaged asset, not a
        // server page.
        assertEquals(ServiceActivity.class.getName(), guide.getComponent().getClassName());
        ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class, guide).setup().get();
        assertEquals("服务指南", header(service));
        assertEquals("file:///android_asset/service_guide.htm", loadedUrl((WebView) service.findViewById(R.id.webview_service)));
    }

    @Test
    public void instructionsFromMyScreenShowTheServersPage() throws Exception {
        MyActivity my = Robolectric.buildActivity(MyActivity.class, new Intent()).setup().get();
        my.findViewById(R.id.ll_my_instructions).performClick();
        Intent intent = shadowOf(my).getNextStartedActivity();
        ServiceActivity a = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();
        // ServiceActivity also serves the instructions, with a different heading and a page from
        // the server instead of an asset.
        assertEquals("使用说明", header(a));
        String url = loadedUrl((WebView) a.findViewById(R.id.webview_service));
        assertEquals("http://" + TestSupport.HOST + ":8080/res/introduction/introduction.html", url);
        // fetch downloads the exact URL the WebView was given, which checks that the server really
        // serves the instructions page there.
        assertTrue(NewsUi.fetch(url).contains("<h3>使用说明</h3>"));
    }
}
