/*
 * Hosts a WebView that opens a fixed login page while a frame animation covers the wait. initViews
 * wires the header (back closes the screen, the title is set, the unused register label is
 * hidden), enables JavaScript, single-column layout, wide viewport and zoom, and then loads mUrl.
 * MyWebViewClient keeps followed links inside the same WebView and hides the animation when a page
 * finishes or an error is reported. Nothing makes the loading view visible again, so it covers
 * only the first load.
 */
package com.fenvero.gzrf.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;

/**
 * 服务大厅登录界面
 */
public class ServiceLoginActivity extends AppCompatActivity {

    private static final String TAG = "ServiceLoginActivity";

    private TextView mTextTitle;
    private LinearLayout mBackLayout;
    private WebView mWebView;
    private TextView mTextReg;
    private String mUrl;

    /**
     * Loading indicator backed by the load_anim frame animation; it starts visible and only the
     * web client hides it.
     */
    private TextView mTextLoadView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_service);
        initViews();
    }

    private void initViews() {
        mTextLoadView = (TextView) findViewById(R.id.pb_load_change);
        // The background is set first so that getBackground() returns the drawable inflated from
        // load_anim, which the next line casts to AnimationDrawable.
        mTextLoadView.setBackgroundResource(R.drawable.load_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) mTextLoadView.getBackground();
        animationDrawable.start();
        mTextLoadView.setVisibility(View.VISIBLE);

        mBackLayout = (LinearLayout) findViewById(R.id.iv_header_back);
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTextTitle = (TextView) findViewById(R.id.tv_header_title);
        mTextTitle.setText("服务大厅");
        mTextReg = (TextView) findViewById(R.id.tv_login_reg);
        // The shared header layout carries a register label that this screen does not use, so it
        // is removed from layout entirely.
        mTextReg.setVisibility(View.GONE);
        mWebView = (WebView) findViewById(R.id.webview_service);

        WebSettings settings = mWebView.getSettings();
        // 启用 JavaScript
        settings.setJavaScriptEnabled(true);
        // 设置网页布局类型：
        //
        // 1、LayoutAlgorithm.NARROW_COLUMNS ：适应内容大小
        // 2、LayoutAlgorithm.SINGLE_COLUMN:适应屏幕，内容将自动缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Wide viewport together with overview mode lets the page lay out at its own declared
        // width and then zoom out to fit the view.
        settings.setUseWideViewPort(true); // 调整到适合webview大小
        settings.setLoadWithOverviewMode(true); // 调整到适合webview大小
        // 启动支持缩放功能
        settings.setSupportZoom(true);
        // 显示内置缩放控件
        settings.setBuiltInZoomControls(true);
        // 加载地址
        mUrl = "http://203.0.113.10:8081/login?service=http://www.portal"
                + ".example/wssb/matter.jspx?sxid" + "=20130621191957000412";
        Log.d(TAG, "Url: " + mUrl);
        mWebView.loadUrl(mUrl);
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Web client that keeps navigation inside this activity and ties the loading animation to page
     * state.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in this same view and returning true means a tapped link opens here
            // instead of being handed to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // 隐藏加载动画
            mTextLoadView.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Adds nothing to the default behaviour; later page loads do not show the loading view
            // again.
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload can be reported for any failed resource of the page, not just the main
            // document; either way the animation is hidden so it does not keep spinning.
            super.onReceivedError(view, request, error);
            // 隐藏加载动画
            mTextLoadView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }
}
