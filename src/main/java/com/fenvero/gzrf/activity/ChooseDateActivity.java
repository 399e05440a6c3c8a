/*
 * Shows a calendar that starts at the current day and returns the first date the user taps as a
 * year-month-day string in the "date" extra with RESULT_OK.
 */
package com.fenvero.gzrf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;

/**
 * 日历页面
 */
public class ChooseDateActivity extends AppCompatActivity {

    private static final String TAG = "ChooseDateActivity";

    private LinearLayout mBackLayout;
    private TextView mTextTitle;
    private TextView mTextReg;
    CalendarView calendar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_date);
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("选择出行日期");
        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        mTextReg.setVisibility(View.GONE);

        calendar = (CalendarView)findViewById(R.id.calendar);
        // Earlier days can't be chosen; the bound sits one second before the current time.
        calendar.setMinDate(System.currentTimeMillis()-1000);
        // Selecting a day finishes the activity at once, with no confirm step.
        calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView calendarView, int year, int month, int day) {
                String y = year + "";
                // CalendarView months are zero-based, so 1 is added; month and day are padded to
                // two digits, e.g. month index 2 and day 5 give "-03-05", while the year is not
                // padded.
                String m = (month + 1) + "";
                String d = day + "";
                if((month + 1) < 10) {
                    m = "0" + (month + 1);
                }
                if(day < 10) {
                    d = "0" + day;
                }

                Intent i = new Intent();
                i.putExtra("date", y + "-" + m + "-" + d);

                setResult(RESULT_OK, i);
                finish();
            }
        });
    }
}
