/*
 * Handles the negative button of the in-use gift dialog by dismissing it; it has no other effect.
 */
package com.bratador.ui.fragment;

import android.content.DialogInterface;

class UsingCancelDismissListener implements DialogInterface.OnClickListener {
	final UsingItemClickListener	owner;

	UsingCancelDismissListener(UsingItemClickListener itemClickListener) {
		owner = itemClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
