/*
 * Negative-button handler for the redownload prompt that only closes the dialog, so no download is
 * queued.
 */
package com.bratador.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final SignItemClickListener parent;

	DialogDismissListener(SignItemClickListener parent) {
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
