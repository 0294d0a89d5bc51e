package com.solretix.android.offers;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

class OffersDialog extends Dialog {
	View contentPanel;

	OffersDialog(Context context, int theme) {
		super(context, theme);
	}

	/** Keeps the panel the dialog shows; the caller sets the content view itself. */
	void attachView(View view) {
		this.contentPanel = view;
	}
}
