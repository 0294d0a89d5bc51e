/*
 * Sets up the promotion web view when the account data arrives. onResult fills the name and phone
 * views, configures the web view and starts loading the given url. onStart and onFinish swap the
 * content and progress views around the request.
 */
package com.bratador.ui.fragment;

import android.view.View;
import android.webkit.WebSettings;

import com.bratador.callback.MessageCallback;
import com.bratador.util.Logger;

/**
 * Callback for loading webview
 */
class TopListCallback implements MessageCallback {
    final TopListFragment fragment;

    TopListCallback(TopListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String account, String loginPhone, final String url) {
        fragment.vipView.setText(loginPhone);
        fragment.nameView.setText(account);
        Logger.logInfo("url " + url);
        // The web view is taken from the pull container and stored on the fragment, where the
        // error, reload and refresh classes read it, so it has to be set before any of them run.
        fragment.promotionWebView = fragment.promotionPullRefresh.getRefreshableView();
        WebSettings settings = fragment.promotionWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        fragment.promotionWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The error client is set before loadUrl so that an error in this first load reaches it.
        fragment.promotionWebView.setWebViewClient(new TopListErrorClient(this, url));
        fragment.promotionWebView.loadUrl(url);
        fragment.promotionPullRefresh.setOnRefreshListener(new WebRefreshListener(this, url));
        fragment.promotionWebView.setWebChromeClient(new TopListProgressClient(this));
    }

    @Override
    public void onStart() {
        fragment.promotionContent.setVisibility(View.GONE);
        fragment.promotionProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        fragment.promotionContent.setVisibility(View.VISIBLE);
        fragment.promotionProgressBar.setVisibility(View.GONE);
    }
}
