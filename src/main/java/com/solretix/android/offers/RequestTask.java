/*
 * Fetches one page of ads off the main thread and hands the parsed answer to whichever listeners
 * are set. AdManager builds the request body, which is posted as UTF-8 bytes; the reply is read in
 * onPostExecute on the main thread.
 */
package com.solretix.android.offers;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Asks the ad server for a page of ads. The answer is JSON:
 * {"status":"right" or an error, "ads":[...], "next":next start or -1, "extra":...}.
 */
class RequestTask extends AsyncTask<String, Void, String> {
	private final Context context;
	private final String currentTime;
	private final String url;
	private final int start;
	private final String pageType;
	private final String pageExtra;
	private ResultCallback resultCallback;
	private ResponseListener responseListener;
	/**
	 * This is the status reported when the request throws. It is replaced by the exception
	 * message, or by "null" when the exception has none.
	 */
	private String error = "network error";

	RequestTask(Context context, String currentTime, String url, int start,
			String pageType, String pageExtra) {
		this.context = context;
		this.currentTime = currentTime;
		this.url = url;
		this.start = start;
		this.pageType = pageType;
		this.pageExtra = pageExtra;
	}

	void setListener(ResultCallback listener) {
		this.resultCallback = listener;
	}

	/** The big screen's listener: its request carries the base fields only. */
	void setListener(ResponseListener listener) {
		this.responseListener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			// When a ResponseListener is set, the window ad body is sent; otherwise the regular ad
			// body is sent.
			String body = responseListener != null ? AdManager
					.buildRequestWindowAdParamString(context, start, currentTime,
							pageType, pageExtra) : AdManager
					.buildRequestAdParamString(context, start, currentTime,
							pageType, pageExtra);
			return HttpClient.post(context, url, body.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			error = String.valueOf(e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(String json) {
		// Without a reply, status is the error text, so success below is false. JsonUtil.getValue
		// gives "" for a null or broken reply.
		String status = json == null ? error : JsonUtil.getValue(json, "status");
		String ads = JsonUtil.getValue(json, "ads");
		if (resultCallback != null) {
			int next = -1;
			try {
				// A missing or non-numeric next reads as "" and fails to parse, so next stays -1.
				// "next":20 gives 20.
				next = Integer.parseInt(JsonUtil.getValue(json, "next"));
			} catch (NumberFormatException e) {
			}
			resultCallback.onResult(ads, "right".equals(status), next, status,
					JsonUtil.getValue(json, "extra"));
		}
		if (responseListener != null) {
			responseListener.onResponseFinished(ads, status);
		}
	}
}
