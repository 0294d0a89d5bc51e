/*
 * Handles the negative button of the expired-gift dialog by closing the dialog; it has no other
 * effect on the gift.
 */
package com.bratador.ui.fragment;

import android.content.DialogInterface;

class ExpiredCancelDismissListener implements DialogInterface.OnClickListener {
	final ExpiredItemClickListener	owner;

	ExpiredCancelDismissListener(ExpiredItemClickListener itemClickListener) {
		owner = itemClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
