/*
 * On a pull-to-refresh of the message detail WebView, reloads the activity's url and installs a
 * chrome client that ends the refresh at full progress.
 */
package com.bratador.ui;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

class WebViewRefreshListener implements OnRefreshListener<WebView> {

	final MyMessageDetailActivity activity;
	
	WebViewRefreshListener(MyMessageDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<WebView> refreshView) {
		activity.webView.loadUrl(activity.url);
		// This replaces whatever chrome client the WebView had, so each refresh gets a new one
		// bound to that refreshView.
		activity.webView.setWebChromeClient(new WebViewRefreshChromeClient(this, refreshView));
	}

}
