/*
 * RequestTask calls this on the main thread with the ads text and the status.
 */
package com.solretix.android.offers;

interface ResponseListener {
	void onResponseFinished(String ads, String status);
}
