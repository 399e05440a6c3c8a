/*
 * Renders train query results in a list view, one row per TrainResult, showing stations, times,
 * train code and duration, followed by a flowing set of price labels. getView reuses a recycled
 * row when one is given, creating a ViewHolder only for fresh rows and keeping it in the view's
 * tag. setContentView reads that tag back and refills every field. Each price field that is not
 * empty adds one label through setPriceView, in a fixed order.
 */
package com.fenvero.gzrf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.http.response.TrainResult;
import com.fenvero.gzrf.view.FlowLayout;

import java.util.List;

public class TrainQueryResultAdapter extends BaseListAdapter<TrainResult>
{
	public TrainQueryResultAdapter(final Context context,
			final List<TrainResult> data)
	{
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent)
	{
		// Read from the inherited data list, so position must be within its range.
		final TrainResult result = data.get(position);
		if (convertView == null)
		{
			// Inflated without a parent, so the root layout attributes from the row's XML are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_trainquery_result, null);
			final ViewHolder viewHolder = new ViewHolder();

			viewHolder.tv_start_time = (TextView) convertView
					.findViewById(R.id.tv_start_time);
			viewHolder.tv_end_time = (TextView) convertView
					.findViewById(R.id.tv_end_time);
			viewHolder.tv_start_city = (TextView) convertView
					.findViewById(R.id.tv_start_city);
			viewHolder.tv_end_city = (TextView) convertView
					.findViewById(R.id.tv_end_city);
			viewHolder.tv_code = (TextView) convertView
					.findViewById(R.id.tv_code);
			viewHolder.tv_lishi = (TextView) convertView
					.findViewById(R.id.tv_lishi);
			viewHolder.fl_container = (FlowLayout) convertView
					.findViewById(R.id.fl_container);

			// The tag is the only link from a row to its holder; setContentView depends on it for
			// both new and recycled rows.
			convertView.setTag(viewHolder);
		}
		setContentView(convertView, result);
		return convertView;
	}

	private void setContentView(final View view, final TrainResult result)
	{
		final ViewHolder viewHolder = (ViewHolder) view.getTag();

		viewHolder.tv_start_city.setText(result.getStartStationName());
		viewHolder.tv_end_city.setText(result.getEndStationName());
		viewHolder.tv_start_time.setText(result.getStartTime());
		viewHolder.tv_end_time.setText(result.getArriveTime());
		viewHolder.tv_code.setText(result.getStationTrainCode());
		// The duration string is shown after a fixed prefix.
		viewHolder.tv_lishi.setText("历时 " + result.getLishi());

		// A recycled row still holds the price labels of the result it showed before, so they are
		// cleared before this result's labels are added.
		viewHolder.fl_container.removeAllViews();

		// TextUtils.isEmpty skips both null and empty prices. A result with only the last two
		// prices set ends up with exactly two labels, in the order written here.
		if (!TextUtils.isEmpty(result.getPricesw()))
		{
			setPriceView(viewHolder, "商务:" + result.getPricesw());
		}
		if (!TextUtils.isEmpty(result.getPricetd()))
		{
			setPriceView(viewHolder, "特等:" + result.getPricetd());
		}
		if (!TextUtils.isEmpty(result.getPricegrw()))
		{
			setPriceView(viewHolder, "高软:" + result.getPricegrw());
		}
		if (!TextUtils.isEmpty(result.getPricerw()))
		{
			setPriceView(viewHolder, "软卧:" + result.getPricerw());
		}
		if (!TextUtils.isEmpty(result.getPriceyw()))
		{
			setPriceView(viewHolder, "硬卧:" + result.getPriceyw());
		}
		if (!TextUtils.isEmpty(result.getPriceyd()))
		{
			setPriceView(viewHolder, "一等:" + result.getPriceyd());
		}
		if (!TextUtils.isEmpty(result.getPriceed()))
		{
			setPriceView(viewHolder, "二等:" + result.getPriceed());
		}
		if (!TextUtils.isEmpty(result.getPricerz()))
		{
			setPriceView(viewHolder, "软座:" + result.getPricerz());
		}
		if (!TextUtils.isEmpty(result.getPriceyz()))
		{
			setPriceView(viewHolder, "硬座:" + result.getPriceyz());
		}
		if (!TextUtils.isEmpty(result.getPricewz()))
		{
			setPriceView(viewHolder, "无座:" + result.getPricewz());
		}
	}

	private void setPriceView(final ViewHolder viewHolder, final String text)
	{
		// Inflated with no parent, so the label gets no layout params from its XML; the
		// wrap-content params set below give it its size inside the FlowLayout.
		final View v = LayoutInflater.from(mContext).inflate(
				R.layout.item_ticket_price, null);
		final TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
		tv_price.setText(text);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		viewHolder.fl_container.addView(v);
	}

	/**
	 * Plain holder object kept in each row's tag; its fields are filled once, when the row is
	 * first inflated.
	 */
	private final class ViewHolder
	{
		TextView tv_start_time;
		TextView tv_end_time;
		TextView tv_start_city;
		TextView tv_end_city;
		TextView tv_code;
		TextView tv_lishi;
		FlowLayout fl_container;
	}

}
