/*
 * Tests the emergency screen RFYJActivity as the home tile opens it: its grid of phone numbers and
 * its resource category rows. The open helper builds the activity and idles 100 ms so the grid is
 * bound. The cell helper finds a grid child by its name label. The addNumber helper taps the "+"
 * cell, fills the dialog and confirms it. Added numbers are kept in the "numbers" preference as
 * ";name,number" entries after the defaults, so a newly opened screen lists them again.
 */
package com.fenvero.gzrf.emergency;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.TestSupport;
import com.fenvero.gzrf.activity.RFYJActivity;
import com.fenvero.gzrf.activity.SourceMapActivity;
import com.fenvero.gzrf.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 人防应急: the phone book tab and the resource categories tab, as the home tile opens them. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

    @Before
    public void setUp() {
        // Each test starts against the stub server.
        TestSupport.useStubServer();
    }

    private RFYJActivity open() {
        RFYJActivity a = Robolectric.buildActivity(RFYJActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RFYJActivity.class)).setup().get();
        // Gives the grid time to bind its cells before any lookup.
        TestSupport.idleFor(100);
        return a;
    }

    /** The grid cell whose name label reads name, or null. */
    private static View cell(RFYJActivity a, String name) {
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.rcv_fragment_call);
        // Only looks at the grid's current children, that is the cells already laid out; null
        // means no such cell is showing.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            if (name.equals(((TextView) c.findViewById(R.id.tv_fragment_call_name)).getText().toString())) {
                return c;
            }
        }
        return null;
    }

    private static AlertDialog addNumber(RFYJActivity a, String name, String number) {
        // The "+" cell opens a support AlertDialog, which is the latest dialog shown.
        cell(a, "+").performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_dialog_name)).setText(name);
        ((EditText) d.findViewById(R.id.et_dialog_number)).setText(number);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the grid refresh before the caller looks for the
        // new cell.
        TestSupport.idleFor(100);
        return d;
    }

    @Test
    public void numberDialsAndPlusAddsKeptNumber() {
        RFYJActivity a = open();
        assertEquals("人防应急", ((TextView) a.findViewById(R.id.tv_header_title)).getText().toString());
        // Tapping a number cell opens the dialer with ACTION_DIAL; 火警 maps to tel:119.
        cell(a, "火警").performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:119", dial.getDataString());

        addNumber(a, "街道办", "0851123");
        View added = cell(a, "街道办");
        assertNotNull(added);
        assertEquals("0851123", ((TextView) added.findViewById(R.id.tv_fragment_call_number)).getText().toString());
        added.performClick();
        assertEquals("tel:0851123", shadowOf(a).getNextStartedActivity().getDataString());

        // kept: a new screen still lists it, after the defaults
        assertTrue(PreferenceUtils.getStringValue("numbers", "").endsWith(";街道办,0851123"));
        // A freshly opened screen reads the kept list back from preferences, so the added cell
        // appears there too.
        assertNotNull(cell(open(), "街道办"));
    }

    @Test
    public void emptyFieldShowsFormatErrorAndKeepsNothing() {
        RFYJActivity a = open();
        // A snapshot of the stored list, so the test need not know the defaults.
        String before = PreferenceUtils.getStringValue("numbers", "");
        // An empty number is rejected: a toast appears, nothing is stored, and no cell is added.
        addNumber(a, "街道办", "");
        assertEquals("请输入正确格式", ShadowToast.getTextOfLatestToast());
        assertEquals(before, PreferenceUtils.getStringValue("numbers", ""));
        assertNull(cell(a, "街道办"));
    }

    @Test
    public void eachCategoryOpensSourceMapWithItsLabel() {
        RFYJActivity a = open();
        // Parallel arrays: row i must open SourceMapActivity with types[i] as its source_type, for
        // all nine categories.
        int[] rows = {R.id.rlv_resource_government, R.id.rlv_resource_hospital, R.id.rlv_resource_police,
                R.id.rlv_resource_parking, R.id.rlv_resource_playground, R.id.rlv_resource_park,
                R.id.rlv_resource_school, R.id.rlv_resource_gas, R.id.rlv_resource_fire};
        String[] types = {"政府资源", "医院资源", "公安机构", "停车场", "超市运动场等", "开阔场地",
                "安全避难所", "加油站", "消防机构"};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the Intent, so each pass sees only its own row's
            // Intent.
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(SourceMapActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getStringExtra("source_type"));
        }
    }
}
