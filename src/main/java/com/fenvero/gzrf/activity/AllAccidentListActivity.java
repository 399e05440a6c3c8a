/*
 * Fetches the accident list from the network, keeps only events whose process value is 1, and lets
 * the user pick one to return to the caller. onCreate binds an EventAdapter to the shared list,
 * starts the request and shows a loading dialog. The Rx subscriber fills the list on the main
 * thread, and each terminal callback, as well as onDestroy, dismisses that dialog. A tapped row
 * ends the activity with RESULT_OK and the row's name and id in the title and eid extras, so the
 * caller is expected to wait for a result.
 */
package com.fenvero.gzrf.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.adapter.EventAdapter;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.map.accident.Accident;
import com.fenvero.gzrf.map.accident.AccidentList;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AllAccidentListActivity extends AppCompatActivity {

    public static  final String TAG="AccidentListActivity";

    private LinearLayout mBackLayout;
    private TextView mTextTitle;
    private TextView mTextReg;
    private ProgressDialog progressDialog;
    private Subscription mListSubscription;
    private EventAdapter eventAdapter;
    private TextView tv_none;
    private ListView lv_listview;
    private double lng;
    private double lat;
    /**
     * Shared by the adapter and the click handler; it holds only the kept events, so a row's
     * position indexes it directly.
     */
    private List<Accident> list=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_list);
        mBackLayout= (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextTitle= (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("事故列表");
        mTextReg= (TextView) findViewById(R.id.tv_login_reg);
        mTextReg.setVisibility(View.GONE);

        tv_none= (TextView) findViewById(R.id.tv_none);

        lng=getIntent().getDoubleExtra("lng",0);
        lat=getIntent().getDoubleExtra("lat",0);

        lv_listview= (ListView) findViewById(R.id.lv_listview);

        eventAdapter=new EventAdapter(this,list,lat,lng);
        lv_listview.setAdapter(eventAdapter);

        // Results are observed on the main thread, so no callback can run until onCreate returns;
        // that is why showing the dialog further down still happens before any dismiss.
        getAccidentList();
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                   Intent intent=new Intent();
                                                   intent.putExtra("title",list.get(position).getEventsName());
                                                   intent.putExtra("eid",list.get(position).getEventsId());
                                                   // The caller reads title and eid from this result
                                                   // intent; finishing right away hands it back.
                                                   setResult(RESULT_OK,intent);
                                                   finish();
                                               }
                                           }
        );

        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("正在加载");
        progressDialog.show();
    }

    private void getAccidentList() {

        // The argument "-1" is passed as is. Schedulers.io runs the call off the main thread, and
        // AndroidSchedulers.mainThread delivers results where views may be touched.
        mListSubscription = NewsService.getAccidentApi().getAccidentList("-1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccidentList>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG,"onCompleted");
                        if (progressDialog!=null){
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG,"onError");
                        // On failure the dialog is closed and the list stays empty, with no empty
                        // view attached, because that only happens in onNext.
                        if (progressDialog!=null){
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(AccidentList accidentList) {
                        Log.d(TAG,"onNext");
                        for (Accident accident:accidentList.getEventsList()){
                            // Only events whose getEventsProcess equals 1 are kept; all others in
                            // the response are dropped.
                            if (accident.getEventsProcess()==1){
                                list.add(accident);
                            }
                        }
                        eventAdapter.updateListView(list);
                        // Attaching the empty view only after data arrives keeps the tv_none text
                        // hidden while loading; if every event was filtered out, it shows now.
                        lv_listview.setEmptyView(tv_none);
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mListSubscription != null) {
            mListSubscription.unsubscribe();
        }
        // Dismissing here keeps the dialog from outliving the activity's window when the user
        // leaves before the request finishes.
        if (progressDialog!=null){
            progressDialog.dismiss();
        }
    }
}
