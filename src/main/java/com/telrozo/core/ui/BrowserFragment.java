/*
 * Shows one web page in a WebView, taking its URL from the fragment's arguments.
 */
package com.telrozo.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrozo.core.R;

/**
 * Shows the page at the given URL; links followed on it stay in this view.
 */
public class BrowserFragment extends BaseFragmentV4 {

    /**
     * The values are kept in the arguments Bundle so they survive the fragment being recreated.
     * team_id is stored, but nothing in this class reads it.
     */
    public static BrowserFragment newInstance(String url, String teamId) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString("remote_item_url", url);
        args.putString("team_id", teamId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_browser, container, false);
        // A plain WebViewClient makes followed links load inside this WebView rather than being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments().getString("remote_item_url");
        // With no URL in the arguments, the WebView is returned empty.
        if (url != null) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
