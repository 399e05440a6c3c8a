/*
 * Inflates the profile screen and attaches click handlers to its five rows. The login row opens
 * LoginActivity. The about, settings, quit and version rows only show a short toast. The lifecycle
 * overrides call super and log with TAG.
 */
package com.fenvero.gzrf.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvero.gzrf.R;
import com.fenvero.gzrf.activity.LoginActivity;

/**
 * 我的
 */
public class MyFragment extends BaseFragment {
    private static final String TAG = "MyFragment";
    private TextView mTextView;
    private RelativeLayout mLoginLayout;    // 点击登录布局
    private LinearLayout mAboutLayout, mConfigLayout, mQuitLayout, mVersionLayout;   // 功能布局条
    /**
     * Follows the other fragments: the text is stored under "args" and not read in this class.
     */
    public static MyFragment newInstance(String args){
        Bundle ags = new Bundle();
        ags.putString("args", args);
        MyFragment myFragment = new MyFragment();
        myFragment.setArguments(ags);
        return myFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View inflate = inflater.inflate(R.layout.fragment_my,container,false);
        mLoginLayout = inflate.findViewById(R.id.rlv_my_login);
        mLoginLayout.setOnClickListener(new View.OnClickListener() {    // 点击登录
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick");
                // LoginActivity is started with the hosting activity as the context. No result is
                // expected back.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });

        mAboutLayout = inflate.findViewById(R.id.ll_my_about);
        mAboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows a fixed message only. Neither this row nor the three below it navigates or
                // changes any state.
                Toast.makeText(getActivity(),"点击了关于",Toast.LENGTH_SHORT).show();
            }
        });
        mConfigLayout = inflate.findViewById(R.id.ll_my_config);
        mConfigLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(),"点击了设置",Toast.LENGTH_SHORT).show();
            }
        });

        mQuitLayout = inflate.findViewById(R.id.ll_my_quit);
        mQuitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(),"点击了退出",Toast.LENGTH_SHORT).show();
            }
        });

        mVersionLayout = inflate.findViewById(R.id.ll_my_version);
        mVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(),"点击了版本切换",Toast.LENGTH_SHORT).show();
            }
        });

        return inflate;
    }

    /**
     * Calls super first, as the framework requires, and then only logs. The same holds for
     * onCreate, onPause and onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onPause() {

        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}
