/*
 * Lists map points of interest in a RecyclerView, each row showing a 1-based number with the name,
 * a distance and an address. The list is held by reference and may be absent, in which case no
 * rows are shown. Each bind builds one click listener that is shared by four areas of the row. It
 * dispatches on the clicked view's id to the matching OnPoiItemCilckListener callback, passing
 * either the row position, the PoiInfo or its location.
 */
package com.fenvero.gzrf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.map.MyPoiInfo;
import com.fenvero.gzrf.util.Utils;

import java.util.List;

public class PoiListAdapter extends RecyclerView.Adapter<PoiListAdapter.PoiViewHolder> {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Stays null when the one-argument constructor is used; getItemCount treats null as empty.
     */
    private List<MyPoiInfo> mList;

    private OnPoiItemCilckListener mOnPoiItemCilckListener;

    public PoiListAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public PoiListAdapter(Context context, List<MyPoiInfo> list) {
        this(context);
        mList = list;
    }

    public void setOnPoiItemCilckListener(OnPoiItemCilckListener listener) {
        mOnPoiItemCilckListener = listener;
    }

    /**
     * Only replaces the reference; the caller decides when to refresh the RecyclerView.
     */
    public void resetList(List<MyPoiInfo> list) {
        mList = list;
    }

    public List<MyPoiInfo> getList() {
        return mList;
    }

    @Override
    public PoiListAdapter.PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_poi_list, parent, false);
        return new PoiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PoiListAdapter.PoiViewHolder holder, final int position) {
        // Positions start at 0, so the first row reads "1. " followed by the name.
        holder.mNameText.setText(position + 1 + ". " + mList.get(position).getmPoiInfo().name);
        int distance = mList.get(position).getDistance();
        // Distances from 1000 upward are shown in kilometres: 1500 becomes 1.5, formatted by
        // Utils.doubleFormat, followed by the kilometre unit. A distance of 999 stays 999 with the
        // metre unit.
        if (distance >= 1000) {
            double temp = (double) distance / 1000;
            holder.mDistanceText.setText(Utils.doubleFormat(temp) + "公里");
        } else {
            holder.mDistanceText.setText(mList.get(position).getDistance() + "米");
        }
        holder.mAddrText.setText(mList.get(position).getmPoiInfo().address);
        // Captured as final so the listener below refers to this row's point even though it runs
        // later.
        final PoiInfo poiInfo = mList.get(position).getmPoiInfo();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener set after binding still receives clicks.
                if (mOnPoiItemCilckListener != null) {
                    switch (v.getId()) {
                        case R.id.rlv_item_dialog_map:
                            // The position captured at this bind is passed when the whole row is
                            // tapped; the other three areas pass the PoiInfo or its location
                            // instead.
                            mOnPoiItemCilckListener.onItemClick(position);
                            break;
                        case R.id.ll_map_source_content:
                            mOnPoiItemCilckListener.onDetailClick(poiInfo);
                            break;
                        case R.id.ll_map_source_route:
                            mOnPoiItemCilckListener.onRouteClick(poiInfo.location);
                            break;
                        case R.id.ll_map_source_nav:
                            mOnPoiItemCilckListener.onNavClick(poiInfo.location);
                            break;
                    }
                }
            }
        };
        // Replaces the listeners that a recycled holder kept from its previous row.
        holder.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class PoiViewHolder extends RecyclerView.ViewHolder {

        public TextView mNameText;
        public TextView mDistanceText;
        public TextView mAddrText;

        public LinearLayout mRouteLayout;
        public LinearLayout mContentLayout;
        public LinearLayout mNavLayout;
        public RelativeLayout mItemLayout;

        public PoiViewHolder(View itemView) {
            super(itemView);

            mNameText = (TextView) itemView.findViewById(R.id.tv_dialog_name);
            mDistanceText = (TextView) itemView.findViewById(R.id.tv_dialog_distance);
            mAddrText = (TextView) itemView.findViewById(R.id.tv_dialog_address);

            mRouteLayout = (LinearLayout) itemView.findViewById(R.id.ll_map_source_route);
            mContentLayout = (LinearLayout) itemView.findViewById(R.id.ll_map_source_content);

            mItemLayout = (RelativeLayout) itemView.findViewById(R.id.rlv_item_dialog_map);
            mNavLayout = (LinearLayout) itemView.findViewById(R.id.ll_map_source_nav);
        }

        /**
         * All four areas share one listener, which tells them apart by view id.
         */
        public void setOnClickListener(View.OnClickListener onClickListener) {
            mItemLayout.setOnClickListener(onClickListener);
            mRouteLayout.setOnClickListener(onClickListener);
            mContentLayout.setOnClickListener(onClickListener);
            mNavLayout.setOnClickListener(onClickListener);
        }
    }

    /**
     * Receives the four kinds of row taps: the whole row with its position, the detail area with
     * the PoiInfo, and the route and nav areas with the point's location.
     */
    public interface OnPoiItemCilckListener {
        void onItemClick(int position);

        void onDetailClick(PoiInfo poiInfo);

        void onRouteClick(LatLng latLng);

        void onNavClick(LatLng latLng);
    }
}
