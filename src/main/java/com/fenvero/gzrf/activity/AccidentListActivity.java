/*
 * Lists the accident records held in the local database and opens a progress screen for the one
 * tapped. onCreate sets up the header and reads the lng and lat extras. It then binds an
 * AccidentAdapter to the activity's own list, and only after that fills the list through
 * getAccidentList, so the adapter and the click handler index the same records. Tapping a row
 * passes that record's title and eid to ProgressActivity.
 */
package com.fenvero.gzrf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.adapter.AccidentAdapter;
import com.fenvero.gzrf.db.bean.Accident;
import com.fenvero.gzrf.db.dao.AccidentDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccidentListActivity extends AppCompatActivity {

    public static final String TAG = "AccidentListActivity";

    private LinearLayout mBackLayout;
    private TextView mTextTitle;
    private TextView mTextReg;
    private AccidentAdapter accidentAdapter;
    private TextView tv_none;
    private ListView lv_listview;
    private double lng;
    private double lat;
    /**
     * Backing list shared by the adapter and the click handler; it starts empty and is filled in
     * getAccidentList.
     */
    private List<Accident> list = new ArrayList<>();
    private AccidentDao accidentDao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accident_list);
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("事故列表");
        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        mTextReg.setVisibility(View.GONE);

        tv_none = (TextView) findViewById(R.id.tv_none);

        // Both coordinates fall back to 0 when the launching intent omits them; here they are only
        // handed to the adapter.
        lng = getIntent().getDoubleExtra("lng", 0);
        lat = getIntent().getDoubleExtra("lat", 0);

        lv_listview = (ListView) findViewById(R.id.lv_listview);

        accidentAdapter = new AccidentAdapter(this, list, lng, lat);
        lv_listview.setAdapter(accidentAdapter);
        // The empty view takes the list's place whenever the adapter reports no rows, so an empty
        // table shows tv_none instead of a blank screen.
        lv_listview.setEmptyView(tv_none);
        getAccidentList();

        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                   Intent intent = new Intent(AccidentListActivity.this, ProgressActivity.class);
                                                   intent.putExtra("title", list.get(position).getTitle());
                                                   intent.putExtra("eid", list.get(position).getEid());
                                                   startActivity(intent);
                                               }
                                           }
        );
    }

    private void getAccidentList() {
        accidentDao = new AccidentDao(this);
        // Rows are appended to the shared list and then reversed, so the last row returned by
        // getAccidentListByDb sits at position 0 and is the top row a user can tap.
        list.addAll(accidentDao.getAccidentListByDb());
        Collections.reverse(list);
        accidentAdapter.updateListView(list);
    }
}
