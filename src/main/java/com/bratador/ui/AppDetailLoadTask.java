/*
 * Timer task that captures a context, key, value, action and type, and each time a java.util.Timer
 * fires it, passes them unchanged to AppDetailActivity.checkExperience on the timer's thread.
 */
package com.bratador.ui;

import android.content.Context;

import java.util.TimerTask;

class AppDetailLoadTask extends TimerTask {
	final AppDetailActivity activity;
	private final Context context;
	private final String key;
	private final String value;
	private final String action;
	private final int type;

	AppDetailLoadTask(AppDetailActivity activity, Context context, String key, String value, String action, int type) {
		this.activity = activity;
		this.context = context;
		this.key = key;
		this.value = value;
		this.action = action;
		this.type = type;
	}
	@Override
	public void run() {
		activity.checkExperience(context, key, value, action, type);
	}
}
