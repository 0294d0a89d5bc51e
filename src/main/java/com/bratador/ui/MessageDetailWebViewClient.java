/*
 * When the message detail page fails to load, this replaces the WebView content with
 * AppUtils.loadFailHtml, shows the loadfail toast, and reveals the content layout so the failure
 * page is shown instead of the spinner.
 */
package com.bratador.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

class MessageDetailWebViewClient extends WebViewClient {

	final MyMessageDetailActivity activity;
	
	MessageDetailWebViewClient(MyMessageDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Logger.logInfo(errorCode + " " + description + " " + failingUrl);
		// The failure page is loaded as inline HTML data, not from a URL.
		view.loadData(AppUtils.loadFailHtml, "text/html", "UTF-8");
		AppUtils.showToast(activity.context, R.string.loadfail);
		activity.contentLayout.setVisibility(View.VISIBLE);
		activity.progressLayout.setVisibility(View.GONE);
	}

}
