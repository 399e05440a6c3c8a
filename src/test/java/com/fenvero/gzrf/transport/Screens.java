package com.fenvero.gzrf.transport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.TrainQueryActivity;
import com.fenvero.gzrf.activity.TransportationActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screen, view and wait helpers shared by the transport tests. */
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

    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The query form as TransportationActivity's train or flight row opens it. */
    static TrainQueryActivity openForm(int row) {
        TransportationActivity t = Robolectric.buildActivity(TransportationActivity.class, new Intent()).setup().get();
        click(t, row);
        return Robolectric.buildActivity(TrainQueryActivity.class, started(t)).setup().get();
    }

    /** Clicks a field of the form and answers the picker it starts with the given extra. */
    static void pick(TrainQueryActivity q, int field, String key, String value) {
        click(q, field);
        ShadowActivity.IntentForResult p = shadowOf(q).getNextStartedActivityForResult();
        shadowOf(q).getNextStartedActivity();
        shadowOf(q).receiveResult(p.intent, Activity.RESULT_OK, new Intent().putExtra(key, value));
    }

    /** Picks row {@code which} of the latest list dialog (the time-slot chooser). */
    static void chooseInDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
    }

    /** Lays a view tree out at phone size. */
    static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    /** The texts with the given id in the rows of a result list, as its adapter builds them. */
    static List<String> column(ListView lv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.addAll(texts(lv.getAdapter().getView(i, null, lv), id));
        }
        return out;
    }

    static Calendar day(int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, daysAhead);
        return c;
    }

    static String dayAhead(int daysAhead) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day(daysAhead).getTime());
    }

    /** Taps a day in a laid-out CalendarView as a finger does: on its cell of the month page. */
    static void tapDay(View v, Calendar day) throws Exception {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tapDay(((ViewGroup) v).getChildAt(i), day);
        }
        if (!v.getClass().getSimpleName().equals("SimpleMonthView")
                || (int) field(v, "mYear") != day.get(Calendar.YEAR) || (int) field(v, "mMonth") != day.get(Calendar.MONTH)) {
            return;
        }
        Method bounds = v.getClass().getDeclaredMethod("getBoundsForDay", int.class, Rect.class);
        bounds.setAccessible(true);
        Rect r = new Rect();
        bounds.invoke(v, day.get(Calendar.DAY_OF_MONTH), r);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
