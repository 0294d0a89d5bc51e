package com.bratador.ui.fragment;

import android.view.View;
import android.webkit.WebSettings;

import com.bratador.callback.MessageCallback;
import com.bratador.util.Logger;

/**
 * Callback for loading the second webview of the top list
 */
class TopListTabCallback implements MessageCallback {
    final TopListFragment fragment;

    TopListTabCallback(TopListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Same setup as TopListCallback but for the download views. Both write the menu's name and vip
     * views, so the later result wins.
     */
    @Override
    public void onResult(String account, String loginPhone, final String url) {
        fragment.vipView.setText(loginPhone);
        fragment.nameView.setText(account);
        Logger.logInfo("url " + url);
        fragment.downloadWebView = fragment.downloadPullRefresh.getRefreshableView();
        WebSettings settings = fragment.downloadWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // With no cache, every load and pull refresh fetches the page again.
        fragment.downloadWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        fragment.downloadWebView.setWebViewClient(new TopListTabErrorClient(this, url));
        fragment.downloadWebView.loadUrl(url);
        fragment.downloadPullRefresh.setOnRefreshListener(new TabRefreshListener(this, url));
        // Set after loadUrl. Retry and pull refresh later replace this chrome client.
        fragment.downloadWebView.setWebChromeClient(new ProgressChromeClient(this));
    }

    @Override
    public void onStart() {
        fragment.downloadContent.setVisibility(View.GONE);
        fragment.downloadProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish() {
        fragment.downloadContent.setVisibility(View.VISIBLE);
        fragment.downloadProgressBar.setVisibility(View.GONE);
    }
}
