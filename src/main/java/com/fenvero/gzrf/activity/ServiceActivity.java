/*
 * Shows one web page under the shared header bar, with the title and URL taken from the "title"
 * and "url" extras. Each falls back on its own, to the service_guide string or to the bundled
 * service_guide.htm asset. A looping load animation on the pb_load_change view covers the wait and
 * is hidden once the page finishes or reports an error. Links tapped inside the page load in the
 * same WebView.
 */
package com.fenvero.gzrf.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;

/**
 * A titled web page: the "title" and "url" extras (MyActivity's 使用说明), or the service guide
 * page when started without them (KnowledgeFragment's 服务指南 row).
 */
public class ServiceActivity extends AppCompatActivity {
    /**
     * Loaded only when the starting intent carries no "url" extra.
     */
    private static final String DEFAULT_URL = "file:///android_asset/service_guide.htm";

    private TextView mTextLoadView;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        // Title and URL default separately, so an intent with only a "url" still shows the
        // service-guide title.
        if (title == null) {
            title = getResources().getString(R.string.service_guide);
        }
        if (url == null) {
            url = DEFAULT_URL;
        }

        mTextLoadView = (TextView) findViewById(R.id.pb_load_change);
        // The drawable has to be set as the background first, because only then does getBackground
        // return the AnimationDrawable that the next line casts and starts.
        mTextLoadView.setBackgroundResource(R.drawable.load_anim);
        ((AnimationDrawable) mTextLoadView.getBackground()).start();
        mTextLoadView.setVisibility(View.VISIBLE);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText(title);
        TextView regText = (TextView) findViewById(R.id.tv_login_reg);
        // The header's register link has no use on this page, so it is removed from the layout.
        regText.setVisibility(View.GONE);

        mWebView = (WebView) findViewById(R.id.webview_service);
        // JavaScript is enabled for every page shown here, the local asset and any passed "url"
        // alike.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loader is hidden by both the finish and the error callbacks, so it stops
                // whether or not the page loads.
                mTextLoadView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                mTextLoadView.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(url);
    }
}
