/*
 * Shows a fixed list of parking places handed in by the launching Intent, one row each with name,
 * distance, address and free/total spaces. onCreate reads the "MyPoints" list, the "source_type"
 * title and an optional "myPosition" before initViews builds the header and gives the list to the
 * inner adapter, so the extras must be read first. The adapter formats each row, opens the
 * charge-rule dialog through the activity's popupForChargeRule, and starts ParkingDetailActivity
 * for a tapped row. Nothing is loaded or refreshed here, so the list stays as passed in for the
 * life of the screen.
 */
package com.fenvero.gzrf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.map.ParkingInfo;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.DecimalFormat;
import java.util.List;

public class PoiSearchListActivity extends AppCompatActivity {

    private final static String TAG = "PoiSearchListActivity";

    private XRecyclerView mXRecyclerView;
    /**
     * Comes from the "MyPoints" extra and is handed by reference to the adapter, which calls
     * size() on it, so a launch without that extra leaves it null and the list fails when it
     * counts rows.
     */
    private List<ParkingInfo> mPoiInfos;
    /**
     * Optional; it is forwarded to the detail screen only when it is not null.
     */
    private LatLng mMyPosition;
    private PoiSearchListAdapter mAdapter;

    private LinearLayout mBackLayout;
    private TextView mTextTitle;
    private TextView mTextReg;
    /**
     * Holds the most recent dialog built by popupForChargeRule; the close button's listener
     * cancels whatever this field refers to at click time.
     */
    private AlertDialog dialog;

    /**
     * The "source_type" extra, shown unchanged as the header title.
     */
    private String mSourceType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poisearch_list);
        // All three extras are read before initViews, because initViews uses mSourceType for the
        // title and mPoiInfos for the adapter.
        mPoiInfos = getIntent().getParcelableArrayListExtra("MyPoints");
        mSourceType = getIntent().getStringExtra("source_type");
        mMyPosition = getIntent().getParcelableExtra("myPosition");
        initViews();
    }

    private void initViews() {
        Log.d(TAG,"initViews");
        mXRecyclerView = (XRecyclerView) findViewById(R.id.rcv_poisearchlist);
        // Pull-to-refresh and load-more are both turned off, so the listener below only logs and
        // is not expected to be called.
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setPullRefreshEnabled(false);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG,"onRefresh");
            }

            @Override
            public void onLoadMore() {
                Log.d(TAG,"onLoadMore");
            }
        });

        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText(mSourceType);
        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        // The shared header's register/login text is hidden on this screen.
        mTextReg.setVisibility(View.GONE);

        mAdapter = new PoiSearchListAdapter(this, mPoiInfos);
        mXRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Each call inflates popup_for_parking_charge into a new AlertDialog with the
     * MarginPopupDialog style, stores it in dialog and shows it; the adapter calls this from every
     * row's charge-rule link, and the same popup appears whichever row was tapped.
     */
    public void popupForChargeRule(){
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_for_parking_charge, null);
        final ImageView closeIv = (ImageView) view.findViewById(R.id.parking_alert_close);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MarginPopupDialog);

        builder.setView(view);

        dialog = builder.create();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        };

        closeIv.setOnClickListener(listener);

        dialog.show();
    }

    /**
     * The "#.0" pattern always gives one decimal digit, rounding half-even by default; for example
     * 1.234 gives "1.2" and 2.0 gives "2.0".
     */
    private String doubleFormat(double distance){
        DecimalFormat decimalFormat=new DecimalFormat("#.0");
        return decimalFormat.format(distance);
    }

    /**
     * Inner, non-static class so it can call the activity's popupForChargeRule and doubleFormat
     * and read mMyPosition.
     */
    class PoiSearchListAdapter extends RecyclerView.Adapter<PoiSearchListAdapter.MyViewHolder>{

        private Context mContext;
        private List<ParkingInfo> myPoiInfoList;
        private LayoutInflater mLayoutInflater;

        public PoiSearchListAdapter(Context context, List<ParkingInfo> list){
            mContext = context;
            myPoiInfoList = list;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.item_poisearch_list, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.mNameText.setText(myPoiInfoList.get(position).getmPoiInfo().name);
            // The distance is shown in metres below 1000 and in kilometres from 1000 up: 850 shows
            // "850米", while 1234 becomes 1.234 and shows "1.2千米".
            int distance = myPoiInfoList.get(position).getDistance();

            if(distance >=1000){
                double temp = (double)distance / 1000;
                Log.d(TAG,"Temp: " + temp);
                holder.mDistanceText.setText(doubleFormat(temp) + "千米");
            }else{
                holder.mDistanceText.setText(myPoiInfoList.get(position).getDistance() + "米");
            }

            holder.mAddrText.setText(myPoiInfoList.get(position).getmPoiInfo().address);
            // Listeners are set anew on every bind, replacing those of a recycled holder, so each
            // one captures this row's position.
            holder.mParkingChargeRule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupForChargeRule();
                }
            });
            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG,"onClickItem: " + position);

                    Intent detailIntent = new Intent(PoiSearchListActivity.this, ParkingDetailActivity.class);
                    // The ParkingInfo is passed under "parkingdetail"; the position is added only
                    // when it is known.
                    detailIntent.putExtra("parkingdetail", myPoiInfoList.get(position));
                    if(mMyPosition != null){
                        detailIntent.putExtra("myPosition", mMyPosition);
                    }
                    startActivity(detailIntent);
                }
            });

            int leftnumber = myPoiInfoList.get(position).getLeftnumber();
            int spacenumber = myPoiInfoList.get(position).getSpacenumber();
            String leftStr = "" + leftnumber;
            String totalStr = "" + spacenumber;

            // A value of -1 in either count stands for unknown and is shown as "未知"; for example
            // left -1 and total 50 gives "车位：未知/50".
            if(leftnumber == -1){
                leftStr = "未知";
            }
            if(spacenumber == -1){
                totalStr = "未知";
            }

            String spaceinfo = "车位：" + leftStr + "/" + totalStr;
            holder.mParkingSpaceText.setText(spaceinfo);
        }

        @Override
        public int getItemCount() {
            return myPoiInfoList.size();
        }

        /**
         * Looks up a row's views once per inflated row so onBindViewHolder only sets their
         * contents.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{

            public TextView mNameText;
            public TextView mDistanceText;
            public TextView mAddrText;
            public TextView mParkingSpaceText;
            public TextView mParkingChargeRule;
            public RelativeLayout mItemLayout;

            public MyViewHolder(View view) {
                super(view);
                mNameText = (TextView) view.findViewById(R.id.tv_item_name_poisearchlist);
                mDistanceText = (TextView) view.findViewById(R.id.tv_item_distance_poisearchlist);
                mAddrText = (TextView) view.findViewById(R.id.tv_item_address_poisearchlist);
                mParkingSpaceText = (TextView) view.findViewById(R.id.tv_item_space_poisearchlist);
                mParkingChargeRule = (TextView) view.findViewById(R.id.tv_item_chargerule_poisearchlist);
                mItemLayout = (RelativeLayout) view.findViewById(R.id.rlv_item_poisearch_layout);
            }
        }
    }
}
