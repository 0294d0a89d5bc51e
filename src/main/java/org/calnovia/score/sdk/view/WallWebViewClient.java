/*
 * Handles navigation, keys, page finish and load errors for the wall WebView. Links load in place,
 * key-down events are withheld from the WebView, and a finished page hides progress and sends
 * message 15 to the activity handler.
 */
package org.calnovia.score.sdk.view;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.calnovia.score.sdk.SdkConfig;
import org.calnovia.score.sdk.util.DeviceUtil;

/**
 * 页面加载出错时，加载本地错误页
 */
class WallWebViewClient extends WebViewClient {

	final WallActivity activity;

	WallWebViewClient(WallActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every link is loaded in this same WebView instead of being handed to another app.
		view.loadUrl(url);
		return true;
	}
	
	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		// Returning true for key-down events keeps the WebView from handling them, leaving them to
		// the host.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}
		return super.shouldOverrideKeyEvent(view, event);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		activity.hideProgress();
		DeviceUtil.logEvent(activity, SdkConfig.codeDownloadOther);
		// loadFailed records the failure before the bundled error page replaces the content, after
		// the progress indicator is hidden and the event is logged.
		activity.loadFailed = true;
		view.loadUrl("file:///android_asset/web404.html");
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);			
		activity.hideProgress();
	    activity.handler.sendEmptyMessage(15);				
	}

}
