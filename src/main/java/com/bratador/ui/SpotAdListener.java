/*
 * Listener for an interstitial ad dialog that only logs whether the ad was shown or failed to
 * show.
 */
package com.bratador.ui;

import com.bratador.util.Logger;

import net.youmi.android.spot.SpotDialogListener;

class SpotAdListener implements SpotDialogListener {
	final DailySignActivity activity;

	SpotAdListener(DailySignActivity act) {
		activity = act;
	}

	@Override
	public void onShowSuccess() {
		Logger.logInfo("展示成功");
	}

	@Override
	public void onShowFailed() {
		Logger.logInfo("展示失败");
	}

}
