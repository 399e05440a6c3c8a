/*
 * Adapts an alphabetically grouped city list for a ListView, showing a letter header above the
 * first city of each letter group. A row's section is the char code of its upper-cased first
 * letter. getPositionForSection scans from the start of the list for the first row with that code,
 * and a row shows the header only when it is that row. The inflate-once ViewHolder tag pattern
 * fills rows from the list kept in this class.
 */
package com.fenvero.gzrf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvero.gzrf.R;

import java.util.List;

public class ChooseCityAdapter extends BaseListAdapter<CityModel> {

    private LayoutInflater mLayoutInflater;
    private List<CityModel> list;
    private Context mContext;

    public ChooseCityAdapter(Context mContext, List<CityModel> list) {
        super(mContext, list);
        this.mContext = mContext;
        this.list = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_choose_city, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
            convertView.setTag(holder);
        }

        setContentView(convertView, position);

        return convertView;
    }

    /**
     * With first letters a, A, b, rows 0 and 1 both have section 65. getPositionForSection(65)
     * returns 0, so only row 0 shows "a". Row 2 returns 2 and shows "b".
     */
    private void setContentView(View v, int position) {

        ViewHolder viewHolder = (ViewHolder) v.getTag();
        viewHolder.tv_city.setText(list.get(position).getCity());

        int section = getSectionForPosition(position);

        // Both branches set visibility because a recycled row keeps whatever visibility it had for
        // its previous position.
        if (position == getPositionForSection(section)) {
            viewHolder.tv_catalog.setVisibility(View.VISIBLE);
            viewHolder.tv_catalog.setText(list.get(position).getFirstLetter());
        } else {
            viewHolder.tv_catalog.setVisibility(View.GONE);
        }

    }

    /**
     * The char code of the upper-cased first letter, as getPositionForSection compares it.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getFirstLetter().toUpperCase().charAt(0);
    }

    /**
     * Linear scan, run once per bound row. Returns -1 when no row has that letter. Every
     * getFirstLetter must be non-empty, or charAt(0) throws.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < list.size(); i++) {
            String sortStr = list.get(i).getFirstLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }


    public class ViewHolder {
        private TextView tv_catalog;
        private TextView tv_city;
    }




}
