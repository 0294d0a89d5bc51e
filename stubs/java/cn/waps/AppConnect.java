package cn.waps;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the Waps offers wall (an outside ad service, not served): showing the wall shows a
 * plain dialog saying so; no offers, nothing paid.
 */
public class AppConnect {

	private static AppConnect instance;

	public static synchronized AppConnect getInstance(String appId, String channel, Context context) {
		instance = new AppConnect();
		return instance;
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void showAppOffers(Context context) {
		new AlertDialog.Builder(context).setTitle("Waps offers wall")
				.setMessage("stand-in: no offers").setPositiveButton(android.R.string.ok, null).show();
	}

	public void close() {
		instance = null;
	}
}
