/*
 * Runs the home screen: it wires feature tiles, a banner slider and a scrolling notice line to
 * other screens, and fills those views from background requests whose results come back on the
 * main thread. onCreate builds the views first, which also starts the banner, notice and location
 * requests and registers the alarm receiver. It then sets up the cloud feedback client, acts on
 * any launch action in the intent, starts shake detection and checks for a newer version. The
 * chosen city is held both in the location text view and in the "city" preference;
 * onActivityResult, the location dialog and onDestroy keep the two in step. A permission-guarded
 * broadcast receiver starts and stops alarm sounds with vibration, and shares one MediaPlayer
 * field with onDestroy's cleanup.
 */
package com.fenvero.gzrf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.baidu.location.BDLocation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.fenvero.gzrf.activity.ApproveOnlineActivity;
import com.fenvero.gzrf.activity.CityActivity;
import com.fenvero.gzrf.activity.DefenseKnowActivity;
import com.fenvero.gzrf.activity.JBActivity;
import com.fenvero.gzrf.activity.LoginActivity;
import com.fenvero.gzrf.activity.MapActivity;
import com.fenvero.gzrf.activity.MyActivity;
import com.fenvero.gzrf.activity.RFDTActivity;
import com.fenvero.gzrf.activity.RFYJActivity;
import com.fenvero.gzrf.activity.SearchActivity;
import com.fenvero.gzrf.activity.SmartParkingActivity;
import com.fenvero.gzrf.activity.TransportationActivity;
import com.fenvero.gzrf.core.ShakeManager;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.Banner;
import com.fenvero.gzrf.http.response.BannerData;
import com.fenvero.gzrf.http.response.MarqueeData;
import com.fenvero.gzrf.http.response.News;
import com.fenvero.gzrf.http.response.RegisterResponse;
import com.fenvero.gzrf.http.response.UpdateResponse;
import com.fenvero.gzrf.util.Des3Util;
import com.fenvero.gzrf.util.LocationHelper;
import com.fenvero.gzrf.util.PreferenceUtils;
import com.fenvero.gzrf.util.Utils;
import com.fenvero.gzrf.view.CustomDescriptionAnimation;
import com.fenvero.gzrf.view.SliderTextView;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for every tile registered with setOnClickListener(this) and as the
 * marquee item listener, so both kinds of tap are routed through onClick and onItemClick here.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, MarqueeView.OnItemClickListener {

    /**
     * Both MyActivity and CityActivity are started with this same code, so onActivityResult cannot
     * tell which one returned; either can change the city by returning resultCode 1.
     */
    private int requestCode = 1;
    /**
     * Values of the "action" extra: ACTION_NONE means nothing to do, and ACTION_SHOW_ACTIVITY
     * makes handleAction open the class named by the "uri" extra.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_SHOW_ACTIVITY = 1;
    private static final String TAG = "MainActivity";
    private static final String APPID = "YOUR_LEANCLOUD_APP_ID";
    private static final String APPKEY = "YOUR_LEANCLOUD_APP_KEY";

    private static final String BAIDU_FOLDER_NAME = "baiduNavi";
    private static final String APP_FOLDER_PATH = Environment.getExternalStorageDirectory() + "/gzrf/";

    /**
     * Broadcast actions the alarm receiver listens for; registerReceiver only accepts them from
     * senders that hold ALARM_PERMISSION.
     */
    public static final String START_ALARM = "com.fenvero.gzrf.activity.main.start.alarm";
    public static final String STOP_ALARM = "com.fenvero.gzrf.activity.main.stop.alarm";
    public static final String ALARM_PERMISSION = "com.fenvero.gzrf.permission.ALARM";

    private ImageView mImageMy;
    private ImageView mImageSearch;
    private TextView mTextTitle;
    private ImageView mMessageTipView;
    private MarqueeView mMarqueeView;
    private List<String> mInfo;
    /**
     * Replaced in setupMarqueeItems by only the entries that got a marquee line, so marquee
     * position i always maps to index i here in onItemClick.
     */
    private List<News> mLatestNews;
    /**
     * Filled by loadBanner just before setupBaners walks it.
     */
    private List<Banner> mBanners;
    private LinearLayout mLocationLayout;
    private TextView mTextLocation;
    private RelativeLayout mCallLayout, mJBLayout, mSourceLayout, mSPLayout;

    private RelativeLayout mCarLayout;
    private RelativeLayout mSaveLayout;
    private RelativeLayout mNewsLayout;
    private RelativeLayout mKnowledgeLayout;

    private FeedbackAgent agent;
    private Vibrator vibrator;
    private SliderLayout mSliderLayout;

    private MediaPlayer mediaPlayer;

    /**
     * Read only once in onCreate; makeToken uses this copy, so a phone saved later by another
     * screen is not used until the activity is created again.
     */
    private String phone;

    private LocationHelper.OnceLocationListener mOnceLocationListener;
    private boolean isFirstLoc = true;

    private ShakeManager mShakeManager;

    private BroadcastReceiver myBroadcastReceiver;

    /**
     * Time of the last back press that showed the exit hint; being static, it outlives a single
     * instance of this activity within the process.
     */
    private static long DOUBLE_CLICK_TIME = 0;


    /**
     * Local version string from Utils.getVersion, compared against the server version in
     * checkUpdate.
     */
    private String versionCode;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainscreen);
        versionCode = Utils.getVersion(this);
        // Must run before anything touches the view fields; it also fires the banner, notice and
        // location requests and registers the alarm receiver.
        initViews();
        // The cloud SDK is initialized before the FeedbackAgent is created and synced, since the
        // agent is built on it.
        AVOSCloud.initialize(this, APPID, APPKEY);
        agent = new FeedbackAgent(this);
        agent.sync();
        // Handles an action carried by the launching intent; onNewIntent does the same for intents
        // delivered to an existing instance.
        gotoFront(getIntent());
        mShakeManager = new ShakeManager(this);//摇动监听
        mShakeManager.setOnShakeListener(new ShakeListener());
        // Receiver callbacks run on the main thread after onCreate returns, so vibrator is already
        // set by the time playAlarm can use it.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        checkUpdate();
        // Must be read before showMessageInfo, which builds its token from this field; onResume
        // calls showMessageInfo again, so on first start the reply count is requested twice.
        phone = PreferenceUtils.getStringValue("phone", "");
        showMessageInfo();
    }



    private void initViews() {
        mTextTitle = (TextView) findViewById(R.id.text_title);
        mMessageTipView = (ImageView) findViewById(R.id.iv_main_message_tip);
        // The title text is cleared rather than set from a resource.
        mTextTitle.setText("");
        mImageMy = (ImageView) findViewById(R.id.iv_my);
        mImageMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(MainActivity.this, MyActivity.class);
                // The result comes back through onActivityResult under the shared requestCode.
                startActivityForResult(myIntent, requestCode);
            }
        });
        mImageSearch = (ImageView) findViewById(R.id.iv_search);
        mImageSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(searchIntent);
            }
        });
        // Only starts the request; setupMarqueeItems looks up the marquee view itself once data
        // arrives, so it does not depend on initViews order.
        loadMarquee();
        mLocationLayout = (LinearLayout) findViewById(R.id.ll_location);
        mTextLocation = (TextView) findViewById(R.id.tv_main_location);
        // Falls back to "石家庄" when no city has been saved yet; setLocation compares against the
        // same default.
        mTextLocation.setText(PreferenceUtils.getStringValue("city", "石家庄"));
        mLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent locationIntent = new Intent(MainActivity.this, CityActivity.class);
                startActivityForResult(locationIntent, requestCode);
            }
        });
        mCallLayout = (RelativeLayout) findViewById(R.id.rlv_main_phone);
        mCallLayout.setOnClickListener(this);

        mSourceLayout = (RelativeLayout) findViewById(R.id.rlv_main_source);
        mSourceLayout.setOnClickListener(this);
        mJBLayout = (RelativeLayout) findViewById(R.id.rlv_main_jubao);
        mJBLayout.setOnClickListener(this);
        mSPLayout = (RelativeLayout) findViewById(R.id.rlv_main_shenpi);
        mSPLayout.setOnClickListener(this);
        mSliderLayout = (SliderLayout) findViewById(R.id.slider);
        mCarLayout = (RelativeLayout) findViewById(R.id.rlv_car);
        mCarLayout.setOnClickListener(this);
        mSaveLayout = (RelativeLayout) findViewById(R.id.rlv_save);
        mSaveLayout.setOnClickListener(this);
        mNewsLayout = (RelativeLayout) findViewById(R.id.rlv_defense);
        mNewsLayout.setOnClickListener(this);
        mKnowledgeLayout = (RelativeLayout) findViewById(R.id.rlv_knowledge);
        mKnowledgeLayout.setOnClickListener(this);
        // Called after mSliderLayout is assigned because the response handler passes that field to
        // setupBaners.
        loadBanner();
        // Registers a location listener with the LocationHelper singleton; results arrive later
        // through its callbacks.
        setLocation();
        registerReceiver();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unread-reply dot each time the screen comes back to the front.
        showMessageInfo();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Persists whatever city the label shows, so a city picked through either the dialog or
        // CityActivity survives a restart.
        PreferenceUtils.setStringValue("city", mTextLocation.getText().toString());
        mShakeManager.unregister();
        // Releases the alarm player when an alarm has been played; unregistering the receiver
        // stops further alarm broadcasts.
        if (mediaPlayer != null)
            mediaPlayer.release();
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
        }
    }


    @Override
    protected void onActivityResult(int resultRequestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode: " + requestCode + "  resultCode: " + resultCode);
        // Only resultCode 1 is accepted; the returning screen must then put a "city" extra, which
        // becomes the label text.
        if (resultRequestCode == requestCode && resultCode == 1) {
            mTextLocation.setText(data.getStringExtra("city"));
        }
        super.onActivityResult(resultRequestCode, resultCode, data);
    }

    /**
     * Rebuilds the slider from mBanners: existing slides are removed first so repeated loads do
     * not stack, and each banner becomes one slide showing its title over its center-cropped cover
     * image.
     */
    private void setupBaners(SliderLayout mDemoSlider) {
        mDemoSlider.removeAllSliders();
        for (Banner banner : mBanners) {
            SliderTextView textSliderView = new SliderTextView(this);
            textSliderView
                    .description(banner.getTitle())
                    .image(banner.getCover())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            Intent intent = new Intent(MainActivity.this, RFDTActivity.class);
                            Bundle bundle = new Bundle();
                            // The target is built from the slide's own bundle at click time, as
                            // "id?type=type"; for example id 42 and type 1 give "42?type=1".
                            bundle.putString("url", slider.getBundle().get("extra") + "?type=" + slider.getBundle().get("type"));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", banner.getId() + "");
            textSliderView.getBundle()
                    .putString("type", banner.getType() + "");
            mDemoSlider.addSlider(textSliderView);

        }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mDemoSlider.setCustomAnimation(new CustomDescriptionAnimation());
        // Starts cycling after a 3000 ms delay and then every 3000 ms, with automatic recovery
        // after user touch turned off.
        mDemoSlider.startAutoCycle(3000, 3000, false);
    }

    /**
     * Builds the notice lines from mLatestNews, skipping null or empty titles and prefixing each
     * by type: 2, 3 and 11 get their own labels and any other type gets "[省办]", so a type 3 item
     * titled "X" shows as "[省外]X".
     */
    private void setupMarqueeItems() {
        mMarqueeView = (MarqueeView) findViewById(R.id.mv_main_notice);
        // The listener is set again on each load because the view is looked up here rather than in
        // initViews.
        mMarqueeView.setOnItemClickListener(this);
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<News> shownNews = new ArrayList<News>();
        for (News info : mLatestNews) {
            String title = info.getTitle();
            if (title == null || title.length() == 0) {
                continue;
            }
            String prefixText = "[省办]";
            if (info.getType() == 2) {
                prefixText = "[基层]";
            } else if (info.getType() == 3) {
                prefixText = "[省外]";
            } else if (info.getType() == 11) {
                prefixText = "[通知公告]";
            }
            items.add(prefixText + title);
            shownNews.add(info);
        }
        // Keeping only the shown items keeps indexes aligned: rows [A, untitled, B] give lines for
        // A and B, and tapping position 1 opens B.
        mLatestNews = shownNews;
        mMarqueeView.startWithList(items);
    }

    /**
     * Consumes every back press: the first shows a "press again to exit" hint and records the
     * time, and a second within 2000 ms finishes the activity; other keys go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown");
        Log.d(TAG, "keyCode: " + event.getKeyCode());
        boolean handled = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // With a press recorded at 10000 ms, a press at 11500 ms (1500 apart) finishes, while
            // one at 12500 ms (2500 apart) shows the hint again and resets the time.
            if (System.currentTimeMillis() - DOUBLE_CLICK_TIME > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                DOUBLE_CLICK_TIME = System.currentTimeMillis();
            } else {
                finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Registers a one-shot location listener; on success it reports the device and, if the located
     * city differs from the saved one, offers to switch.
     */
    private void setLocation() {
        Log.d(TAG, "setLocation");
        mOnceLocationListener = new LocationHelper.OnceLocationListener() {

            @Override
            public void onLocationSuccess(BDLocation location) {
                // Reports before the city check, so the report is sent whether or not the switch
                // dialog appears.
                reportDeviceInfoWithLocation(location);
                isFirstLoc = false;
                Log.d(TAG, "Latitude: " + location.getLatitude() + " Longitude: " + location.getLongitude());
                String currentCity = PreferenceUtils.getStringValue("city", "石家庄");
                Log.d(TAG, "currentCity:" + currentCity);
                // A match is a substring test of the saved city inside the located city: saved
                // "石家庄" against located "石家庄市" shows nothing, while located "保定市" shows the
                // dialog.
                if (location != null && location.getCity() != null)
                    if (location.getCity().indexOf(currentCity) == -1)
                        showDialog(location.getCity());

            }


            @Override
            public void onLocationFail(BDLocation location, String msg) {
                Log.d(TAG, "msg");
            }
        };
        LocationHelper.getInstance().addLocationListener(mOnceLocationListener);
    }

    /**
     * Sends device and position details to the server and also saves the coordinates, province and
     * city under the "r_" preference keys; the server's reply is only logged.
     */
    private void reportDeviceInfoWithLocation(BDLocation location) {
        String uuid = Utils.getDeviceId(MainActivity.this);
        String longitude = Double.toString(location.getLongitude());
        // Double.MIN_VALUE prints as "4.9E-324", so a fix whose longitude is that value is dropped
        // before anything is saved or sent.
        if (longitude.equals("4.9E-324")) {
            return;
        }
        String latitude = Double.toString(location.getLatitude());
        String province = location.getProvince();
        String city = location.getCity();
        // Both names are required; without either one nothing is stored or reported.
        if (province == null || city == null) {
            return;
        }
        // Brand is lowercased, and the screen is sent as "width*height" from getDisplayMetrics.
        String device = android.os.Build.BRAND.toLowerCase();
        String os = android.os.Build.VERSION.RELEASE;
        String screen = getDisplayMetrics();
        String phone = PreferenceUtils.getStringValue("phone", "");
        PreferenceUtils.setStringValue("r_longitude", longitude);
        PreferenceUtils.setStringValue("r_latitude", latitude);
        PreferenceUtils.setStringValue("r_province", province);
        PreferenceUtils.setStringValue("r_city", city);
        NewsService.getNewsApi().report(uuid, longitude, latitude, province, city, device, screen, os, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisterResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "report onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "report onError");
                    }

                    @Override
                    public void onNext(RegisterResponse registerResponseData) {
                        Log.d(TAG, "report onNext");
                    }
                });
    }

    private String getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses the default display's current metrics, for example "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * Asks whether to switch to the located city; confirming saves it to the "city" preference and
     * updates the label, and cancelling leaves both unchanged.
     */
    private void showDialog(final String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("定位到你当前城市是" + msg + ",是否切换")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceUtils.setStringValue("city", msg);
                        mTextLocation.setText(msg);
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        android.app.AlertDialog dialog = builder.show();
        dialog.show();
    }

    /**
     * Fetches banner data off the main thread and rebuilds the slider on the main thread; errors
     * are only logged, so the slider keeps what it had before.
     */
    private void loadBanner() {
        NewsService.getNewsApi().getBannerData(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BannerData>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "loadBanner onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "loadBanner onError");
                    }

                    @Override
                    public void onNext(BannerData bannerData) {
                        Log.d(TAG, "loadBanner onNext");
                        mBanners = bannerData.getBanner();
                        setupBaners(mSliderLayout);
                    }
                });
    }

    /**
     * Fetches the latest notices the same way; on error only a log line is written and the marquee
     * stays empty.
     */
    private void loadMarquee() {
        NewsService.getNewsApi().getLatestData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MarqueeData>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "loadLatestNews onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "loadLatestNews onError");
                    }

                    @Override
                    public void onNext(MarqueeData marqueeData) {
                        Log.d(TAG, "loadLatestNews onNext");
                        mLatestNews = marqueeData.getRows();
                        setupMarqueeItems();
                    }
                });
    }

    /**
     * Dispatches tile taps by view id to the matching screen; some targets get a "source_type"
     * extra naming where they were opened from.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rlv_car:
                Intent parkingIntent = new Intent(this, SmartParkingActivity.class);
                parkingIntent.putExtra("source_type", "停车场");
                startActivity(parkingIntent);
                break;
            case R.id.rlv_save:
                Intent saveIntent = new Intent(this, MapActivity.class);
                startActivity(saveIntent);
                break;
            case R.id.rlv_defense:
                Intent newsIntent = new Intent(this, RFDTActivity.class);
                startActivity(newsIntent);
                break;
            case R.id.rlv_knowledge:
                Intent knowledgeIntent = new Intent(this, DefenseKnowActivity.class);
                startActivity(knowledgeIntent);
                break;
            case R.id.rlv_main_phone:
                Intent callIntent = new Intent(this, TransportationActivity.class);
                startActivity(callIntent);
                break;
            case R.id.rlv_main_source:
                Intent sourceIntent = new Intent(this, RFYJActivity.class);
                startActivity(sourceIntent);
                break;
            case R.id.rlv_main_jubao:
                // Reporting requires a stored phone and password; if either is empty the login
                // screen opens instead, tagged with source_type "违法举报".
                String phone = PreferenceUtils.getStringValue("phone", "");
                String pwd = PreferenceUtils.getStringValue("pwd", "");
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
                    Intent loginIntent = new Intent(this, LoginActivity.class);
                    loginIntent.putExtra("source_type", "违法举报");
                    startActivity(loginIntent);
                } else {
                    Intent jbIntent = new Intent(this, JBActivity.class);
                    startActivity(jbIntent);
                }
                break;
            case R.id.rlv_main_shenpi:
                Intent serviceIntent = new Intent(this, ApproveOnlineActivity.class);
                serviceIntent.putExtra("source_type", "在线审批");
                startActivity(serviceIntent);
                break;
        }
    }

    @Override
    public void onItemClick(int position, TextView textView) {
        // The position is checked against the filtered list, and only items with an id above zero
        // open the detail screen, using the same "id?type=type" form as banners.
        if (position < mLatestNews.size()) {
            News data = mLatestNews.get(position);
            int dataid = data.getId();
            if (dataid > 0) {
                Intent intent = new Intent(this, RFDTActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", dataid + "?type=" + data.getType());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }


    /**
     * Re-runs a pending launch action if the saved state bundle holds one with a "uri".
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        handleAction(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("MainActivity------", this + " onNewIntent");
        super.onNewIntent(intent);
        gotoFront(intent);
    }

    /**
     * Only forwards bundles whose "action" is not ACTION_NONE; an intent without extras does
     * nothing.
     */
    private void gotoFront(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int action = bundle.getInt("action", ACTION_NONE);
            if (action != ACTION_NONE) {
                handleAction(bundle);
            }
        }
    }

    /**
     * For ACTION_SHOW_ACTIVITY, loads the activity class named by "uri", removes that key and
     * forwards the remaining extras to it in a new task; any failure, such as an unknown class
     * name, is caught and ignored.
     */
    private void handleAction(Bundle bundle) {
        switch (bundle.getInt("action", ACTION_NONE)) {
            case ACTION_SHOW_ACTIVITY:
                if (bundle.containsKey("uri")) {
                    try {
                        Intent intent = new Intent(this, Class.forName(bundle.getString("uri")));
                        bundle.remove("uri");
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception exception) {
                    }
                }
            default:
                break;
        }
    }

    /**
     * Opens the map screen with start_type "emergency" when ShakeManager reports a shake.
     */
    class ShakeListener implements ShakeManager.OnShakeListener {

        @Override
        public void OnShake() {
            Intent intent = new Intent(MainActivity.this, MapActivity.class);
            intent.putExtra("start_type", "emergency");
            startActivity(intent);
        }

    }

    /**
     * Routes START_ALARM to playAlarm with the "subtype" and "type" extras and STOP_ALARM to
     * stopAlarm; actions other than these two are ignored.
     */
    private void registerReceiver() {
        myBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(START_ALARM)) {
                        if (intent != null) {
                            String subtype = intent.getStringExtra("subtype");
                            String type = intent.getStringExtra("type");
                            playAlarm(subtype, type);
                        }
                    } else if (action.equals(STOP_ALARM)) {
                        stopAlarm();
                    }
                }
            }

        };
        //注册广播接收警告信息,并展示
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(START_ALARM);
        intentFilter.addAction(STOP_ALARM);
        // The permission argument makes the system deliver only broadcasts from senders holding
        // ALARM_PERMISSION; a null handler means onReceive runs on the main thread.
        registerReceiver(myBroadcastReceiver, intentFilter, ALARM_PERMISSION, null);
    }

    /**
     * Plays one alarm at a time: an existing player is stopped and released first, then a new one
     * is created for the requested sound.
     */
    private void playAlarm(String subtype, String type) {
        if (mediaPlayer != null) {
            stopAlarm();
            mediaPlayer.release();
        }
        // A sound is chosen by subtype only when type is "1": subtypes "1", "2" and "3" pick
        // yuxian, kongxi and jiechu, and anything else, including type "2" with subtype "2", plays
        // zaihai.
        if ("1".equals(type)) {
            if ("1".equals(subtype)) {
                mediaPlayer = MediaPlayer.create(this, R.raw.yuxian);
            } else if ("2".equals(subtype)) {//空袭
                mediaPlayer = MediaPlayer.create(this, R.raw.kongxi);
            } else if ("3".equals(subtype)) {//解除
                mediaPlayer = MediaPlayer.create(this, R.raw.jiechu);
            } else {//其他
                mediaPlayer = MediaPlayer.create(this, R.raw.zaihai);
            }
        } else {
            mediaPlayer = MediaPlayer.create(this, R.raw.zaihai);
        }
        // MediaPlayer.create returns null when it cannot create the player, and then neither sound
        // nor vibration starts.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // The pattern waits 100 ms, vibrates 2000 ms, pauses 500 ms and vibrates 2500 ms;
            // repeat index 0 loops it until vibrator.cancel is called.
            vibrator.vibrate(new long[]{100, 2000, 500, 2500}, 0);
            // When the sound finishes, stopAlarm also cancels the looping vibration, which would
            // otherwise run on.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAlarm();
                }
            });
        }
    }

    /**
     * Cancels vibration, then stops the player and prepares it again at position 0 so the same
     * instance could be started again; exceptions from that reset are only printed.
     */
    private void stopAlarm() {
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.prepare();
                mediaPlayer.seekTo(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares the local version with the server's; if newer, it asks the user, opening the
     * download URL in a viewer on confirm and storing "needupdate" as true on cancel.
     */
    private void checkUpdate() {
        NewsService.getNewsApi().update()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError");
                    }

                    @Override
                    public void onNext(UpdateResponse responseBody) {
                        Log.d(TAG, "onNext");
                        Log.d(TAG, "onNext: Date: " + responseBody.getDate() + "Des:" + responseBody.getDescription() + "Version: " + responseBody.getVersion());
                        final String url = responseBody.getUrl();
                        Log.d(TAG, "Url: " + url);
                        boolean isNeed = false;
                        try {
                            // If the comparison throws, isNeed stays false and the app is treated
                            // as up to date.
                            isNeed = Utils.compareVersion(versionCode, responseBody.getVersion());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!isNeed) {
                            Log.d(TAG, "当前版本是最新版本");
                            PreferenceUtils.setBooleanValue("needupdate", false);
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setTitle("软件更新")
                                    .setMessage("智慧人防有新版本,是否需要更新")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri uri = Uri.parse(url);
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                            dialog.cancel();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PreferenceUtils.setBooleanValue("needupdate", true);
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }

                    }
                });
    }

    /**
     * Asks the server for the reply count using the encrypted token; with no stored phone the
     * token is empty and no request is made.
     */
    private void showMessageInfo() {
        String token = makeToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        NewsService.getNewsApi().reply(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisterResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "replyNum onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "replyNum onError");
                    }

                    @Override
                    public void onNext(RegisterResponse registerResponse) {
                        Log.d(TAG, "replyNum onNext");
                        int code = registerResponse.getCode();
                        Log.d(TAG, "replyNum " + code);
                        // Zero or more drives the tip dot; a negative code shows the server's
                        // message as a toast instead.
                        if (code >= 0) {
                            resultHandler(code);
                        } else {
                            String msg = registerResponse.getMsg();
                            Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * A count above zero shows the unread dot, for example 3, while zero hides it.
     */
    private void resultHandler(int code) {
        if (code > 0) {
            mMessageTipView.setVisibility(View.VISIBLE);
        } else {
            mMessageTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty string when there is no phone; otherwise it encrypts
     * "action=replyNum&phone=" plus the phone with Des3Util and the key passed below.
     */
    private String makeToken() {
        String token = "";
        if (TextUtils.isEmpty(phone)) {
            return token;
        }
        String message = "action=replyNum&phone=" + phone;
        return Des3Util.encrypt(message, "REPLACE_WITH_24CHAR_KEY_");
    }
}
