/*
 * OffersWebView reports each finished page and each followed link to its host here.
 */
package com.solretix.android.offers;

interface PageCallback {
	void openFinish(boolean finished, String url);

	void openPage(String url);

	void openUrl(String url);
}
