/*
 * Shows one of three fixed external parking web pages in a WebView, chosen by the int "type" extra
 * (default 0). onCreate reads the extra before initViews, which sets the header, enables
 * JavaScript and fit-to-width layout, loads the chosen page and keeps further link navigation
 * inside the same WebView.
 */
package com.fenvero.gzrf.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvero.gzrf.R;

public class ParkingActivity extends AppCompatActivity {

    private static final String TAG = "ParkingActivity";
    private LinearLayout mBackLayout;
    private TextView mTitleText;
    private TextView mRegText;
    private WebView mWebView;
    private int type;
    private String url;
    /**
     * Entries 0, 1 and 2 correspond to TYPE_ONE, TYPE_TWO and TYPE_THREE, whose values equal these
     * indices.
     */
    private String[] mUrl = {"http://www.tnar.cn/index",
            "http://www.tingjiandan.com/pc.html#firstPage",
            "http://www.qjt.gov.cn/gzsjtyst/web2012/common/detail.jsp?ID=566&s=50&g=100"
    };

    /**
     * TYPE is the extra key that callers set, with one of the three constants as its value.
     */
    public static final String TYPE = "type";
    public static final int TYPE_ONE = 0;
    public static final int TYPE_TWO = 1;
    public static final int TYPE_THREE = 2;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_parking);
        type = getIntent().getIntExtra(TYPE, 0);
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
        mTitleText.setText("智慧停车");
        mRegText = (TextView) findViewById(R.id.tv_login_reg);
        mRegText.setVisibility(View.GONE);
        mWebView = (WebView) findViewById(R.id.webview_parking);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //支持页面的 viewport 设置
        settings.setUseWideViewPort(true);
        //页面缩放至适应屏幕宽度
        settings.setLoadWithOverviewMode(true);
        // Maps the extra to a page; for example, type 1 (TYPE_TWO) selects mUrl[1].
        switch (type) {
            case TYPE_ONE:
                url = mUrl[0];
                break;
            case TYPE_TWO:
                url = mUrl[1];
                break;
            case TYPE_THREE:
                url = mUrl[2];
                break;
            default:
                break;
        }
        Log.d(TAG, "Url: " + url);
        mWebView.loadUrl(url);
        // Loading every clicked link in this view and returning true keeps navigation inside the
        // activity instead of handing links to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

    }
}
