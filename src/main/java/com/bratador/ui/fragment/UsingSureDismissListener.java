/*
 * Handles the positive button of the in-use gift dialog by dismissing it; confirming changes
 * nothing else.
 */
package com.bratador.ui.fragment;

import android.content.DialogInterface;

class UsingSureDismissListener implements DialogInterface.OnClickListener {
	final UsingItemClickListener	owner;

	UsingSureDismissListener(UsingItemClickListener itemClickListener) {
		owner = itemClickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
