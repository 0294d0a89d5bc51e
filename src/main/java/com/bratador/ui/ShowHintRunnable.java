package com.bratador.ui;

import com.bratador.util.AppUtils;

/**
 * The hintShown counter makes the toast appear on the first run only; later runs do nothing.
 */
class ShowHintRunnable implements Runnable {
	final AppActivity activity; 
	

	ShowHintRunnable( AppActivity act ) {
		activity = act;
		
	}

	@Override
	public void run() {

		if (activity.hintShown == 0) {
			activity.hintShown++;
			AppUtils.showToast(activity.context, activity.hintText);
		}
	}
}
