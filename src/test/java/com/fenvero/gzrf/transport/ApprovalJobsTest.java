/*
 * Robolectric tests of online approval against the stub SOAP service: the service list, the guide
 * for one service, and the declaration login page in a WebView. Each test builds its activity with
 * the extras its caller would pass. It waits through Screens.await until the screen has set its
 * adapter, then checks what SoapServerApi recorded about the last call and what the list shows.
 * Taps are checked by the intent they start, read through Screens.started.
 */
package com.fenvero.gzrf.transport;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.SoapServerApi;

import static com.fenvero.gzrf.transport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Online approval: the SOAP service list, the service guide and the declaration login. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {

    @Before
    public void setUp() {
        TestSupport.useStubServer();
    }

    @Test
    public void serviceListShowsItemsWithDeclareMarkAndOpensGuide() {
        // as the home tile 在线审批 starts it
        Intent home = new Intent().putExtra("source_type", "在线审批");
        // The source_type extra is what sets the header title checked below.
        ApproveOnlineActivity a = Robolectric.buildActivity(ApproveOnlineActivity.class, home).setup().get();
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rcv_approveonline);
        // The adapter is set only once the SOAP reply is handled, so every check waits for it.
        await("the service list", () -> rv.getAdapter() != null);

        assertEquals("在线审批", text(a, R.id.tv_header_title));
        // The recorded SOAP action and the DEPTID in the parameter show which department's list
        // was requested.
        assertEquals("http://service.rest2.cms.jeecms.com/getPermlistByDeptid", SoapServerApi.lastSoapAction);
        assertTrue(SoapServerApi.lastParam.contains("\"DEPTID\":\"7888553956647849388\""));
        // The progress bar must be hidden once the list has loaded.
        assertEquals(View.GONE, a.findViewById(R.id.pb_load_change).getVisibility());
        assertEquals(4, rv.getAdapter().getItemCount());

        // Rows are read from the RecyclerView's children, so it is laid out first.
        layOut(rv);
        assertEquals("防空地下室易地建设审批", texts(rv, R.id.tv_item_approveonline_name).get(0));
        assertEquals("贵州省人民防空办公室", texts(rv, R.id.tv_item_approveonline_depart).get(0));
        // the first item may be declared online (SFYDSB 1), the second not
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.tv_approveonline_declare).getVisibility());
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(R.id.tv_approveonline_declare).getVisibility());

        // Tapping the second item, whose declare mark is hidden, opens the guide with that item's
        // serviceid and declare "0".
        assertTrue(rv.getChildAt(1).findViewById(R.id.rlv_item_approveonline).performClick());
        Intent guide = started(a);
        assertEquals(ServiceGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("20130621192310000415", guide.getStringExtra("serviceid"));
        assertEquals("0", guide.getStringExtra("declare"));
    }

    @Test
    public void serviceGuideShowsTitleAndTwelveRowsAndDeclares() {
        // declare "1" is what the guide is opened with, and the bottom bar holding the declare
        // button is then expected to be visible.
        Intent i = new Intent().putExtra("serviceid", "20130621191957000412").putExtra("declare", "1");
        ServiceGuideActivity a = Robolectric.buildActivity(ServiceGuideActivity.class, i).setup().get();
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.rcv_serviceguide);
        await("the guide", () -> rv.getAdapter() != null);

        assertEquals("getPermissionByPermid", SoapServerApi.lastOperation);
        // The guide asks getPermissionByPermid with the passed serviceid sent as a PERMID JSON
        // object.
        assertEquals("{\"PERMID\":\"20130621191957000412\"}", SoapServerApi.lastParam);
        assertEquals("防空地下室易地建设审批", text(a, R.id.tv_serviceguide_title));
        // There are twelve rows; only the first three titles and the first subtitle are checked.
        assertEquals(12, rv.getAdapter().getItemCount());
        layOut(rv);
        assertEquals(Arrays.asList("权力部门", "设定依据", "申请条件"),
                texts(rv, R.id.tv_item_serviceguide_title).subList(0, 3));
        assertEquals("贵州省人民防空办公室", texts(rv, R.id.tv_item_serviceguide_subTitle).get(0));

        assertEquals(View.VISIBLE, a.findViewById(R.id.rlv_serviceguide_bottom).getVisibility());
        // The declare button opens ServiceLoginActivity.
        click(a, R.id.btn_serviceguide_declare);
        assertEquals(ServiceLoginActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void declarationLoginShowsLoadingUntilThePageEnds() {
        ServiceLoginActivity a = Robolectric.buildActivity(ServiceLoginActivity.class, new Intent()).setup().get();
        WebView web = (WebView) a.findViewById(R.id.webview_service);
        View loading = a.findViewById(R.id.pb_load_change);

        // The page loaded ends with a fixed sxid, even though the intent carries no extras.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("matter.jspx?sxid=20130621191957000412"));
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The loading view stays visible until onPageFinished is called by hand on the WebView's
        // client, and only then is hidden.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, loading.getVisibility());
    }
}
