/*
 * Collects a violation report from the user (a category, a map-picked place, a text description
 * and up to three photos) and uploads it as one multipart request. Each photo slot and the map
 * screen are opened with their own request code, and onActivityResult stores the returned paths
 * and coordinates in fields. On submit, actionOfReport validates those fields and gathers the
 * photo paths, saveReport compresses them on a background thread, and only then builds and sends
 * the request. An SMS SDK is registered at creation: its events are funnelled through a Handler
 * into handleMessage, a 60-second timer gates the code button, and both are torn down in
 * onDestroy.
 */
package com.fenvero.gzrf.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.util.FecUtils;
import com.fenvero.gzrf.util.ImageUtil;
import com.fenvero.gzrf.util.PreferenceUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;


/**
 * Receives clicks from every tappable view and SMS events from the Handler built in initSDK, so
 * onClick and handleMessage both run on the main thread.
 */
public class JBActivity extends AppCompatActivity implements View.OnClickListener ,Handler.Callback{

    private static final String TAG = "JBActivity";

    /**
     * Every view field is assigned in initViews, which onCreate calls before any listener can
     * fire.
     */
    private LinearLayout mBackLayout;
    private EditText mEditText;
    private TextView mRegText, mTitleText, mLocationText;
    private RelativeLayout mYDLayout, mSGLayout, mYSLayout, mJSLayout;
    private ImageView mYDImageView, mSGImageView, mYSImageView, mJSImageView;
    private ImageView mChooseImage;
    private Button mReportButton;
    private EditText phoneNumEt, codeEt;
    private RelativeLayout rl_choose_addr;
    private Button getCodeBtn;

    private ImageView mImageOne, mImageTwo, mImageThree;
    /**
     * Relative to external storage; compressUploadFile writes the resized copies here before they
     * are uploaded.
     */
    public static final String UPLOAD_TMP_DIR = "gzdefens/tmp/report";
    private String mPathOne, mPathTwo, mPathThree;
    private ProgressDialog mProgressDialog;

    public static final int LOAD_CAMERA_RESULT = 106;
    public static final int LOAD_IMAGE_RESULT = 105;
    /**
     * Request codes for the three photo slots; actionOfPicture sends them out and onActivityResult
     * routes each result back to its slot.
     */
    private static final int LOAD_IMAGE_ONE = 100, LOAD_IMAGE_TWO = 101, LOAD_IMAGE_THREE = 102;
    private static final int CHOOSE_MAP = 103;

    /**
     * Parallel to mSelected: index 0 to 3 matches the four category rows in the order wgjz, wgzd,
     * sssh, qt, and onClick shows exactly one pressed icon at a time.
     */
    private int[] mNormals = {R.mipmap.ic_shangbao_wgjz_normal, R.mipmap.ic_shangbao_wgzd_normal,
            R.mipmap.ic_shangbao_sssh_normal, R.mipmap.ic_shangbao_qt_normal};
    private int[] mSelected = {R.mipmap.ic_shangbao_wgjz_press, R.mipmap.ic_shangbao_wgzd_press,
            R.mipmap.ic_shangbao_sssh_press, R.mipmap.ic_shangbao_qt_press};

    /**
     * Set only after the event handler is registered, so onDestroy unregisters only when initSDK
     * completed.
     */
    private boolean ready = false;

    private final String APPKEY = "YOUR_APP_KEY";
    private final String APPSECRET = "YOUR_APP_SECRET";

    /**
     * Category codes sent as the "type" part; mTypeOfLAw always holds one of these four.
     */
    private final String TYPE_WGJZ = "1";
    private final String TYPE_WGZD = "2";
    private final String TYPE_SSSH = "3";
    private final String TYPE_QT = "4";

