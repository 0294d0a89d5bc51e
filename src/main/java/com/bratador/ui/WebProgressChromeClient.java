/*
 * Mirrors the WebView's load progress into WebActivity's progress text and reveals the page once
 * loading completes.
 */
package com.bratador.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bratador.util.Logger;

class WebProgressChromeClient extends WebChromeClient {

	final WebActivityLoadCallback callback;
	
	WebProgressChromeClient(WebActivityLoadCallback callback){
		this.callback=callback;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		Logger.logInfo("loading --"+ newProgress);
		callback.activity.progressView.setText(String.valueOf(newProgress));
		
		// Only 100 counts as done. This branch also shows webRefresh again after
		// WebErrorViewClient has hidden it, so a successful reload brings the page back.
		if(newProgress==100){
			callback.activity.contentLayout.setVisibility(View.VISIBLE);
			callback.activity.webRefresh.setVisibility(View.VISIBLE);
			callback.activity.progressLayout.setVisibility(View.GONE);
			
		}
		
	}
	
	
	
	
	
	

}
