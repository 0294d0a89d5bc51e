/*
 * A single static POST helper over HttpURLConnection. It sends raw bytes as
 * application/octet-stream and reads the whole reply into a UTF-8 string.
 */
package com.solretix.android.offers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpClient {
	/** POSTs the body and returns the answer as text, or null when the server refuses. */
	static String post(Context context, String url, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Fifteen seconds each for connecting and for every read wait, so a stalled server
			// ends in an IOException.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			if (body != null) {
				out.write(body);
			}
			out.close();
			// Any status other than 200 returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			// Runs on every exit, including the null return and any exception.
			conn.disconnect();
		}
	}
}
