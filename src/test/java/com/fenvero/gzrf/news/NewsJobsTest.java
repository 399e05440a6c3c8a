/*
 * Exercises the four-tab news screen, whose last tab holds notices, together with paging,
 * pull-to-refresh, offline retry, article opening and search. Each tab's list is reached through
 * its fragment via NewsUi.fragment, and counts come from the adapter. In the first news list,
 * position 0 is a banner header and articles start at position 1. Started Intents are captured
 * from shadows and, where a screen is checked, fed into the target activity. The JVM-wide
 * stub.news.down property is cleared after every test.
 */
package com.fenvero.gzrf.news;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.NewsActivity;
import com.fenvero.gzrf.activity.RFDTActivity;
import com.fenvero.gzrf.activity.SearchActivity;
import com.fenvero.gzrf.fragment.NewsFragment;
import com.fenvero.gzrf.fragment.NewsFragmentFour;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.util.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

import static com.fenvero.gzrf.TestSupport.waitFor;
import static com.fenvero.gzrf.news.NewsUi.count;
import static com.fenvero.gzrf.news.NewsUi.row;
import static com.fenvero.gzrf.news.NewsUi.scrollToEnd;
import static com.fenvero.gzrf.news.NewsUi.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tabs, paging and refresh, offline retry, notices, articles and search. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    @Before
    public void setUp() {
        TestSupport.useStubServer();
    }

    @After
    public void tearDown() {
        System.clearProperty("stub.news.down");
    }

    private RFDTActivity openNews() {
        return Robolectric.buildActivity(RFDTActivity.class, new Intent()).setup().get();
    }

    /**
     * Each tab fragment's layout holds its list under the same id, so the fragment class alone
     * picks which list is returned.
     */
    private RecyclerView list(RFDTActivity a, Class<? extends android.support.v4.app.Fragment> tab) {
        return (RecyclerView) NewsUi.fragment(a, tab).getView().findViewById(R.id.rv_fragment_change);
    }

    @Test
    public void tabsShowNewsRowsAndBanners() {
        RFDTActivity a = openNews();
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabs);
        assertEquals("人防动态", ((TextView) a.findViewById(R.id.tv_header_title)).getText().toString());
        assertEquals(4, tabs.getTabCount());
        assertEquals("通知公告", tabs.getTabAt(3).getText().toString());

        final RecyclerView rv = list(a, NewsFragment.class);
        // 11 items: the banner header plus the first page of articles, from position 1 onward.
        assertTrue(waitFor(() -> count(rv) == 11 && rv.getVisibility() == View.VISIBLE));
        View first = row(rv, 1);
        assertEquals("省办新闻 1", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("省人防办", ((TextView) first.findViewById(R.id.author)).getText().toString());
        // The expected text formats 1493524800000 ms with the same pattern in the JVM's default
        // time zone, so the check does not depend on where the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(1493524800000L),
                ((TextView) first.findViewById(R.id.time)).getText().toString());

        final SliderLayout slider = (SliderLayout) row(rv, 0).findViewById(R.id.slider);
        // The banner sits in row 0 and its slides arrive asynchronously, so the test waits until
        // TestSupport.hasSlides reports some.
        assertTrue(waitFor(() -> TestSupport.hasSlides(slider)));
        assertTrue(slider.getCurrentSlider().getDescription().startsWith("省办新闻 "));
        assertTrue(slider.getCurrentSlider().getUrl().startsWith("http://" + TestSupport.HOST + ":8080/res/cover/"));
    }

    @Test
    public void scrollingLoadsPagesUntilTotalAndPullReloadsFirstPage() throws Exception {
        RFDTActivity a = openNews();
        final RecyclerView rv = list(a, NewsFragment.class);
        assertTrue(waitFor(() -> count(rv) == 11));

        scrollToEnd(rv);
        // Pages hold 10 articles: 11 becomes 22 once the second page adds 10 and a footer row that
        // reads "正在加载…" while more remain.
        assertTrue(waitFor(() -> count(rv) == 22)); // header, 20 rows, footer
        assertEquals("正在加载…", ((TextView) row(rv, 21).findViewById(R.id.tv_fragment_change)).getText().toString());
        scrollToEnd(rv);
        // Type 1 has 23 articles, so the last page adds 3 and the footer changes to "没有更多了": 1 +
        // 23 + 1 = 25.
        assertTrue(waitFor(() -> count(rv) == 25)); // all 23 of type 1
        assertEquals("没有更多了", ((TextView) row(rv, 24).findViewById(R.id.tv_fragment_change)).getText().toString());

        SwipeRefreshLayout srl = (SwipeRefreshLayout) NewsUi.fragment(a, NewsFragment.class).getView()
                .findViewById(R.id.srl_fragment_change);
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling that
        // listener's onRefresh directly triggers the same reload a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        // Scrolling while the reload is in flight checks that its reply still replaces the list,
        // bringing it back to 11 items with article 1 at position 1.
        rv.scrollBy(0, -300); // the user scrolls on before the reload arrives
        assertTrue(waitFor(() -> count(rv) == 11));
        assertEquals("省办新闻 1", title(rv, 1));
    }

    @Test
    public void unreachableServerShowsRetryWhichReloads() {
        System.setProperty("stub.news.down", "true");
        RFDTActivity a = openNews();
        final View page = NewsUi.fragment(a, NewsFragment.class).getView();
        final View netOff = page.findViewById(R.id.fl_net_off);
        assertTrue(waitFor(() -> netOff.getVisibility() == View.VISIBLE));
        // Besides the retry panel showing, the whole refresh layout, and with it the list, is
        // hidden.
        assertEquals(View.GONE, page.findViewById(R.id.srl_fragment_change).getVisibility());

        System.clearProperty("stub.news.down");
        // The property is cleared before the tap so the retry reaches a working server.
        netOff.performClick();
        final RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv_fragment_change);
        assertTrue(waitFor(() -> count(rv) == 11 && rv.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, netOff.getVisibility());
        assertEquals("省办新闻 1", title(rv, 1));
    }

    @Test
    public void noticesTabShowsWhatTheServerGivesTheUsersPhone() {
        // The phone is saved before the screen opens, so the notices tab loads for this number.
        PreferenceUtils.setStringValue("phone", "13800000001");
        RFDTActivity a = openNews();
        final RecyclerView rv = list(a, NewsFragmentFour.class);
        assertTrue(waitFor(() -> count(rv) == 5)); // 3 for everyone, 2 for this phone
        StringBuilder titles = new StringBuilder();
        // Titles are joined with ';' so one assertion checks both the text and the order of all 5
        // rows.
        for (int i = 0; i < 5; i++) {
            titles.append(title(rv, i)).append(';');
        }
        assertEquals("通知公告 1;通知公告 2;通知公告 3;个人通知 1;个人通知 2;", titles.toString());
    }

    @Test
    public void rowBannerAndUrlExtraOpenTheArticlePage() throws Exception {
        RFDTActivity a = openNews();
        final RecyclerView rv = list(a, NewsFragment.class);
        assertTrue(waitFor(() -> count(rv) == 11));
        // Row 2 is the second article, since row 0 is the banner, so it opens id 102.
        row(rv, 2).performClick();
        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), article.getComponent().getClassName());
        String url = article.getStringExtra("url");
        assertEquals(NewsService.BASE_URL + "api/news/102?type=1", url);
        assertEquals("http://" + TestSupport.HOST + ":8080/api/news/102?type=1", url);

        NewsActivity page = Robolectric.buildActivity(NewsActivity.class, article).setup().get();
        assertEquals(url, NewsUi.loadedUrl((WebView) page.findViewById(R.id.webview_news)));
        // fetch confirms that the server answers that URL with the second article's page.
        assertTrue(NewsUi.fetch(url).contains("<h3>省办新闻 2</h3>"));

        final SliderLayout slider = (SliderLayout) row(rv, 0).findViewById(R.id.slider);
        assertTrue(waitFor(() -> TestSupport.hasSlides(slider)));
        ViewGroup pager = (ViewGroup) slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // The slides live in the library's ViewPager, and clicking its first child taps a slide.
        pager.getChildAt(0).performClick();
        Intent fromBanner = shadowOf(a).getNextStartedActivity();
        assertNotNull(fromBanner);
        // Which slide is the first child is not fixed here, so an article from 101 to 103 of type
        // 1 is accepted.
        assertTrue(fromBanner.getStringExtra("url").matches(".*/api/news/10[123]\\?type=1"));

        RFDTActivity fromHome = Robolectric.buildActivity(RFDTActivity.class,
                new Intent().putExtra("url", "105?type=1")).setup().get();
        // A url extra on launch, here "105?type=1", makes the news screen open that article at
        // once, prefixed with BASE_URL and api/news/.
        assertEquals(NewsService.BASE_URL + "api/news/105?type=1",
                shadowOf(fromHome).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void searchListsMatchingTitlesAndOpensOne() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        ((EditText) a.findViewById(R.id.tv_search)).setText("基层");
        a.findViewById(R.id.btn_search).performClick();
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rcv_search_result);
        assertTrue(waitFor(() -> count(rv) == 4 && rv.getVisibility() == View.VISIBLE));
        // Once results are shown, the search panel fl_search is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.fl_search).getVisibility());
        assertEquals("基层新闻 1", title(rv, 0));

        row(rv, 0).findViewById(R.id.ll_defense_news).performClick();
        // The first match opens article 124 with type 2.
        assertEquals(NewsService.BASE_URL + "api/news/124?type=2",
                shadowOf(a).getNextStartedActivity().getStringExtra("url"));
    }
}
