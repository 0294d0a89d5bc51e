/*
 * Consumes the back key on the item dialog and, when the key is released, sends message 10003 to
 * the activity's messageHandler; the listener does not dismiss the dialog itself. Other keys pass
 * through by returning false.
 */
package com.solretix.android.offers;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** The back key on the item dialog closes the item page. */
class ItemKeyListener implements DialogInterface.OnKeyListener {
	final OffersActivity activity;

	ItemKeyListener(OffersActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			activity.messageHandler.sendEmptyMessage(10003);
		}
		return true;
	}
}
