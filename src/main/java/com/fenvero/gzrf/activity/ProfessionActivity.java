/*
 * Builds a four-page tab screen. Tab names come from the account_profession_tab array, and each
 * fragment is created with its name. The adapter reads the title back from the fragment's "args"
 * argument, and setupWithViewPager turns those titles into tabs.
 */
package com.fenvero.gzrf.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.fragment.BaseFragment;
import com.fenvero.gzrf.fragment.CallFragment;
import com.fenvero.gzrf.fragment.KnowledgeFragment;
import com.fenvero.gzrf.fragment.MyFragment;
import com.fenvero.gzrf.fragment.RFDTFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 专业版: 人防动态, 人防知识, 应急电话, 我的 四个标签页, 标签名取自各 Fragment 的 "args".
 */
public class ProfessionActivity extends AppCompatActivity {

    private static final String TAG = "ProfessionActivity";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ProfessionFragmentAdapter mAdapter;
    private String[] mTabNames;
    private List<BaseFragment> mList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_profession);
        initViews();
    }

    private void initViews() {
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText(getResources().getString(R.string.account_profession_title));
        TextView regText = (TextView) findViewById(R.id.tv_login_reg);
        regText.setVisibility(View.GONE);

        mTabLayout = (TabLayout) findViewById(R.id.tabs_profession);
        mViewPager = (ViewPager) findViewById(R.id.vp_profession);
        // With four pages, a limit of 3 keeps every other page alive from any position; from page
        // 0, pages 1 to 3 are all within range.
        mViewPager.setOffscreenPageLimit(3);

        // The array needs at least four entries, because indexes 0 to 3 are read below.
        mTabNames = getResources().getStringArray(R.array.account_profession_tab);
        mList = new ArrayList<>();
        mList.add(RFDTFragment.newInstance(mTabNames[0]));
        mList.add(KnowledgeFragment.newInstance(mTabNames[1]));
        mList.add(CallFragment.newInstance(mTabNames[2]));
        // The list order sets both the page order and the tab order.
        mList.add(MyFragment.newInstance(mTabNames[3]));

        mAdapter = new ProfessionFragmentAdapter(getSupportFragmentManager(), mList);
        mViewPager.setAdapter(mAdapter);
        // Tabs are created from the adapter's getPageTitle, so they appear only after setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Holds the activity's list itself, not a copy, and hands out those same fragment instances
     * whenever a page is requested.
     */
    public class ProfessionFragmentAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> mTabs;

        public ProfessionFragmentAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
            super(fragmentManager);
            mTabs = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return mTabs.get(i);
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every fragment must have an arguments Bundle; a missing "args" key gives a null
            // title.
            return mTabs.get(position).getArguments().getString("args");
        }
    }
}
