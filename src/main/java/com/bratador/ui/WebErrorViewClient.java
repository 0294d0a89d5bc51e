/*
 * Handles a failed page load in WebActivity by hiding the progress and web views and asking the
 * user whether to reload. The URL given at construction goes to WebActivityReloadListener for the
 * confirm button, while the cancel button only dismisses the dialog.
 */
package com.bratador.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratador.ui.widget.DialogFactory;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

class WebErrorViewClient extends WebViewClient {

	final WebActivityLoadCallback callback;
	private final String url;

	WebErrorViewClient(WebActivityLoadCallback callback, String url) {
		this.callback=callback;
		this.url=url;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Logger.logInfo(errorCode+" "+description+" "+failingUrl);
		callback.activity.progressLayout.setVisibility(View.GONE);
		// Hiding webRefresh keeps the failed page off screen. WebProgressChromeClient shows it
		// again when a later load reaches 100.
		callback.activity.webRefresh.setVisibility(View.GONE);
		
		DialogFactory.DialogBuilder dialog = AppUtils.createDialog(callback.activity.context,
				callback.activity.getResources().getString(R.string.errreload),
				callback.activity.getResources().getString(R.string.warmhint));
		dialog.setPositiveButton(R.string.sure,new WebActivityReloadListener(this,url));
		dialog.setNegativeButton(R.string.cancle,new DismissClickListener(this)).create().show();
	}

	}
