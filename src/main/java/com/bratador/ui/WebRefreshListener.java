/*
 * On a pull refresh it reloads the stored URL and swaps in a chrome client that ends the refresh
 * at 100 percent. That client replaces the progress-text reporter.
 */
package com.bratador.ui;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class WebRefreshListener implements PullToRefreshBase.OnRefreshListener<WebView> {
	final WebLoadCallback owner;
	private final String url;

	WebRefreshListener(WebLoadCallback owner,String url) {
		this.owner = owner;
		this.url = url;
	}
	
	@Override
	public void onRefresh(final PullToRefreshBase<WebView> refreshView) {

		owner.activity.webView.loadUrl(url);
		owner.activity.webView.setWebChromeClient(new RefreshDoneChromeClient(this,refreshView));
	}
}
