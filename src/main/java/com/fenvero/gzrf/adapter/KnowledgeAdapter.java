/*
 * RecyclerView adapter for a set of knowledge topics, each shown as an icon taken from a
 * drawable-resource array and a name taken from a parallel list. Every created view has this
 * adapter as its click listener. A click passes the row's position, as a string, to the item-click
 * listener inherited from BaseAdapter.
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

import java.util.List;

public class KnowledgeAdapter extends BaseAdapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private int[] mDrawables;
    private List<String> mNames;
    private LayoutInflater mLayoutInflater;
    private Context mContext;

    /**
     * drawables[i] and names.get(i) describe the same topic.
     */
    public KnowledgeAdapter(Context context, int[] drawables, List<String> names){
        mContext = context;
        mDrawables = drawables;
        mNames = names;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = mLayoutInflater.inflate(R.layout.item_fragment_knowledge, viewGroup, false);
        view.setOnClickListener(this);
        return new KnowledgeViewHolder(view);
    }

    /**
     * Count comes from mNames, so mDrawables needs at least as many entries, or indexing throws.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        ((KnowledgeViewHolder)viewHolder).mImageView.setBackgroundResource(mDrawables[i]);
        ((KnowledgeViewHolder)viewHolder).mTextView.setText(mNames.get(i));
        ((KnowledgeViewHolder)viewHolder).itemView.setTag(i);

    }

    @Override
    public int getItemCount() {
        return mNames.size();
    }

    @Override
    public void onClick(View view) {

        if(mOnItemClickListener != null){
            // The tag is the Integer position, so the listener receives "3" for the fourth topic
            // and must parse it back.
            mOnItemClickListener.OnItemClick(view, view.getTag().toString());
        }

    }


    public class KnowledgeViewHolder extends RecyclerView.ViewHolder{

        private ImageView mImageView;
        private TextView mTextView;

        public KnowledgeViewHolder(View view){
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.iv_item_icon);
            mTextView = (TextView) view.findViewById(R.id.tv_item_name);
        }
    }

}
