/*
 * Ends a pull-to-refresh once the reloaded page reports full progress, by calling
 * onRefreshComplete on the refreshable view it was built with.
 */
package com.bratador.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bratador.util.Logger;

class WebViewRefreshChromeClient extends WebChromeClient {

	final WebViewRefreshListener refreshListener;
	private final PullToRefreshBase refreshable;

	WebViewRefreshChromeClient(WebViewRefreshListener refreshListener,
			PullToRefreshBase refreshable) {
		this.refreshListener = refreshListener;
		this.refreshable = refreshable;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		Logger.logInfo("loading --" + newProgress);
		// Values below 100 are only logged, so the refresh indicator stays visible until the load
		// reaches 100.
		if (newProgress == 100) {
			refreshable.onRefreshComplete();
		}
	}

}
