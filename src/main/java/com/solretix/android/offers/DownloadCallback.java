/*
 * Listener that DownloadDialogHelper hands to PackageDownloader to learn of an offer download's
 * progress data, completion or failure.
 */
package com.solretix.android.offers;

interface DownloadCallback {
	void download(String data);

	void downLoadCompleted(String packageName, AdItem item);

	void downLoadFalse();
}
