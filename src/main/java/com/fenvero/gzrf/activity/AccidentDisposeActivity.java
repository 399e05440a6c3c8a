/*
 * Collects an on-site disposal report for an accident and uploads it as one multipart form. The
 * user picks an accident, which supplies eid, and can add a map location, up to three single-image
 * slots, one recorded video and text; a one-shot location fix meanwhile supplies default
 * coordinates and address. On submit, ifCommit rebuilds mImgList and validates, then commitDispose
 * compresses the images on a worker thread into mUploadList. Only after that does buildRequest
 * read those paths on the main thread, and the upload runs on the io scheduler. Success shows a
 * toast and closes the screen; failure shows a toast and keeps the entered data.
 */
package com.fenvero.gzrf.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.util.FecUtils;
import com.fenvero.gzrf.util.ImageUtil;
import com.fenvero.gzrf.util.LocationHelper;
import com.fenvero.gzrf.util.PreferenceUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 事故处置界面
 */

public class AccidentDisposeActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "AccidentDisposeActivity";
    private LinearLayout mBackLayout;
    private TextView mTitleText;
    private TextView mRegText;
    private LinearLayout ll_accident;
    private TextView tv_accident;
    private EditText et_content;
    private TextView tv_location;
    private RelativeLayout rl_choose_addr;
    private ImageView iv_add_one;
    private ImageView iv_add_two;
    private ImageView iv_add_three;
    private ImageView iv_add_video;
    private Button btn_commit;

    /**
     * The three image codes also act as slot selectors in actionOfPicture and processImage, so
     * each result lands in its own ImageView and path field.
     */
    private static final int LOAD_IMAGE_ONE = 100;
    private static final int LOAD_IMAGE_TWO = 101;
    private static final int LOAD_IMAGE_THREE = 102;
    private static final int CHOOSE_MAP = 103;
    private static final int CHOOSE_EVENT = 104;
    /**
     * Used both by the video button and by the static onOpenRecordListner, so either way the
     * recording returns to onActivityResult here.
     */
    private final int REQUEST_VEDIO = 105;

    /**
     * Original path of the picture chosen for each slot; empty until that slot returns a picture,
     * and a later pick for the same slot replaces it.
     */
    private String mPathOne;
    private String mPathTwo;
    private String mPathThree;
    /**
     * Path returned by RecordActivity; whether it is empty decides if the video button records or
     * plays.
     */
    private String videoPath;
    /**
     * Written by both the location callback and the map chooser, so whichever arrives last is sent
     * as the place field.
     */
    private String addr;
    /**
     * Map coordinates kept as strings; buildRequest uses them only when both are non-empty.
     */
    private String mLongtitude;
    private String mLatitude;
    private List<String> mImgList = new ArrayList<>();
    private ProgressDialog mProgressDialog;
    private Subscription mUploadSubscription;
    /**
     * Accident id from the chooser; submission is refused while it is empty.
     */
    private String eid;
    private LocationHelper.OnceLocationListener mOnceLocationListener;
    /**
     * Filled by the one-shot location callback and 0.0 until it reports. They are the fallback
     * coordinates for the upload and the position passed to the accident list.
     */
    private double locationLat;
    private double locationLng;
    /**
     * Paths of the compressed copies, replaced as a whole in doInBackground and read by
     * buildRequest afterwards.
     */
    private List<String> mUploadList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_dispose);
        initView();
        // The location request starts at screen creation so a fix can arrive before the user opens
        // the accident list or submits.
        setLocation();
    }

    private void initView() {
        mProgressDialog = new ProgressDialog(this);
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleText = (TextView) findViewById(R.id.tv_header_title);
        mTitleText.setText("事故处置");
        mRegText = (TextView) findViewById(R.id.tv_login_reg);
        mRegText.setVisibility(View.GONE);

        ll_accident = (LinearLayout) findViewById(R.id.ll_accident);
        tv_accident = (TextView) findViewById(R.id.tv_accident);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_location = (TextView) findViewById(R.id.tv_location);
        rl_choose_addr = (RelativeLayout) findViewById(R.id.rl_choose_addr);
        iv_add_one = (ImageView) findViewById(R.id.iv_add_one);
        iv_add_two = (ImageView) findViewById(R.id.iv_add_two);
        iv_add_three = (ImageView) findViewById(R.id.iv_add_three);
        iv_add_video = (ImageView) findViewById(R.id.iv_add_video);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        rl_choose_addr.setOnClickListener(this);
        ll_accident.setOnClickListener(this);
        iv_add_one.setOnClickListener(this);
        iv_add_two.setOnClickListener(this);
        iv_add_three.setOnClickListener(this);
        iv_add_video.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        // Published through the static field so code outside this screen can open the recorder
        // with this screen's request code, and the result still arrives in onActivityResult here.
        onOpenRecordListner = new OnOpenRecordListner() {
            @Override
            public void open() {
                Intent intentVideo = new Intent(AccidentDisposeActivity.this, RecordActivity.class);
                startActivityForResult(intentVideo, REQUEST_VEDIO);
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_accident:
                Intent i = new Intent(this, AllAccidentListActivity.class);
                // Both values are still 0.0 if no location fix has arrived yet.
                i.putExtra("lat", locationLat);
                i.putExtra("lng", locationLng);
                startActivityForResult(i, CHOOSE_EVENT);
                break;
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
            case R.id.iv_add_video:
                // The first tap records; once a path exists, taps play that video instead.
                if (TextUtils.isEmpty(videoPath)) {
                    Intent intentVideo = new Intent(this, RecordActivity.class);
                    startActivityForResult(intentVideo, REQUEST_VEDIO);
                } else {
                    Intent intentPlay = new Intent(this, VideoPlayActivity.class);
                    intentPlay.putExtra(VideoPlayActivity.VIDEO_PATH, videoPath);
                    startActivity(intentPlay);
                }
                break;
            case R.id.btn_commit:
                if (ifCommit()) {
                    commitDispose();
                }
                break;
        }
    }

    private boolean ifCommit() {
        boolean result = false;
        // Cleared before rebuilding so repeated submit taps do not append the same paths again.
        // The order follows slots one, two and three and skips empty ones, so filling only slots
        // one and three gives a list of two.
        mImgList.clear();

        if (!TextUtils.isEmpty(mPathOne)) {
            Log.d(TAG, "Pathone: " + mPathOne);
            mImgList.add(mPathOne);
        }
        if (!TextUtils.isEmpty(mPathTwo)) {
            Log.d(TAG, "PathTwo: " + mPathTwo);
            mImgList.add(mPathTwo);
        }
        if (!TextUtils.isEmpty(mPathThree)) {
            Log.d(TAG, "PathThree: " + mPathThree);
            mImgList.add(mPathThree);
        }

        // The accident check comes first: without an eid the content is not examined and only the
        // accident prompt is shown.
        if (TextUtils.isEmpty(eid)) {
            Toast.makeText(this, "请选择事故", Toast.LENGTH_SHORT).show();
        } else if (mImgList.size() > 0 || !TextUtils.isEmpty(videoPath) || !TextUtils.isEmpty(et_content.getText().toString().trim())) {
            result = true;
        } else {
            Toast.makeText(this, "请填写事故简要说明或上传照片、视频！", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Relative to the external storage root; the same directory is handed to clearPhotoCache in
     * onDestroy.
     */
    public static final String UPLOAD_TMP_DIR = "gzdefens/tmp/report";

    /**
     * 上传前先处理图片
     * 返回值是处理后的图片文件列表
     */
    public List<String> compressUploadFile(String namePre) {
        // Runs on the AsyncTask worker thread and reads mImgList, which ifCommit filled on the
        // main thread just before.
        Log.d(TAG, "compressUploadFile");
        List<String> list = new ArrayList<>();

        String dirPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + UPLOAD_TMP_DIR;
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            //没有就重建
            dirFile.mkdirs();
        }
        // Each output path is the prefix, an underscore and the source file name, so with prefix
        // upload a picked a.jpg becomes upload_a.jpg in the temp directory. Two sources with the
        // same file name therefore map to the same destination.
        for (String imgPath : mImgList) {
            //获取图片名字
            String fileName = FecUtils.getFileNameFromPath(imgPath);
            String desPath = dirPath + "/" + namePre + "_"
                    + fileName;
            ImageUtil
                    .compressImgForEvent(imgPath, desPath);
            // One path is added per mImgList entry; if compression throws, the loop stops and
            // doInBackground catches the exception.
            list.add(desPath);
        }

        return list;
    }

    private void actionOfPicture(int requestCode) {
        // Single-selection mode with at most one image and the camera offered, so each slot
        // receives one picture.
        int SelectedMode = 1;
        //是否显示拍摄图片
        boolean isShow = true;
        //最大可选数
        int MaxNum = 1;
        Intent intent = new Intent(AccidentDisposeActivity.this, MultiImageSelectorActivity.class);
        //是否显示摄像头
        intent.putExtra("show_camera", isShow);
        //最大可选
        intent.putExtra("max_select_count", MaxNum);
        //选择模式
        intent.putExtra("select_count_mode", SelectedMode);
        // The same intent is started with the slot's code so the result can be routed back to that
        // slot; any other code starts nothing.
        switch (requestCode) {
            case LOAD_IMAGE_ONE:
                startActivityForResult(intent, LOAD_IMAGE_ONE);
                break;
            case LOAD_IMAGE_TWO:
                startActivityForResult(intent, LOAD_IMAGE_TWO);
                break;
            case LOAD_IMAGE_THREE:
                startActivityForResult(intent, LOAD_IMAGE_THREE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "resultCode: " + resultCode + "  requestCode:  " + requestCode);
        // resultCode is not checked. Each branch acts only when a result intent came back, so a
        // child that finishes without one leaves the current values unchanged.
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
                    // Replaces the address from the location fix. The coordinates are kept apart
                    // so buildRequest can fall back to the fix when either string is missing.
                    addr = data.getStringExtra("location_place");
                    mLatitude = data.getStringExtra("latitude");
                    mLongtitude = data.getStringExtra("longitude");
                    Log.d(TAG, "Address: "+addr +"Longitude: " + mLongtitude
                            + "Latitude: " + mLatitude);
                    tv_location.setText(addr);
                }
                break;
            case CHOOSE_EVENT:
                if (data != null) {
                    tv_accident.setText(data.getStringExtra("title"));
                    // Choosing again replaces both the shown title and the eid that ifCommit
                    // requires.
                    eid = data.getStringExtra("eid");
                }
                break;
            case REQUEST_VEDIO://录像返回视频路径
                if (data != null) {
                    videoPath = data.getStringExtra("vedio_path");
                    // The thumbnail is loaded from the full video path with .jpeg appended, so
                    // a.mp4 is shown from a.mp4.jpeg; onDestroy passes the same path to
                    // clearPhotoCache.
                    Picasso.with(AccidentDisposeActivity.this).load(new File(videoPath + ".jpeg")).resize(240, 240).into(iv_add_video);
                }
                break;
        }
    }

    private void processImage(Intent data, int requestCode) {
        List<String> mList = data.getStringArrayListExtra("select_result"); //最后返回的是用户选择的图片路径列表
        // With max_select_count set to one this normally runs once; if several paths came back,
        // the slot would keep the last.
        for (int i = 0; i < mList.size(); i++) {
            Log.d(TAG, "Path: " + mList.get(i));
            switch (requestCode) {
                case LOAD_IMAGE_ONE:
                    Picasso.with(AccidentDisposeActivity.this).load(new File(mList.get(i))).resize(240, 240).into(iv_add_one);
                    mPathOne = mList.get(i);
                    break;
                case LOAD_IMAGE_TWO:
                    Picasso.with(AccidentDisposeActivity.this).load(new File(mList.get(i))).resize(240, 240).into(iv_add_two);
                    mPathTwo = mList.get(i);
                    break;
                case LOAD_IMAGE_THREE:
                    Picasso.with(AccidentDisposeActivity.this).load(new File(mList.get(i))).resize(240, 240).into(iv_add_three);
                    mPathThree = mList.get(i);
                    break;
            }
        }
    }

    /**
     * 构建事故处置上传请求体
     */
    private MultipartBody buildRequest() {

        // Submission time in the device time zone, as year-month-day followed by 24-hour time with
        // seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String date = formatter.format(curDate);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        //添加图片压缩文件列表
        for (int i = 0; i < mUploadList.size(); i++) {
            // Each compressed image adds two parts, the file under eventList and its name under
            // eventFileNames, so the two repeated fields stay in the same order. Images come first
            // and the video last.
            File f = new File(mUploadList.get(i));
            if (f != null) {
                builder.addFormDataPart("eventList", f.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), f));
                builder.addFormDataPart("eventFileNames", f.getName());
                Log.i(TAG, "Image==" + f.getName());
            }
        }
        if (!TextUtils.isEmpty(videoPath)) {
            // The video is sent as recorded, without the compression applied to the images.
            File vf = new File(videoPath);
            if (vf != null) {
                builder.addFormDataPart("eventList", vf.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), vf));
                builder.addFormDataPart("eventFileNames", vf.getName());
                Log.i(TAG, "video==" + vf.getName());
            }
        }
        // eid is non-empty here because ifCommit checked it before the upload started.
        builder.addFormDataPart("assEventId", eid);
        builder.addFormDataPart("time", date);
        builder.addFormDataPart("assRecordDetail", "手机现场反馈");
        builder.addFormDataPart("content", et_content.getText().toString().trim());
        // Phone number stored in preferences under phone, or an empty string when none is stored.
        builder.addFormDataPart("telephone", PreferenceUtils.getStringValue("phone", ""));
        // Map coordinates are used only when both are set. Otherwise the located doubles are sent
        // as strings such as 26.5, or 0.0 if no fix ever arrived.
        if (TextUtils.isEmpty(mLatitude) || TextUtils.isEmpty(mLongtitude)) {
            builder.addFormDataPart("lng", String.valueOf(locationLng));
            builder.addFormDataPart("lat", String.valueOf(locationLat));
        } else {
            builder.addFormDataPart("lng", mLongtitude);
            builder.addFormDataPart("lat", mLatitude);
        }
        builder.addFormDataPart("place", addr == null ? "" : addr);
        return builder.build();
    }

    private void commitDispose() {
        // Compression runs off the main thread; the dialog and the start of the upload run on the
        // main thread before and after it.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                Log.d(TAG, "doInBackground");

                try {
                    ////批量压缩图片
                    mUploadList = compressUploadFile("upload");

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any compression failure cancels the whole report instead of sending only
                    // some of the images.
                    return false;
                }

                return true;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Log.d(TAG, "onPreExecute");
                mProgressDialog.setMessage("正在上传事故处置情况");
                mProgressDialog.show();
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                Log.d(TAG, "onPostExecute");
                if (aBoolean) {
                    // buildRequest runs here on the main thread. The network call is subscribed on
                    // io, and its callbacks come back to the main thread so the dialog, toasts and
                    // finish can be used.
                    mUploadSubscription = NewsService.getUploadApi().uploadAccident(buildRequest())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<ResponseBody>() {
                                @Override
                                public void onCompleted() {
                                    Log.d(TAG, "onCompleted");
                                    // Success depends only on completion; the response content is
                                    // never inspected.
                                    reportResult("事故处置上报成功", true);

                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.d(TAG, "onError");
                                    Log.d(TAG, "Error: " + e.toString());
                                    e.printStackTrace();
                                    // Failure keeps the screen open, so the entered data can be
                                    // submitted again.
                                    reportResult("事故处置上报失败", false);
                                }

                                @Override
                                public void onNext(ResponseBody responseBody) {
                                    Log.d(TAG, "onNext");
                                    if (responseBody != null) {
                                        Log.d(TAG, "ResponseBody: " + responseBody.toString());
                                    }

                                }
                            });
                } else {
                    // Reached when compression failed; no request is sent.
                    reportResult("事故处置上报失败", false);
                }
            }
        };
        task.execute();
    }

    private void reportResult(String msg, boolean success) {
        // Shared end point for both outcomes: the dialog is dismissed and the message shown, and
        // only a success closes the screen.
        mProgressDialog.dismiss();
        Toast.makeText(AccidentDisposeActivity.this, msg, Toast.LENGTH_SHORT).show();
        if (success) {
            finish();
        }
    }

    private void setLocation() {
        Log.d(TAG, "setLocation");

        // The listener only stores the fix in fields and updates no view, so tv_location shows
        // only addresses chosen on the map.
        mOnceLocationListener = new LocationHelper.OnceLocationListener() {
            @Override
            public void onLocationSuccess(BDLocation location) {
                //单次定位成功
                if (location != null) {
                    // A null location is ignored, leaving earlier values in place.
                    locationLat = location.getLatitude();
                    locationLng = location.getLongitude();
                    addr = location.getAddrStr();
                }

            }

            @Override
            public void onLocationFail(BDLocation location, String msg) {
                //在这里处理单次定位错误信息
                Log.d(TAG, "msg");
            }
        };
        // The screen does not wait for the fix, so a submit before it arrives falls back to the
        // 0.0 defaults unless a map point was chosen.
        LocationHelper.getInstance().addLocationListener(mOnceLocationListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUploadSubscription != null) {
            mUploadSubscription.unsubscribe();
        }
        // Clears the static hook so it stops referring to this screen once the screen is
        // destroyed.
        onOpenRecordListner = null;
        // Passes the video thumbnail path, then the compressed-upload directory, to
        // ImageUtil.clearPhotoCache when the screen goes away.
        ImageUtil.clearPhotoCache(videoPath + ".jpeg");
        ImageUtil.clearPhotoCache(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/" + UPLOAD_TMP_DIR);
    }

    /**
     * Static hook for opening the recorder. It holds an anonymous instance bound to this screen,
     * set in initView and cleared in onDestroy.
     */
    public static OnOpenRecordListner onOpenRecordListner;

    /**
     * Single-action callback; the instance set in initView starts RecordActivity for a video
     * result.
     */
    public interface OnOpenRecordListner {
        void open();
    }
}
