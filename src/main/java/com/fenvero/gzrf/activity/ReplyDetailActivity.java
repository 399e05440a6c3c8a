/*
 * Shows one feedback reply that arrives as a Parcelable "replydata" extra. It then sends a
 * replyUpdate request whose only argument is an encrypted token built from the stored phone and
 * the reply id. onCreate reads the phone and the extra before initViews and updateReply, because
 * both of those use mReplyData and makeToken needs the phone. A non-negative response code sets
 * status 1 on the local ReplyData, and a negative one shows the server's message. The back button
 * sets result code 2, which tells the list screen to reload.
 */
package com.fenvero.gzrf.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.RegisterResponse;
import com.fenvero.gzrf.http.response.ReplyData;
import com.fenvero.gzrf.util.Des3Util;
import com.fenvero.gzrf.util.PreferenceUtils;
import com.fenvero.gzrf.util.Utils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReplyDetailActivity extends AppCompatActivity {

    /**
     * 反馈消息详情页
     */

    public static final String TAG = "ReplyListActivity";

    private LinearLayout mBackLayout;
    private TextView mTextTitle;
    private TextView mTextReg;


    private TextView mReplyTitle;//反馈标题
    private TextView mReplyContent;//反馈内容
    private TextView mReplyAuthor;//发布人


    private ReplyData mReplyData;//消息的一项数据
    /**
     * Read from preferences in onCreate. If it is empty, makeToken returns "" and updateReply
     * still sends the request with that empty key.
     */
    private String phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reply_detail);

        phone = PreferenceUtils.getStringValue("phone","");

        // Must be set before initViews, which calls getters on it right away.
        mReplyData = getIntent().getParcelableExtra("replydata");

        initViews();
        updateReply();
    }

    private void initViews() {

        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 2 is what ReplyListActivity checks before reloading. Only this
                // header button sets it.
                setResult(2);
                finish();
            }
        });

        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("详情");

        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        mTextReg.setVisibility(View.GONE);


        mReplyTitle = (TextView) findViewById(R.id.tv_title_reply_detail);
        mReplyTitle.setText(mReplyData.getTitle());
        mReplyContent = (TextView) findViewById(R.id.tv_content_reply_detail);
        mReplyContent.setText(mReplyData.getReply());
        mReplyAuthor = (TextView) findViewById(R.id.tv_author_reply_detail);

        // The time is appended only when rtime is positive; 0 or a negative value shows just the
        // publisher.
        if (mReplyData.getRtime() > 0){
            mReplyAuthor.setText("发布人："+mReplyData.getUname()+"  时间：" + Utils.times(mReplyData.getRtime()));
        }else{
            mReplyAuthor.setText("发布人："+mReplyData.getUname());
        }
    }


    private void updateReply(){
        // The token packs the action, phone and rid into one encrypted string, which is the
        // request's only parameter.
        String key = makeToken(mReplyData.getRid());

        NewsService.getNewsApi().reply(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RegisterResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "replyUpdate onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "replyUpdate onError");
                    }

                    @Override
                    public void onNext(RegisterResponse registerResponse) {

                        Log.d(TAG, "replyUpdate onNext");
                        int result = registerResponse.getCode();

                        Log.d(TAG, "replyUpdate " + result);

                        // Zero counts as success here, while the register screen accepts only code
                        // 1.
                        if (result >= 0){
                            resultHandler();
                        }else{
                            Toast.makeText(ReplyDetailActivity.this, registerResponse.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 更新消息的数据
     */
    private void resultHandler(){
        // Sets status to 1 on mReplyData only; nothing in this class stores it or passes it back
        // in the result.
        mReplyData.setStatus(1);
    }

    /**
     * Returns "" when no phone is stored. Otherwise it builds a query-style string and encrypts it
     * with a fixed 24-character key; phone "123" and rid 7 give
     * "action=replyUpdate&phone=123&rid=7" before encryption.
     */
    private String makeToken(int rid) {
        String encryKey = "";
        if (TextUtils.isEmpty(phone)){
            return "";
        }else{
            String p = "action=replyUpdate&phone="+phone+"&rid="+rid;
            encryKey = Des3Util.encrypt(p, "REPLACE_WITH_24CHAR_KEY_");
            Log.d(TAG, "token = "+encryKey);
            return encryKey;
        }
    }

}
