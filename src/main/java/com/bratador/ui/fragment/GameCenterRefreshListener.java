/*
 * Reloads the game center URL each time the WebView is pulled down.
 */
package com.bratador.ui.fragment;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class GameCenterRefreshListener implements OnRefreshListener<WebView> {
	final GameCenterCallback callback;
	/**
	 * The URL from GameCenterCallback's result, reloaded unchanged on every pull.
	 */
	private final String url;

	GameCenterRefreshListener(final GameCenterCallback callback, final String url) {
		super();
		this.callback = callback;
		this.url = url;
	}

	@Override
	public void onRefresh(final PullToRefreshBase<WebView> refreshView) {
		callback.fragment.webView.loadUrl(url);
		// Replaces the progress chrome client so this load ends the pull header at 100.
		callback.fragment.webView.setWebChromeClient(new GameCenterRefreshChromeClient(this, refreshView));
	}
}
