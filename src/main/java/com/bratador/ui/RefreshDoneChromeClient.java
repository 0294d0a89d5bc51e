/*
 * Installed for a pull-to-refresh reload. It logs progress and, once the page reaches 100, tells
 * the pull-to-refresh view that the refresh is complete so its indicator stops.
 */
package com.bratador.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.bratador.util.Logger;

class RefreshDoneChromeClient extends WebChromeClient{
	final WebRefreshListener owner;
	private final PullToRefreshBase<WebView> refreshView;

	RefreshDoneChromeClient(WebRefreshListener webRefreshListener,PullToRefreshBase<WebView> refreshView) {
		super();
		this.owner = webRefreshListener;
		this.refreshView = refreshView;
	}

	@Override
	public void onProgressChanged(WebView view, final int newProgress) {
		super.onProgressChanged(view, newProgress);
		Logger.logInfo( "loading --"+newProgress);
		
		if (newProgress == 100)
		{
			refreshView.onRefreshComplete();
		}
	}
}
