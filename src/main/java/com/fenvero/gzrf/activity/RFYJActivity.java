/*
 * Two-tab screen titled "人防应急", with a call fragment and a source fragment in a ViewPager linked
 * to a TabLayout in fixed mode. initViews reads the tab names from rfyj_tab, builds both fragments
 * from them and hands them to RFYJFragmentAdapter, which serves them as pages and takes each tab's
 * title from the fragment's "args" argument.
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
import com.fenvero.gzrf.fragment.RFYJCallFragment;
import com.fenvero.gzrf.fragment.RFYJSourceFragment;

import java.util.ArrayList;
import java.util.List;

public class RFYJActivity extends AppCompatActivity {

    /**
     * The tag reads "RFDTActivity", so log lines from this screen appear under that name.
     */
    private static final String TAG = "RFDTActivity";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private RFYJFragmentAdapter mAdapter;
    private String[] mTabNames;
    private List<BaseFragment> mList;

    private TextView mTitleText;
    private TextView mRegText;
    private LinearLayout mBackLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_rfyj);
        initViews();
    }

    private void initViews(){
        mBackLayout = (LinearLayout)findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTitleText = (TextView)findViewById(R.id.tv_header_title);
        mTitleText.setText("人防应急");
        mRegText = (TextView)findViewById(R.id.tv_login_reg);
        mRegText.setVisibility(View.GONE);

        mTabLayout = (TabLayout)findViewById(R.id.tabs);
        mViewPager = (ViewPager)findViewById(R.id.vp_body);
        // With only two pages a limit of 3 keeps both alive.
        mViewPager.setOffscreenPageLimit(3);

        // rfyj_tab must hold at least two names, since indexes 0 and 1 are read.
        mTabNames = getResources().getStringArray(R.array.rfyj_tab);
        RFYJCallFragment rfyjCallFragment = RFYJCallFragment.newInstance(mTabNames[0]);
        RFYJSourceFragment rfyjSourceFragment = RFYJSourceFragment.newInstance(mTabNames[1]);

        mList = new ArrayList<>();
        mList.add(rfyjCallFragment);
        mList.add(rfyjSourceFragment);

        mAdapter = new RFYJFragmentAdapter(getSupportFragmentManager(), mList);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Serves the two fragments built in initViews, in the order they were added, which sets the
     * tab order.
     */
    public class RFYJFragmentAdapter extends FragmentStatePagerAdapter{

        private List<BaseFragment> mTabs;

        public RFYJFragmentAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments){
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
            // The title comes from the fragment's "args" argument; a fragment without arguments
            // would throw here.
            return mTabs.get(position).getArguments().getString("args");
        }
    }
}
