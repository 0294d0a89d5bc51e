/*
 * On click, posts message 10010 to the activity's handler, which OffersHandler handles by
 * dismissing dialogs and finishing the activity.
 */
package com.solretix.android.offers;

import android.view.View;

class OffersClickListener implements View.OnClickListener {
	final OffersActivity activity;
	OffersClickListener(OffersActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.messageHandler.sendEmptyMessage(10010);
	}
}
