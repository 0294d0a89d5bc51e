/*
 * Pull handler for the promotion web view. Each pull logs the pull view's height, reloads the url
 * given at construction and installs a WebRefreshProgressClient, so the pull indicator ends when
 * loading reaches 100.
 */
package com.bratador.ui.fragment;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bratador.util.Logger;

class WebRefreshListener implements PullToRefreshBase.OnRefreshListener<WebView> {
    final TopListCallback callback;
    private final String url;

    WebRefreshListener(TopListCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onRefresh(PullToRefreshBase<WebView> refreshView) {
        Logger.logInfo(refreshView.getHeight() + " height");
        callback.fragment.promotionWebView.loadUrl(url);
        callback.fragment.promotionWebView.setWebChromeClient(new WebRefreshProgressClient(this, refreshView));
    }
}
