package com.bratador.api;

import android.content.Context;

import com.bratador.callback.ResultCallback;
import com.bratador.util.AppUtils;
import com.bratador.util.DeviceUtils;
import com.loopj.android.http.RequestParams;

/**
 * Gets the session token from common/token (TokenResponseHandler keeps it in AppUtils) and
 * reuses it until its lifetime has passed.
 */
public class TokenManager {

	public void requestToken(Context context, ResultCallback callback) {
		callback.onStart();
		if (AppUtils.token != null && !isExpired()) {
			callback.onResult(AppUtils.token, AppUtils.account, AppUtils.loginPhone);
			return;
		}
		String imei = DeviceUtils.getTelephonyManager(context).getDeviceId();
		RequestParams params = new RequestParams();
		params.put("imei", imei == null ? "" : imei);
		ApiHttpClient.post("common/token", params, new TokenResponseHandler(this, callback, context));
	}

	/** AppUtils.userId holds the token's lifetime in seconds, AppUtils.lastClickTime when it came. */
	private boolean isExpired() {
		try {
			return System.currentTimeMillis() - AppUtils.lastClickTime >= Long.parseLong(AppUtils.userId) * 1000;
		} catch (NumberFormatException e) {
			return true;
		}
	}
}
