/*
 * Sets up the shared header: back finishes, the title is fixed and the register text is hidden.
 * Then it loads the page named by the Intent's "url" extra into a WebView with JavaScript enabled.
 * Everything happens once in onCreate, so the page shown is the one from the Intent that created
 * the activity.
 */
package com.fenvero.gzrf.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;

/**
 * 警报详情：警报通知点击后打开，在标题栏下用 WebView 显示推送带来的 "url" 页面。
 */
public class AlarmActivity extends AppCompatActivity {

    private LinearLayout mBackLayout;
    private TextView mTitleText;
    private TextView mRegText;
    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);
        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleText = (TextView) findViewById(R.id.tv_header_title);
        mTitleText.setText("警报详情");
        mRegText = (TextView) findViewById(R.id.tv_login_reg);
        mRegText.setVisibility(View.GONE);

        mWebView = (WebView) findViewById(R.id.webview_alarm);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A plain WebViewClient makes navigations load inside this WebView instead of being handed
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        // The "url" extra is passed to loadUrl exactly as it arrives in the Intent.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
