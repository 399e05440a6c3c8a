package com.fenvero.gzrf.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenvero.gzrf.TestSupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Small view and wait helpers shared by the account tests. */
final class Ui {
    private Ui() {
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
    }

    static void await(String what, TestSupport.Condition c) {
        assertTrue("timed out waiting for " + what, TestSupport.waitFor(c));
    }

    /** Waits for the activity to start another one and returns its Intent. */
    static Intent started(Activity a) {
        await("a started activity", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static String className(Intent i) {
        return i.getComponent().getClassName();
    }
}
