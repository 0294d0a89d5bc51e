/*
 * Receives WebView download-start callbacks for the wall activity; the callback body is empty, so
 * a reported download triggers no action here.
 */
package org.calnovia.score.sdk.view;

import android.webkit.DownloadListener;

class DownloadStartListener implements DownloadListener {
	
	final WallActivity activity;

	DownloadStartListener(WallActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
	}
}
