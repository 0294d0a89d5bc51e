/*
 * Opens the adUrl of the shared SdkConfig.wallInfo in a full-screen WebView with JavaScript on;
 * the screen closes at once when there is no wall info or no URL.
 */
package org.calnovia.score.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.calnovia.score.sdk.SdkConfig;
import org.calnovia.score.sdk.widget.WallInfo;

/**
 * 网页广告(SdkConfig.wallInfo.adUrl)
 */
public class WebActivity extends Activity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WallInfo info = SdkConfig.wallInfo;
		if (info == null || info.adUrl == null) {
			finish();
			return;
		}
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing it to another app.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(info.adUrl);
	}
}
