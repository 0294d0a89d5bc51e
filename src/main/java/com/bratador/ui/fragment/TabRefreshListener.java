/*
 * Pull handler for the download web view. Each pull reloads the url given at construction and
 * installs a TabRefreshProgressClient holding the pull view, so the pull indicator ends when
 * loading completes.
 */
package com.bratador.ui.fragment;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TabRefreshListener implements PullToRefreshBase.OnRefreshListener<WebView> {
    final TopListTabCallback callback;
    private final String url;

    TabRefreshListener(TopListTabCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        callback.fragment.downloadWebView.loadUrl(url);
        callback.fragment.downloadWebView.setWebChromeClient(new TabRefreshProgressClient(this, refreshView));
    }
}
