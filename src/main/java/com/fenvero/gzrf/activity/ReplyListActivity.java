/*
 * Lists the feedback replies for the stored phone number. onCreate shows a progress dialog and
 * requests the list with an encrypted token. On code 1 the returned rows replace the list and a
 * new adapter is set, and the empty-state text is shown or hidden by row count. Tapping a row
 * opens ReplyDetailActivity with request code 1; when it returns result 2 the list is fetched
 * again, so status changes show up. The dialog is dismissed on completion, error, a missing token
 * or destroy.
 */
package com.fenvero.gzrf.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.ReplyData;
import com.fenvero.gzrf.http.response.ReplyResponse;
import com.fenvero.gzrf.util.Des3Util;
import com.fenvero.gzrf.util.PreferenceUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReplyListActivity extends AppCompatActivity {

    /**
     * 消息反馈
     */

    public static final String TAG = "ReplyListActivity";

    private LinearLayout mBackLayout;
    private TextView mTextTitle;
    private TextView mTextReg;
    /**
     * Empty-state text, made visible when the server returns no rows or a code other than 1.
     */
    private TextView tv_none;

    private XRecyclerView mXRecyclerView;

    private ReplyListAdapter mAdapter;

    private ProgressDialog progressDialog;

    //消息的列表数据
    private List<ReplyData> list = new ArrayList<>();
    /**
     * Read once in onCreate, and used by makeToken on every fetch, including reloads after
     * returning from a detail screen.
     */
    private String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reply_list);

        phone = PreferenceUtils.getStringValue("phone","");


        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                finish();
            }
        });

        tv_none = (TextView) findViewById(R.id.tv_none);

        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("消息列表");

        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        mTextReg.setVisibility(View.GONE);


        mXRecyclerView = (XRecyclerView) findViewById(R.id.rcv_replylist);

        // Both pull-to-refresh and load-more are off, so the loading listener below only logs and
        // never triggers a fetch.
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setPullRefreshEnabled(false);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh");
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG, "onLoadMore");
            }
        });
        // Shown before the first request; each exit path of getReplyList dismisses it. A reload
        // from onActivityResult does not show it again.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载");
        progressDialog.show();
        getReplyList();
    }



    private void getReplyList(){

        String key = makeToken();
        // With no stored phone there is no token: the dialog closes, no request is sent, and
        // tv_none keeps its layout visibility.
        if (TextUtils.isEmpty(key)){
            progressDialog.dismiss();
            return;
        }
        NewsService.getNewsApi().replyList(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ReplyResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "replyList onCompleted");
                        if (progressDialog != null){
                            progressDialog.dismiss();;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "replyList onError");
                        if (progressDialog != null){
                            progressDialog.dismiss();;
                        }
                    }

                    @Override
                    public void onNext(ReplyResponse replyResponse) {
                        Log.d(TAG, "replyList onNext");
                        if (replyResponse.getCode() == 1){
                            // The server rows replace the list wholesale rather than being
                            // appended, so each reload rebuilds it from the response.
                            list = replyResponse.getRows();
                            if (list.size() > 0){
                                tv_none.setVisibility(View.GONE);
                            }else{
                                tv_none.setVisibility(View.VISIBLE);
                            }
                            // A new adapter is created for each response instead of updating the
                            // old one.
                            mAdapter = new ReplyListAdapter(ReplyListActivity.this, list);
                            mXRecyclerView.setAdapter(mAdapter);
                        }else{
                            // Any code other than 1 shows the empty text and a network error
                            // toast, and leaves the current adapter as it was.
                            tv_none.setVisibility(View.VISIBLE);
                            Toast.makeText(ReplyListActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Same scheme as the detail screen but without a reply id; phone "123" gives
     * "action=replyList&phone=123" before encryption.
     */
    private String makeToken() {
        String encryKey = "";
        if (TextUtils.isEmpty(phone)){
            return "";
        }else{
            String p = "action=replyList&phone="+phone;
            encryKey = Des3Util.encrypt(p, "REPLACE_WITH_24CHAR_KEY_");
            Log.d(TAG, "token = "+encryKey);
            return encryKey;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both must match: request code 1 comes from the row click and result 2 from the detail
        // screen's back button.
        if (resultCode == 2 && requestCode == 1){
            getReplyList();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps a dialog that is still showing from outliving its activity's
        // window if the request has not finished.
        if (progressDialog != null){
            progressDialog.dismiss();;
        }
    }

    /**
     * Binds ReplyData rows to item views and opens the detail screen for the tapped row.
     */
    class ReplyListAdapter extends RecyclerView.Adapter<ReplyListAdapter.MyViewHolder> {



        class MyViewHolder extends RecyclerView.ViewHolder{

            public TextView mTitleText;
            public TextView mContentText;
            public ImageView mImageView;//已阅读和未阅读
            public RelativeLayout mItemLayout;

            public MyViewHolder(View view) {
                super(view);

                mTitleText = (TextView) view.findViewById(R.id.tv_item_name_replylist);
                mContentText = (TextView) view.findViewById(R.id.tv_item_content_replylist);
                mImageView = (ImageView) view.findViewById(R.id.iv_item_replylist);
                mItemLayout = (RelativeLayout) view.findViewById(R.id.rlv_item_reply_layout);
            }
        }


        //界面Activity的环境
        private Context mContext;
        //数据集合
        private List<ReplyData> myList;
        private LayoutInflater mLayoutInflater;

        public ReplyListAdapter(Context mContext, List<ReplyData> data){
            this.mContext = mContext;
            // Keeps the reference it is given, so the adapter reads whatever list object the
            // activity passed in.
            this.myList = data;

            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View itemView = mLayoutInflater.inflate(R.layout.item_reply_list, viewGroup, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {

            myViewHolder.mTitleText.setText(myList.get(i).getTitle());
            myViewHolder.mContentText.setText(myList.get(i).getReply());
            // Status 1 gets the unread image; every other value gets the read image.
            if (myList.get(i).getStatus() == 1){//未读
                myViewHolder.mImageView.setImageResource(R.mipmap.unread_msg_img);
            }else {
                myViewHolder.mImageView.setImageResource(R.mipmap.readed_msg_img);
            }

            myViewHolder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d(TAG,"onClickItem: "+i);

                    Intent detailIntent = new Intent(ReplyListActivity.this, ReplyDetailActivity.class);
                    // Passes the tapped ReplyData under the "replydata" key that
                    // ReplyDetailActivity reads; request code 1 is what onActivityResult checks.
                    detailIntent.putExtra("replydata",myList.get(i));
                    startActivityForResult(detailIntent, 1);
                }
            });
        }

        @Override
        public int getItemCount() {
            return myList.size();
        }
    }

}
