/*
 * Hosts three news pages in a swipeable pager with a fixed tab strip. onCreateView only inflates
 * the layout; onViewCreated then builds the page fragments from the news_tab string array, wraps
 * them in the inner adapter and links the tabs to the pager. Each tab title is read back from the
 * page fragment's own "args" argument. The other lifecycle callbacks only log.
 */
package com.fenvero.gzrf.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvero.gzrf.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 新闻标签页 Fragment
 */
public class RFDTFragment extends BaseFragment {

    private static final String TAG = "RFDTFragment";
    private NewsFragmentAdapter mAdapter;
    private List<BaseFragment> mList;
    private String[] mTabNames;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;


    public RFDTFragment() {}

    /**
     * Stores the caller's string under the "args" key, the same key the adapter in this class
     * reads when titling a page.
     */
    public static RFDTFragment newInstance(String args){
        Bundle bundle = new Bundle();
        bundle.putString("args",args);
        RFDTFragment rfdtFragment = new RFDTFragment();
        rfdtFragment.setArguments(bundle);
        return rfdtFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rfdt, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_body);
        // news_tab must hold at least three entries, since indexes 0 to 2 are read below; each
        // entry names a page and, passed through newInstance, later becomes its tab title.
        mTabNames = getActivity().getResources().getStringArray(R.array.news_tab);

        NewsFragment oneFragment = NewsFragment.newInstance(mTabNames[0]);
        NewsFragmentTwo twoFragment = NewsFragmentTwo.newInstance(mTabNames[1]);
        NewsFragmentThree threeFragment = NewsFragmentThree.newInstance(mTabNames[2]);
        mList = new ArrayList<>();
        mList.add(oneFragment);
        mList.add(twoFragment);
        mList.add(threeFragment);

        // The child fragment manager is used because the pages are nested inside this fragment, so
        // their state follows this fragment's lifecycle rather than the activity's.
        mAdapter = new NewsFragmentAdapter(getChildFragmentManager(),mList);
        mViewPager.setAdapter(mAdapter);

        // setupWithViewPager takes the tab count and labels from the adapter's getCount and
        // getPageTitle, so it must come after setAdapter; MODE_FIXED then spreads the three tabs
        // evenly instead of scrolling them.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        Log.d(TAG, "onViewCreated");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    /**
     * Serves pages from the list it is handed; getItem returns the stored instances rather than
     * creating new ones.
     */
    public class NewsFragmentAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> mTabs;

        public NewsFragmentAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
            super(fragmentManager);
            mTabs = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mTabs.get(position);
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes each page was built with arguments holding an "args" string, as the
            // newInstance calls above do with the tab name; a page without arguments would fail
            // here.
            BaseFragment baseFragment = mTabs.get(position);
            Bundle bundle = baseFragment.getArguments();
            return bundle.getString("args");
        }
    }
}
