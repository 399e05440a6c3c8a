/*
 * Renders flight query results as ListView rows. Each row shows the planned departure and arrival
 * times, origin and destination with their terminals, the airline and flight number, the flight
 * duration and the on-time rate. getView inflates item_flight_query_result only for a new row and
 * caches its TextViews in a ViewHolder tag. setContentView fills them from one FlightResult.
 */
package com.fenvero.gzrf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.http.response.FlightResult;

import java.util.List;

public class FlightQueryResultAdapter extends BaseListAdapter<FlightResult> {


    public FlightQueryResultAdapter(Context mContext, List<FlightResult> data) {
        super(mContext, data);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FlightResult flightResult = data.get(position);

        // A recycled row keeps the ViewHolder set here, and setContentView reads it back from the
        // tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_flight_query_result, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
            viewHolder.tv_start_city = (TextView) convertView.findViewById(R.id.tv_start_city);
            viewHolder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
            viewHolder.tv_end_city = (TextView) convertView.findViewById(R.id.tv_end_city);
            viewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company) ;
            viewHolder.tv_rate = (TextView) convertView.findViewById(R.id.tv_rate);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        }

        setContentView(convertView, flightResult);

        return convertView;
    }


    private void setContentView(View view, final FlightResult flightResult){

        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        viewHolder.tv_start_time.setText(flightResult.getPlanTime());
        viewHolder.tv_end_time.setText(flightResult.getPlanArriveTime());
        // City and terminal are joined with no separator; the same applies to the destination
        // line.
        viewHolder.tv_start_city.setText(flightResult.getFrom() + flightResult.getFromTerminal());
        viewHolder.tv_end_city.setText(flightResult.getTo() + flightResult.getToTerminal());
        // An empty duration shows "航行时间: --" rather than a blank value.
        viewHolder.tv_time.setText(TextUtils.isEmpty(flightResult.getFlightTime()) ? "航行时间: --" : "航行时间: " + flightResult.getFlightTime());
        // The company line is the airline, the flight number, two spaces and the same duration
        // text with the same "--" fallback. For example, an airline, number and empty duration
        // produce "<airline><number>  航行时间: --".
        viewHolder.tv_company.setText(flightResult.getAirLines() + flightResult.getFlightNo() + "  " + (TextUtils.isEmpty(flightResult.getFlightTime()) ? "航行时间: --" : "航行时间: " + flightResult.getFlightTime()));
        // The rate is appended as returned, with no formatting or fallback.
        viewHolder.tv_rate.setText("准点率：" +flightResult.getFlightRate());

    }


    private final class ViewHolder{

        TextView tv_start_time;
        TextView tv_start_city;
        TextView tv_end_time;
        TextView tv_end_city;
        TextView tv_rate;
        TextView tv_time;
        TextView tv_company;

    }
}
