/*
 * Drives WebActivity's screen state from a message callback. onStart hides the content behind the
 * progress layout, onResult configures the web view and starts the load, and onFinish restores the
 * content and shows a serverbusy toast. Both web clients it installs reach the activity through
 * this object's activity field.
 */
package com.bratador.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebSettings;

import com.bratador.callback.MessageCallback;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

/**
 * Receives the page URL and loads it into the pull-to-refresh web view, with progress and
 * error handling attached.
 */
class WebActivityLoadCallback implements MessageCallback {

	final WebActivity activity;

	WebActivityLoadCallback(WebActivity activity) {
		this.activity=activity;
	}
	


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onResult(String account, String loginPhone, String url) {
		Logger.logInfo("url "+url);
		
		// The web view is fetched again from the refresh wrapper on each result, so the settings
		// and both clients apply to the view that actually loads the URL.
		activity.webView = activity.webRefresh.getRefreshableView();
		activity.webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load fetch the page from the network.
		activity.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		activity.webView.setWebChromeClient(new WebProgressChromeClient(this));
		activity.webView.setWebViewClient(new WebErrorViewClient(this,url));
		activity.webView.loadUrl(url);
	}

	@Override
	public void onStart() {
		activity.contentLayout.setVisibility(View.GONE);
		activity.progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish() {
		AppUtils.showLongToast(activity.context, R.string.serverbusy);
		activity.contentLayout.setVisibility(View.VISIBLE);
		activity.progressLayout.setVisibility(View.GONE);
	}

}
