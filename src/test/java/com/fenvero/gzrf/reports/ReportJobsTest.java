/*
 * Robolectric tests that walk the report screens through their normal jobs. They file a violation
 * report with category, place, text and photo, and ask for an SMS code and follow its countdown.
 * They also choose an open event from the event list, send a disposal report with a photo and a
 * recorded video, and pick an image through the selector and its preview. A screen that a tap
 * starts for a result is either answered directly by Reports.clickFor, or built from its own
 * intent with its result fed back through receiveResult. Uploads are then found in the ReportApi
 * lists by a unique text field, and their fields and file parts are checked.
 */
package com.fenvero.gzrf.reports;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.AccidentDisposeActivity;
import com.fenvero.gzrf.activity.AllAccidentListActivity;
import com.fenvero.gzrf.activity.JBActivity;
import com.fenvero.gzrf.activity.MapChooseActivity;
import com.fenvero.gzrf.activity.RecordActivity;
import com.fenvero.gzrf.activity.VideoPlayActivity;
import com.fenvero.gzrf.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.MultiImagePreviewActivity;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubserver.AccountApi;
import stubserver.ReportApi;
import stubserver.StubServer;

import static com.fenvero.gzrf.reports.Reports.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the report screens, as the app starts them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportJobsTest {

    @Before
    public void setUp() {
        TestSupport.useStubServer();
        // The uploads' phone and telephone fields are expected to carry this stored number.
        PreferenceUtils.setStringValue("phone", "13800138000");
    }

    @Test
    public void violationReportPostsCategoryPlaceTextAndPhoto() throws Exception {
        JBActivity a = Robolectric.buildActivity(JBActivity.class).setup().get();
        // This row is the category choice; the upload is later expected to carry type "3".
        a.findViewById(R.id.rlv_shangbao_sssh).performClick();
        // place() answers the map picker with an address and coordinates; the address appears in
        // tv_location and all three are sent as position, longitude and latitude.
        clickFor(a, R.id.rl_choose_addr, MapChooseActivity.class, place());
        assertEquals("贵阳市云岩区中华北路", text(a, R.id.tv_location));
        String title = "人防工程入口被堵 " + System.nanoTime();
        ((EditText) a.findViewById(R.id.et_shangbao)).setText(title);
        // A 2000x1500 photo goes into the second image slot.
        clickFor(a, R.id.iv_add_two, MultiImageSelectorActivity.class, picked(photo("jb.jpg", 2000, 1500)));

        a.findViewById(R.id.btn_jubao_report).performClick();
        awaitToast("违法事件上传成功");
        // A successful report closes the screen.
        assertTrue(a.isFinishing());

        ReportApi.Upload r = upload(ReportApi.REPORTS, "title", title);
        assertEquals("3", r.fields.get("type"));
        assertEquals("贵阳市云岩区中华北路", r.fields.get("position"));
        assertEquals("106.7135", r.fields.get("longitude"));
        assertEquals("26.5832", r.fields.get("latitude"));
        assertEquals("13800138000", r.fields.get("phone"));
        assertEquals(1, r.files.size());
        StubServer.Part p = r.files.get(0);
        // The sent filename is digits, an underscore, then the original name, and the multipart
        // part name is the same string.
        assertTrue(p.filename, p.filename.matches("\\d+_jb\\.jpg"));
        assertEquals(p.filename, p.name);
        assertEquals("image/jpeg", p.contentType);
        Bitmap sent = BitmapFactory.decodeByteArray(p.data, 0, p.data.length);
        // The photo written 2000 pixels wide arrives 1000 wide, so the screen scales images down
        // before sending them.
        assertEquals(1000, sent.getWidth());
    }

    @Test
    public void codeButtonAsksForCodeAndCountsDownOnlyForValidPhone() {
        JBActivity a = Robolectric.buildActivity(JBActivity.class).setup().get();
        Button code = (Button) a.findViewById(R.id.btn_get_code);
        EditText phone = (EditText) a.findViewById(R.id.et_phone_num);
        // With the phone field empty, the code button starts out disabled.
        assertFalse(code.isEnabled());
        // Ten digits are refused: the click only raises the wrong-number toast, and the button
        // stays enabled.
        phone.setText("1380013800");
        code.performClick();
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        assertTrue(code.isEnabled());

        // With eleven digits the button disables at once, and AccountApi records a code request
        // for that number.
        phone.setText("13900139000");
        code.performClick();
        assertFalse(code.isEnabled());
        assertTrue(TestSupport.waitFor(() -> AccountApi.smsCodes.containsKey("13900139000")));
        TestSupport.idleFor(2000);
        // Two seconds in, the label is a count in the fifties followed by 秒.
        assertTrue(code.getText().toString(), code.getText().toString().matches("5\\d秒"));
        // A further 60 seconds ends the countdown: the original label returns and the button is
        // enabled again.
        TestSupport.idleFor(60000);
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isEnabled());
    }

    @Test
    public void eventListShowsOpenEventsAndReturnsTheTappedOne() {
        AccidentDisposeActivity d = Robolectric.buildActivity(AccidentDisposeActivity.class).setup().get();
        // A null answer leaves the list unanswered, so the test builds the list itself from the
        // intent that clickFor returns.
        Intent open = clickFor(d, R.id.ll_accident, AllAccidentListActivity.class, null);
        AllAccidentListActivity list = Robolectric.buildActivity(AllAccidentListActivity.class, open).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_listview);
        // The list fills in after loading, so the test waits for a non-empty adapter and then
        // expects exactly the server's two events.
        assertTrue(TestSupport.waitFor(() -> lv.getAdapter().getCount() > 0));
        assertEquals(2, lv.getAdapter().getCount());
        // Row 1 is built straight from the adapter; only the prefixes of its distance and range
        // labels are checked, because those values vary.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("南明区道路塌陷", ((TextView) row.findViewById(R.id.tv_accident_name)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_accident_distance)).getText().toString().startsWith("距您: "));
        assertTrue(((TextView) row.findViewById(R.id.tv_accident_affect)).getText().toString().startsWith("影响范围: "));

        // Tapping row 1 finishes the list with RESULT_OK and eid E1002; passing that result back
        // to the disposal screen shows the event name.
        lv.performItemClick(row, 1, 1);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("E1002", result.getStringExtra("eid"));
        shadowOf(d).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals("南明区道路塌陷", text(d, R.id.tv_accident));
    }

    @Test
    public void disposalReportSendsPhotoAndRecordedVideo() throws Exception {
        AccidentDisposeActivity d = Robolectric.buildActivity(AccidentDisposeActivity.class).setup().get();
        clickFor(d, R.id.ll_accident, AllAccidentListActivity.class, event("E1002", "南明区道路塌陷"));
        clickFor(d, R.id.rl_choose_addr, MapChooseActivity.class, place());
        clickFor(d, R.id.iv_add_one, MultiImageSelectorActivity.class, picked(photo("site.jpg", 800, 600)));
        String content = "现场已封闭 " + System.nanoTime();
        ((EditText) d.findViewById(R.id.et_content)).setText(content);

        // The device: one back camera with a low-quality profile.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registering camera 0 as back-facing, plus a QUALITY_LOW camcorder profile for it, gives
        // RecordActivity a camera and a profile to record with.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_LOW, 2, 2, 192000, 15, 176, 144, 3, 12200, 8000, 1));
        Intent record = clickFor(d, R.id.iv_add_video, RecordActivity.class, null);
        RecordActivity r = Robolectric.buildActivity(RecordActivity.class, record).setup().get();
        Button button = (Button) r.findViewById(R.id.btn_record);
        // The first press starts recording and relabels the button; the second press stops and
        // returns RESULT_OK with the path under the extra "vedio_path".
        button.performClick();
        assertEquals("停止录像", button.getText().toString());
        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        Intent video = shadowOf(r).getResultIntent();
        String path = video.getStringExtra("vedio_path");
        // A thumbnail must already exist next to the video, at the same path plus ".jpeg".
        assertTrue(new File(path + ".jpeg").length() > 0);
        // Known bytes are written to the video path so the upload's second part can be compared
        // byte for byte.
        byte[] recorded = "recorded video".getBytes("UTF-8"); // what the camera wrote
        FileOutputStream out = new FileOutputStream(path);
        out.write(recorded);
        out.close();
        shadowOf(d).receiveResult(record, Activity.RESULT_OK, video);

        // Once recorded, the video tile plays it; the player's tap records again.
        d.findViewById(R.id.iv_add_video).performClick();
        // Once a video is set, its tile starts VideoPlayActivity as a plain start, not for a
        // result, and passes the path.
        Intent play = shadowOf(d).getNextStartedActivity();
        assertEquals(path, play.getStringExtra(VideoPlayActivity.VIDEO_PATH));
        VideoPlayActivity v = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        // Tapping tv_video in the player closes the player, and the disposal screen starts
        // RecordActivity for a result.
        v.findViewById(R.id.tv_video).performClick();
        assertTrue(v.isFinishing());
        assertEquals(RecordActivity.class.getName(),
                shadowOf(d).getNextStartedActivityForResult().intent.getComponent().getClassName());

        d.findViewById(R.id.btn_commit).performClick();
        awaitToast("事故处置上报成功");
        assertTrue(d.isFinishing());

        // The upload is found by its unique content; the event id, place, longitude and phone must
        // come through unchanged.
        ReportApi.Upload u = upload(ReportApi.RECORDS, "content", content);
        assertEquals("E1002", u.fields.get("assEventId"));
        assertEquals("贵阳市云岩区中华北路", u.fields.get("place"));
        assertEquals("106.7135", u.fields.get("lng"));
        assertEquals("13800138000", u.fields.get("telephone"));
        // There are two parts in order: the photo under part name eventList, sent as the
        // upload_-prefixed copy, then the video with its own filename and the known bytes.
        assertEquals(2, u.files.size());
        assertEquals("eventList", u.files.get(0).name);
        assertEquals("upload_site.jpg", u.files.get(0).filename);
        assertEquals(new File(path).getName(), u.files.get(1).filename);
        assertArrayEquals(recorded, u.files.get(1).data);
    }

    @Test
    public void pickerPreviewsTheTappedImageAndReturnsItOnCommit() throws Exception {
        // The photo is written under DCIM so that the selector can list it.
        String path = photo("pick.jpg", 64, 64);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
                .putExtra("show_camera", true).putExtra("max_select_count", 1).putExtra("select_count_mode", 1);
        MultiImageSelectorActivity s = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        GridView grid = grid(s.getWindow().getDecorView());
        int pos = 0;
        // Searches adapter positions until the item equals the photo's path.
        while (!path.equals(grid.getAdapter().getItem(pos))) {
            pos++;
        }
        // Tapping the image opens the preview for a result, with a one-item list holding just that
        // path.
        grid.performItemClick(null, pos, pos);
        Intent preview = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(MultiImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Arrays.asList(path), preview.getStringArrayListExtra("preview_list"));

        MultiImagePreviewActivity p = Robolectric.buildActivity(MultiImagePreviewActivity.class, preview).setup().get();
        p.findViewById(R.id.commit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        // Commit in the preview returns RESULT_OK; fed back to the selector, it makes the selector
        // finish with select_result holding the path.
        shadowOf(s).receiveResult(preview, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(new ArrayList<>(Arrays.asList(path)), shadowOf(s).getResultIntent().getStringArrayListExtra("select_result"));

        MultiImageSelectorActivity cancelled = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        // A second selector that backs out instead finishes with no result intent at all.
        cancelled.onBackPressed();
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getResultIntent());
    }

    /**
     * Depth-first search of the view tree that returns the first GridView found, or null if there
     * is none; the grid is reached this way, not by id.
     */
    private static GridView grid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = grid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }
}
