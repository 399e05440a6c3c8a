/*
 * News screen with four tabs, each a news fragment, in a ViewPager linked to a TabLayout.
 * initViews builds the four fragments from the news_tab names and gives them to
 * NewsFragmentAdapter, which also supplies the tab titles. If the launch carries a non-empty "url"
 * extra, onCreate then starts NewsActivity on top for that article, so going back from it returns
 * to the tabs.
 */
package com.fenvero.gzrf.activity;

import android.content.Intent;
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
import com.fenvero.gzrf.fragment.NewsFragment;
import com.fenvero.gzrf.fragment.NewsFragmentFour;
import com.fenvero.gzrf.fragment.NewsFragmentThree;
import com.fenvero.gzrf.fragment.NewsFragmentTwo;
import com.fenvero.gzrf.http.NewsService;

import java.util.ArrayList;
import java.util.List;

public class RFDTActivity extends AppCompatActivity {

    private static final String TAG = "RFDTActivity";
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private NewsFragmentAdapter mAdapter;
    private String[] mTabNames;
    private List<BaseFragment> mList;

    private TextView mTitleText;
    private TextView mRegText;
    private LinearLayout mBackLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_rfdt);
        initViews();

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            String url = bd.getString("url");
            // Both a null and an empty url skip the jump; a url of "123" opens BASE_URL +
            // "api/news/123".
            if (url != null && url.length() != 0) {
                Intent intent = new Intent(RFDTActivity.this, NewsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", NewsService.BASE_URL + "api/news/" + url);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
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
        mTitleText.setText(getResources().getString(R.string.mainscreen_news));
        mRegText = (TextView)findViewById(R.id.tv_login_reg);
        mRegText.setVisibility(View.GONE);

        mTabLayout = (TabLayout)findViewById(R.id.tabs);
        mViewPager = (ViewPager)findViewById(R.id.vp_body);
        // With four tabs a limit of 3 keeps every page alive, so switching tabs does not rebuild
        // them.
        mViewPager.setOffscreenPageLimit(3);

        // news_tab must hold at least four names, since indexes 0 to 3 are read.
        mTabNames = getResources().getStringArray(R.array.news_tab);
        NewsFragment oneFragment = NewsFragment.newInstance(mTabNames[0]);
        NewsFragmentTwo twoFragment = NewsFragmentTwo.newInstance(mTabNames[1]);
        NewsFragmentThree threeFragment = NewsFragmentThree.newInstance(mTabNames[2]);
        NewsFragmentFour fourFragment = NewsFragmentFour.newInstance(mTabNames[3]);

        mList = new ArrayList<>();
        mList.add(oneFragment);
        mList.add(twoFragment);
        mList.add(threeFragment);
        mList.add(fourFragment);

        mAdapter = new NewsFragmentAdapter(getSupportFragmentManager(), mList);
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager creates one tab per page and takes each tab's text from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Serves the fragments built once in initViews; the page count follows the size of that list.
     */
    public class NewsFragmentAdapter extends FragmentStatePagerAdapter{

        private List<BaseFragment> mTabs;

        public NewsFragmentAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments){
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
            // The title is the "args" string in the fragment's arguments; a fragment created
            // without arguments would make getArguments() return null and throw here.
            return mTabs.get(position).getArguments().getString("args");
        }
    }
}
