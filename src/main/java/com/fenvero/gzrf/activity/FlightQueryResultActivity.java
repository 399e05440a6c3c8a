/*
 * Reads a start city, an end city and a time-slot label from the intent. It then queries flights
 * between the two cities through NewsService on an IO thread, and handles the response on the main
 * thread. A successful response is filtered to the chosen slot by the hour of each plan time,
 * sorted by plan time and passed to the adapter. An error, a message other than "success", or an
 * empty filtered result shows tv_none instead of the list. Leaving by the header back button or
 * the system back key notifies TrainQueryActivity.onRefreshRoute when it is set.
 */
package com.fenvero.gzrf.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.adapter.FlightQueryResultAdapter;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.FlightResult;
import com.fenvero.gzrf.http.response.FlightResultData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FlightQueryResultActivity  extends AppCompatActivity {

    private static final String TAG = "FlightQueryResult";
    private LinearLayout mBackLayout;
    private TextView mTextTitle;
    private TextView mTextReg;
    private TextView tv_none;
    /**
     * This same list object is given to the adapter at construction and is only filled later, in
     * onNext.
     */
    private List<FlightResult> list = new ArrayList<>();
    private FlightQueryResultAdapter adapter;
    private Subscription mFlightSubscription;
    private ListView lv_listview;

    private ProgressDialog progressDialog;
    private String startCity;
    private String endCity;
    private String startTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_query_result);
        initView();
    }

    private void initView() {
        startCity = getIntent().getStringExtra("start_city");
        endCity = getIntent().getStringExtra("end_city");
        startTime = getIntent().getStringExtra("start_time");
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Runs after finish() has been called. It notifies the static
                // TrainQueryActivity.onRefreshRoute callback only when one is registered.
                if (TrainQueryActivity.onRefreshRoute!=null){
                    TrainQueryActivity.onRefreshRoute.onRefresh();
                }
            }
        });
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText(startCity+" - "+endCity);
        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        mTextReg.setVisibility(View.GONE);
        tv_none = (TextView) findViewById(R.id.tv_none);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        adapter = new FlightQueryResultAdapter(this, list);
        lv_listview.setAdapter(adapter);
        // Shown before the request starts and dismissed in whichever callback runs first: onNext,
        // onError or onCompleted.
        progressDialog =     new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setMessage("正在加载");
        flightQueryResult();
    }

    private void flightQueryResult() {
        // Holds the unfiltered response. The filtered copy then goes into list.
        final List<FlightResult> allList = new ArrayList<>();
        mFlightSubscription = NewsService.getNewsApiQuery().queryFlight("YOUR_APP_KEY", startCity, endCity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FlightResultData>() {
                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "onCompleted");
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError");
                        tv_none.setVisibility(View.VISIBLE);
                        lv_listview.setVisibility(View.GONE);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    @Override
                    public void onNext(FlightResultData responseBody) {
                        Log.i(TAG, "onNext" + responseBody.getResult().toString());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // Only the exact msg "success" counts as a result. Any other msg,
                        // including null, shows the empty view.
                        if (!"success".equals(responseBody.getMsg())) {
                            tv_none.setVisibility(View.VISIBLE);
                            lv_listview.setVisibility(View.GONE);
                        } else {
                            allList.addAll(responseBody.getResult());
                            // Results are appended, not replaced, so a second onNext would add to
                            // the flights already shown.
                            list.addAll(getTimeSelectedList(allList));
                            if (list.size() <= 0) {
                                tv_none.setVisibility(View.VISIBLE);
                                lv_listview.setVisibility(View.GONE);
                            } else {
                                tv_none.setVisibility(View.GONE);
                                lv_listview.setVisibility(View.VISIBLE);
                            }
                            // Plan times are compared as strings. This matches clock order only
                            // for zero-padded times: "09:05" sorts before "13:40", but "9:05"
                            // would sort after it.
                            Collections.sort(list, new Comparator<FlightResult>() {
                                @Override
                                public int compare(FlightResult model1, FlightResult model2) {
                                    return model1.getPlanTime().compareTo(model2.getPlanTime());
                                }
                            });
                            adapter.updateListView(list);
                        }
                    }
                });
    }

    /**
     * startTime must equal one of the four labels exactly. Any other value, including null, keeps
     * every flight. The ranges are half-open, so a 06:30 flight (hour 6) falls in "06:00-12:00",
     * not "00:00-06:00". A time too short to read gives -1 and never matches any slot.
     */
    private List<FlightResult> getTimeSelectedList(List<FlightResult> flightResults){
        List<FlightResult> selectList = new ArrayList<>();
        if ("00:00-06:00".equals(startTime)){
            for (FlightResult result: flightResults){
                if (StringToInt(result.getPlanTime())>=0&&StringToInt(result.getPlanTime())<6)
                    selectList.add(result);
            }
        }else if ("06:00-12:00".equals(startTime)){
            for (FlightResult result: flightResults){
                if (StringToInt(result.getPlanTime())>=6&&StringToInt(result.getPlanTime())<12)
                    selectList.add(result);
            }
        }else if ("12:00-18:00".equals(startTime)){
            for (FlightResult result: flightResults){
                if (StringToInt(result.getPlanTime())>=12&&StringToInt(result.getPlanTime())<18)
                    selectList.add(result);
            }
        }else if ("18:00-24:00".equals(startTime)){
            for (FlightResult result: flightResults){
                if (StringToInt(result.getPlanTime())>=18&&StringToInt(result.getPlanTime())<24)
                    selectList.add(result);
            }
        }else {
            selectList.addAll(flightResults);
        }
        return selectList;
    }

    // hour taken from the first two characters of the time; -1 if the time is too short
    private int StringToInt(String time) {
        // Checked before substring so that times of 0 or 1 characters do not throw. For example,
        // "7" returns -1.
        if (TextUtils.isEmpty(time) || time.length() < 2) {
            return -1;
        }
        // A single-digit hour such as "9:05" leaves "9:", read as 9 once the colon is dropped.
        String mtime = time.substring(0, 2).replace(":", "");
        int i = 0;
        try {
            // Any other non-numeric prefix throws here and is caught. The method then returns 0,
            // which places that flight in the 00:00-06:00 slot.
            i = Integer.valueOf(mtime).intValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public void onBackPressed() {
        // The system back key runs the same refresh callback as the header back button, after the
        // default handling finishes the activity.
        super.onBackPressed();
        if (TrainQueryActivity.onRefreshRoute!=null){
            TrainQueryActivity.onRefreshRoute.onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFlightSubscription != null) {
            mFlightSubscription.unsubscribe();
        }
    }
}
