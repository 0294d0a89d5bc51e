package com.solretix.android.offers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class Config {
	/** DES key of the request bodies, shared with the ad server. */
	static final String encryptKey = "solretix";
	private static final String PREFS = "solretix_offers";

	static void saveString(Context context, String key, String value) {
		putValue(context, PREFS, key, value);
	}

	static String getString(Context context, String key) {
		return getValue(context, PREFS, key);
	}

	static String getValue(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE)
				.getString(key, null);
	}

	static void putValue(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
				.putString(key, value).commit();
	}

	static void setAppId(Context context, String appId) {
		putValue(context, "AppId", "app_id", appId);
	}

	/** The user's key on the ad server: app id and user id. */
	static String computeUserKey(Context context) {
		return AdUtil.getPublisherId(context) + "_" + AdManager.getUserID(context);
	}

	static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The wall page's cache: "delete" clears it; the value is returned. */
	static String getCache(Context context, String op) {
		if ("delete".equals(op)) {
			putValue(context, PREFS, "cache", null);
		}
		String cache = getValue(context, PREFS, "cache");
		return cache == null ? "" : cache;
	}
}
