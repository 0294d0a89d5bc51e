/*
 * Mirrors page-load progress from the first load into the activity's progress text. When progress
 * reaches 100 it swaps the progress layout for the content layout.
 */
package com.bratador.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bratador.util.Logger;

class ProgressChromeClient extends WebChromeClient{
	final WebLoadCallback owner;

	ProgressChromeClient(WebLoadCallback owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		Logger.logInfo( "loading --"+newProgress);
		owner.activity.progressText.setText(newProgress+"");
		// Only the exact value 100 ends the loading state.
		if (newProgress == 100)
		{
			owner.activity.contentLayout.setVisibility(View.VISIBLE);
			owner.activity.progressLayout.setVisibility(View.GONE);
		}
		
	}
}
