/*
 * Consumes every back-key event on a dialog and dismisses the dialog when the key is released.
 * Other keys pass through by returning false.
 */
package com.solretix.android.offers;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** The back key on the big-screen dialog closes it. */
class DialogKeyListener implements DialogInterface.OnKeyListener {
	final WindowScreen screen;

	DialogKeyListener(WindowScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Both the down and up events are consumed, so the default back handling never runs;
		// dismissal waits for the up event.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
		}
		return true;
	}
}
