package com.fenvero.gzrf.transport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvero.gzrf.TestSupport;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** View, dialog and wait helpers shared by the transport tests. */
final class Screens {
    private Screens() {
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void await(String what, TestSupport.Condition c) {
        assertTrue("timed out waiting for " + what, TestSupport.waitFor(c));
    }

    /** The Intent of the activity that a started, with its request code when started for a result. */
    static Intent started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue("nothing started", i != null);
        return i;
    }

    /** Picks row {@code which} of the latest list dialog (the time-slot chooser). */
    static void chooseInDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = ((AlertDialog) d).getListView();
        lv.performItemClick(null, which, which);
    }

    /** Lays a view tree out at phone size, so lists build their rows. */
    static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    /** Texts of all TextViews below v with the given id, in layout order. */
    static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        collect(v, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), id, out);
            }
        }
    }
}
