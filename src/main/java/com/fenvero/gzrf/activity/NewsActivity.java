/*
 * Builds the shared header and a JavaScript-enabled WebView, then loads the "url" extra once in
 * onCreate. Without that extra nothing is loaded and the view stays blank.
 */
package com.fenvero.gzrf.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;

/**
 * Article page: shows the "url" extra (BASE_URL + "api/news/<id>?type=<type>") in a WebView under
 * the shared header.
 */
public class NewsActivity extends AppCompatActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleText = (TextView) findViewById(R.id.tv_header_title);
        titleText.setText(getResources().getString(R.string.news_detail));
        TextView regText = (TextView) findViewById(R.id.tv_login_reg);
        regText.setVisibility(View.GONE);

        mWebView = (WebView) findViewById(R.id.webview_news);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links inside the article stay in this WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the target here and returning true marks the navigation as handled, so
                // no other app is asked to open it.
                view.loadUrl(url);
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        // A missing extra is skipped rather than passed to loadUrl.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }
}
