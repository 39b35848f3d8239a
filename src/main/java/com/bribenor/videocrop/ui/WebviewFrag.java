package com.bribenor.videocrop.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

/**
 * A full-screen WebView on the url in its arguments (tutorial and privacy pages).
 */
public class WebviewFrag extends Fragment {
    private static final String ARG_URL = "url";
    private static final String ARG_FLAG = "flag";

    private WebView webView;

    /**
     * The flag is kept in the bundle as the callers give it (true for the tutorial, false for the
     * privacy page); nothing here reads it.
     */
    public static Bundle newArguments(String url, boolean flag) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_FLAG, flag);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getContext());
        // Links open inside this view rather than in another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getArguments().getString(ARG_URL));
        return webView;
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }
}
