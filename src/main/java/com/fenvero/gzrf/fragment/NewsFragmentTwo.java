/*
 * Shows a paged news list for category 2 with a banner, inside a swipe-to-refresh wrapper, with a
 * loading animation and a network-error panel. onViewCreated creates the adapter on a shared list
 * and starts the banner and first-page requests. Each page response is appended to that list on
 * the main thread and decides whether more pages remain. Scrolling to a fully visible last row
 * loads the next page, while refresh and the error-panel tap reset to page 1. onDestroyView
 * cancels the stored requests before the views go away.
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

public class NewsFragmentTwo extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
    private static final String TAG = "NewsFragmentTwo";
    /**
     * Category code sent with every news and banner request and written into the detail URL as
     * "type=2".
     */
    private static final int type = 2;

    private RelativeLayout mRelativeLayout;
    private RecyclerView mRecyclerView;
    private FrameLayout mNetOffLayout;
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mTextLoadView;
    /**
     * Page number last requested, starting at 1; raised by the scroll listener and reset to 1 by
     * refresh and retry.
     */
    private int mCurrentPage = 1;
    /**
     * Only the newest news request is kept here, since loadData replaces it on every call; refresh
     * and onDestroyView cancel through it.
     */
    private Subscription mDataSubscription;
    private Subscription mBannerSubscription;
    /**
     * Total item count from the latest page response; the list is full once its size reaches this
     * value.
     */
    private int total;
    private boolean mHasMoreData;
    /**
     * Guards paging: the scroll listener sets it before requesting a page and the response
     * callbacks clear it, so one scroll request is in flight at a time.
     */
    private boolean mIsLoading;
    NewsRecyclerAdapter mAdapter;
    /**
     * Shared by reference with the adapter; items are added and cleared in place followed by a
     * notify call, so this field must keep pointing to the same instance.
     */
    private List<News> list;
    private List<Banner> mBanners;

    /**
     * Puts the argument into the bundle under "args"; this class never reads it.
     */
    public static NewsFragmentTwo newInstance(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("args", args);
        NewsFragmentTwo newsFragment = new NewsFragmentTwo();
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
        // The background set from load_anim is cast to AnimationDrawable, which only works if that
        // resource is an animation list; it keeps animating while the view is visible.
        mTextLoadView.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) mTextLoadView.getBackground();
        animationDrawable.start();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Runs on every view recreation, so the page counter and list start empty, and the adapter
        // must be bound to this list before a request can fill it.
        list = new ArrayList<News>();
        mCurrentPage = 1;
        mAdapter = new NewsRecyclerAdapter(list, getActivity());
        mAdapter.setOnItemClickListener(new BaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void OnItemClick(View view, String data) {
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                Bundle bundle = new Bundle();
                // Example: an item reporting data "8" opens NewsService.BASE_URL +
                // "api/news/8?type=2" in NewsActivity.
                bundle.putString("url", NewsService.BASE_URL + "api/news/" + data + "?type=" + type);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        // The list stays hidden behind the loading animation until the first news request
        // completes.
        mTextLoadView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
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
        // After these calls the subscribers get no further callbacks, so no response can reach
        // views that no longer exist.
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
    }


    private void loadData(int currentPage) {

        // Work runs on the IO scheduler and results are delivered on the main thread, so the
        // callbacks may change views and notify the adapter directly.
        mDataSubscription = NewsService.getNewsApi()
                .getNewsData(type, currentPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewsData>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted");
                        // Comes after onNext on success, so the list appears with its items
                        // already added; it also ends the refresh spinner.
                        mTextLoadView.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mIsLoading = false;
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Whether the first page or a later one fails, the list area is replaced
                        // by the error panel, and tapping it runs onClick.
                        Log.d(TAG, "onError");
                        mIsLoading = false;
                        if (mSwipeRefreshLayout.isRefreshing()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        mTextLoadView.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        mNetOffLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(NewsData newsData) {

                        total = newsData.getTotal();
                        Log.d(TAG, "onNext total: " + total + " Size: " + newsData.getNews().size());
                        // Each item gets a default cover by its index in this page modulo 10, e.g.
                        // i = 11 gives cover_id[1], cover_19, and each page restarts at cover_3.
                        int[] cover_id = {R.mipmap.cover_3, R.mipmap.cover_19, R.mipmap.cover_13,
                                R.mipmap.cover_14, R.mipmap.cover_16, R.mipmap.cover_17,
                                R.mipmap.cover_18, R.mipmap.cover_5, R.mipmap.cover_20,
                                R.mipmap.cover_21};

                        for (int i = 0; i < newsData.getNews().size(); i++) {
                            News news = newsData.getNews().get(i);
                            int pos = i % 10;
                            news.setDefaultcover(cover_id[pos]);
                        }
                        list.addAll(newsData.getNews());
                        // Example: with total 25 and pages of 10 items, sizes 10 and 20 keep
                        // mHasMoreData true, and size 25 after the third page makes it false.
                        if (list.size() < total) {
                            mHasMoreData = true;
                        } else {
                            mHasMoreData = false;
                        }
                        // On an empty result the adapter is not notified again; refresh and
                        // retry already notified it when they cleared the list.
                        if (list.size() > 0) {
                            mAdapter.setmHasMoreData(mHasMoreData);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void loadBanner() {
        // Errors are only logged; a failed banner request leaves the news list and error panel
        // untouched.
        mBannerSubscription = NewsService.getNewsApi()
                .getBannerData(type)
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
                        // The received banners are stored and given to the adapter at once,
                        // independent of when the news pages arrive.
                        mBanners = bannerData.getBanner();
                        mAdapter.addBanners(mBanners);
                    }
                });

    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            Log.d(TAG, "onScrollStateChanged: " + newState);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Evaluated only on scroll-state changes; RecyclerView.NO_POSITION comes back when no
            // row is completely visible.
            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();

            // 最后一项完全可见且还有更多数据时加载下一页
            // 调用layoutManager.getItemCount() 该值是实时变化的.
            if (lastVisibleItem == (totalItemCount - 1) && mHasMoreData && !mIsLoading) {
                // The page number goes up before loadData runs and is not lowered if the request
                // fails.
                mCurrentPage += 1;
                mIsLoading = true;
                Log.d(TAG, "mCurrentPage: " + mCurrentPage);
                loadData(mCurrentPage);
            }
        }

        // Only calls the default; paging depends on onScrollStateChanged alone.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        mCurrentPage = 1;
        // A later page still loading is cancelled so it is not appended, and the adapter is told
        // the list is empty until the first page arrives.
        if (mDataSubscription != null) {
            mDataSubscription.unsubscribe();
        }
        list.clear();
        mAdapter.notifyDataSetChanged();
        // The swipe spinner is turned off later by loadData's onCompleted or onError.
        loadData(mCurrentPage);
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");
        // onError hid the swipe layout along with the list, so it is made visible again with the
        // loading animation before page 1 and the banner are reloaded.
        mTextLoadView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mNetOffLayout.setVisibility(View.GONE);
        list.clear();
        mAdapter.notifyDataSetChanged();
        mCurrentPage = 1;
        loadData(1);
        loadBanner();
    }
}
