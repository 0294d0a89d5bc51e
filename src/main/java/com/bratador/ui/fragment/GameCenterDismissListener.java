/*
 * Negative-button handler of the page-error dialog; it only dismisses the dialog, leaving the
 * WebView and its load state untouched.
 */
package com.bratador.ui.fragment;

import android.content.DialogInterface;

class GameCenterDismissListener implements DialogInterface.OnClickListener {
	final GameCenterWebViewClient client;

	GameCenterDismissListener(final GameCenterWebViewClient client) {
		super();
		this.client = client;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();

	}
}
