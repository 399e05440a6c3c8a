package com.fenvero.gzrf.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvero.gzrf.R;

/**
 * One tab of WebViewActivity: the asset page named by the argument (the part after the comma of a
 * menu1_N / menu2_N entry) in a WebView.
 */
public class WebFragment extends Fragment {
    private static final String PAGE = "page";

    public static WebFragment newInstance(String arg) {
        Bundle bundle = new Bundle();
        bundle.putString(PAGE, arg);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webview_fragment);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/" + getArguments().getString(PAGE));
        return view;
    }
}
