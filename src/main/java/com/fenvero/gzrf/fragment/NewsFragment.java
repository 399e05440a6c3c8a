/*
 * Shows a paged list of category-1 news with a banner strip, fetched through NewsService on an IO
 * thread and handled on the main thread. onViewCreated builds the RecyclerView and adapter over
 * list, then requests the banners and page 1. Each page response is appended to list and sets
 * mHasMoreData from the server total. The scroll listener reads that flag and mIsLoading to ask
 * for the next page once the last row is fully on screen. Pull-to-refresh and a tap on the offline
 * layout both clear list and restart from page 1, and onDestroyView cancels both pending requests.
 */
package com.fenvero.gzrf.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.activity.NewsActivity;
import com.fenvero.gzrf.adapter.BaseAdapter;
import com.fenvero.gzrf.adapter.DividerItemDecoration;
import com.fenvero.gzrf.adapter.NewsRecyclerAdapter;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.Banner;
import com.fenvero.gzrf.http.response.BannerData;
import com.fenvero.gzrf.http.response.News;
import com.fenvero.gzrf.http.response.NewsData;
import com.fenvero.gzrf.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String TAG = "NewsFragment";
    /**
     * Category sent as the first argument of both API calls and appended to each detail URL as the
     * type query value.
     */
    private static final int type = 1;
    /**
     * Number of the page most recently requested; set back to 1 on every reload.
     */
    private int mCurrentPage = 1;
    private Subscription mDataSubscription;
    private Subscription mBannerSubscription;
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTextLoadView;
    private RelativeLayout mRelativeLayout;
    private FrameLayout mNetOffLayout;
    NewsRecyclerAdapter mAdapter;
    private List<News> list;
    private List<Banner> mBanners;
    private int total;
    /**
     * True while list holds fewer items than the total from the last response; the scroll listener
     * reads it.
     */
    private boolean mHasMoreData;
    /**
     * Set only by the scroll listener before a next-page request and cleared in onCompleted or
     * onError, so reaching the bottom again mid-request cannot ask for a page twice.
     */
    private boolean mIsLoading;



    /**
     * Stores the string under "args" in the arguments bundle; nothing in this class reads it back.
     */
    public static NewsFragment newInstance(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("args", args);
        NewsFragment newsFragment = new NewsFragment();
        newsFragment.setArguments(bundle);
        return newsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_fragment_change);
        mSwipeRefreshLayout = (VerticalSwipeRefreshLayout) view.findViewById(R.id.srl_fragment_change);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mNetOffLayout = (FrameLayout) view.findViewById(R.id.fl_net_off);
        mNetOffLayout.setOnClickListener(this);

        mTextLoadView = (TextView) view.findViewById(R.id.pb_load_change);
        // The loading view's background is a frame animation, started here; the view itself stays
        // visible until the first page completes.
        mTextLoadView.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) mTextLoadView.getBackground();
        animationDrawable.start();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // A fresh list and page 1 on each view creation, so a recreated view does not append to
        // items from an earlier one.
        list = new ArrayList<News>();
        mCurrentPage = 1;
        mAdapter = new NewsRecyclerAdapter(list, getActivity());
        mAdapter.setOnItemClickListener(new BaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void OnItemClick(View view, String data) {
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", NewsService.BASE_URL + "api/news/" + data + "?type=" + type);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        // Spinner shown and list hidden until a page's onCompleted swaps them.
        mTextLoadView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);

        // Banners and page 1 are requested side by side; neither waits for the other.
        loadBanner();
        loadData(mCurrentPage);

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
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
        // Cancelling here keeps main-thread callbacks from touching views that are gone after this
        // point.
        if (mDataSubscription != null) {
            mDataSubscription.unsubscribe();
        }
        if (mBannerSubscription != null) {
            mBannerSubscription.unsubscribe();
        }
        Log.d(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        mCurrentPage = 1;
    }

    private void loadData(int page) {
       // Each call overwrites mDataSubscription, so only the latest page request can be cancelled
       // by onRefresh or onDestroyView.
       mDataSubscription = NewsService.getNewsApi().getNewsData(type, page)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Subscriber<NewsData>() {
                   @Override
                   public void onCompleted() {
                       Log.d(TAG, "onCompleted");
                       // Any finished page request hides the spinner, shows the list, clears
                       // mIsLoading and stops the pull indicator.
                       mTextLoadView.setVisibility(View.GONE);
                       mRecyclerView.setVisibility(View.VISIBLE);
                       mIsLoading = false;

                       if (mSwipeRefreshLayout.isRefreshing()) {
                           mSwipeRefreshLayout.setRefreshing(false);
                       }
                   }

                   @Override
                   public void onError(Throwable e) {
                       Log.d(TAG, "onError");
                       mIsLoading = false;
                       if (mSwipeRefreshLayout.isRefreshing()) {
                           mSwipeRefreshLayout.setRefreshing(false);
                       }

                       mTextLoadView.setVisibility(View.GONE);
                       // The whole swipe layout is hidden so the offline layout fills the screen;
                       // onClick makes it visible again.
                       mSwipeRefreshLayout.setVisibility(View.GONE);
                       mRecyclerView.setVisibility(View.GONE);
                       mNetOffLayout.setVisibility(View.VISIBLE);
                   }

                   @Override
                   public void onNext(NewsData newsData) {
                       total = newsData.getTotal();
                       Log.d(TAG, "onNext total: " + total + " Size: " + newsData.getNews().size());
                       // Ten placeholder covers chosen by position within this response: index i %
                       // 10, so the 1st and 11th items both get ids[0]. The index restarts at 0
                       // for every page.
                       int[] ids = {R.mipmap.cover_1, R.mipmap.cover_8, R.mipmap.cover_6, R.mipmap.cover_7, R.mipmap.cover_2, R.mipmap.cover_9, R.mipmap.cover_10, R.mipmap.cover_11, R.mipmap.cover_12, R.mipmap.cover_15};
                       for (int i = 0; i < newsData.getNews().size(); i++) {
                           News news = newsData.getNews().get(i);
                           int index = i % 10;
                           news.setDefaultcover(ids[index]);
                       }

                       // Pages are appended; clearing happens only in onRefresh and onClick.
                       list.addAll(newsData.getNews());

                       // E.g. total 25 with pages of 10: sizes 10 and 20 keep mHasMoreData true,
                       // size 25 makes it false.
                       if (list.size() < total) {
                           mHasMoreData = true;
                       } else {
                           mHasMoreData = false;
                       }

                       // An empty list leaves the adapter untouched, so its more-data flag keeps
                       // its earlier value.
                       if (list.size() > 0) {
                           mAdapter.setmHasMoreData(mHasMoreData);
                           mAdapter.notifyDataSetChanged();
                       }

                   }
               });
    }


    private void loadBanner() {

        // A banner failure is only logged; the news list and its visibility are unaffected.
        mBannerSubscription = NewsService.getNewsApi().getBannerData(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BannerData>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "loadBanner onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "loadBanner onError");
                    }

                    @Override
                    public void onNext(BannerData bannerData) {
                        Log.d(TAG, "loadBanner onNext");
                        mBanners = bannerData.getBanner();
                        // Banners go to the adapter whenever they arrive, before or after the
                        // first page.
                        mAdapter.addBanners(mBanners);
                    }
                });
    }



    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        mCurrentPage = 1;
        // A later page still loading is cancelled so it is not appended to the new list. list is
        // the same instance the adapter holds, so the adapter is told it is empty.
        if (mDataSubscription != null) {
            mDataSubscription.unsubscribe();
        }
        list.clear();
        mAdapter.notifyDataSetChanged();
        loadData(mCurrentPage);
    }


    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");

        // Returns to the initial loading state, reversing what onError hid.
        mTextLoadView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mNetOffLayout.setVisibility(View.GONE);

        list.clear();
        mAdapter.notifyDataSetChanged();
        mCurrentPage = 1;
        loadData(mCurrentPage);
        // Unlike onRefresh, this also requests the banners again.
        loadBanner();
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Runs on every scroll state change, not just on reaching idle, so mIsLoading is what
            // keeps one bottom reach to one request.
            Log.d(TAG, "onScrollStateChanged: " + newState);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // The last row must be entirely on screen. With no rows this is -1 and totalCount - 1
            // is also -1, so the check passes and only mHasMoreData holds back a request.
            int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            int totalCount = linearLayoutManager.getItemCount();

            if (lastVisibleItem == (totalCount - 1)) {
                //已经滑到底部
                if (mHasMoreData && !mIsLoading) {
                    // The page number advances before the request, and a failed request leaves it
                    // advanced.
                    mCurrentPage++;
                    mIsLoading = true;
                    Log.d(TAG, "mCurrentPage: " + mCurrentPage);
                    loadData(mCurrentPage);
                }
            }
        }
    };

}
