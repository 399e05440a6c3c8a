/*
 * Shows a paged list of category-11 notices for the phone number kept in preferences, through
 * NoticeAdapter and without banners. onViewCreated builds the RecyclerView and adapter over list
 * and requests page 1 on an IO thread, handling the result on the main thread. Each response is
 * appended to list and sets mHasMoreData from the server total; the scroll listener uses that flag
 * with mIsLoading to fetch the next page when the last row is fully visible. Pull-to-refresh and a
 * tap on the offline layout clear list and restart from page 1, and onDestroyView cancels the
 * pending request.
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
import com.fenvero.gzrf.adapter.NoticeAdapter;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.News;
import com.fenvero.gzrf.http.response.NewsData;
import com.fenvero.gzrf.util.PreferenceUtils;
import com.fenvero.gzrf.view.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsFragmentFour extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private static final String TAG ="NewsFragmentFour";
    /**
     * Category sent with every notice request and appended to each detail URL as the type query
     * value.
     */
    private static final int type = 11;
    private int mCurrentPage = 1;
    private Subscription mDataSubscription;
    private VerticalSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mTextLoadView;
    private RelativeLayout mRelativeLayout;
    private FrameLayout mNetOffLayout;
    NoticeAdapter mAdapter;
    private List<News> list;
    private int total;
    /**
     * True while list holds fewer items than the last reported total; gates next-page loading.
     */
    private boolean mHasMoreData;
    /**
     * Set by the scroll listener before a next-page request and cleared when any request completes
     * or fails, so one bottom reach gives one request.
     */
    private boolean mIsLoading;



    /**
     * Puts the string under "args" in the arguments bundle; this class never reads it.
     */
    public static NewsFragmentFour newInstance(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("args", args);
        NewsFragmentFour newsFragment = new NewsFragmentFour();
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
        mTextLoadView.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) mTextLoadView.getBackground();
        animationDrawable.start();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // A fresh list and page 1 each time the view is built, so a recreated view starts empty.
        list = new ArrayList<News>();
        mCurrentPage = 1;
        mAdapter = new NoticeAdapter(list, getActivity());
        mAdapter.setOnItemClickListener(new BaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void OnItemClick(View view, String data) {
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                Bundle bundle = new Bundle();
                // data is placed into the path, e.g. "7" gives BASE_URL + "api/news/7?type=11"
                // passed to NewsActivity as "url".
                bundle.putString("url", NewsService.BASE_URL+"api/news/" + data + "?type=" + type);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        // Loading view shown and list hidden until the first page's onCompleted reverses them.
        mTextLoadView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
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
        // Cancelling stops the callbacks from updating views after they are destroyed.
        if (mDataSubscription != null) {
            mDataSubscription.unsubscribe();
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
        // Read anew on each page request, so a phone number saved meanwhile is used by the next
        // page or reload.
        String phone = PreferenceUtils.getStringValue("phone", "");
       // Overwrites mDataSubscription, so only the newest request can be cancelled later.
       mDataSubscription = NewsService.getNewsApi().getNoticeData(type, page, phone)
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Subscriber<NewsData>() {
                   @Override
                   public void onCompleted() {
                       Log.d(TAG, "onCompleted");
                       // Any finished request hides the loading view, shows the list, clears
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
                       // The swipe layout is hidden too, leaving the offline layout on screen
                       // until onClick restores it.
                       mSwipeRefreshLayout.setVisibility(View.GONE);
                       mRecyclerView.setVisibility(View.GONE);
                       mNetOffLayout.setVisibility(View.VISIBLE);
                   }

                   @Override
                   public void onNext(NewsData newsData) {
                       total = newsData.getTotal();
                       Log.d(TAG, "onNext total: " + total + " Size: " + newsData.getNews().size());



                       // Ten placeholder covers picked by i % 10 within this response; items 1 and
                       // 11 share ids[0], and each new page starts again at ids[0].
                       int[] ids = {R.mipmap.cover_33, R.mipmap.cover_34, R.mipmap.cover_35, R.mipmap.cover_36, R.mipmap.cover_5, R.mipmap.cover_16, R.mipmap.cover_7, R.mipmap.cover_18, R.mipmap.cover_9, R.mipmap.cover_20};
                       for (int i = 0; i < newsData.getNews().size(); i++) {
                           News news = newsData.getNews().get(i);
                           int index = i % 10;
                           news.setDefaultcover(ids[index]);
                       }
                       list.addAll(newsData.getNews());

                       // E.g. total 25 and pages of 10: after 10 and 20 items more remain, after
                       // 25 none.
                       if (list.size() < total) {
                           mHasMoreData = true;
                       } else {
                           mHasMoreData = false;
                       }

                       // The adapter is only told about changes when list has items.
                       if (list.size() > 0) {
                           mAdapter.setmHasMoreData(mHasMoreData);
                           mAdapter.notifyDataSetChanged();
                       }

                   }
               });
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh");
        mCurrentPage = 1;
        // A next page still in flight is cancelled so it cannot be appended to the cleared list.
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

        // Returns to the first-load state that onError left.
        mTextLoadView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mNetOffLayout.setVisibility(View.GONE);

        list.clear();
        mAdapter.notifyDataSetChanged();
        mCurrentPage = 1;
        loadData(mCurrentPage);
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Fires on each scroll state change; mIsLoading is what stops repeated requests for
            // one bottom reach.
            Log.d(TAG, "onScrollStateChanged: " + newState);
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // The last row must be fully visible. With no rows both sides are -1, so only
            // mHasMoreData holds back a request.
            int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            int totalCount = linearLayoutManager.getItemCount();

            if (lastVisibleItem == (totalCount - 1)) {
                //已经滑到底部
                if (mHasMoreData && !mIsLoading) {
                    // The page number advances before the request, and it stays advanced if that
                    // request fails.
                    mCurrentPage++;
                    mIsLoading = true;
                    Log.d(TAG, "mCurrentPage: " + mCurrentPage);
                    loadData(mCurrentPage);
                }
            }
        }
    };

}
