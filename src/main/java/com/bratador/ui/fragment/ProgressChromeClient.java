/*
 * Shows a WebView's load percentage in the download views of TopListTabCallback's fragment and, at
 * 100, reveals downloadContent and hides downloadProgressBar.
 */
package com.bratador.ui.fragment;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bratador.util.Logger;

class ProgressChromeClient extends WebChromeClient {
	final TopListTabCallback host;

	ProgressChromeClient(final TopListTabCallback host) {
		super();
		this.host = host;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		Logger.logInfo("loading --"+newProgress);
		host.fragment.downloadProgressText.setText(newProgress+"");
		// Only exactly 100 reveals the content; an earlier stop leaves the bar as it is.
		if (newProgress==100) {
			host.fragment.downloadContent.setVisibility(View.VISIBLE);
			host.fragment.downloadProgressBar.setVisibility(View.GONE);
		}
	}
}
