// Replaces xUtils' HttpHandler (com.lidroid.xutils is not served) for its State, the states a download
// goes through; the transfer itself is com.bratador.ui.service.DownloadManager's, on the JDK.
package com.lidroid.xutils.http;

public final class HttpHandler {

	/** The order is that of the download list's state texts (R.array.download_states). */
	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private HttpHandler() {
	}
}
