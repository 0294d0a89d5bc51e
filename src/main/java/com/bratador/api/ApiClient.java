/*
 * Sends the app's server requests once a session token is in hand. Each public method calls the
 * caller's onStart, asks a new TokenManager for the token, and continues in that token callback.
 * For a page, it builds a URL from the path and the token. For data, it adds "token" to the
 * parameters and posts or gets through ApiHttpClient, and ReplyHandler turns the JSON reply into
 * HttpCallback calls.
 */
package com.bratador.api;

import android.content.Context;

import com.bratador.callback.HttpCallback;
import com.bratador.callback.MessageCallback;
import com.bratador.callback.ResultCallback;
import com.bratador.util.AppUtils;
import com.bratador.util.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.Map;

/**
 * The app's calls to its server. Each call gets the session token first (TokenManager), then goes
 * through ApiHttpClient with the token among its parameters.
 */
public class ApiClient {

	/**
	 * Sends the parameters as a POST.
	 */
	public static void request(Context context, Map<String, String> params, String path, HttpCallback callback) {
		send(context, params, path, callback, true);
	}

	/**
	 * Same as request, but sends a GET.
	 */
	public static void get(Context context, Map<String, String> params, String path, HttpCallback callback) {
		send(context, params, path, callback, false);
	}

	/** A web page: onResult's third argument is the page's URL, with the token. */
	public static void request(Context context, String path, MessageCallback callback) {
		requestUrl(context, path, null, callback);
	}

	public static void requestUrl(Context context, final String path, final String type, final MessageCallback callback) {
		callback.onStart();
		new TokenManager().requestToken(context, new ResultCallback() {
			public void onStart() {
			}

			public void onResult(String token, String account, String loginPhone) {
				// Example: with path "a/b", token "t" and type "2", the caller gets
				// buildUrl("a/b") + "?token=t&type=2"; a null type leaves off the "&type=" part.
				String url = ApiHttpClient.buildUrl(path) + "?token=" + token;
				callback.onResult(account, loginPhone, type == null ? url : url + "&type=" + type);
			}

			public void onFinish() {
				callback.onFinish();
			}
		});
	}

	private static void send(final Context context, Map<String, String> params, final String path,
			final HttpCallback callback, final boolean post) {
		callback.onStart();
		// The caller's map is turned into request parameters before the token exists, and the
		// token is added to them in onResult.
		final RequestParams requestParams = new RequestParams(params);
		new TokenManager().requestToken(context, new ResultCallback() {
			public void onStart() {
			}

			public void onResult(String token, String account, String loginPhone) {
				requestParams.put("token", token);
				JsonHttpResponseHandler handler = new ReplyHandler(context, path, callback);
				if (post) {
					ApiHttpClient.post(path, requestParams, handler);
				} else {
					ApiHttpClient.get(path, requestParams, handler);
				}
			}

			// The token callback's onFinish reaches the caller as onFailure, so a caller's
			// onFinish comes only from ReplyHandler after a ret of "0".
			public void onFinish() {
				callback.onFailure();
			}
		});
	}

	/** ret 0: onResult with the whole reply, then onFinish; another ret: the error toast; no reply: onFailure. */
	static class ReplyHandler extends JsonHttpResponseHandler {
		private final Context context;
		private final String path;
		private final HttpCallback callback;

		ReplyHandler(Context context, String path, HttpCallback callback) {
			this.context = context;
			this.path = path;
			this.callback = callback;
		}

		@Override
		public void onSuccess(int status, Header[] headers, JSONObject response) {
			Logger.logInfo(path + " " + status + " " + response);
			// optString gives "" when the reply has no "ret", so such a reply takes the
			// error-toast branch.
			String ret = response.optString("ret");
			if ("0".equals(ret)) {
				callback.onResult(response, AppUtils.account, AppUtils.loginPhone);
				callback.onFinish();
			} else {
				AppUtils.showLongToast(context, AppUtils.buildErrorMessage(ret, response.optString("data")));
			}
		}

		@Override
		public void onFailure(int status, Header[] headers, Throwable throwable, JSONObject response) {
			Logger.logError(path + " " + status + " " + throwable);
			callback.onFailure();
		}

		@Override
		public void onFailure(int status, Header[] headers, String response, Throwable throwable) {
			Logger.logError(path + " " + status + " " + throwable);
			callback.onFailure();
		}
	}
}
