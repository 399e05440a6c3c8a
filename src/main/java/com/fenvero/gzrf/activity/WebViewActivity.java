/*
 * A tabbed screen of WebFragments chosen by the INDEX extra. getResourceId maps that key to a
 * string-array resource and sets the header title. Each array entry is split on commas: the first
 * part becomes the tab title and the second part is passed to WebFragment.newInstance. Four or
 * fewer tabs are laid out fixed, more become scrollable.
 */
package com.fenvero.gzrf.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.fragment.WebFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * webview 容器界面
 */
public class WebViewActivity extends AppCompatActivity {
    private static final String TAG = "WebViewActivity";
    /**
     * The Intent extra key whose value, such as "menu1_3", selects the tab set.
     */
    public static final String INDEX = "index";

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mBackLayout;
    private TextView mTextTitle;
    private TextView mTextReg;
    private List<String> mList;
    private String mData;
    private String[] mKnowledge;
    private String[] mFZKnowledge;
    private String mTitle;
    private String[] array;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_webview);
        // Read before initViews, because getResourceId needs the key there.
        mData = getIntent().getStringExtra(INDEX);
        initViews();
    }

    private void initViews() {
        mTabLayout = (TabLayout) findViewById(R.id.tbl_head);
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        mTextReg.setVisibility(View.GONE);
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);

        mViewPager = (ViewPager) findViewById(R.id.vp_activity_webview);
        // Both title arrays must be loaded before getResourceId, which indexes them.
        mKnowledge = getResources().getStringArray(R.array.mainmenu2txt);
        mFZKnowledge = getResources().getStringArray(R.array.array_type);
        // Sets mTitle as a side effect, which is why the title text is set only after this call.
        int resourceId = getResourceId(mData);
        mTextTitle.setText(mTitle);

        // The precondition is that INDEX holds one of the keys in getResourceId. For a null or
        // unlisted key resourceId stays 0, which names no array resource.
        array = getResources().getStringArray(resourceId);
        mList = new ArrayList<String>();
        Collections.addAll(mList, array);

        MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), this, mList);
        mViewPager.setAdapter(myFragmentAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Three tabs are shown fixed, filling the width; six become scrollable.
        if (mList.size() <= 4) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
    }

    /**
     * Maps "menu1_N" to R.array.menu1_N with title mainmenu2txt[N] (N 0 to 7), and "menu2_N" to
     * R.array.menu2_N with title array_type[N] (N 0 to 15). Those title arrays must have at least
     * that many entries.
     */
    private int getResourceId(String data) {
        int resourceId = 0;
        if (data != null) {
            switch (data) {
                case "menu1_0":
                    resourceId = R.array.menu1_0;
                    mTitle = mKnowledge[0];
                    break;
                case "menu1_1":
                    resourceId = R.array.menu1_1;
                    mTitle = mKnowledge[1];
                    break;
                case "menu1_2":
                    resourceId = R.array.menu1_2;
                    mTitle = mKnowledge[2];
                    break;
                case "menu1_3":
                    resourceId = R.array.menu1_3;
                    mTitle = mKnowledge[3];
                    break;
                case "menu1_4":
                    resourceId = R.array.menu1_4;
                    mTitle = mKnowledge[4];
                    break;
                case "menu1_5":
                    resourceId = R.array.menu1_5;
                    mTitle = mKnowledge[5];
                    break;
                case "menu1_6":
                    resourceId = R.array.menu1_6;
                    mTitle = mKnowledge[6];
                    break;
                case "menu1_7":
                    resourceId = R.array.menu1_7;
                    mTitle = mKnowledge[7];
                    break;
                case "menu2_0":
                    resourceId = R.array.menu2_0;
                    mTitle = mFZKnowledge[0];
                    break;
                case "menu2_1":
                    resourceId = R.array.menu2_1;
                    mTitle = mFZKnowledge[1];
                    break;
                case "menu2_2":
                    resourceId = R.array.menu2_2;
                    mTitle = mFZKnowledge[2];
                    break;
                case "menu2_3":
                    resourceId = R.array.menu2_3;
                    mTitle = mFZKnowledge[3];
                    break;
                case "menu2_4":
                    resourceId = R.array.menu2_4;
                    mTitle = mFZKnowledge[4];
                    break;
                case "menu2_5":
                    resourceId = R.array.menu2_5;
                    mTitle = mFZKnowledge[5];
                    break;
                case "menu2_6":
                    resourceId = R.array.menu2_6;
                    mTitle = mFZKnowledge[6];
                    break;
                case "menu2_7":
                    resourceId = R.array.menu2_7;
                    mTitle = mFZKnowledge[7];
                    break;
                case "menu2_8":
                    resourceId = R.array.menu2_8;
                    mTitle = mFZKnowledge[8];
                    break;
                case "menu2_9":
                    resourceId = R.array.menu2_9;
                    mTitle = mFZKnowledge[9];
                    break;
                case "menu2_10":
                    resourceId = R.array.menu2_10;
                    mTitle = mFZKnowledge[10];
                    break;
                case "menu2_11":
                    resourceId = R.array.menu2_11;
                    mTitle = mFZKnowledge[11];
                    break;
                case "menu2_12":
                    resourceId = R.array.menu2_12;
                    mTitle = mFZKnowledge[12];
                    break;
                case "menu2_13":
                    resourceId = R.array.menu2_13;
                    mTitle = mFZKnowledge[13];
                    break;
                case "menu2_14":
                    resourceId = R.array.menu2_14;
                    mTitle = mFZKnowledge[14];
                    break;
                case "menu2_15":
                    resourceId = R.array.menu2_15;
                    mTitle = mFZKnowledge[15];
                    break;
            }
        }
        return resourceId;
    }

    /**
     * Builds one page per list entry. FragmentPagerAdapter keeps the fragments it has created, so
     * getItem runs only when a position has no fragment yet.
     */
    public class MyFragmentAdapter extends FragmentPagerAdapter {
        private List<String> mList;
        private Context mContext;

        public MyFragmentAdapter(FragmentManager fm, Context context, List<String> list) {
            super(fm);
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Each entry needs at least one comma, or index 1 does not exist. For "Intro,abc" the
            // fragment gets "abc"; for "A,b,c" it gets only "b".
            Log.d(TAG, "Item: " + mList.get(position).split(",")[1]);
            return WebFragment.newInstance(mList.get(position).split(",")[1]);
        }

        @Override
        public int getCount() {
            // One tab and page per entry in the chosen array.
            return mList.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The part before the first comma, e.g. "Intro" from "Intro,abc", becomes the tab
            // label that TabLayout shows.
            return mList.get(position).split(",")[0];
        }
    }

}