    /**
     * mPosition, mLatitude and mLongtitude are filled together from the map result and all three
     * must be non-empty before a report is sent.
     */
    private String mPosition, mTypeOfLAw;
    private String mTitle, mLatitude, mLongtitude;
    private String mUid = "", mUname = "";
    /**
     * mImgList holds the picked source paths in slot order; mUploadList holds the compressed
     * copies built from it.
     */
    private List<String> mImgList = new ArrayList<>();
    private List<String> mUploadList = new ArrayList<>();
    private String mCode, mPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_jubao);

        // Views must exist before initSDK, because SMS events update the code button and the
        // timer.
        initViews();
        initSDK();
    }

    private void initViews() {

        mProgressDialog = new ProgressDialog(this);

        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEditText = (EditText) findViewById(R.id.et_shangbao);

        mTitleText = (TextView) findViewById(R.id.tv_header_title);
        mTitleText.setText("违法举报");

        mRegText = (TextView) findViewById(R.id.tv_login_reg);
        mRegText.setVisibility(View.GONE);

        mYDLayout = (RelativeLayout) findViewById(R.id.rlv_shangbao_wgjz);
        mYDLayout.setOnClickListener(this);
        mSGLayout = (RelativeLayout) findViewById(R.id.rlv_shangbao_wgzd);
        mSGLayout.setOnClickListener(this);
        mYSLayout = (RelativeLayout) findViewById(R.id.rlv_shangbao_sssh);
        mYSLayout.setOnClickListener(this);
        mJSLayout = (RelativeLayout) findViewById(R.id.rlv_shangbao_qt);
        mJSLayout.setOnClickListener(this);
        mReportButton = (Button) findViewById(R.id.btn_jubao_report);
        mReportButton.setOnClickListener(this);

        rl_choose_addr = (RelativeLayout) findViewById(R.id.rl_choose_addr);
        mChooseImage = (ImageView) findViewById(R.id.iv_map_choose);
        rl_choose_addr.setOnClickListener(this);

        mYDImageView = (ImageView) findViewById(R.id.iv_shangbao_wgjz);
        mSGImageView = (ImageView) findViewById(R.id.iv_shangbao_wgzd);
        mYSImageView = (ImageView) findViewById(R.id.iv_shangbao_sssh);
        mJSImageView = (ImageView) findViewById(R.id.iv_shangbao_qt);

        mImageOne = (ImageView) findViewById(R.id.iv_add_one);
        mImageOne.setOnClickListener(this);
        mImageTwo = (ImageView) findViewById(R.id.iv_add_two);
        mImageTwo.setOnClickListener(this);
        mImageThree = (ImageView) findViewById(R.id.iv_add_three);
        mImageThree.setOnClickListener(this);

        mLocationText = (TextView) findViewById(R.id.tv_location);

        // Starts in the first category so a report always carries a type even if no category row
        // is tapped.
        mTypeOfLAw = TYPE_WGJZ;

        getCodeBtn = (Button) findViewById(R.id.btn_get_code);
        getCodeBtn.setOnClickListener(this);

        phoneNumEt = (EditText) findViewById(R.id.et_phone_num);
        // Enables the code button whenever the phone field holds any text; the format check waits
        // until the button is pressed.
        phoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "beforeTextChanged: " + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged");
                // An empty field, for example after deleting the last digit, greys the button out
                // and disables it again.
                if (s != null && !TextUtils.isEmpty(s)) {
                    getCodeBtn.setBackgroundResource(R.drawable.btn_shangbao_code_press);
                    getCodeBtn.setTextColor(getResources().getColor(R.color.gn_main_color));
                    getCodeBtn.setEnabled(true);
                } else {
                    getCodeBtn.setBackgroundResource(R.drawable.btn_shangbao_code);
                    getCodeBtn.setTextColor(getResources().getColor(R.color.txt_fg_gray));
                    getCodeBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged");
            }
        });
        codeEt = (EditText) findViewById(R.id.et_code);
    }

    private void initSDK() {
        // Initialises the SMS SDK with the app key and secret; it must precede
        // registerEventHandler.
        SMSSDK.initSDK(this, APPKEY, APPSECRET, true);

        // SMS SDK callbacks arrive off the UI thread; forward them to handleMessage
        final Handler handler = new Handler(JBActivity.this);
        EventHandler eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Packs the event code into arg1, the result into arg2 and the payload into obj;
                // handleMessage unpacks them in the same slots.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
        ready = true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if initSDK got as far as registering, then cancels the timer so no tick
        // touches the button after teardown.
        if (ready) {
            SMSSDK.unregisterAllEventHandler();
        }
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        mTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // The map screen returns under CHOOSE_MAP with place name and coordinates as extras.
            case R.id.rl_choose_addr:
                Intent intent = new Intent(this, MapChooseActivity.class);
                startActivityForResult(intent, CHOOSE_MAP);
                break;
            case R.id.iv_add_one:
                actionOfPicture(LOAD_IMAGE_ONE);
                break;
            case R.id.iv_add_two:
                actionOfPicture(LOAD_IMAGE_TWO);
                break;
            case R.id.iv_add_three:
                actionOfPicture(LOAD_IMAGE_THREE);
                break;
            // Each category row marks its own icon as pressed, resets the other three, and records
            // the matching type code.
            case R.id.rlv_shangbao_wgjz:
                Log.d(TAG, "Click the yongdu button");
                mYDImageView.setImageResource(mSelected[0]);
                mSGImageView.setImageResource(mNormals[1]);
                mYSImageView.setImageResource(mNormals[2]);
                mJSImageView.setImageResource(mNormals[3]);
                mTypeOfLAw = TYPE_WGJZ;
                break;
            case R.id.rlv_shangbao_wgzd:
                Log.d(TAG, "Clich the button");
                mYDImageView.setImageResource(mNormals[0]);
                mSGImageView.setImageResource(mSelected[1]);
                mYSImageView.setImageResource(mNormals[2]);
                mJSImageView.setImageResource(mNormals[3]);
                mTypeOfLAw = TYPE_WGZD;
                break;
            case R.id.rlv_shangbao_sssh:
                Log.d(TAG, "Clich the button");
                mYDImageView.setImageResource(mNormals[0]);
                mSGImageView.setImageResource(mNormals[1]);
                mYSImageView.setImageResource(mSelected[2]);
                mJSImageView.setImageResource(mNormals[3]);
                mTypeOfLAw = TYPE_SSSH;
                break;
            case R.id.rlv_shangbao_qt:
                Log.d(TAG, "Clich the button");
                mYDImageView.setImageResource(mNormals[0]);
                mSGImageView.setImageResource(mNormals[1]);
                mYSImageView.setImageResource(mNormals[2]);
                mJSImageView.setImageResource(mSelected[3]);
                mTypeOfLAw = TYPE_QT;
                break;
            case R.id.btn_get_code:
                // An empty field does nothing at all; a number that fails FecUtils.isMobileNO only
                // shows a toast.
                if (!TextUtils.isEmpty(phoneNumEt.getText().toString())) {
                    if (FecUtils.isMobileNO(phoneNumEt.getText().toString())) {
                        // The button is disabled before the request so a second tap cannot start
                        // another countdown; mTimer.onFinish enables it again after 60 seconds.
                        getCodeBtn.setBackgroundResource(R.drawable.btn_shangbao_code);
                        getCodeBtn.setTextColor(getResources().getColor(R.color.txt_fg_gray));
                        getCodeBtn.setEnabled(false);
                        mTimer.start();
                        SMSSDK.getVerificationCode("+86", phoneNumEt.getText().toString());
                    } else {
                        Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
                case R.id.btn_jubao_report:
                actionOfReport();
                break;
            default:break;
        }
    }

    /**
     * Validates the form in a fixed order (place, latitude, longitude, description, at least one
     * photo) and stops at the first gap with a toast. It then queues the non-empty photo paths in
     * slot order, for example slots one and three giving two entries, reads the phone from
     * preferences, and hands off to saveReport.
     */
    private void actionOfReport() {

        Log.d(TAG, "actionOfReport");

        // All three location fields come from one map result, so any of them missing means no
        // place was chosen.
        if (TextUtils.isEmpty(mPosition) || mPosition == null) {
            Toast.makeText(this, "请先选择位置", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(mLatitude) || mLatitude == null) {
            Toast.makeText(this, "请先选择位置", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(mLongtitude) || mLongtitude == null) {
            Toast.makeText(this, "请先选择位置", Toast.LENGTH_SHORT).show();
            return;
        }

        mTitle = mEditText.getText().toString();
        if (mTitle == null || TextUtils.isEmpty(mTitle)) {
            Toast.makeText(this, "请填写事故内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // At least one slot must hold a path; the checks below still skip any slot left null or
        // empty.
        if (mPathOne == null && mPathTwo == null && mPathThree == null) {
            Toast.makeText(this, "请至少选择一张照片", Toast.LENGTH_SHORT).show();
            return;
        }

        mImgList.clear();
        if (mPathOne != null && !TextUtils.isEmpty(mPathOne)) {
            Log.d(TAG, "Pathone: " + mPathOne);
            mImgList.add(mPathOne);
        }

        if (mPathTwo != null && !TextUtils.isEmpty(mPathTwo)) {
            Log.d(TAG, "PathTwo: " + mPathTwo);
            mImgList.add(mPathTwo);
        }

        if (mPathThree != null && !TextUtils.isEmpty(mPathThree)) {
            Log.d(TAG, "PathThree: " + mPathThree);
            mImgList.add(mPathThree);
        }

        // The phone is read from stored preferences with an empty default, not from the phone
        // field on this screen.
        mPhone = PreferenceUtils.getStringValue("phone", "");
        mCode = "";

        saveReport();
    }

    /**
     * Runs in two phases: compression in doInBackground off the main thread, then the network
     * upload started from onPostExecute on the main thread. Because onPostExecute runs after
     * doInBackground returns, buildRequest always sees the mUploadList written by
     * compressUploadFile.
     */
    private void saveReport() {

        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Log.d(TAG, "doInBackground");
                Date date = new Date();
                // The current time in milliseconds becomes the file name prefix, so files from
                // separate reports do not overwrite each other in the temp directory.
                String time = date.getTime() + "";
                try {
                    // Any exception during compression turns into false, which onPostExecute
                    // reports as a compression failure.
                    mUploadList = compressUploadFile(time);

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.d(TAG, "onPreExecute");
                mProgressDialog.setMessage("正在压缩图片");
                mProgressDialog.show();
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                Log.d(TAG, "onPostExecute");
                if (aBoolean) {
                    mProgressDialog.setMessage("正在上传图片");
                    mProgressDialog.show();
                    // The request is built on the main thread, then sent on an io thread, with
                    // results delivered back on the main thread so the dialog and toasts can be
                    // touched.
                    NewsService.getNewsApi().uploadEvent(buildRequest())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ResponseBody>() {
                                @Override
                                public void onCompleted() {
                                    Log.d(TAG, "onCompleted");
                                    reportSuccess("违法事件上传成功");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.d(TAG, "onError");
                                    Log.d(TAG, "Error: " + e.toString());
                                    e.printStackTrace();
                                    reportFail("图片上传失败");
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {
                                    Log.d(TAG, "onNext");
                                    if (null != responseBody) {
                                        Log.d(TAG, "ResponseBody: " + responseBody.toString());
                                    }

                                }
                            });
                } else {
                    reportFail("图片压缩失败");
                }
            }
        };
        task.execute();
    }

    /**
     * Dismisses the progress dialog and leaves the activity open so the user can try again.
     */
    private void reportFail(String msg) {
        mProgressDialog.dismiss();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes the activity after a successful upload.
     */
    private void reportSuccess(String msg) {
        mProgressDialog.dismiss();
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Writes a compressed copy of each path in mImgList into the temp directory and returns the
     * new paths in the same order. For example, with prefix "123" and a source whose file name
     * FecUtils.getFileNameFromPath gives as a.jpg, the copy goes to the external storage root
     * followed by /gzdefens/tmp/report/123_a.jpg.
     */
    public List<String> compressUploadFile(String namePre) {
        Log.d(TAG, "compressUploadFile");
        List<String> list = new ArrayList();
        String dirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + UPLOAD_TMP_DIR;
        File dirFile = new File(dirPath);
        // Creates the directory on first use so the compressed files have somewhere to go.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        for (String imgPath : mImgList) {
            String fileName = FecUtils.getFileNameFromPath(imgPath);
            String desPath = dirPath + "/" + namePre + "_" + fileName;
            ImageUtil.compressImgForEvent(imgPath, desPath);
            list.add(desPath);
        }
        return list;
    }

    /**
     * Builds the multipart map: eight text parts with no media type, then one image/jpeg part per
     * compressed file. Fields that were never set, such as mUid and mUname, go out as empty
     * strings.
     */
    private Map<String, RequestBody> buildRequest() {
        Map<String, RequestBody> multiPart = new HashMap<>();
        multiPart.put("uid", RequestBody.create(null, mUid));
        multiPart.put("uname", RequestBody.create(null, mUname));
        multiPart.put("title", RequestBody.create(null, mTitle));
        multiPart.put("phone", RequestBody.create(null, mPhone));
        multiPart.put("position", RequestBody.create(null, mPosition));
        multiPart.put("longitude", RequestBody.create(null, mLongtitude));
        multiPart.put("latitude", RequestBody.create(null, mLatitude));
        multiPart.put("type", RequestBody.create(null, mTypeOfLAw));

        // Keys are built from file names and the map is a HashMap, so two images whose compressed
        // names match collapse into one part and the later one wins.
        for (String imgPath : mUploadList) {
            String fileName = FecUtils.getFileNameFromPath(imgPath);
            RequestBody img = RequestBody.create(MediaType.parse("image/jpeg"), new File(imgPath));
            // The part name carries a filename so the image is sent as a file part
            String key = fileName + "\"; filename=\"" + fileName;
            Log.d(TAG, "Path" + imgPath + "multipart/form-datakey: " + key);
            multiPart.put(key, img);
        }
        return multiPart;
    }

    /**
     * Opens the image picker with the camera shown and a limit of one image, reusing the slot's
     * request code so the result lands in that slot. Any code other than the three slot codes
     * opens nothing.
     */
    private void actionOfPicture(int requestCode) {

        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        boolean showCamera = true;

        int maxNum = 1;

        int selectedMode = 1;


        intent.putExtra("show_camera", showCamera);
        intent.putExtra("max_select_count", maxNum);
        intent.putExtra("select_count_mode", selectedMode);

        switch(requestCode) {
            case LOAD_IMAGE_ONE:
                startActivityForResult(intent, LOAD_IMAGE_ONE);
                break;
            case LOAD_IMAGE_TWO:
                startActivityForResult(intent, LOAD_IMAGE_TWO);
                break;
            case LOAD_IMAGE_THREE:
                startActivityForResult(intent, LOAD_IMAGE_THREE);
                break;
            default:break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "resultCode: " + resultCode + "  requestCode:  " + requestCode);

        switch (requestCode) {
            case LOAD_IMAGE_ONE:
                if (data != null) {
                    processImage(data, LOAD_IMAGE_ONE);
                }
                break;
            case LOAD_IMAGE_TWO:
                if (data != null) {
                    processImage(data, LOAD_IMAGE_TWO);
                }
                break;
            case LOAD_IMAGE_THREE:
                if (data != null) {
                    processImage(data, LOAD_IMAGE_THREE);
                }
                break;
            case CHOOSE_MAP:
                if (data != null) {
                    // Sets the text shown and the value sent as "position" from the same place
                    // name, so they always match.
                    String address = data.getStringExtra("location_place");
                    mLatitude = data.getStringExtra("latitude");
                    mLongtitude = data.getStringExtra("longitude");
                    Log.d(TAG, "Address: " + address + "Longitude: " + mLongtitude + "Latitude: " + mLatitude);
                    mLocationText.setText(address);
                    mPosition = address;
                }
                break;
            default:break;
        }
    }

    /**
     * Reads the picked paths from select_result, shows a 240 by 240 thumbnail in the slot's
     * ImageView, and stores the path in that slot's field. The picker allows one image, but if the
     * list held several, each would overwrite the last and the final entry would win.
     */
    private void processImage(Intent data, int requestCode) {

        List<String> mList = data.getStringArrayListExtra("select_result");

        for (int i = 0; i < mList.size(); i++) {
            Log.d(TAG, "Path: " + mList.get(i));

            switch (requestCode) {
                case LOAD_IMAGE_ONE:
                    Picasso.with(this).load(new File(mList.get(i))).resize(240, 240).into(mImageOne);
                    mPathOne = mList.get(i);
                    break;
                case LOAD_IMAGE_TWO:
                    Picasso.with(this).load(new File(mList.get(i))).resize(240, 240).into(mImageTwo);
                    mPathTwo = mList.get(i);
                    break;
                case LOAD_IMAGE_THREE:
                    Picasso.with(this).load(new File(mList.get(i))).resize(240, 240).into(mImageThree);
                    mPathThree = mList.get(i);
                    break;
                default:break;
            }
        }
    }

    /**
     * Counts down 60 seconds in 1-second ticks while the code button is disabled. Created with the
     * activity, so onDestroy can always cancel it.
     */
    private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            Log.d(TAG, "onTick" +  " :  " + millisUntilFinished);
            // Whole seconds by integer division: 59400 ms left shows as 59, and 999 ms shows as 0.
            getCodeBtn.setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            getCodeBtn.setBackgroundResource(R.drawable.btn_shangbao_code_press);
            getCodeBtn.setTextColor(getResources().getColor(R.color.gn_main_color));
            getCodeBtn.setText("获取验证码");
            getCodeBtn.setEnabled(true);

        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;
        Log.d(TAG, "handleMessage");
        if (result == SMSSDK.RESULT_COMPLETE) {
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                HashMap<String, Object> phoneMap = (HashMap<String, Object>) data;
                String country = (String) phoneMap.get("country");
                String phone = (String) phoneMap.get("phone");
                Log.e("--SMSSDK---", "verification code: " + country + "-" + phone);
                Log.d(TAG, getResources().getString(R.string.sms_code_certify));
                saveReport();
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                Log.d(TAG, getResources().getString(R.string.sms_code_success));
            }
        } else {
            ((Throwable) data).printStackTrace();
            Log.d(TAG, getResources().getString(R.string.sms_code_fail));
            Toast.makeText(this, getResources().getString(R.string.sms_code_fail), Toast.LENGTH_SHORT).show();
        }
        // Returning false lets the Handler also run its own handleMessage after this one.
        return false;
    }


}
