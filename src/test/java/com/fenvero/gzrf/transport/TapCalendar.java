package com.fenvero.gzrf.transport;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.fail;

/** Taps a day in a CalendarView the way a finger does: on the day's cell of the month page. */
final class TapCalendar {
    private TapCalendar() {
    }

    static Calendar day(int daysAhead) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, daysAhead);
        return c;
    }

    static String dayAhead(int daysAhead) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day(daysAhead).getTime());
    }

    static void tapDayAhead(View calendar, int daysAhead) {
        View root = calendar.getRootView();
        Screens.layOut(root);
        Calendar target = day(daysAhead);
        View month = findMonth(calendar, target.get(Calendar.YEAR), target.get(Calendar.MONTH));
        if (month == null) {
            fail("no month page for " + dayAhead(daysAhead));
        }
        try {
            Method bounds = month.getClass().getDeclaredMethod("getBoundsForDay", int.class, Rect.class);
            bounds.setAccessible(true);
            Rect r = new Rect();
            bounds.invoke(month, target.get(Calendar.DAY_OF_MONTH), r);
            long now = SystemClock.uptimeMillis();
            month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
            month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The laid-out month page (SimpleMonthView) showing the given month. */
    private static View findMonth(View v, int year, int month) {
        if (v.getClass().getSimpleName().equals("SimpleMonthView") && v.getWidth() > 0
                && field(v, "mYear") == year && field(v, "mMonth") == month) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findMonth(g.getChildAt(i), year, month);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int field(View v, String name) {
        try {
            Field f = v.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.getInt(v);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
