/*
 * Timer tick for the resend countdown. Each run lowers the activity's countdown by one and posts
 * the text update to the activity's handler, because run executes on the Timer's own thread.
 */
package com.bratador.ui;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 控制发送验证码倒计时用
 *
 */
class CountdownTask extends TimerTask {

	final InsertYZMActivity activity;
	private final Timer timer;
	
	CountdownTask(InsertYZMActivity activity, Timer timer) {
		this.activity = activity;
		this.timer = timer;
	}
	
	@Override
	public void run() {
		activity.countdown--;
		activity.handler.post(activity.countdownTask);
		// The check comes after the post, so the tick that reaches zero still refreshes the text.
		if (activity.countdown <= 0) {
			timer.cancel();
			activity.resendReady = true;
		}
	}

}
