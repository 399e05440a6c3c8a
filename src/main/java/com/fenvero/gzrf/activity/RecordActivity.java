package com.fenvero.gzrf.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenvero.gzrf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records one video with the back camera, previewed in a SurfaceView while recording. The first
 * tap on btn_record starts, the second stops; the screen then writes a JPEG thumbnail at the
 * video path plus ".jpeg" and returns the path as "vedio_path" with RESULT_OK.
 */
public class RecordActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "RecordActivity";

    /**
     * Relative to external storage; each recording gets its own file named by the start time.
     */
    public static final String VIDEO_DIR = "gzdefens/video";

    private SurfaceView mSurfaceView;
    private Button mRecordButton;
    private MediaRecorder mRecorder;
    private String mVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape matches the camera sensor, so preview and video need no rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_record);
        mSurfaceView = (SurfaceView) findViewById(R.id.sv_record);
        mRecordButton = (Button) findViewById(R.id.btn_record);
        mRecordButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mRecorder == null) {
            startRecord();
        } else {
            stopRecord();
        }
    }

    private void startRecord() {
        File dir = new File(Environment.getExternalStorageDirectory(), VIDEO_DIR);
        dir.mkdirs();
        mVideoPath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
            mRecorder.setOutputFile(mVideoPath);
            mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "start: " + e);
            releaseRecorder();
            Toast.makeText(this, "无法录像", Toast.LENGTH_SHORT).show();
            return;
        }
        mRecordButton.setText("停止录像");
    }

    private void stopRecord() {
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after the start leaves no valid video.
            Log.d(TAG, "stop: " + e);
            releaseRecorder();
            new File(mVideoPath).delete();
            mRecordButton.setText("开始录像");
            Toast.makeText(this, "录像失败，请重新录制", Toast.LENGTH_SHORT).show();
            return;
        }
        releaseRecorder();
        writeThumbnail(mVideoPath);
        Intent data = new Intent();
        data.putExtra("vedio_path", mVideoPath);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * A frame of the video, or a plain grey picture when no frame can be read.
     */
    private void writeThumbnail(String videoPath) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (RuntimeException e) {
            Log.d(TAG, "thumbnail: " + e);
        }
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.DKGRAY);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(videoPath + ".jpeg");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends a running recording without returning it.
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                Log.d(TAG, "stop: " + e);
            }
            releaseRecorder();
            mRecordButton.setText("开始录像");
        }
    }
}
