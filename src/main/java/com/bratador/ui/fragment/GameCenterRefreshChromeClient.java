/*
 * Chrome client used during a game center pull refresh; it ends the pull-to-refresh header once
 * the reloaded page reports 100 percent.
 */
package com.bratador.ui.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bratador.util.Logger;

class GameCenterRefreshChromeClient extends WebChromeClient {
	final GameCenterRefreshListener listener;
	private final PullToRefreshBase<WebView> refreshable;

	GameCenterRefreshChromeClient(final GameCenterRefreshListener listener, final PullToRefreshBase<WebView> refreshable) {
		super();
		this.listener = listener;
		this.refreshable = refreshable;
	}

	@Override
	public void onProgressChanged(final WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		Logger.logInfo("loading --"+newProgress);
		// It leaves the progress text and bar alone, since a pull refresh never hides the content.
		if (newProgress==100) {
			refreshable.onRefreshComplete();
		}
	}
}
