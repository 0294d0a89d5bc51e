/*
 * Mirrors the message detail page's load progress into the activity's progress text. When progress
 * reaches 100 it swaps the progress layout for the content layout.
 */
package com.bratador.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bratador.util.Logger;

class MessageDetailChromeClient extends WebChromeClient {

	final MyMessageDetailActivity activity;
	
	MessageDetailChromeClient(MyMessageDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		Logger.logInfo("loading --" + newProgress);
		activity.progressText.setText(String.valueOf(newProgress));
		// Only exactly 100 counts as done; any other value just updates the number.
		if (newProgress == 100) {
			activity.contentLayout.setVisibility(View.VISIBLE);
			activity.progressLayout.setVisibility(View.GONE);
		}
	}

}
