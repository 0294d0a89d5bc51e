/*
 * Reload button of the web error dialog: reaches the activity through the error client and its
 * load callback, and reloads the URL this listener was built with.
 */
package com.bratador.ui;

import android.content.DialogInterface;
import android.view.View;

class WebActivityReloadListener implements DialogInterface.OnClickListener {

	final WebErrorViewClient client;
	private final String url;

	WebActivityReloadListener(WebErrorViewClient client,String url) {
		this.client=client;
		this.url=url;
	}




	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Content is hidden and progress shown before loading. WebProgressChromeClient reverses
		// this at 100 percent.
		client.callback.activity.contentLayout.setVisibility(View.GONE);
		client.callback.activity.progressLayout.setVisibility(View.VISIBLE);
		client.callback.activity.webView.loadUrl(url);
		// Dismisses the dialog once the reload has started.
		dialog.dismiss();
		
	}

}
