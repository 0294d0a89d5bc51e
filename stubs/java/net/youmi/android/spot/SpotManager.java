package net.youmi.android.spot;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for the Youmi spot (interstitial) ads (an outside ad service, not served): showing an ad
 * shows a plain dialog saying so and tells the listener it was shown; nothing is loaded.
 */
public class SpotManager {

	private SpotManager() {
	}

	public static SpotManager getInstance(Context context) {
		return new SpotManager();
	}

	public void loadSpotAds() {
	}

	public void setSpotTimeout(long timeout) {
	}

	public void setShowInterval(int seconds) {
	}

	public void showSpotAds(Context context, SpotDialogListener listener) {
		new AlertDialog.Builder(context).setTitle("Youmi spot ad")
				.setMessage("stand-in: no ad").setPositiveButton(android.R.string.ok, null).show();
		listener.onShowSuccess();
	}

	public void unregisterSceenReceiver() {
	}
}
