/*
 * Shows the trains between two cities, filtered by train type and departure time slot. initView
 * reads the cities, type code and time slot from the Intent extras, wires the header and list,
 * then starts the query. The service is called on an IO thread and its results arrive on the main
 * thread. Each successful response runs through getSelectList (type prefix), then
 * getTimeSelectedList (hour bucket), is sorted by start time and goes to the adapter. Leaving by
 * the header or the back key first calls TrainQueryActivity.onRefreshRoute, if it is set.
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
import com.fenvero.gzrf.adapter.TrainQueryResultAdapter;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.TrainResult;
import com.fenvero.gzrf.http.response.TrainResultData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TrainQueryResultActivity extends AppCompatActivity {

    private static final String TAG = "TrainQueryResult";
    private LinearLayout mBackLayout;
    private TextView mTextTitle;
    private TextView mTextReg;

    private TextView tv_none;
    private ListView lv_listview;

    private String startCity, endCity;
    private TrainQueryResultAdapter adapter;
    private Subscription mTrainSubscription;
    /**
     * The adapter is built on this same list instance. getSelectList refills it in place rather
     * than replacing it, so the adapter and this field always point at one list.
     */
    private List<TrainResult> list = new ArrayList<>();
    // 0：全部 1：动车 2：直达 3：特快 4：快速 5：其他
    private int trainCodeSelected;
    // 时间段
    private String startTime = "";

    /**
     * Dismissed in onCompleted, in onError and in a successful onNext. A non-success onNext leaves
     * the dismissal to onCompleted.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainquery_result);

        initView();
    }

    private void initView() {
        startCity = getIntent().getStringExtra("start_city");
        endCity = getIntent().getStringExtra("end_city");
        // Defaults to 0, which getSelectList treats as all types.
        trainCodeSelected = getIntent().getIntExtra("code", 0);
        // Null when the extra is absent. No slot string in getTimeSelectedList matches null, so
        // every departure time is kept.
        startTime = getIntent().getStringExtra("start_time");

        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is a static field that may never have been set, so it is checked
                // before the callback.
                if (null != TrainQueryActivity.onRefreshRoute) {
                    TrainQueryActivity.onRefreshRoute.onRefresh();
                }
                finish();
            }
        });
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText(startCity + " - " + endCity);
        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        mTextReg.setVisibility(View.GONE);

        tv_none = (TextView) findViewById(R.id.tv_none);
        lv_listview = (ListView) findViewById(R.id.lv_listview);
        adapter = new TrainQueryResultAdapter(this, list);
        lv_listview.setAdapter(adapter);

        progressDialog = new ProgressDialog(this);
        // Shown before the request starts, so it covers the whole network wait.
        progressDialog.show();
        progressDialog.setMessage("正在加载");

        // Runs last: the callbacks touch tv_none, lv_listview, the adapter and the dialog, and all
        // of them are assigned above.
        trainQueryResult();
    }

    /**
     * 高铁查询
     */
    private void trainQueryResult() {
        // Collects every onNext result for this request. Each onNext refilters the whole
        // accumulated list, not just the newest batch.
        final List<TrainResult> allList = new ArrayList<>();
        // subscribeOn moves the network call off the UI thread. observeOn brings the callbacks
        // back to the main thread, where they may change view visibility.
        mTrainSubscription = NewsService.getNewsApiQuery()
                .queryTrain("YOUR_APP_KEY", startCity, endCity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TrainResultData>() {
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
                    public void onNext(TrainResultData responseBody) {
                        Log.i(TAG, "onNext");
                        // Any message other than "success" shows the empty view. The dialog stays
                        // up until onCompleted dismisses it.
                        if (!"success".equals(responseBody.getMsg())) {
                            tv_none.setVisibility(View.VISIBLE);
                            lv_listview.setVisibility(View.GONE);
                        } else {
                            allList.addAll(responseBody.getResult());
                            Log.d(TAG, "temp: " + allList.size());
                            getSelectList(allList);
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                });
    }

    /**
     * 根据列车类型过滤
     *
     * @param temps
     */
    private void getSelectList(List<TrainResult> temps) {
        // Null or empty input returns at once, leaving the list and the view visibility as they
        // were.
        if (null == temps || temps.size() <= 0) return;
        List<TrainResult> trainResults = new ArrayList<>();
        // A code outside 0 to 5 matches no case. trainResults stays empty, so the empty view is
        // shown.
        switch (trainCodeSelected) {
            case 0:// 所有
                // Case 0 keeps everything, including trains with an empty code. Cases 1 to 5 all
                // skip those.
                trainResults.addAll(temps);
                break;
            case 1:
                // 动车 （G，D，C）
                for (TrainResult result : temps) {
                    // Prefixes are tested in both upper and lower case, e.g. "G12" and "d305" both
                    // count as type 1.
                    if (!TextUtils.isEmpty(result.getStationTrainCode())
                            && (result.getStationTrainCode().startsWith("G")
                            || result.getStationTrainCode().startsWith("D")
                            || result.getStationTrainCode().startsWith("C")
                            || result.getStationTrainCode().startsWith("g")
                            || result.getStationTrainCode().startsWith("d")
                            || result.getStationTrainCode().startsWith("c"))) {
                        trainResults.add(result);
                    }
                }
                break;
            case 2:
                // 直达 （Z）
                for (TrainResult result : temps) {
                    if (!TextUtils.isEmpty(result.getStationTrainCode())
                            && (result.getStationTrainCode().startsWith("Z")
                            || result.getStationTrainCode().startsWith("z"))) {
                        trainResults.add(result);
                    }
                }
                break;
            case 3:
                // 特快 （T）
                for (TrainResult result : temps) {
                    if (!TextUtils.isEmpty(result.getStationTrainCode())
                            && (result.getStationTrainCode().startsWith("T")
                            || result.getStationTrainCode().startsWith("t"))) {
                        trainResults.add(result);
                    }
                }
                break;
            case 4:
                // 快速 (K)
                for (TrainResult result : temps) {
                    if (!TextUtils.isEmpty(result.getStationTrainCode())
                            && (result.getStationTrainCode().startsWith("K")
                            || result.getStationTrainCode().startsWith("k"))) {
                        trainResults.add(result);
                    }
                }
                break;
            case 5:
                // 其他 （非Z,T,K,G,D,C）
                for (TrainResult result : temps) {
                    // The inverse of cases 1 to 4 together. For example "Y501" is kept, while
                    // "k45" and "C7" are dropped.
                    if (!TextUtils.isEmpty(result.getStationTrainCode())
                            && !(result.getStationTrainCode().startsWith("Z")
                            || result.getStationTrainCode().startsWith("z")
                            || result.getStationTrainCode().startsWith("K")
                            || result.getStationTrainCode().startsWith("k")
                            || result.getStationTrainCode().startsWith("T")
                            || result.getStationTrainCode().startsWith("t")
                            || result.getStationTrainCode().startsWith("G")
                            || result.getStationTrainCode().startsWith("D")
                            || result.getStationTrainCode().startsWith("C")
                            || result.getStationTrainCode().startsWith("g")
                            || result.getStationTrainCode().startsWith("d")
                            || result.getStationTrainCode().startsWith("c"))) {
                        trainResults.add(result);
                    }
                }
                break;
        }

        // Clears and refills rather than reassigning, so the adapter's reference sees the new
        // contents.
        list.clear();
        list.addAll(getTimeSelectedList(trainResults));
        // The order is by string comparison. It matches clock order only for zero-padded times in
        // one format: "08:15" comes before "10:00", but "9:00" would sort after "10:00".
        Collections.sort(list, new Comparator<TrainResult>() {
            @Override
            public int compare(TrainResult model1, TrainResult model2) {
                return model1.getStartTime().compareTo(model2.getStartTime());
            }
        });

        // This decides both views on every pass, so a later non-empty result hides an empty view
        // shown earlier.
        if (list.size() <= 0) {
            tv_none.setVisibility(View.VISIBLE);
            lv_listview.setVisibility(View.GONE);
        } else {
            tv_none.setVisibility(View.GONE);
            lv_listview.setVisibility(View.VISIBLE);
        }
        adapter.updateListView(list);
    }

    /**
     * 过滤时间段
     */
    private List<TrainResult> getTimeSelectedList(List<TrainResult> trainResults) {
        List<TrainResult> selectList = new ArrayList<>();
        // The buckets are half-open on the hour. A start time of "06:30" parses to 6 and so falls
        // in 06:00-12:00, not 00:00-06:00.
        if ("00:00-06:00".equals(startTime)) {
            for (TrainResult result : trainResults) {
                // StringToInt gives -1 for a missing or too-short time. That fails every bucket,
                // so such trains appear only when no slot is chosen.
                if (StringToInt(result.getStartTime()) >= 0
                        && StringToInt(result.getStartTime()) < 6) {
                    selectList.add(result);
                }
            }
        } else if ("06:00-12:00".equals(startTime)) {
            for (TrainResult result : trainResults) {
                if (StringToInt(result.getStartTime()) >= 6
                        && StringToInt(result.getStartTime()) < 12) {
                    selectList.add(result);
                }
            }
        } else if ("12:00-18:00".equals(startTime)) {
            for (TrainResult result : trainResults) {
                if (StringToInt(result.getStartTime()) >= 12
                        && StringToInt(result.getStartTime()) < 18) {
                    selectList.add(result);
                }
            }
        } else if ("18:00-24:00".equals(startTime)) {
            for (TrainResult result : trainResults) {
                if (StringToInt(result.getStartTime()) >= 18
                        && StringToInt(result.getStartTime()) < 24) {
                    selectList.add(result);
                }
            }
        } else {
            // 所有
            selectList.addAll(trainResults);
        }
        return selectList;
    }

    private int StringToInt(String time) {
        // Returns -1 when there are fewer than two characters to read as an hour.
        if (TextUtils.isEmpty(time) || time.length() < 2) return -1;
        String mtime = time.substring(0, 2).replace(":", "");
        int istart = 0;
        try {
            // Reads the first two characters as the hour, e.g. "14:05" gives 14 and "9:05" gives
            // 9 once the colon is dropped. Any other non-numeric pair throws, prints the trace and
            // returns 0, which lands in the 00:00-06:00 bucket.
            istart = Integer.valueOf(mtime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return istart;
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity. The refresh callback then runs on the way
        // out, the same as with the header back button.
        super.onBackPressed();
        if (null != TrainQueryActivity.onRefreshRoute) {
            TrainQueryActivity.onRefreshRoute.onRefresh();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTrainSubscription != null) {
            mTrainSubscription.unsubscribe();
        }
    }
}
