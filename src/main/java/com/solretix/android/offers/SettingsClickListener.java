/*
 * Opens the wireless settings screen from the wall's no-network page.
 */
package com.solretix.android.offers;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** "设置网络" on the no-network page opens the network settings. */
class SettingsClickListener implements View.OnClickListener {
	final OffersActivity activity;

	SettingsClickListener(OffersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// If the settings action cannot be started, the failure is ignored and the click does
		// nothing.
		try {
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		} catch (Exception e) {
		}
	}
}
