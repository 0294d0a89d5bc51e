/*
 * Handles the positive button of the expired-gift dialog by dismissing it; confirming has no
 * further effect on the gift.
 */
package com.bratador.ui.fragment;

import android.content.DialogInterface;

class ExpiredSureDismissListener implements DialogInterface.OnClickListener {
	final ExpiredItemClickListener	owner;

	ExpiredSureDismissListener(ExpiredItemClickListener itemClickListener) {
		owner = itemClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
