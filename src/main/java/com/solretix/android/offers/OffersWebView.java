/*
 * Builds the WebView that offer pages run in; its host must implement both the bridge calls and
 * the page callbacks.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A WebView for the server's offer pages, which call the host through the bridge "solretix". */
class OffersWebView extends WebView {
	<H extends JsCameCall & PageCallback> OffersWebView(Context context, final H host) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(host, "solretix");
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pages under baseUrl are reported to the host and then loaded here, since false
				// lets the WebView proceed. Any other link goes to the host, and true stops the
				// load.
				if (url.startsWith(Urls.baseUrl)) {
					host.openPage(url);
					return false;
				}
				host.openUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				host.openFinish(true, url);
			}
		});
	}
}
