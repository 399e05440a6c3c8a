/*
 * Shows a preview of the first image path passed in the "preview_list" extra and offers a
 * checkbox, a confirm button and a back button. Confirming returns RESULT_OK with the checkbox
 * state, and going back closes the screen without setting a result.
 */
package me.nereo.multi_image_selector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenvero.gzrf.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片预览
 */
public class MultiImagePreviewActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "MultiImagePreviewActivity";

    /**
     * Extra key under which the confirm result carries the checkbox state as a boolean.
     */
    public static final String EXTRA_ORIGINAL = "result_orignal";

    private Button commit;
    private CheckBox mOriginal;
    private ImageView back;


    private ArrayList<String> mImagePath;
    private Bundle bundle;

    private ImageView mImagePreview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        Intent intent = getIntent();
        // The caller must pass a non-empty list under "preview_list", because both the delayed
        // task and get(0) below read it.
        mImagePath = intent.getStringArrayListExtra("preview_list");
        mImagePreview = (ImageView) findViewById(R.id.image_preview);
        commit = (Button) findViewById(R.id.commit);
        back = (ImageView) findViewById(R.id.btn_back);
        mOriginal = (CheckBox) findViewById(R.id.choose_orginal);
        // The Handler is created on the UI thread here, so the task runs there about 100 ms after
        // onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Sums the sizes of the previewed files; the total is not used further.
                long count = 0;
                for (String path : mImagePath) {
                    File f = new File(path);
                    // The length check skips missing and zero-byte files.
                    if (f.exists() && f.length() > 0){
                        count += f.length();
                    }
                }
            }
        }, 100);


        File imageFile  = new File(mImagePath.get(0));
        // Skipping both caches makes Glide decode the file from disk on every load.
        Glide.with(this)
                .load(imageFile)
                .placeholder(R.mipmap.default_error)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mImagePreview);

        commit.setOnClickListener(this);
        back.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // No result is set here, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.commit:
                Intent data = new Intent();
                data.putExtra(EXTRA_ORIGINAL, mOriginal.isChecked());
                // The result is set before finish() so that it is delivered when the activity
                // closes.
                setResult(RESULT_OK, data);

                finish();

                break;

        }
    }
}
