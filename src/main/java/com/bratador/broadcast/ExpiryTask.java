/*
 * Timer task that, on each tick, calls installBroadcast.checkForeground with the package, required
 * duration, app id and reward type captured when it was built, so one scheduled run keeps checking
 * the same app.
 */
package com.bratador.broadcast;

import android.content.Context;

import java.util.TimerTask;

/**
 * 定义一个时间定时器
 */
class ExpiryTask extends TimerTask{
	final installBroadcast receiver;
	private final Context context;
	private final String pkg;
	private final String totalTime;
	private final String appId;
	private final int rewardType;

	ExpiryTask(installBroadcast install, Context contexts, String packages, String time, String id, int types){
		super();
		this.receiver = install;
		context = contexts;
		pkg = packages;
		totalTime = time;
		appId = id;
		rewardType = types;
	}
	
	@Override
	public void run() {
		receiver.checkForeground(context, pkg, totalTime, appId, rewardType);
	}
}
