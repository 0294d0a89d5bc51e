/*
 * Click handler for the cancel button of the page-load error dialog. Clicking it only dismisses
 * the dialog.
 */
package com.bratador.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final WebErrorClient owner;

	CancelDialogListener(WebErrorClient owner) {
		this.owner = owner;
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		dialog.dismiss();
		
	}
}
