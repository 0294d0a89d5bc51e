/*
 * Shows the initial game center load's percentage in the fragment's progress text and, at 100,
 * reveals the content and hides the progress bar.
 */
package com.bratador.ui.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bratador.util.Logger;

class GameCenterProgressChromeClient extends WebChromeClient {
	final GameCenterCallback callback;

	GameCenterProgressChromeClient(final GameCenterCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void onProgressChanged(final WebView view, final int newProgress) {
		super.onProgressChanged(view, newProgress);
		Logger.logInfo("loading --"+newProgress);
		callback.fragment.progressText.setText(newProgress+"");
		// Only exactly 100 reveals the content; an earlier stop leaves the bar to other handlers.
		if (newProgress==100) {
			callback.fragment.contentLayout.setVisibility(View.VISIBLE);
			callback.fragment.progressBar.setVisibility(View.GONE);
		}
	}
}
