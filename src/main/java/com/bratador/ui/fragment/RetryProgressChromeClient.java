/*
 * Progress client installed by the error dialog's retry: it shows the reload percentage in the
 * game center progress text and, at 100, reveals the content and hides the progress bar that the
 * retry put up.
 */
package com.bratador.ui.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bratador.util.Logger;

class RetryProgressChromeClient extends WebChromeClient {
	final GameCenterRetryDialogListener listener;

	RetryProgressChromeClient(final GameCenterRetryDialogListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onProgressChanged(final WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		Logger.logInfo("loading --"+newProgress);
		listener.client.callback.fragment.progressText.setText(newProgress+"");
		if (newProgress==100) {
			listener.client.callback.fragment.contentLayout.setVisibility(View.VISIBLE);
			listener.client.callback.fragment.progressBar.setVisibility(View.GONE);
		}
	}
}
