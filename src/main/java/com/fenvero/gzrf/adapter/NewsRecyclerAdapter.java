/*
 * Feeds a RecyclerView with a news list: position 0 is a banner slider header, then news rows.
 * Once the list holds more than PAGENUMBER items, a trailing footer reports loading status.
 * getItemCount and getItemViewType share this layout, and news rows read list index position - 1.
 * Banners come later through addBanners, which rebinds everything; binding the header rebuilds the
 * slider from them. A news row click passes the news id to the inherited listener. A banner click
 * opens NewsActivity with a URL built from the banner's id and type.
 */
package com.fenvero.gzrf.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.fenvero.gzrf.R;
import com.fenvero.gzrf.activity.NewsActivity;
import com.fenvero.gzrf.http.NewsService;
import com.fenvero.gzrf.http.response.Banner;
import com.fenvero.gzrf.http.response.News;
import com.fenvero.gzrf.util.Utils;
import com.fenvero.gzrf.view.CustomDescriptionAnimation;
import com.fenvero.gzrf.view.SliderTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsRecyclerAdapter extends BaseAdapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private final int HEADER = 0;
    private final int ITEM = 1;
    private final int FOOTER = 2;
    /**
     * Size threshold for showing the footer; lists up to this size have no footer.
     */
    private final int PAGENUMBER = 10;

    List<News> list;
    Context mContext;
    private List<Banner> mBanners;
    /**
     * Chooses the footer text. Setting it does not notify, so the text changes only when the
     * footer is next bound.
     */
    private boolean mHasMoreData = true;

    public NewsRecyclerAdapter(List<News> list, Context context) {

        this.list = list;
        this.mContext = context;
    }

    /**
     * Stores the list as given, then calls notifyDataSetChanged so the header is bound again and
     * builds its slider.
     */
    public void addBanners(List<Banner> banners){
        mBanners = banners;
        notifyDataSetChanged();
    }

    public void setmHasMoreData(boolean mHasMoreData) {
        this.mHasMoreData = mHasMoreData;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return HEADER;
        } else {
            // The footer needs both conditions. With 12 news, the count is 14 and position 13 is
            // the footer. With 5 news, the count is 6, and position 5 stays an item because 5 is
            // under 10.
            if(position + 1 == getItemCount() && position >= PAGENUMBER){
                return FOOTER;
            } else {
                return ITEM;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if(viewType == HEADER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_news, parent, false);
            viewHolder = new HeaderView(view);
        } else if(viewType == ITEM){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_news, parent, false);
            // Only news rows get the click listener; header and footer views have none, so onClick
            // always finds a news id tag.
            v.setOnClickListener(this);
            viewHolder = new ViewHolder(v);
        } else if(viewType == FOOTER){
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_news, parent, false);
            viewHolder = new FooterView(v);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof ViewHolder) {
            // Position 0 is the header, so list indexes are one behind adapter positions.
            int i = position - 1;
            Log.d("cover", "onBindViewHolder: " + NewsService.BASE_URL + list.get(i).getCover());
            // A default cover of 0 means none was set and falls back to R.mipmap.defaout_no_pic.
            // The result is used both while loading and when loading fails.
            int errorholder = list.get(i).getDefaultcover();
            if(errorholder == 0) {
                errorholder = R.mipmap.defaout_no_pic;
            }
            // The cover is resized to 255 by 180 pixels before being placed in the row's image
            // view.
            Picasso.with(mContext).load(list.get(i).getCover())
                    .placeholder(errorholder).error(errorholder)
                    .resize(255,180)
                    .into(((ViewHolder) holder).cover);
            ((ViewHolder) holder).title.setText(list.get(i).getTitle());
            ((ViewHolder) holder).author.setText(list.get(i).getAuthor());
            ((ViewHolder) holder).time.setText(Utils.getStringTime(list.get(i).getDate()));
            ((ViewHolder) holder).itemView.setTag(list.get(i).getId());

        }else if(holder instanceof HeaderView){
            // A header bound before addBanners keeps an empty slider until that call's notify
            // rebinds it.
            if(mBanners != null){
                setupBaners(((HeaderView) holder).mSliderLayout);
            }
        } else if(holder instanceof FooterView){
            // Footer text comes from string resources: footer_loading while more data is expected,
            // footer_more otherwise.
            if(mHasMoreData){
                ((FooterView) holder).mTextView.setText(mContext.getResources().getString(R.string.footer_loading));
            } else {
                ((FooterView) holder).mTextView.setText(mContext.getResources().getString(R.string.footer_more));
            }
        }

    }

    @Override
    public int getItemCount() {
        // With 5 news, the total is 6 (header only). With 12 news, the total is 14 (header and
        // footer).
        int total = 0;
        if(list.size() <= PAGENUMBER){
            total = list.size() + 1;
        } else {
            total = list.size() + 2;
        }
        return total;
    }

    @Override
    public void onClick(View v) {
        if(mOnItemClickListener != null){
            mOnItemClickListener.OnItemClick(v, v.getTag().toString());
        }
    }

    /**
     * Clears the old sliders first, so rebinding the header does not stack duplicates. Each banner
     * becomes a text slider carrying its id and type in a Bundle as strings, which the click
     * listener reads back. It then sets the transformer, the bottom-right indicator and the custom
     * description animation. Auto-cycling starts with a 3000 ms delay and a 3000 ms interval, with
     * auto-recovery off.
     */
    private void setupBaners(SliderLayout mDemoSlider){

        mDemoSlider.removeAllSliders();
        for (Banner banner : mBanners){
            SliderTextView textSliderView = new SliderTextView(mContext);
            textSliderView
                    .description(banner.getTitle())
                    .image(banner.getCover())
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            Intent intent = new Intent(mContext, NewsActivity.class);
                            Bundle bundle = new Bundle();
                            // For a banner with id 42 and type 1, the URL is BASE_URL +
                            // "api/news/42?type=1".
                            bundle.putString("url", NewsService.BASE_URL + "api/news/" + slider.getBundle().get("extra") + "?type=" + slider.getBundle().get("type"));
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);

                        }
                    });

            // The bundle is attached after the listener is registered; the listener reads it only
            // at click time, so the order is harmless.
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", banner.getId() + "");
            textSliderView.getBundle()
                    .putString("type", banner.getType() + "");


            mDemoSlider.addSlider(textSliderView);
        }
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mDemoSlider.setCustomAnimation(new CustomDescriptionAnimation());
        mDemoSlider.startAutoCycle(3000,3000,false);
    }


    public class HeaderView extends RecyclerView.ViewHolder{
        private SliderLayout mSliderLayout;
        public HeaderView(View view){
            super(view);
            mSliderLayout = (SliderLayout) view.findViewById(R.id.slider);
            // Cycling stays off from creation until setupBaners starts it once banners are bound.
            mSliderLayout.stopAutoCycle();
        }
    }

    public class FooterView extends RecyclerView.ViewHolder{
        private TextView mTextView;

        public FooterView(View view){
            super(view);
            mTextView = (TextView) view.findViewById(R.id.tv_fragment_change);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private TextView title;
        private TextView author;
        private TextView time;


        public ViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            title = (TextView) itemView.findViewById(R.id.title);
            author = (TextView) itemView.findViewById(R.id.author);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
