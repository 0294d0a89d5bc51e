/*
 * Dialog button handler that starts the authentication chain: whichever button is pressed, it
 * sends a common/time request with no parameters, using an AuthTimeCallback that carries this
 * listener and the dialog.
 */
package com.bratador.ui;

import android.content.DialogInterface;

import com.bratador.api.ApiClient;

import java.util.HashMap;

class AuthTimeClickListener implements DialogInterface.OnClickListener {
	final AuthPhoneActivity activity;

	AuthTimeClickListener(AuthPhoneActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(final DialogInterface dialog, int which) {
		HashMap<String, String> paramsTime = new HashMap<String, String>();
		ApiClient.request(activity.activityContext, paramsTime, "common/time", new AuthTimeCallback(this, dialog));
	}
}
