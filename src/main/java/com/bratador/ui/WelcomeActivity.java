package com.bratador.ui;

import android.os.Bundle;
import android.os.Handler;

import com.bratador.ui.base.BaseActivity;

/**
 * The launcher: a plain welcome screen. After a short pause WelcomeStartupTask opens the intro on
 * the first launch and the main screen on later ones.
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Preference holding the first launch date; only its presence is tested.
	 */
	final String launchDateKey = "LAUNCH_DATE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		new Handler().postDelayed(new WelcomeStartupTask(this), 2000);
	}
}
