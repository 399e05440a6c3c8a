/*
 * Robolectric tests that push the disposal screen and the violation report screen into cases where
 * they must refuse to send or must clean up after themselves. Each test builds a fresh activity
 * and answers the pickers it starts through Reports.clickFor. It then judges the outcome from the
 * latest toast, whether the activity is finishing, and what the stub server's ReportApi lists
 * received. Only the last test expects a send to go through, and it checks that a missing address
 * still reaches the server as an empty place field.
 */
package com.fenvero.gzrf.reports;

import android.os.Environment;
import android.widget.EditText;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.AccidentDisposeActivity;
import com.fenvero.gzrf.activity.AllAccidentListActivity;
import com.fenvero.gzrf.activity.JBActivity;
import com.fenvero.gzrf.activity.MapChooseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubserver.ReportApi;

import static com.fenvero.gzrf.reports.Reports.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Where the report screens must refuse or clean up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportFaultsTest {

    @Before
    public void setUp() {
        // useStubServer must run before any activity is built, so that every upload these tests
        // look for reaches ReportApi.
        TestSupport.useStubServer();
    }

    @Test
    public void disposalNeedsAnEventAndSomethingToSend() {
        AccidentDisposeActivity d = Robolectric.buildActivity(AccidentDisposeActivity.class).setup().get();
        // The record count is taken before any click and compared at the end, so entries other
        // tests left in the shared list do not matter.
        int before = ReportApi.RECORDS.size();
        // With no event chosen yet, the first commit must be refused with the select-event toast.
        d.findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择事故", ShadowToast.getTextOfLatestToast());
        clickFor(d, R.id.ll_accident, AllAccidentListActivity.class, event("E1001", "云岩区化工厂泄漏"));
        ((EditText) d.findViewById(R.id.et_content)).setText("   ");
        d.findViewById(R.id.btn_commit).performClick();
        assertEquals("请填写事故简要说明或上传照片、视频！", ShadowToast.getTextOfLatestToast());
        // A second of idle time gives any background send the chance to run; the screen must stay
        // open and the record count must not change.
        TestSupport.idleFor(1000);
        assertFalse(d.isFinishing());
        assertEquals(before, ReportApi.RECORDS.size());
    }

    @Test
    public void pickedFileThatIsNoImageStopsTheReport() throws Exception {
        // The file has a .jpg name but holds plain text bytes, so it cannot be decoded as an
        // image.
        File notImage = new File(Environment.getExternalStorageDirectory(), "Download/notes.jpg");
        notImage.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(notImage);
        out.write("not a picture".getBytes("UTF-8"));
        out.close();
        JBActivity a = Robolectric.buildActivity(JBActivity.class).setup().get();
        clickFor(a, R.id.rl_choose_addr, MapChooseActivity.class, place());
        // nanoTime makes the title unique, so the final scan cannot match an upload left by
        // another test.
        String title = "坏照片 " + System.nanoTime();
        ((EditText) a.findViewById(R.id.et_shangbao)).setText(title);
        clickFor(a, R.id.iv_add_one, MultiImageSelectorActivity.class, picked(notImage.getAbsolutePath()));
        a.findViewById(R.id.btn_jubao_report).performClick();
        // The report must stop at the compress-failure toast, with the screen still open and no
        // upload carrying this title.
        awaitToast("图片压缩失败");
        assertFalse(a.isFinishing());
        // The list is locked while it is iterated, in the same way Reports.upload locks it.
        synchronized (ReportApi.REPORTS) {
            for (ReportApi.Upload u : ReportApi.REPORTS) {
                assertFalse(title.equals(u.fields.get("title")));
            }
        }
    }

    @Test
    public void closingDisposalWithoutVideoClearsTheUploadCopies() throws Exception {
        // An old upload copy is placed in the disposal screen's temp directory before the screen
        // opens.
        File tmp = new File(Environment.getExternalStorageDirectory(), AccidentDisposeActivity.UPLOAD_TMP_DIR);
        tmp.mkdirs();
        File copy = new File(tmp, "upload_old.jpg");
        new FileOutputStream(copy).close();
        ActivityController<AccidentDisposeActivity> c = Robolectric.buildActivity(AccidentDisposeActivity.class).setup();
        // Taking the screen through pause, stop and destroy with no video recorded must delete the
        // copy but keep the directory.
        c.pause().stop().destroy();
        assertFalse(copy.exists());
        assertTrue(tmp.isDirectory());
    }

    @Test
    public void disposalWithoutAnyAddressIsStillSent() {
        AccidentDisposeActivity d = Robolectric.buildActivity(AccidentDisposeActivity.class).setup().get();
        // Only an event and the content are set; the address picker is never answered.
        clickFor(d, R.id.ll_accident, AllAccidentListActivity.class, event("E1001", "云岩区化工厂泄漏"));
        String content = "未定位 " + System.nanoTime();
        ((EditText) d.findViewById(R.id.et_content)).setText(content);
        d.findViewById(R.id.btn_commit).performClick();
        awaitToast("事故处置上报成功");
        // The send still succeeds, and place is sent as an empty string rather than being left
        // out.
        assertEquals("", upload(ReportApi.RECORDS, "content", content).fields.get("place"));
    }
}
