/*
 * Click handler that closes the dialog it belongs to and does nothing else. It is built with an
 * AuthPhoneActivity.
 */
package com.bratador.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final AuthPhoneActivity activity; 
	

	DismissDialogListener( AuthPhoneActivity act ) {
		this.activity = act;
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
		
	}
}
