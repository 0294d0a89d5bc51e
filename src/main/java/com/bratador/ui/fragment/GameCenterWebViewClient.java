/*
 * Handles page load errors in the game center WebView: it logs the error, brings back the content
 * area in place of the progress bar, then opens a dialog whose sure button retries the URL and
 * whose cancel button only closes it.
 */
package com.bratador.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratador.ui.R;
import com.bratador.ui.widget.DialogFactory.DialogBuilder;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;

class GameCenterWebViewClient extends WebViewClient{
	final GameCenterCallback callback;
	/**
	 * The URL from GameCenterCallback's result, handed to the retry listener.
	 */
	private final String url;

	GameCenterWebViewClient(final GameCenterCallback callback, final String url) {
		super();
		this.callback = callback;
		this.url = url;
	}

	@Override
	public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Logger.logInfo(errorCode+" "+description+" "+failingUrl);
		callback.fragment.contentLayout.setVisibility(View.VISIBLE);
		callback.fragment.progressBar.setVisibility(View.GONE);
		DialogBuilder errDialog = AppUtils.createDialog(callback.fragment.context, callback.fragment.getResources().getString(R.string.errreload),callback.fragment.getResources().getString(R.string.warmhint));
		errDialog.setPositiveButton(R.string.sure, new GameCenterRetryDialogListener(this, url));
		// create and show are chained after the negative button, so both buttons exist before
		// display.
		errDialog.setNegativeButton(R.string.cancle, new GameCenterDismissListener(this)).create().show();
	}
}
