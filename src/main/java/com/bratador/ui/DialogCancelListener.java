package com.bratador.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final DeleteClickListener parent;

	DialogCancelListener(DeleteClickListener parent) {
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
	}

}
