/*
 * Sure-button handler of the page-error dialog: it hides the content behind the progress bar,
 * reloads the stored URL and installs RetryProgressChromeClient, so the bar shows progress and
 * clears at 100.
 */
package com.bratador.ui.fragment;

import android.content.DialogInterface;
import android.view.View;

class GameCenterRetryDialogListener implements DialogInterface.OnClickListener {
	final GameCenterWebViewClient client;
	private final String url;

	GameCenterRetryDialogListener(final GameCenterWebViewClient client, final String url) {
		super();
		this.client = client;
		this.url = url;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		client.callback.fragment.contentLayout.setVisibility(View.GONE);
		client.callback.fragment.progressBar.setVisibility(View.VISIBLE);
		client.callback.fragment.webView.loadUrl(url);
		client.callback.fragment.webView.setWebChromeClient(new RetryProgressChromeClient(this));
		dialog.dismiss();
	}
}
