/*
 * Receives the page URL for the question screen and loads it into the pull-to-refresh web view,
 * with JavaScript on and caching off. onStart shows the progress layout, and onFinish shows a busy
 * toast and returns to the content layout.
 */
package com.bratador.ui;

import android.view.View;
import android.webkit.WebSettings;

import com.bratador.callback.MessageCallback;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

class WebLoadCallback implements MessageCallback {
	final CommonQuestionActivity activity;

	WebLoadCallback(CommonQuestionActivity act) {
		activity = act;
	}

	@Override
	public void onResult(final String account, final String loginPhone, final String url) {
		Logger.logInfo( "url "+url);
		
		// Sets the activity's shared webView field, which the error, reload and refresh handlers
		// read.
		activity.webView = activity.webRefresh.getRefreshableView();

		
		activity.webView.getSettings().setJavaScriptEnabled(true);
		

		activity.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// The error client and the refresh listener both keep this URL, so a reload or a pull
		// refresh fetches the same page.
		activity.webView.setWebViewClient(new WebErrorClient(this,url));
		activity.webView.loadUrl(  url);

		activity.webRefresh.setOnRefreshListener(new WebRefreshListener(this,url));
		activity.webView.setWebChromeClient(new ProgressChromeClient(this));
	}

	@Override
	public void onStart() {
		activity.contentLayout.setVisibility(View.GONE);
		activity.progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFinish() {
		
		AppUtils.showLongToast(activity.activityContext, R.string.serverbusy);
		activity.contentLayout.setVisibility(View.VISIBLE);
		activity.progressLayout.setVisibility(View.GONE);
	}
}
