/*
 * Runs the welcome screen's startup step. On an emulator it shows a toast and closes. Otherwise it
 * routes to MainActivity, or to SplashActicity on the first launch.
 */
package com.bratador.ui;

import android.os.Bundle;

import com.bratador.util.AppUtils;

class WelcomeStartupTask implements Runnable {

	final WelcomeActivity activity;
	

	
	WelcomeStartupTask(WelcomeActivity activity){
		this.activity=activity;
	}


	
	
	




	@Override
	public void run() {
		if (AppUtils.isEmulator(activity)) {
			AppUtils.showLongToast(activity, R.string.noemulator);
			activity.finish();
		} else {

			// Any stored launch date means the app has run before. On the first launch, today's
			// date is saved before the splash screen opens with TYPE_OPEN_MAIN_FINISH.
			Object date = AppUtils.getPreference(activity, activity.launchDateKey);
			if (null != date) {
				AppUtils.startActivityWithExtras(activity, MainActivity.class, null);
			} else {
				//第一次
				AppUtils.putPreference(activity, activity.launchDateKey, AppUtils.getCurrentDate());
				Bundle bundle=new Bundle();
				bundle.putInt("type", SplashActicity.TYPE_OPEN_MAIN_FINISH);
				AppUtils.startActivityWithExtras(activity, SplashActicity.class, bundle);
			}
			// The welcome screen is finished in both routing branches, so Back does not return to
			// it.
			activity.finish();
		}
	}

}
