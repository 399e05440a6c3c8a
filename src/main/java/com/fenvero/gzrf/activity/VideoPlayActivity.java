/*
 * Plays the video at the path given in the VIDEO_PATH extra, with standard media controls, looping
 * once it is ready. Tapping tv_video calls AccidentDisposeActivity.onOpenRecordListner and closes
 * this screen.
 */
package com.fenvero.gzrf.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenvero.gzrf.R;

public class VideoPlayActivity extends AppCompatActivity {
    public static final String VIDEO_PATH = "VideoPlayActivity.video_path";

    private VideoView myVideoView;
    private MediaController mediaControls;
    private TextView tv_video;

    private String mVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller is created here but only attached once the VideoView has been found in
        // the inflated layout.
        mediaControls = new MediaController(this);
        setContentView(R.layout.activity_video_play);

        myVideoView = (VideoView) findViewById(R.id.view_video_play);
        tv_video = (TextView) findViewById(R.id.tv_video);
        myVideoView.setMediaController(mediaControls);

        mVideoPath = getIntent().getStringExtra(VIDEO_PATH);
        myVideoView.setVideoPath(mVideoPath);
        myVideoView.requestFocus();
        // Playback starts only after preparation finishes. Looping is set on that player, so the
        // video repeats until the screen closes.
        myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mp.setLooping(true);
            }
        });
        tv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 录像
                if (null != AccidentDisposeActivity.onOpenRecordListner) {
                    // The screen closes only when the static listener exists. Otherwise the tap
                    // does nothing.
                    AccidentDisposeActivity.onOpenRecordListner.open();
                    finish();
                }
            }
        });
    }
}
