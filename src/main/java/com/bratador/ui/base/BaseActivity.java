package com.bratador.ui.base;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Activity base that reports resume and pause to the analytics agent, like BaseFragment.
 */
public class BaseActivity extends Activity {

	/**
	 * Closes the page; a result set just before is handed back to the caller.
	 */
	public void goBack() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
	}
}
