/*
 * Dialog button handler that only closes its own dialog. WebErrorViewClient uses it for the cancel
 * button of the reload prompt.
 */
package com.bratador.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	
	final WebErrorViewClient client;

	DismissClickListener(WebErrorViewClient client) {
		this.client=client;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	}
