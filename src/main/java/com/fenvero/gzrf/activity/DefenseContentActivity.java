/*
 * Shows a paged list of articles for one category. The category type and the header title come
 * from the starting Intent's extras. loadData fetches one page at a time from the server. Each
 * result is appended to a list that the activity shares with its inner ContentAdapter. Each result
 * also sets the server's total, which the XRecyclerView load-more callback compares with the list
 * size to choose between fetching the next page and stopping. A failed request shows a no-network
 * layout, and tapping it clears the list and reloads from page 1.
 */
package com.fenvero.gzrf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.adapter.DividerItemDecoration;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.News;
import com.fenvero.gzrf.http.response.NewsData;
import com.fenvero.gzrf.util.Utils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registered as the click listener only on the no-network layout, so onClick always means "retry
 * from the first page".
 */
public class DefenseContentActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "DefenseContentActivity";
    public static final String TITLE = "title";
    public static final String TYPE = "type";
    private TextView mRegText;
    private TextView mTitleText;
    private LinearLayout mBackLayout;
    private XRecyclerView mRecyclerView;
    private Subscription mNewsSubscription;
    private View mFooterView;//加载更多View
    private TextView mFootText;//显示加载更多
    private TextView mLoadText;//显示加载图片
    private FrameLayout mNetLayout;
    private List<News> mList;
    private ContentAdapter mAdapter;
    /**
     * Total item count reported by the latest server reply; onLoadMore compares it with
     * mList.size() to tell whether more pages remain.
     */
    private int total;

    private String title;
    private int type;

    /**
     * Page size assumed by the load-more check; a total below this means everything fit on the
     * first page.
     */
    private final int PAGENUMBER = 10;
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_defense_content);

        title = getIntent().getStringExtra(TITLE);
        // Falls back to category type 4 when the Intent carries no type extra.
        type = getIntent().getIntExtra(TYPE, 4);

        Log.d(TAG, "Title: " + title + " Type: " + type);

        initViews();
    }

    private void initViews() {
        // 返回键
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefenseContentActivity.this.finish();
            }
        });

        // 底部View
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_news, null);
        mFootText = (TextView) mFooterView.findViewById(R.id.tv_fragment_change);
        mFootText.setText("没有更多了");

        // 标题
        mTitleText = (TextView) findViewById(R.id.tv_header_title);
        mTitleText.setText(title);
        // 注册
        mRegText = (TextView) findViewById(R.id.tv_login_reg);
        mRegText.setVisibility(View.GONE);
        // RecyclerView和分割线
        mRecyclerView = (XRecyclerView) findViewById(R.id.rcv_defense_content);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Pull-to-refresh and scroll-to-bottom events go to the listener field declared below.
        mRecyclerView.setLoadingListener(listener);

        // 网络状态
        mNetLayout = (FrameLayout) findViewById(R.id.fl_net_off);
        mNetLayout.setOnClickListener(this);

        // 加载状态
        mLoadText = (TextView) findViewById(R.id.pb_load_change);
        mLoadText.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadText.getBackground();
        animationDrawable.start();

        // Adapter
        mList = new ArrayList<News>();
        // The adapter keeps this same list object, so the clear and addAll calls on mList change
        // what it shows once it is notified.
        mAdapter = new ContentAdapter(DefenseContentActivity.this, mList);
        mRecyclerView.setAdapter(mAdapter);

        // The loading animation is shown and the list hidden until onCompleted or onError swaps
        // them.
        mLoadText.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);

        loadData(mCurrentPage);
    }

    private void loadData(int currentIndex) {
        // Each call replaces the stored subscription, so onDestroy can cancel only the most recent
        // request.
        mNewsSubscription = NewsService.getNewsApi().getNewsData(type, currentIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NewsData>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "onCompleted");
                        // Runs after the page's items arrive and ends the refresh and load-more
                        // indicators, so XRecyclerView can fire its next loading event.
                        mLoadText.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mRecyclerView.loadMoreComplete();
                        mRecyclerView.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError");
                        // Hides both the list and the loader and shows the retry layout; items
                        // already loaded stay in mList.
                        mLoadText.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.GONE);
                        mNetLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(NewsData newsData) {
                        total = newsData.getTotal();
                        Log.d(TAG, "onNext total: " + total + " Size: " + newsData.getNews().size());
                        int[] ids = new int[]{R.mipmap.cover_knowledge_1, R.mipmap.cover_knowledge_2, 
                                R.mipmap.cover_knowledge_3, R.mipmap.cover_knowledge_4,
                                R.mipmap.cover_knowledge_5, R.mipmap.cover_knowledge_6,
                                R.mipmap.cover_knowledge_7};
                        for (int i = 0; i < newsData.getNews().size(); i++) {
                            News news = newsData.getNews().get(i);
                            // nextInt(7) returns 0 to 6, which matches the seven ids above. Each
                            // item gets a random cover resource, used while its image loads or
                            // when it fails.
                            int index = new Random().nextInt(7);
                            news.setDefaultcover(ids[index]);
                        }
                        // Appends rather than replaces, so pages build up one after another; a
                        // refresh or retry must clear mList first.
                        mList.addAll(newsData.getNews());
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mNewsSubscription != null) {
            mNewsSubscription.unsubscribe();
        }
        Log.d(TAG, "onDestroy");
        mCurrentPage = 1;
    }

    @Override
    public void onClick(View v) {
        // Resets to the loading state and page 1 before loading, so the retry repeats the initial
        // load from onCreate.
        mLoadText.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mNetLayout.setVisibility(View.GONE);
        mList.clear();
        mCurrentPage = 1;
        loadData(mCurrentPage);
    }

    XRecyclerView.LoadingListener listener = new XRecyclerView.LoadingListener() {
        @Override
        public void onRefresh() {
            Log.d(TAG, "onRefresh");
            Log.d(TAG, "onRefresh");
            // Turns load-more back on, since onLoadMore may have switched it off after the last
            // page.
            mRecyclerView.setLoadingMoreEnabled(true);
            mCurrentPage = 1;
            mList.clear();
            // Notifies before the new request is sent, so old rows disappear at once instead of
            // waiting for the reply.
            mAdapter.notifyDataSetChanged();
            loadData(mCurrentPage);
        }

        @Override
        public void onLoadMore() {
            Log.d(TAG, "onLoadMore");
            Log.d(TAG, "Total: " + total + "ListSize: " + mList.size());
            // For example, with total 25 and pages of 10, loads run at sizes 10 and 20 to fetch
            // pages 2 and 3. At size 25 the list is complete and load-more is switched off. A
            // total below 10 switches it off at once.
            if (total < PAGENUMBER) {
                mRecyclerView.setLoadingMoreEnabled(false);
            } else if (total >= PAGENUMBER) {
                //需要判断总数与添加总数的大小,然后走不同的逻辑
                if (mList.size() < total) {
                    //页码+1，重新加载数据
                    mCurrentPage++;
                    loadData(mCurrentPage);
                } else if (mList.size() >= total) {
                    // 最后一页的逻辑处理
                    mRecyclerView.setLoadingMoreEnabled(false);
                }

            }
        }
    };

    /**
     * Binds each News item to an item_news row, and opens the article in NewsActivity when the row
     * is tapped.
     */
    class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentHolder> {
        private Context mContext;
        private List<News> mList;
        private LayoutInflater mLayoutInflater;

        public ContentAdapter(Context context, List<News> list) {
            mContext = context;
            mList = list;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = mLayoutInflater.inflate(R.layout.item_news, null);
            return new ContentHolder(view);
        }

        @Override
        public void onBindViewHolder(ContentHolder contentHolder, final int position) {
            // A default cover of 0 means onNext never set one, so the generic no-picture image is
            // used instead.
            int errorholder = mList.get(position).getDefaultcover();
            if (errorholder == 0) {
                errorholder = R.mipmap.defaout_no_pic;
            }
            // 封面
            Picasso.with(mContext)
                    .load(NewsService.BASE_URL + mList.get(position).getCover())
                    .resize(255, 180)
                    .placeholder(errorholder)
                    .error(errorholder)
                    .into(contentHolder.cover);
            // 作者
            contentHolder.author.setText(mList.get(position).getAuthor());
            // 时间
            contentHolder.time.setText(Utils.getStringTime(mList.get(position).getDate()));
            // 标题
            contentHolder.title.setText(mList.get(position).getTitle());
            contentHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DefenseContentActivity.this, NewsActivity.class);
                    Bundle bundle = new Bundle();
                    // For example, an item with id 12 in type 4 gives BASE_URL followed by
                    // "api/news/12?type=4".
                    bundle.putString("url", NewsService.BASE_URL + "api/news/" + mList.get(position).getId() + "?type=" + type);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Caches the row's views once at creation, so binding does not look them up again.
         */
        class ContentHolder extends RecyclerView.ViewHolder {
            private ImageView cover;
            private TextView title;// 标题
            private TextView author;// 作者
            private TextView time;// 时间
            private LinearLayout mLayout;

            public ContentHolder(View itemView) {
                super(itemView);
                cover = (ImageView) itemView.findViewById(R.id.cover);
                title = (TextView) itemView.findViewById(R.id.title);
                author = (TextView) itemView.findViewById(R.id.author);
                time = (TextView) itemView.findViewById(R.id.time);
                mLayout = (LinearLayout) itemView.findViewById(R.id.ll_defense_news);
            }
        }
    }
}
