/*
 * Shows the handling steps of one accident record as a vertical step view. initViews sets up the
 * header, shows the "title" extra and then requests records for the "eid" extra through
 * NewsService, doing the work on the io scheduler and delivering the result on the main thread.
 * onNext turns each record into a "detail\ntime" text in lists, reverses the list and posts
 * GET_DATA to the handler, which either configures the step view or shows the empty-state text. An
 * error is only logged, so in that case the screen stays as the layout first drew it.
 */
package com.fenvero.gzrf.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.AccidentRecord;
import com.fenvero.gzrf.http.response.AccidentRecordData;
import com.fenvero.gzrf.view.VerticalStepView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProgressActivity extends AppCompatActivity {

    private static final String TAG = "ProgressActivity";
    private TextView tv_title; //标题
    private TextView tv_none;
    private VerticalStepView mProgressView;
    /**
     * One step text per record, as "detail\ntime", filled in onNext and stored in reverse order.
     */
    private List<String> lists=new ArrayList<>();
    private Subscription mRecordSubscription;
    /**
     * Message code used only between onNext and the handler below.
     */
    private static final int GET_DATA = 0x99;
    /**
     * Records from the response are appended here and never cleared; lists is built from this
     * whole list.
     */
    private List<AccidentRecord> accidentList = new ArrayList<>();

    private TextView mTitleText;
    private TextView mRegText;
    private LinearLayout mBackLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_progress);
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

        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_none = (TextView)findViewById(R.id.tv_none);

        mTitleText = (TextView)findViewById(R.id.tv_header_title);
        mTitleText.setText("事故处理进度");
        mRegText = (TextView)findViewById(R.id.tv_login_reg);
        mRegText.setVisibility(View.GONE);

        mProgressView = (VerticalStepView)findViewById(R.id.vertical_stepview);

        //显示标题
        tv_title.setText(TextUtils.isEmpty(getIntent().getStringExtra("title"))?"":getIntent().getStringExtra("title"));
        // The request is started once here, with no retry when it fails.
        getAccidentByEid(getIntent().getStringExtra("eid"));

    }

    private void setListView() {
        // The completed position equals the number of steps, so every step is drawn as completed;
        // the complete, default and attention icons are all the same drawable, so each step looks
        // alike.
        mProgressView.setStepsViewIndicatorComplectingPosition(lists.size())//设置完成的步数
                .reverseDraw(false)
                .setTextSize(14)//set textSize
                .setStepViewTexts(lists)//总共有多少步
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(this, android.R.color.white))//设置StepsViewIndicator完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(this, R.color.uncompleted_text_color))//设置StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(this, android.R.color.white))//设置StepsView text完成线的颜色
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(this, R.color.uncompleted_text_color))//设置StepsView text未完成线的颜色
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(this, R.mipmap.complted))//设置StepsViewIndicator CompleteIcon
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(this, R.mipmap.complted))//设置StepsViewIndicator DefaultIcon
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(this, R.mipmap.complted));//设置StepsViewIndicator AttentionIcon
    }

    private void getAccidentByEid(String eid) {
        mRecordSubscription = NewsService.getAccidentApi()
                .getAccidentByEid(eid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccidentRecordData>() {
                    @Override
                    public void onCompleted() {
                        Log.i(TAG, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i(TAG, "onError");
                        Toast.makeText(ProgressActivity.this, "网络请求失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(AccidentRecordData responseBody) {
                        Log.i(TAG, "onNext");
                        accidentList.addAll(responseBody.getRecordList());
                        for (int i = 0; i < accidentList.size(); i++) {
                            lists.add(accidentList.get(i).getRecordDetail() + "\n"
                                    + accidentList.get(i).getRecordTime());
                        }
                        // Reversing puts the last record of the response first; for example
                        // records A, B and C show as steps C, B, A.
                        Collections.reverse(lists);
                        // onNext already runs on the main thread because of observeOn; posting
                        // still defers the view update to a later turn of the message loop.
                        handler.obtainMessage(GET_DATA).sendToTarget();
                    }
                });
    }

    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper and
     * handles GET_DATA there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_DATA:
                    // With no steps the step view is hidden and the empty-state text is shown
                    // instead.
                    if (lists.size() > 0) {
                        setListView();
                        tv_none.setVisibility(View.GONE);//不显示暂无数据的信息
                    }else {
                        tv_none.setVisibility(View.VISIBLE);//显示暂无数据的信息
                        mProgressView.setVisibility(View.GONE);// 隐藏进度条
                    }
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRecordSubscription != null) {
            mRecordSubscription.unsubscribe();
        }
    }
}
