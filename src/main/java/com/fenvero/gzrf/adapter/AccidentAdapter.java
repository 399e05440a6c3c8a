/*
 * Binds a list of Accident records to ListView rows. Each row shows the title, the address (or a
 * fallback text), the distance from the point given to the constructor, the affect range and the
 * date. getView inflates item_accident only when no recycled row is passed in, and keeps the
 * looked-up views in a ViewHolder stored as the row's tag. setContentView then reads that tag and
 * fills it for the current position. Tapping the location area sends the accident's eid to
 * MapActivity's static showAccidentPosition when it is set, then finishes the hosting activity.
 */
package com.fenvero.gzrf.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.activity.MapActivity;
import com.fenvero.gzrf.db.bean.Accident;
import com.fenvero.gzrf.util.MapDistance;

import java.util.List;

public class AccidentAdapter extends BaseListAdapter<Accident> {

    /**
     * Reference point for the distance text on every row, fixed at construction.
     */
    private double lat;
    private double lng;



    /**
     * Longitude comes before latitude here, and callers must pass them in that order.
     */
    public AccidentAdapter(Context mContext, List<Accident> data, double lng, double lat) {
        super(mContext, data);
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Accident accident = data.get(position);

        // A recycled row already carries its ViewHolder tag, so setContentView can rely on getTag
        // being a ViewHolder in both branches.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_accident, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv_accident_name = (TextView) convertView.findViewById(R.id.tv_accident_name);
            viewHolder.tv_accident_position = (TextView) convertView.findViewById(R.id.tv_accident_position);
            viewHolder.tv_accident_distance = (TextView) convertView.findViewById(R.id.tv_accident_distance);
            viewHolder.tv_accident_time = (TextView) convertView.findViewById(R.id.tv_accident_time);
            viewHolder.tv_accident_affect = (TextView) convertView.findViewById(R.id.tv_accident_affect);
            viewHolder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
            viewHolder.ll_location = (LinearLayout) convertView.findViewById(R.id.ll_location);
            convertView.setTag(viewHolder);
        }

        setContentView(convertView, accident);

        return convertView;
    }


    private void setContentView(View view, final Accident accident){

        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        viewHolder.tv_accident_name.setText(accident.getTitle());
        viewHolder.tv_accident_position.setText(TextUtils.isEmpty(accident.getPosition()) ? "未填写地址" : accident.getPosition());
        // getLongDistance receives the reference longitude and latitude first, then the accident's
        // longitude and latitude.
        viewHolder.tv_accident_distance.setText("距您: " + MapDistance.getInstance().getLongDistance(lng, lat, accident.getLng(), accident.getLat()));
        viewHolder.tv_accident_affect.setText("影响范围: " + MapDistance.getInstance().formatAffect(accident.getAffect()));
        viewHolder.tv_accident_time.setText(accident.getDate());
        // The listener is replaced on every bind so that it captures the accident now shown; a
        // recycled row would otherwise act on the accident it showed before.
        viewHolder.ll_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showAccidentPosition is a static that may be null, in which case only finish
                // runs. The cast requires mContext to be an Activity.
                if(MapActivity.showAccidentPosition != null){
                    MapActivity.showAccidentPosition.showAccident(accident.getEid());
                }
                ((Activity)mContext).finish();
            }
        });

    }



    private final class ViewHolder{
        TextView tv_accident_name;
        TextView tv_accident_position;
        TextView tv_accident_distance;
        TextView tv_accident_time;
        TextView tv_accident_affect;
        TextView tv_location;
        LinearLayout ll_location;
    }

}
