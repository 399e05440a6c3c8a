/*
 * Stand-in for the picker screen of the multi-image-selector library (me.nereo.multi_image_selector),
 * which is not served. It lists the images under external storage in a grid; a tap opens the
 * project's own MultiImagePreviewActivity, and its commit selects the image. Extras as the callers
 * send them: "max_select_count" (int), "select_count_mode" (int, 0 = single, 1 = multi),
 * "show_camera" (no camera tile here). Result: RESULT_OK + "select_result", an ArrayList<String>
 * of absolute paths; back without a choice returns no Intent.
 */
package me.nereo.multi_image_selector;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MultiImageSelectorActivity extends AppCompatActivity {

    private static final int REQUEST_PREVIEW = 1;

    private final ArrayList<String> mImages = new ArrayList<>();
    private final ArrayList<String> mSelected = new ArrayList<>();
    private String mPreviewPath;
    private int mMaxCount;
    private int mMode;
    private Button mDoneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaxCount = getIntent().getIntExtra("max_select_count", 9);
        mMode = getIntent().getIntExtra("select_count_mode", 1);

        findImages(Environment.getExternalStorageDirectory());
        Collections.sort(mImages, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Newest first, as a gallery shows them.
                long diff = new File(b).lastModified() - new File(a).lastModified();
                return diff > 0 ? 1 : diff < 0 ? -1 : 0;
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        title.setPadding(24, 0, 0, 0);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mDoneButton = new Button(this);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mSelected.isEmpty()) {
                    finishWithResult();
                }
            }
        });
        // Single mode returns on the first choice; only multi mode needs a done button.
        mDoneButton.setVisibility(mMode == 0 ? View.GONE : View.VISIBLE);
        bar.addView(mDoneButton);
        root.addView(bar);
        updateDoneButton();

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final int cellSize = getResources().getDisplayMetrics().widthPixels / 3;
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public Object getItem(int position) {
                return mImages.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(MultiImageSelectorActivity.this);
                    imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                Glide.with(MultiImageSelectorActivity.this).load(new File(mImages.get(position))).centerCrop().into(imageView);
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPreviewPath = mImages.get(position);
                ArrayList<String> preview = new ArrayList<>();
                preview.add(mPreviewPath);
                Intent intent = new Intent(MultiImageSelectorActivity.this, MultiImagePreviewActivity.class);
                intent.putStringArrayListExtra("preview_list", preview);
                startActivityForResult(intent, REQUEST_PREVIEW);
            }
        });
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        grid.setEmptyView(empty);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    /**
     * Adds the .jpg, .jpeg and .png files under dir, skipping hidden folders.
     */
    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                if (!name.startsWith(".")) {
                    findImages(f);
                }
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                mImages.add(f.getAbsolutePath());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {
            if (!mSelected.contains(mPreviewPath)) {
                mSelected.add(mPreviewPath);
            }
            if (mMode == 0 || mSelected.size() >= mMaxCount) {
                finishWithResult();
            } else {
                updateDoneButton();
            }
        }
    }

    private void updateDoneButton() {
        mDoneButton.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", mSelected);
        setResult(RESULT_OK, data);
        finish();
    }
}
