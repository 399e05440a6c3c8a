/*
 * Search form for train or flight schedules, where the starting intent's flags choose the mode: 17
 * means train and any other value means flight. initView binds the views and fills the date with
 * tomorrow. It sets up the train-type chips only in train mode, loads up to five recent routes
 * from preferences into ll_container, and prefills the cities from the newest route. City and date
 * pickers return through onActivityResult. The query button checks that the cities differ and, for
 * trains, that the date is less than 30 days ahead, then saves the route and starts the matching
 * result screen. The static onRefreshRoute hook lets a caller reload the recent-route list while
 * this screen lives.
 */
package com.fenvero.gzrf.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.util.PreferenceUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 交通首页
 */
public class TrainQueryActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "TrainQueryActivity";

    /**
     * Compared with the raw flags of the starting intent; only FLAG_TRAIN is ever tested, so
     * FLAG_FLIGHT and any other value select flight mode.
     */
    public static final int FLAG_TRAIN = 17;
    public static final int FLAG_FLIGHT = 18;

    /**
     * Default cities shown when no route has been saved yet.
     */
    public static final String START_CITY = "贵阳";
    public static final String END_CITY = "石家庄";

    private TextView mTextTitle;
    private LinearLayout mBackLayout;
    private TextView mTextReg;

    private int flags = 0;
    private TextView tv_start_addr;
    private TextView tv_end_addr;
    private ImageView iv_exchange;
    private TextView tv_date;
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to decide which
     * field the returned value belongs to.
     */
    public static final int REQUEST_CODE_DATE = 0x97;
    public static final int REQUEST_CODE_START_CITY = 0x99;
    public static final int REQUEST_CODE_END_CITY = 0x98;
    private Button btn_query;
    private TextView tv_time;
    /**
     * Six train-type chips, indexed 0 to 5 in the order initButtons assigns them; the array stays
     * null in flight mode.
     */
    private TextView[] trainCodes;
    private LinearLayout ll_code;
    private TextView tv_code_line;
    /**
     * Index into trainCodes of the chosen chip, where 0 is the all chip; the value is sent on as
     * the code extra.
     */
    private int trainCodeSelected = 0;

    /**
     * Recent routes as start-end strings, oldest first, mirrored in preferences as route_size plus
     * route_0 up to route_n-1.
     */
    private List<String> usedRoutes = new ArrayList<>();
    private LinearLayout ll_container;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_query);
        initView();
    }

    private void initView() {
        // Read first because the title, the chips and the query branch all depend on the mode.
        flags = getIntent().getFlags();
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText(flags == FLAG_TRAIN ? "铁路班次查询" : "航空航班查询");
        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        mTextReg.setVisibility(View.GONE);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        tv_start_addr = (TextView) findViewById(R.id.tv_start_addr);
        tv_end_addr = (TextView) findViewById(R.id.tv_end_addr);
        tv_date = (TextView) findViewById(R.id.tv_date);
        iv_exchange = (ImageView) findViewById(R.id.iv_exchange);
        btn_query = (Button) findViewById(R.id.btn_query);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        tv_code_line = (TextView) findViewById(R.id.tv_code_line);
        tv_date.setOnClickListener(this);
        tv_start_addr.setOnClickListener(this);
        tv_end_addr.setOnClickListener(this);
        iv_exchange.setOnClickListener(this);
        btn_query.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        // 默认明天
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");// 设置日期格式
        Calendar calendar = Calendar.getInstance();
        // Adding one DAY_OF_YEAR rolls over month and year ends; for example, the last day of a
        // month becomes the first of the next.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        tv_date.setText(df.format(calendar.getTime()));
        initButtons();
        readUsedRoutes();
        // Must run after readUsedRoutes, since it takes its cities from the list that call fills.
        getStartEndCity();
        // The static hook captures this activity, so it stays set until onDestroy clears it.
        onRefreshRoute = new OnRefreshRoute() {
            @Override
            public void onRefresh() {
                readUsedRoutes();
            }
        };
    }

    /**
     * In train mode the six chips get this activity as their listener and the first one is
     * highlighted. In flight mode the chip row and its divider are hidden and trainCodes stays
     * null, so setTrainCodeView is only reachable in train mode.
     */
    private void initButtons() {
        if (flags == FLAG_TRAIN) {
            trainCodes = new TextView[6];
            trainCodes[0] = (TextView) findViewById(R.id.tv_all);
            trainCodes[1] = (TextView) findViewById(R.id.tv_gdc);
            trainCodes[2] = (TextView) findViewById(R.id.tv_z);
            trainCodes[3] = (TextView) findViewById(R.id.tv_t);
            trainCodes[4] = (TextView) findViewById(R.id.tv_k);
            trainCodes[5] = (TextView) findViewById(R.id.tv_other);
            for (int i=0;i<6;i++){
                trainCodes[i].setOnClickListener(this);
            }
            setTrainCodeView();
        } else {
            ll_code.setVisibility(View.GONE);
            tv_code_line.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds usedRoutes from preferences and then creates one row per route, with the newest at
     * the top; a missing entry reads as an empty string.
     */
    private void readUsedRoutes() {
        int size = PreferenceUtils.getIntValue("route_size",0);
        usedRoutes.clear();
        for (int i=0;i<size;i++){
            usedRoutes.add(PreferenceUtils.getStringValue("route_"+i,""));
        }
        // The old rows must be cleared because this method also runs through the refresh hook;
        // without it the rows would be duplicated.
        ll_container.removeAllViews();
        for (int i=0;i<usedRoutes.size();i++){
            View v = LayoutInflater.from(this).inflate(R.layout.item_used_routes,null);
            TextView tv_route = (TextView) v.findViewById(R.id.tv_route);
            // Example: with routes [A, B, C], row 0 shows C with tag 2, row 1 shows B with tag 1,
            // and row 2 shows A with tag 0, so each tag indexes the list directly.
            tv_route.setText(usedRoutes.get(usedRoutes.size()-i-1));
            v.setTag(usedRoutes.size()-i-1);
            ll_container.addView(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored string is split on '-', so the part before the dash fills the
                    // start city and the part after it fills the end city.
                    String[] citys = usedRoutes.get((int)v.getTag()).trim().split("-");
                    tv_start_addr.setText(citys[0]);
                    tv_end_addr.setText(citys[1]);
                }
            });
        }
    }

    /**
     * Records the current start-end pair as the newest route and writes the whole list back to
     * preferences.
     */
    private void saveUsedRoutes(){
        String s = tv_start_addr.getText().toString()+"-"+tv_end_addr.getText().toString();
        if (!usedRoutes.contains(s)){
            usedRoutes.add(s);
        }else {
            // 将已存在的移到最近使用的位置
            usedRoutes.remove(s);
            usedRoutes.add(s);
        }
        // At most one route is added per call, so dropping the single oldest entry keeps the list
        // at five; a sixth new route removes index 0.
        if (usedRoutes.size()>5){
            usedRoutes.remove(0);
        }
        // Keys above the new size are left in preferences, but readUsedRoutes never reads past
        // route_size.
        PreferenceUtils.setIntValue("route_size",usedRoutes.size());
        for (int i=0;i<usedRoutes.size();i++){
            PreferenceUtils.setStringValue("route_"+i,usedRoutes.get(i));
        }
    }

    /**
     * Prefills both cities from the newest route, which is the last list entry; with an empty list
     * the defaults are used.
     */
    private void getStartEndCity(){
        if (usedRoutes.size()<=0){
            tv_start_addr.setText(START_CITY);
            tv_end_addr.setText(END_CITY);
        }else {
            String[] citys = usedRoutes.get(usedRoutes.size()-1).trim().split("-");
            tv_start_addr.setText(citys[0]);
            tv_end_addr.setText(citys[1]);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.tv_start_addr:
                // Both city fields open the same picker, and the request code decides which field
                // receives the returned city.
                intent = new Intent(this, ChooseCityActivity.class);
                startActivityForResult(intent,REQUEST_CODE_START_CITY);
                break;
            case R.id.iv_exchange:
                // Both values are read before either field is overwritten so the swap does not
                // lose one of them.
                String s = tv_start_addr.getText().toString();
                String e = tv_end_addr.getText().toString();
                tv_start_addr.setText(e);
                tv_end_addr.setText(s);
                break;
            case R.id.tv_end_addr:
                intent = new Intent(this, ChooseCityActivity.class);
                startActivityForResult(intent,REQUEST_CODE_END_CITY);
                break;
            case R.id.tv_date:
                intent = new Intent(this,ChooseDateActivity.class);
                startActivityForResult(intent,REQUEST_CODE_DATE);
                break;
            case R.id.tv_time:
                showTimeDialog();
                break;
            case R.id.tv_all:
                // Chip clicks arrive only in train mode, since listeners are set only there; each
                // case stores its index and repaints the chips.
                trainCodeSelected = 0;
                setTrainCodeView();
                break;
            case R.id.tv_gdc:
                trainCodeSelected = 1;
                setTrainCodeView();
                break;
            case R.id.tv_z:
                trainCodeSelected = 2;
                setTrainCodeView();
                break;
            case R.id.tv_t:
                trainCodeSelected = 3;
                setTrainCodeView();
                break;
            case R.id.tv_k:
                trainCodeSelected = 4;
                setTrainCodeView();
                break;
            case R.id.tv_other:
                trainCodeSelected = 5;
                setTrainCodeView();
                break;
            case R.id.btn_query:
                // The comparison uses trimmed text, so names that differ only by surrounding
                // spaces count as the same city.
                if (tv_start_addr.getText().toString().trim().equals(tv_end_addr.getText().toString().trim())){
                    Toast.makeText(this,"出发地和目的地不能相同！",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (flags == FLAG_TRAIN){
                    // Only train mode limits the date, and a failed check returns before anything
                    // is saved.
                    if (!timeMayQuery()){
                        Toast.makeText(this,"抱歉，只能查询30天以内的车次!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The route is saved only after validation passes, so rejected queries never
                    // enter the recent list.
                    saveUsedRoutes();
                    Intent i = new Intent(this, TrainQueryResultActivity.class);
                    i.putExtra("start_city",tv_start_addr.getText().toString());
                    i.putExtra("end_city",tv_end_addr.getText().toString());
                    i.putExtra("code",trainCodeSelected);
                    i.putExtra("start_time",tv_time.getText().toString().trim());
                    startActivity(i);
                }else {
                    saveUsedRoutes();
                    Intent i = new Intent(this,FlightQueryResultActivity.class);
                    i.putExtra("start_city",tv_start_addr.getText().toString());
                    i.putExtra("end_city",tv_end_addr.getText().toString());
                    i.putExtra("start_time",tv_time.getText().toString().trim());
                    startActivity(i);
                }
                break;
        }
    }

    /**
     * Clears the selection and background on all six chips and then marks the chosen one;
     * trainCodeSelected must be between 0 and 5.
     */
    private void setTrainCodeView(){
        for (int i=0;i<6;i++){
            trainCodes[i].setSelected(false);
            trainCodes[i].setBackgroundResource(0);
        }
        trainCodes[trainCodeSelected].setSelected(true);
        trainCodes[trainCodeSelected].setBackgroundResource(R.drawable.shape_blue_corner);
    }

    private void showTimeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.CommonDialog);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positions follow the items of R.array.select_time; any position other than 0 to
                // 4 leaves the text unchanged.
                switch (which){
                    case 0:
                        tv_time.setText("00:00-24:00");
                        break;
                    case 1:
                        tv_time.setText("00:00-06:00");
                        break;
                    case 2:
                        tv_time.setText("06:00-12:00");
                        break;
                    case 3:
                        tv_time.setText("12:00-18:00");
                        break;
                    case 4:
                        tv_time.setText("18:00-24:00");
                        break;
                }
            }
        };
        builder.setItems(R.array.select_time,listener);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return another result code and leave the fields as they were; on
        // RESULT_OK the returned value is read from the date or city extra.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_DATE){
                String date = data.getStringExtra("date");
                tv_date.setText(date);
            }else if (requestCode == REQUEST_CODE_START_CITY){
                tv_start_addr.setText(data.getStringExtra("city"));
            }else if (requestCode == REQUEST_CODE_END_CITY){
                tv_end_addr.setText(data.getStringExtra("city"));
            }
        }
    }

    /**
     * Counts whole days between the chosen date and today, both at midnight. Example: a date two
     * days ahead gives 172,800,000 ms, which is 2 days and is allowed; a date 30 days ahead gives
     * 30 and is rejected. If parsing throws, days stays 0 and the query is allowed.
     */
    private boolean timeMayQuery() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        long days = 0;
        try {
            Date d1 = df.parse(tv_date.getText().toString());
            // Formatting and re-parsing today strips the time of day, so the difference is between
            // two midnights.
            Date d2 = df.parse(df.format(calendar.getTime()));
            long diff = d1.getTime() - d2.getTime();
            days = diff / (1000 * 60 * 60 * 24);
            Log.i(TAG,"==="+days);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days < 30;
    }

    /**
     * Static, so code without a reference to this activity can trigger a reload; it is set in
     * initView and cleared in onDestroy, so callers must check it for null.
     */
    public static OnRefreshRoute onRefreshRoute = null;

    public interface OnRefreshRoute {
        void onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field drops the hook's reference to this destroyed activity.
        onRefreshRoute = null;
    }
}
