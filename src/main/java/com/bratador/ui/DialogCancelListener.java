/*
 * Negative-button handler for the delete confirmation that only dismisses the dialog, leaving the
 * download record and its file untouched.
 */
package com.bratador.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final DeleteClickListener parent;

	DialogCancelListener(DeleteClickListener parent) {
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
