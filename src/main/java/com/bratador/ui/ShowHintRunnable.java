package com.bratador.ui;

import com.bratador.util.AppUtils;

/**
 * The retryCount counter makes the toast appear on the first run only; later runs do nothing.
 */
class ShowHintRunnable implements Runnable {
	final AppActivity activity; 
	

	ShowHintRunnable( AppActivity act ) {
		activity = act;
		
	}

	@Override
	public void run() {

		if (activity.retryCount == 0) {
			activity.retryCount++;
			AppUtils.showToast(activity.activityContext, activity.messageText);
		}
	}
}
