/*
 * Opens a URL in a bare activity that holds a single JavaScript-enabled WebView.
 */
package com.solretix.android.offers.webView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows an offer's web page (action 7) in a WebView of its own. */
public class WebPageLauncher extends Activity {
	public static void open(Context context, String url) {
		Intent intent = new Intent(context, WebPageLauncher.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView rather than handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
