/*
 * Shows the defence-knowledge menu screen. It has a header with a back button, four fixed rows and
 * a three-column grid. Each fixed row opens DefenseWebActivity with a type from 0 to 3. The grid
 * is filled from the defense_knowledge string array. Tapping a grid cell opens
 * DefenseContentActivity with that cell's title and a type of its position plus 4. The grid
 * adapter reads the title list and the mIds icon table by the same index, so the two must stay the
 * same length and in the same order.
 */
package com.fenvero.gzrf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//国防知识
public class DefenseKnowActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "DefenseKnowActivity";

    private LinearLayout mBackLayout;
    private TextView mTitleText;
    private TextView mRegText;

    private RelativeLayout mGZRFLayout;
    private RelativeLayout mJBZNLayout;
    private RelativeLayout mRFFZLayout;
    private RelativeLayout mRFSYLayout;

    /**
     * Laid out as a grid of three columns. With seven titles this gives rows of 3, 3 and 1 cells.
     */
    private RecyclerView mRecyclerView;

    private DefenseAdapter mAdapter;
    //标题从Resource的array.xml中获得
    private List<String> mInfos;

    //图标Id
    private int[] mIds = {R.mipmap.renfangzhishi1,R.mipmap.junshizhishi1,
                          R.mipmap.fangkongfangzai1,R.mipmap.guowaiminfang1,
                          R.mipmap.luoqufanghu1,R.mipmap.jiaotongzhanbei1,
                          R.mipmap.xuexijiaoliu1};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        setContentView(R.layout.activity_defenseknow);
        initViews();
    }

    private void initViews() {
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleText = (TextView) findViewById(R.id.tv_header_title);
        // The header views are shared by several screens. Each screen sets its own title and hides
        // the register text it does not use.
        mTitleText.setText("国防知识");
        mRegText = (TextView) findViewById(R.id.tv_login_reg);
        mRegText.setVisibility(View.GONE);

        mGZRFLayout = (RelativeLayout) findViewById(R.id.rlv_defense_gzrf);
        // All four fixed rows share this activity's onClick, which tells them apart by view id.
        mGZRFLayout.setOnClickListener(DefenseKnowActivity.this);
        mJBZNLayout = (RelativeLayout) findViewById(R.id.rlv_defense_jbzn);
        mJBZNLayout.setOnClickListener(DefenseKnowActivity.this);
        mRFFZLayout = (RelativeLayout) findViewById(R.id.rlv_defense_rffz);
        mRFFZLayout.setOnClickListener(DefenseKnowActivity.this);
        mRFSYLayout = (RelativeLayout) findViewById(R.id.rlv_defense_cysy);
        mRFSYLayout.setOnClickListener(DefenseKnowActivity.this);

        mRecyclerView = (RecyclerView) findViewById(R.id.rcv_defense_knowledge);
        mRecyclerView.setLayoutManager(new GridLayoutManager(DefenseKnowActivity.this,3));
        String[] infos = getResources().getStringArray(R.array.defense_knowledge);
        mInfos = new ArrayList<>();
        // The array is copied into an ArrayList, which the adapter then holds and reads by
        // position.
        Collections.addAll(mInfos,infos);
        Log.d(TAG,"mInfos Size: "+mInfos.size());
        mAdapter = new DefenseAdapter(DefenseKnowActivity.this,mInfos);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Starts at 0, so a view id not listed below would open the first web page. Only the four
        // rows above are registered with this listener.
        int type = 0;
        switch (v.getId()){
            case R.id.rlv_defense_gzrf:
                type = 0; break;
            case R.id.rlv_defense_jbzn:
                type = 1; break;
            case R.id.rlv_defense_rffz:
                type = 2; break;
            case R.id.rlv_defense_cysy:
                type = 3; break;
        }
        Intent intent = new Intent(DefenseKnowActivity.this, DefenseWebActivity.class);
        // The extra key is DefenseWebActivity.TYPE, so the sender and the receiver always use the
        // same key.
        intent.putExtra(DefenseWebActivity.TYPE,type);
        startActivity(intent);
    }

    /**
     * Binds each title to a cell with its icon and a click handler. It reads icons from the outer
     * activity's mIds table by the same position as the title.
     */
    class DefenseAdapter extends RecyclerView.Adapter<DefenseAdapter.DefenseViewHoler>{
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private List<String> mList;

        public DefenseAdapter(Context context,List<String> list){
            mContext = context;
            mList = list;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public DefenseViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing null as the parent means the item root's layout_ attributes are not applied
            // against the RecyclerView.
            View view = mLayoutInflater.inflate(R.layout.item_fragment_knowledge,null);
            return new DefenseViewHoler(view);
        }

        @Override
        public void onBindViewHolder(DefenseViewHoler holder, final int position) {
            Log.d(TAG,"position: "+position);
            holder.mTextView.setText(mList.get(position));
            // The icon comes from mIds at the title's index. If the string array held more entries
            // than mIds, binding that position would throw ArrayIndexOutOfBoundsException.
            holder.mImageView.setBackgroundResource(mIds[position]);
            // A new listener replaces the old one every time a holder is rebound. The captured
            // position therefore always matches the title now shown. For example, position 2 sends
            // its own title with type 6.
            holder.mRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG,"onBindViewHolder Click");
                    Intent intent = new Intent(DefenseKnowActivity.this, DefenseContentActivity.class);
                    intent.putExtra(DefenseContentActivity.TITLE,mList.get(position));
                    // content types 0-3 belong to DefenseWebActivity, grid items start at 4
                    intent.putExtra(DefenseContentActivity.TYPE,position+4);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        /**
         * Looks up the icon, name and clickable container once per inflated item, so rebinding
         * does not search the view tree again.
         */
        class DefenseViewHoler extends RecyclerView.ViewHolder{
            private TextView mTextView;
            private ImageView mImageView;
            private RelativeLayout mRelativeLayout;
            public DefenseViewHoler(View view) {
                super(view);
                mImageView = (ImageView) view.findViewById(R.id.iv_item_icon);
                mTextView = (TextView) view.findViewById(R.id.tv_item_name);
                mRelativeLayout = (RelativeLayout) view.findViewById(R.id.rlv_defense_knowledge);
            }
        }
    }
}
