/*
 * Shows news items in a RecyclerView and appends one footer row once the list holds more than
 * PAGENUMBER entries. getItemCount decides whether that extra row exists and getItemViewType marks
 * it, so the two must agree. onBindViewHolder fills news rows from the list and fills the footer
 * from mHasMoreData. Each news row's view carries its item id as a tag, which onClick passes on to
 * the inherited item click listener.
 */
package com.fenvero.gzrf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.http.response.News;
import com.fenvero.gzrf.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NoticeAdapter extends BaseAdapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    List<News> list;
    Context mContext;

    private final int HEADER = 0;
    private final int ITEM = 1;
    private final int FOOTER = 2;
    /**
     * Ten entries is the threshold: at or below it no footer row is counted or typed.
     */
    private final int PAGENUMBER = 10;

    /**
     * Picks the footer text; callers change it through setmHasMoreData, and the footer shows the
     * new value on its next bind.
     */
    private boolean mHasMoreData = true;

    public NoticeAdapter(List<News> list, Context context) {
        this.list = list;
        mContext = context;
    }

    public void setmHasMoreData(boolean mHasMoreData) {
        this.mHasMoreData = mHasMoreData;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the extra last row is a footer. With 12 news items the count is 13, and position 12
        // is last and at least 10, so it is FOOTER. With 10 items the last position is 9, which is
        // below 10, so every row is ITEM.
        return (position + 1 == getItemCount() && position >= PAGENUMBER) ? FOOTER : ITEM;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder myViewHolder = null;

        if (viewType == ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
            // The adapter itself handles row clicks, reading back the id tag set in
            // onBindViewHolder.
            v.setOnClickListener(this);
            myViewHolder = new ViewHolder(v);
        } else if (viewType == FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_news, parent, false);
            myViewHolder = new FooterView(v);
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // A zero default cover means none was given, so the generic no-picture image serves as
            // both placeholder and error image.
            int errorholder = list.get(position).getDefaultcover();
            if (errorholder == 0) {
                errorholder = R.mipmap.defaout_no_pic;
            }
            // Picasso loads the cover asynchronously and scales it to 255 by 180 pixels before
            // placing it in the row's image view.
            Picasso.with(mContext).load(list.get(position).getCover()).placeholder(errorholder)
                    .error(errorholder).resize(255, 180).into(((ViewHolder) holder).cover);

            ((ViewHolder) holder).title.setText(list.get(position).getTitle());
            ((ViewHolder) holder).author.setText(list.get(position).getAuthor());
            ((ViewHolder) holder).time.setText(Utils.getStringTime(list.get(position).getDate()));
            ((ViewHolder) holder).itemView.setTag(list.get(position).getId());
        } else if (holder instanceof FooterView) {
            if (mHasMoreData) {
                ((FooterView) holder).mTextView.setText(mContext.getResources().getString(R.string.footer_loading));
            } else {
                ((FooterView) holder).mTextView.setText(mContext.getResources().getString(R.string.footer_more));
            }
        }
    }

    @Override
    public int getItemCount() {
        int total;
        if (list.size() <= PAGENUMBER) {
            total = list.size();
        } else {
            // The extra slot is the footer row and has no entry in the list.
            total = list.size() + 1;
        }
        return total;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until a listener is set; the tag is the news id stored during
        // binding.
        if (mOnItemClickListener != null)
            mOnItemClickListener.OnItemClick(view, view.getTag().toString());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, author, time;
        private ImageView cover;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.cover);
            title = (TextView) itemView.findViewById(R.id.title);
            author = (TextView) itemView.findViewById(R.id.author);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    public class FooterView extends RecyclerView.ViewHolder {
        private TextView mTextView;

        public FooterView(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.tv_fragment_change);
        }
    }

}
