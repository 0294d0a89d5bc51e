package net.youmi.android.offers;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the Youmi offers wall (an outside ad service, not served): showing the wall shows a
 * plain dialog saying so; no offers are loaded and nothing is paid.
 */
public class OffersManager {

	private final Context context;

	private OffersManager(Context context) {
		this.context = context;
	}

	public static OffersManager getInstance(Context context) {
		return new OffersManager(context);
	}

	public void onAppLaunch() {
	}

	public void showOffersWall() {
		new AlertDialog.Builder(context).setTitle("Youmi offers wall")
				.setMessage("stand-in: no offers").setPositiveButton(android.R.string.ok, null).show();
	}

	public void onAppExit() {
	}
}
