package com.fenvero.gzrf.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;

import java.util.List;

/**
 * Lists contacts stored as "name,number" strings, plus one trailing add row. getItemCount reports
 * one more than the list, and onBindViewHolder fills that last position with "+" and 添加. Each
 * created view has this adapter as its click listener. onClick passes the row's tag to the
 * listener inherited from BaseAdapter: the number for a contact row, or "+" for the add row.
 */
public class CallRecyclerAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<String> mList;

    private final int ITEM = 0;
    private final int FOOTER = 1;

    public CallRecyclerAdapter(Context context, List<String> mList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mList = mList;
    }

    @Override
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mLayoutInflater.inflate(R.layout.item_fragment_call, parent, false);
        // One listener serves every row; what it reports depends on the tag set later in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // With two contacts, getItemCount is 3, so position 2 is the add row. The other entries
        // must contain a comma: "Fire,119" shows Fire as the name and 119 as the number and tag.
        if(i + 1 == getItemCount()){
            ((ItemViewHolder)viewHolder).mTextName.setText("+");
            ((ItemViewHolder)viewHolder).mTextNumber.setText("添加");
            ((ItemViewHolder)viewHolder).itemView.setTag("+");
        } else {
            ((ItemViewHolder)viewHolder).mTextName.setText(mList.get(i).split(",")[0]);
            ((ItemViewHolder)viewHolder).mTextNumber.setText(mList.get(i).split(",")[1]);
            ((ItemViewHolder)viewHolder).itemView.setTag(mList.get(i).split(",")[1]);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size() + 1;
    }

    @Override
    public void onClick(View v) {
        if(mOnItemClickListener != null){
            // Every bound row has a tag set in onBindViewHolder, so the listener always receives
            // either a number or "+".
            mOnItemClickListener.OnItemClick(v, v.getTag().toString());
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout mRelativeLayout;
        private TextView mTextName, mTextNumber;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.rlv_fragment_call_item);
            mTextName = (TextView) itemView.findViewById(R.id.tv_fragment_call_name);
            mTextNumber = (TextView) itemView.findViewById(R.id.tv_fragment_call_number);
        }
    }

}
