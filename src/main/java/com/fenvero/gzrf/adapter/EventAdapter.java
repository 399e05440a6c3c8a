/*
 * Binds map Accident events to ListView rows. Each row shows the name, a type label, the address,
 * the distance from the constructor's point, the affect range, the time and a detail line. getView
 * inflates item_event only for a new row and caches its views in a ViewHolder tag; setContentView
 * fills them. Event coordinates arrive as strings and are converted with Utils.strToDouble before
 * the distance is computed.
 */
package com.fenvero.gzrf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.map.accident.Accident;
import com.fenvero.gzrf.util.MapDistance;
import com.fenvero.gzrf.util.Utils;

import java.util.List;

public class EventAdapter extends BaseListAdapter<Accident> {



    /**
     * Reference point for the distance text, fixed at construction.
     */
    private double lat;
    private double lng;



    /**
     * Latitude comes before longitude here, which is the reverse of AccidentAdapter's constructor.
     */
    public EventAdapter(Context mContext, List<Accident> data, double lat, double lng) {
        super(mContext, data);
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Accident accident = data.get(position);

        // Views are looked up once per inflated row; later binds reuse the ViewHolder read from
        // the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv_accident_name = (TextView) convertView.findViewById(R.id.tv_accident_name);
            viewHolder.tv_accident_type = (TextView) convertView.findViewById(R.id.tv_accident_type);
            viewHolder.tv_accident_position = (TextView) convertView.findViewById(R.id.tv_accident_position);
            viewHolder.tv_accident_distance = (TextView) convertView.findViewById(R.id.tv_accident_distance);
            viewHolder.tv_accident_time = (TextView) convertView.findViewById(R.id.tv_accident_time);
            viewHolder.tv_accident_affect = (TextView) convertView.findViewById(R.id.tv_accident_affect);
            viewHolder.tv_accident_detail = (TextView) convertView.findViewById(R.id.tv_accident_detail);
            convertView.setTag(viewHolder);
        }

        setContentView(convertView, accident);

        return convertView;
    }


    private void setContentView(View view, final Accident accident){

        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        viewHolder.tv_accident_name.setText(accident.getEventsName());
        // An empty or null address shows 未填写地址 instead.
        viewHolder.tv_accident_position.setText(TextUtils.isEmpty(accident.getEventsPos()) ? "未填写地址" : accident.getEventsPos());
        // The numeric or coded event type is turned into a display label by
        // Accident.getAccidentType.
        viewHolder.tv_accident_type.setText("类型: " + Accident.getAccidentType(accident.getEventsType()));
        // Arguments go reference longitude and latitude first, then the event's longitude and
        // latitude parsed from strings.
        viewHolder.tv_accident_distance.setText("距您: " + MapDistance.getInstance().getLongDistance(lng, lat, Utils.strToDouble(accident.getEventsLongitude()), Utils.strToDouble(accident.getEventsLatitude())));
        viewHolder.tv_accident_affect.setText("影响范围: " + MapDistance.getInstance().formatAffect(accident.getEventsAffect()));
        viewHolder.tv_accident_time.setText(accident.getEventsTime());
        // A missing detail shows "详情: 暂无"; otherwise the detail follows the same prefix.
        viewHolder.tv_accident_detail.setText(TextUtils.isEmpty(accident.getEventsDetail()) ? "详情: 暂无" : "详情: " + accident.getEventsDetail());

    }



    private final class ViewHolder{
        TextView tv_accident_name;
        TextView tv_accident_type;
        TextView tv_accident_position;
        TextView tv_accident_distance;
        TextView tv_accident_time;
        TextView tv_accident_affect;
        TextView tv_accident_detail;
    }

}
