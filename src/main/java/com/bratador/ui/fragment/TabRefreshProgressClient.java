/*
 * Chrome client used during a pull refresh of the download web view. It only logs progress and
 * calls onRefreshComplete on the held pull view at 100; it does not touch the progress text or the
 * content views.
 */
package com.bratador.ui.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bratador.util.Logger;

class TabRefreshProgressClient extends WebChromeClient {
    final TabRefreshListener parent;
    private final PullToRefreshBase refreshView;

    TabRefreshProgressClient(TabRefreshListener parent, PullToRefreshBase refreshView) {
        this.parent = parent;
        this.refreshView = refreshView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        Logger.logInfo("loading --" + newProgress);
        if (newProgress == 100) {
            refreshView.onRefreshComplete();
        }
    }
}
