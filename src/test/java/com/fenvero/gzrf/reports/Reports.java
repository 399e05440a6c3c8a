/*
 * Static helpers for the report tests. They write real JPEG files into external storage and build
 * the result intents that the selector, map and event pickers would return. They click a view,
 * check which activity it started for a result, and optionally answer it. They also read TextView
 * text, wait for a toast, and find an upload in a ReportApi list by a field value. clickFor takes
 * the next started-for-result intent, so it has to follow straight after the tap that started the
 * screen.
 */
package com.fenvero.gzrf.reports;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.widget.TextView;

import com.fenvero.gzrf.TestSupport;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.ReportApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the report tests share: photos on the device, answers of started screens, waiting. */
final class Reports {
    private Reports() {
    }

    /** A JPEG of the given size in the device's DCIM folder, as the camera leaves it. */
    static String photo(String name, int w, int h) throws IOException {
        // The file goes under DCIM in the device's external storage; the parent folder is created
        // first in case it does not exist.
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        f.getParentFile().mkdirs();
        // A solid red ARGB bitmap saved as JPEG at quality 90, so a decoded copy has the same
        // width and height, w by h.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f.getAbsolutePath();
    }

    static Intent picked(String path) {
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        // select_result is the key that the selector's own result uses, as ReportJobsTest shows.
        return new Intent().putStringArrayListExtra("select_result", list);
    }

    static Intent place() {
        // Coordinates are passed as strings, and the uploads are expected to carry those same
        // strings.
        return new Intent().putExtra("location_place", "贵阳市云岩区中华北路")
                .putExtra("latitude", "26.5832").putExtra("longitude", "106.7135");
    }

    static Intent event(String eid, String title) {
        return new Intent().putExtra("eid", eid).putExtra("title", title);
    }

    /** Clicks view id, checks the screen it starts for a result, and answers it when answer is set. */
    static Intent clickFor(Activity a, int id, Class<?> expected, Intent answer) {
        // The assertion fails if the view has no click listener, since performClick then returns
        // false.
        assertTrue(a.findViewById(id).performClick());
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Compares class names so that a wrong screen fails with a readable message.
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        if (answer != null) {
            // RESULT_OK with the answer goes to the activity's onActivityResult, exactly as a
            // finished picker would send it.
            shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, answer);
        }
        return started.intent;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void awaitToast(String text) {
        // Polls until the latest toast has exactly this text; the failure message names the toast
        // that never came.
        assertTrue("no toast " + text, TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    /** The upload whose text field has the given value. */
    static ReportApi.Upload upload(List<ReportApi.Upload> list, String field, String value) {
        // Locks the list while iterating and returns the first upload whose field matches; with no
        // match it fails with the field and the value.
        synchronized (list) {
            for (ReportApi.Upload u : list) {
                if (value.equals(u.fields.get(field))) {
                    return u;
                }
            }
        }
        throw new AssertionError("server got no upload with " + field + " = " + value);
    }
}
