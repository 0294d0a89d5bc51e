/*
 * Toasts the activity's messageText only while retryCount is 0 and then raises the counter, so
 * repeated runs stay silent until an onStart resets it.
 */
package com.bratador.ui;

import com.bratador.util.AppUtils;

class DetailLoader implements Runnable {
	final AppDetailActivity activity;

	DetailLoader(AppDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		if (activity.retryCount == 0) {
			activity.retryCount++;
			AppUtils.showToast(activity.activityContext, activity.messageText);
		}
	}
}
