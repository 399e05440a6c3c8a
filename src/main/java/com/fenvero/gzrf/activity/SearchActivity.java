/*
 * Lets the user search news by keyword and browse the results. Tapping the search button sends the
 * typed text to the news API through RxJava, with the request on the io scheduler and the
 * callbacks on the main thread. Results are appended to mList, which the inner SearchAdapter
 * shares by reference, so onNext only has to add items and call notifyDataSetChanged. Each result
 * gets a rotating default cover that Picasso shows while loading or on error, and tapping a row
 * opens NewsActivity with a URL built from the item's id and type.
 */
package com.fenvero.gzrf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.adapter.DividerItemDecoration;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.News;
import com.fenvero.gzrf.http.response.NewsData;
import com.fenvero.gzrf.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {
    private final static String TAG = "SearchActivity";

    private RecyclerView mRecyclerView;
    /**
     * Shared by reference with SearchAdapter, so it must be changed in place with clear and addAll
     * rather than reassigned, or the adapter would keep showing the old list.
     */
    private List<News> mList = new ArrayList<>();
    private SearchAdapter mSearchAdapter;
    private EditText mEditText;
    private TextView mSearchButton;
    private FrameLayout mFrameLayout;

    private Toolbar mToolbar;

    private ImageView mImageBack;
    private boolean mIsLoading;
    private boolean mHasMoreData;
    /**
     * Reset to 1 on every new search; loadData is only ever called here with page 1.
     */
    private int mCurrentPage = 1;
    private Subscription mSearchSubscription;
    private TextView mLoadText;

    private View view;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
    }

    private void initViews() {
        mEditText = (EditText) findViewById(R.id.tv_search);
        mImageBack = (ImageView) findViewById(R.id.header_back_btn);
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created while mList is still empty; rows appear once onNext fills the same list and
        // notifies the adapter.
        mSearchAdapter = new SearchAdapter(SearchActivity.this, mList);

        mSearchButton = (TextView) findViewById(R.id.btn_search);
        mSearchButton.setOnClickListener(this);

        mFrameLayout = (FrameLayout) findViewById(R.id.fl_search);

        mRecyclerView = (RecyclerView) findViewById(R.id.rcv_search_result);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));


        mRecyclerView.setAdapter(mSearchAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Every callback only logs, so typing never starts a search; only the search button does.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(TAG, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(TAG, "onTextChanged");

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged");
            }
        });

        mLoadText = (TextView) findViewById(R.id.pb_load_change);
        // pb_load_change is a TextView whose background is the load_anim drawable, and the cast
        // below relies on that drawable being an AnimationDrawable. The animation starts at once,
        // and the code afterwards only toggles the view's visibility.
        mLoadText.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) mLoadText.getBackground();
        animationDrawable.start();
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick");
        Log.d(TAG, "SearchKey: " + mEditText.getText().toString());
        String body = mEditText.getText().toString();
        // Empty input shows a short toast asking for a keyword and sends no request.
        if (!TextUtils.isEmpty(body) && body != null) {

            mCurrentPage = 1;
            // The keyword is already held in body, so clearing the field does not change what is
            // searched.
            mEditText.setText("");
            // Old results are dropped so a new search replaces them, and an earlier search still
            // running is cancelled so its answer is not appended.
            if (mSearchSubscription != null) {
                mSearchSubscription.unsubscribe();
            }
            mList.clear();
            mSearchAdapter.notifyDataSetChanged();
            mLoadText.setVisibility(View.VISIBLE);
            loadData(1, body);
        } else {
            Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadData(int page, String body) {

        // observeOn(mainThread) lets the callbacks touch views, and subscribeOn(io) keeps the
        // network call off the UI thread.
        mSearchSubscription = NewsService.getNewsApi().getSearch(page, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<NewsData>() {
                    @Override
                    public void onCompleted() {

                        Log.d(TAG, "onCompleted");
                        // On success the loading text and the fl_search frame are hidden and the
                        // result list is shown.
                        mLoadText.setVisibility(View.GONE);
                        mFrameLayout.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError");
                        // On error only the loading text is hidden; fl_search and the list keep
                        // their current visibility.
                        mLoadText.setVisibility(View.GONE);
                        Toast.makeText(SearchActivity.this, "请检查网络设置", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(NewsData newsData) {
                        Log.d(TAG, "onNext");
                        Log.d(TAG, "Search Total: " + newsData.getTotal());
                        int dresId[] = {R.mipmap.cover_1, R.mipmap.cover_2, R.mipmap.cover_3,
                                R.mipmap.cover_4, R.mipmap.cover_5, R.mipmap.cover_6, R.mipmap.cover_7,
                                R.mipmap.cover_8, R.mipmap.cover_9, R.mipmap.cover_10, R.mipmap.cover_11,
                                R.mipmap.cover_12, R.mipmap.cover_13, R.mipmap.cover_14, R.mipmap.cover_15};

                        // give each item one of the default covers in rotation
                        int size = newsData.getNews().size();
                        // Covers cycle through the 15 entries of dresId. For example, with 20
                        // results item 14 gets cover_15, item 15 wraps back to cover_1, and item
                        // 19 gets cover_5.
                        for (int i = 0; i < size; i++) {
                            News news = newsData.getNews().get(i);
                            int index = i % 15;
                            news.setDefaultcover(dresId[index]);

                        }
                        mList.addAll(newsData.getNews());
                        mSearchAdapter.notifyDataSetChanged();

                    }
                });
    }

    class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ContentHolder> {
        private Context mContext;
        private List<News> mList;


        private LayoutInflater mLayoutInflater;

        public SearchAdapter(Context context, List<News> list) {
            this.mContext = context;
            this.mList = list;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public ContentHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = mLayoutInflater.inflate(R.layout.item_news, null);
            return new ContentHolder(view);

        }

        @Override
        public void onBindViewHolder(ContentHolder holder, final int position) {
            int errorholder = mList.get(position).getDefaultcover();
            // A default cover of 0 means onNext never set one, so the generic no-picture image is
            // used as both the placeholder and the error image.
            if (errorholder == 0) {
                errorholder = R.mipmap.defaout_no_pic;
            }
            Picasso.with(mContext)
                    .load(mList.get(position).getCover())
                    .placeholder(errorholder)
                    .error(errorholder)
                    //重置大小
                    .resize(255, 180)

                    .into(holder.cover);


            holder.author.setText(mList.get(position).getAuthor());
            holder.time.setText(Utils.getStringTime(mList.get(position).getDate()));

            holder.title.setText(mList.get(position).getTitle());
            // The listener is replaced on every bind and captures this bind's position.
            holder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchActivity.this,NewsActivity.class);
                    Bundle bundle = new Bundle();
                    // For an item with id 42 and type 1 this builds BASE_URL +
                    // "api/news/42?type=1", which NewsActivity reads from the "url" extra.
                    bundle.putString("url",NewsService.BASE_URL+"api/news/"+ mList.get(position).getId()+"?type="+mList.get(position).getType());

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
         * Looks up the row's child views once so that binding does not repeat findViewById.
         */
        class ContentHolder extends RecyclerView.ViewHolder {
            private ImageView cover;
            private TextView title;
            private TextView author;
            private TextView time;
            private LinearLayout mLayout;

            public ContentHolder(View view) {
                super(view);
                cover = (ImageView) view.findViewById(R.id.cover);
                title = (TextView) view.findViewById(R.id.title);
                author = (TextView) view.findViewById(R.id.author);
                time = (TextView) view.findViewById(R.id.time);
                mLayout = (LinearLayout) view.findViewById(R.id.ll_defense_news);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSearchSubscription != null) {
            mSearchSubscription.unsubscribe();
        }
    }
}
