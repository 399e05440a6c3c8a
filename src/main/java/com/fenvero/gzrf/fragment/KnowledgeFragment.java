/*
 * Builds the knowledge screen from a service-guide row and two four-column grids. The row opens
 * ServiceActivity. One grid uses the R.array.mainmenu2txt strings with mDrawables, the other the
 * R.array.array_type strings with mKnowledgeDrawables. A tap in either grid opens WebViewActivity
 * with an "index" extra: the item text prefixed by "menu1_" or "menu2_", depending on the grid.
 * All wiring happens in onCreateView, so each view recreation builds fresh lists and adapters.
 */
package com.fenvero.gzrf.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.activity.ServiceActivity;
import com.fenvero.gzrf.activity.WebViewActivity;
import com.fenvero.gzrf.adapter.BaseAdapter;
import com.fenvero.gzrf.adapter.KnowledgeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 知识模块
 */
public class KnowledgeFragment extends BaseFragment {
    private static final String TAG = "KnowledgeFragment";
    private TextView mTextView;
    private RecyclerView mDefenseView;
    private RecyclerView mKnowledgeView;
    private KnowledgeAdapter mDefenseAdapter; // 防护演示
    private KnowledgeAdapter mKnowledgeAdapter;   // 知识库

    private RelativeLayout mServiceLayout;   // 服务指南

    private List<String> mDefenseList;
    private List<String> mKnowledgeList;

    // 各条目对应的图标
    private int[] mDrawables = {R.mipmap.tjrf, R.mipmap.kongxigaishu, R.mipmap.kongxibingqi, R.mipmap.qunzhongzuzhi,
                                R.mipmap.fangkongcuoshi, R.mipmap.fanghuzhunbei, R.mipmap.renfangfazhi, R.mipmap.changyongshuyu};
    /**
     * Holds 16 icons for the second grid, against 8 in mDrawables for the first. Each array goes
     * to KnowledgeAdapter together with its own string list.
     */
    private int[] mKnowledgeDrawables = {R.mipmap.fangzhen, R.mipmap.fanghuo, R.mipmap.fangxun, R.mipmap.fangdao, R.mipmap.qixiang
                            , R.mipmap.dizhi, R.mipmap.jiaotong, R.mipmap.huozai, R.mipmap.dianqi, R.mipmap.teshu,
                            R.mipmap.zhongdu, R.mipmap.cuanran, R.mipmap.dongwu, R.mipmap.shehui, R.mipmap.yiwai,
                            R.mipmap.jijiu};

    /**
     * Stores the text under "args", but nothing in this class reads it.
     */
    public static KnowledgeFragment newInstance(String args) {
        Bundle ags = new Bundle();
        ags.putString("args", args);
        KnowledgeFragment knowledgeFragment = new KnowledgeFragment();
        knowledgeFragment.setArguments(ags);
        return knowledgeFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up on the new root rather than through getView(), which returns null
        // until this method has returned.
        View inflate = inflater.inflate(R.layout.fragment_knowledge, container, false);

        mDefenseView = inflate.findViewById(R.id.rcv_fragment_defense);

        mKnowledgeView = inflate.findViewById(R.id.rcv_fragment_knowledge);

        mServiceLayout = inflate.findViewById(R.id.ll_service);
        mServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick");
                Intent i = new Intent(getActivity(), ServiceActivity.class);
                startActivity(i);
            }
        });

        mDefenseList = new ArrayList<>();
        // These resource strings are both the grid labels and the data passed to clicks, so
        // editing them changes the index sent to WebViewActivity.
        String[] defenseList = getActivity().getResources().getStringArray(R.array.mainmenu2txt);
        Collections.addAll(mDefenseList, defenseList);

        mKnowledgeList = new ArrayList<>();
        String[] knowledgeList = getActivity().getResources().getStringArray(R.array.array_type);
        Collections.addAll(mKnowledgeList, knowledgeList);

        mDefenseAdapter = new KnowledgeAdapter(getActivity(),mDrawables,mDefenseList);

        mDefenseAdapter.setOnItemClickListener(new BaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void OnItemClick(View view, String data) {
                Log.d(TAG, "Data: " + data);
                // An item text T becomes "menu1_T". The key is built from the displayed text, not
                // from the item's position.
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra("index", "menu1_" + data);
                startActivity(i);
            }
        });

        mKnowledgeAdapter = new KnowledgeAdapter(getActivity(),mKnowledgeDrawables, mKnowledgeList);

        mKnowledgeAdapter.setOnItemClickListener(new BaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void OnItemClick(View view, String data) {
                Log.d(TAG, "Data: " + data);
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Same scheme with a different prefix, so equal texts in the two grids still give
                // different keys, "menu1_X" and "menu2_X".
                intent.putExtra("index", "menu2_" + data);
                startActivity(intent);
            }
        });

        // Each grid gets its layout manager before its adapter, and both use four columns.
        mDefenseView.setLayoutManager(new GridLayoutManager(getActivity(),4));
        mDefenseView.setAdapter(mDefenseAdapter);
        mKnowledgeView.setLayoutManager(new GridLayoutManager(getActivity(),4));
        mKnowledgeView.setAdapter(mKnowledgeAdapter);

        return inflate;
    }


}
