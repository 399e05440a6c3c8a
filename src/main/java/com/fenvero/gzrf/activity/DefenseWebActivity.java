/*
 * Shows one of four web pages bundled in the app's assets inside a WebView, with a matching header
 * title. The int extra TYPE picks the page and defaults to 0. mNames and mHtmls are parallel
 * arrays indexed by that type. Links tapped inside the page open in the same WebView.
 */
package com.fenvero.gzrf.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;

public class DefenseWebActivity extends AppCompatActivity{
    private static final String TAG = "DefenseWebActivity";

    private LinearLayout mBackLayout;
    private TextView mTitleText;
    private TextView mRegText;
    private WebView mWebView;

    private String mUrl;

    /**
     * Public key that DefenseKnowActivity uses when it puts the type into the intent.
     */
    public static final String TYPE = "type";
    private int type;
    private final int TYPE_ONE = 0;
    private final int TYPE_TWO = 1;
    private final int TYPE_THREE = 2;
    private final int TYPE_FOUR = 3;

    private String[] mNames = {"人防概述","内设机构","直属单位","防办领导"};
    private String[] mHtmls = {"Html427_4771.htm","Html427_4772.htm","Html427_4773.htm","Html427_4774.htm"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG,"onCreate");
        setContentView(R.layout.activity_defenseweb);
        // Read before initViews, because the switch there depends on it.
        type = getIntent().getIntExtra(TYPE,0);
        initViews();
    }

    private void initViews() {
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleText = (TextView) findViewById(R.id.tv_header_title);
        mRegText = (TextView) findViewById(R.id.tv_login_reg);
        mRegText.setVisibility(View.GONE);

        mWebView = (WebView) findViewById(R.id.webview_defense);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Single-column layout, wide viewport and overview mode together fit the page to the
        // screen width.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        switch (type){
            case TYPE_ONE :
                mUrl = "file:///android_asset/"+mHtmls[0];
                mTitleText.setText(mNames[0]);
                break;
            case TYPE_TWO:
                mUrl = "file:///android_asset/"+mHtmls[1];
                mTitleText.setText(mNames[1]);
                break;
            case TYPE_THREE:
                mUrl = "file:///android_asset/"+mHtmls[2];
                mTitleText.setText(mNames[2]);
                break;
            case TYPE_FOUR :
                mUrl = "file:///android_asset/"+mHtmls[3];
                mTitleText.setText(mNames[3]);
                break;
        }
        Log.d(TAG,"Url: "+mUrl);
        mWebView.loadUrl(mUrl);
        // Loading the URL in the same view and returning true keeps link navigation inside this
        // WebView rather than handing it to another app.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

}
